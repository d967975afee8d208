/*
 * Resolves the model, texture and animation for the banner's item form from
 * BannerBlockItem.modelType, using the same paths as the block model so the item and block match.
 * With no getRenderType override, GeoModel's default render type applies.
 */
package dev.midarex.client

import dev.midarex.block.BannerBlockItem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import software.bernie.geckolib.model.GeoModel

@Environment(EnvType.CLIENT)
class BannerItemModel : GeoModel<BannerBlockItem>() {
    override fun getModelResource(animatable: BannerBlockItem): class_2960 = id("geo/${animatable.modelType}.geo.json")
    override fun getTextureResource(animatable: BannerBlockItem): class_2960 = id("textures/block/${animatable.modelType}.png")
    override fun getAnimationResource(animatable: BannerBlockItem): class_2960 = id("animations/${animatable.modelType}.animation.json")
    private fun id(path: String): class_2960 = class_2960.method_60655("midarex", path)
}
