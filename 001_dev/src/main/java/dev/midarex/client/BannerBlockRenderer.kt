package dev.midarex.client

import dev.midarex.block.BannerBlockEntity
import dev.midarex.config.RarityTier
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import software.bernie.geckolib.cache.`object`.GeoBone
import software.bernie.geckolib.renderer.GeoBlockRenderer

/**
 * Renders the banner block. While a summon tier is set, the "tier" bone is drawn
 * fullbright in that rarity's tint; every other bone uses the normal light and colour.
 */
@Environment(EnvType.CLIENT)
class BannerBlockRenderer : GeoBlockRenderer<BannerBlockEntity>(BannerBlockModel()) {
    init {
        addRenderLayer(PokemonBoneLayer(this))
        addRenderLayer(EmissiveBoardLayer(this))
    }

    override fun method_33893() = 4096

    override fun renderRecursively(
        poseStack: class_4587, animatable: BannerBlockEntity, bone: GeoBone,
        renderType: class_1921?, bufferSource: class_4597, buffer: class_4588?,
        isReRender: Boolean, partialTick: Float, packedLight: Int,
        packedOverlay: Int, colour: Int,
    ) {
        // Tier glow on the "tier" bone only; every other bone keeps its light and colour.
        val tint = if (bone.name == "tier") tierTint(animatable) else null
        val c = tint ?: colour
        val light = if (tint != null) 0xF000F0 else packedLight
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer,
            isReRender, partialTick, light, packedOverlay, c)
    }

    private fun tierTint(be: BannerBlockEntity): Int? {
        val id = be.summonTierId.ifEmpty { null } ?: return null
        return RarityTier.byId(id)?.tint
    }
}
