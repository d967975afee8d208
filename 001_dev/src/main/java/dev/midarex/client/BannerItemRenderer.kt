/*
 * Draws the banner item so that its model's largest dimension fills 0.8 of a block. The model is
 * centred, and display modes that get an angled view are also rotated about the block centre. An
 * emissive layer is drawn on top, and stacks whose item is not a BannerBlockItem render through
 * the default path unchanged.
 */
package dev.midarex.client

import dev.midarex.block.BannerBlockItem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_7833
import net.minecraft.class_811
import software.bernie.geckolib.renderer.GeoItemRenderer

@Environment(EnvType.CLIENT)
class BannerItemRenderer : GeoItemRenderer<BannerBlockItem>(BannerItemModel()) {
    init { addRenderLayer(EmissiveItemLayer(this)) }

    override fun method_3166(
        stack: class_1799, mode: class_811,
        matrices: class_4587, vertexConsumers: class_4597,
        light: Int, overlay: Int,
    ) {
        // Non-banner stacks skip the push below, so no pop is owed.
        val banner = stack.method_7909() as? BannerBlockItem ?: run {
            super.method_3166(stack, mode, matrices, vertexConsumers, light, overlay)
            return
        }
        // Any modelType other than this exact string uses the smaller default dimensions.
        val isGacha = banner.modelType == "gacha_machine"

        // Model centre offset per model type.
        val cx = 0.0f
        val cy = if (isGacha) 1.531f else 0.25f
        val cz = if (isGacha) -0.094f else 0.0f
        // For example, the gacha scale is 0.8 / 3.062 ≈ 0.261, and the default scale is 0.8 /
        // 0.875 ≈ 0.914.
        val maxDim = if (isGacha) 3.062f else 0.875f
        // Uniform max-fill.
        val s = 0.8f / maxDim

        matrices.method_22903()

        // GUI, fixed and ground modes get an angled view, rotated about the block centre.
        val angled = mode == class_811.field_4317
                  || mode == class_811.field_4319
                  || mode == class_811.field_4318
        if (angled) {
            matrices.method_46416(0.5f, 0.5f, 0.5f)
            matrices.method_22907(class_7833.field_40714.rotationDegrees(30f))
            matrices.method_22907(class_7833.field_40716.rotationDegrees(225f))
            matrices.method_46416(-0.5f, -0.5f, -0.5f)
        }

        // Max-fill scale.
        matrices.method_22905(s, s, s)

        // Centre the model, with a tiny downward bias.
        matrices.method_46416(0.5f / s - 0.5f - cx, 0.5f / s - 0.51f - cy, 0.5f / s - 0.5f - cz)

        // The finally block pops the matrix pushed above even if rendering throws, which keeps the
        // caller's matrix stack balanced.
        try {
            super.method_3166(stack, mode, matrices, vertexConsumers, light, overlay)
        } finally {
            matrices.method_22909()
        }
    }
}
