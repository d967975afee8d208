/*
 * Block item that places the banner block with a fixed model type string and supplies a
 * translation key per model. It refuses placement on the server when the midarex mod is not
 * loaded, and otherwise defers to the normal block-item placement.
 */
package dev.midarex.block

import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1269
import net.minecraft.class_1747
import net.minecraft.class_1750
import net.minecraft.class_1792
import net.minecraft.class_2248
import net.minecraft.class_2561

import software.bernie.geckolib.animatable.GeoItem
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache
import software.bernie.geckolib.animation.AnimatableManager
import software.bernie.geckolib.util.GeckoLibUtil

/**
 * ไอเทมตั้ง banner/เครื่อง (GeckoLib 3D)
 * ถ้าไม่ได้โหลด mod midarex → วางไม่ได้ (เช็คเฉพาะฝั่ง server)
 */
class BannerBlockItem(block: class_2248, val modelType: String, settings: class_1792.class_1793) :
    class_1747(block, settings), GeoItem {

    private val cache = GeckoLibUtil.createInstanceCache(this)

    /**
     * Matches the registry path used in BannerBlocks; for example, model "legendary" gives
     * item.midarex.legendary.
     */
    override fun method_7876(): String = "item.midarex.$modelType"

    override fun method_7712(context: class_1750): class_1269 {
        // When this check fails, the player, if there is one, gets a chat message, and placement
        // stops before super is called, so no block or entity is created.
        if (!context.method_8045().field_9236 && !FabricLoader.getInstance().isModLoaded("midarex")) {
            context.method_8036()?.method_7353(
                class_2561.method_43470("§6[Banner] §cใช้ได้เฉพาะบนเซิร์ฟเวอร์ Ixvonor เท่านั้น"), false
            )
            return class_1269.field_5814
        }
        return super.method_7712(context)
    }

    // ไม่มี animation controller
    override fun registerControllers(controllers: AnimatableManager.ControllerRegistrar) {}

    override fun getAnimatableInstanceCache(): AnimatableInstanceCache = cache
}
