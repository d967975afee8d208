/*
 * Draws a GeckoLib banner item's model a second time with a glow-mask texture chosen by the item's
 * modelType, at full-bright light, so marked parts appear to glow.
 */
package dev.midarex.client

import dev.midarex.block.BannerBlockItem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_4608
import software.bernie.geckolib.cache.`object`.BakedGeoModel
import software.bernie.geckolib.renderer.GeoRenderer
import software.bernie.geckolib.renderer.layer.GeoRenderLayer

/** Client-only item glow overlay. */
@Environment(EnvType.CLIENT)
class EmissiveItemLayer(renderer: GeoRenderer<BannerBlockItem>) : GeoRenderLayer<BannerBlockItem>(renderer) {
    override fun render(
        poseStack: class_4587, animatable: BannerBlockItem, bakedModel: BakedGeoModel,
        renderType: class_1921?, bufferSource: class_4597, buffer: class_4588?,
        partialTick: Float, packedLight: Int, packedOverlay: Int,
    ) {
        // The path follows modelType, e.g. modelType "tall" gives
        // midarex:textures/block/tall_glowmask.png.
        val glowTex = class_2960.method_60655(
            "midarex", "textures/block/${animatable.modelType}_glowmask.png"
        )
        val glowType = class_1921.method_23580(glowTex)
        // Reuses the same baked model and pose but takes a fresh buffer for glowType, ignoring the
        // passed renderType, buffer and packedLight; 0xFFFFFFFF as Int is -1, opaque white.
        renderer.reRender(
            bakedModel, poseStack, bufferSource, animatable, glowType,
            bufferSource.getBuffer(glowType), partialTick,
            15728880 /* full-bright packed light */, class_4608.field_21444, 0xFFFFFFFF.toInt()
        )
    }
}
