/*
 * Maps a banner block entity to its GeckoLib model, texture and animation files using only its
 * modelType, so entities with equal modelType share one set of files. For example, a modelType of
 * x resolves to geo/x.geo.json, textures/block/x.png and animations/x.animation.json.
 */
package dev.midarex.client

import dev.midarex.block.BannerBlockEntity
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_2960
import software.bernie.geckolib.model.GeoModel

@Environment(EnvType.CLIENT)
class BannerBlockModel : GeoModel<BannerBlockEntity>() {
    override fun getModelResource(animatable: BannerBlockEntity): class_2960 = id("geo/${animatable.modelType}.geo.json")
    override fun getTextureResource(animatable: BannerBlockEntity): class_2960 = id("textures/block/${animatable.modelType}.png")
    override fun getAnimationResource(animatable: BannerBlockEntity): class_2960 = id("animations/${animatable.modelType}.animation.json")
    /**
     * The render type is chosen from the texture id resolved above.
     */
    override fun getRenderType(animatable: BannerBlockEntity, texture: class_2960): class_1921 = class_1921.method_23580(texture)
    /**
     * All three lookups share the "midarex" first part and differ only in path.
     */
    private fun id(path: String): class_2960 = class_2960.method_60655("midarex", path)
}
