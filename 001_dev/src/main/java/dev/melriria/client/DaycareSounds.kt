package dev.melriria.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3414

/** Âm thanh cho menu daycare — dùng PokeDex click + PC toggle của Cobblemon. */
@Environment(EnvType.CLIENT)
object DaycareSounds {

    private val CLICK      = class_3414.method_47908(class_2960.method_60655("cobblemon", "item.pokedex.click"))
    private val OPEN       = class_3414.method_47908(class_2960.method_60655("cobblemon", "pc.on"))
    private val CLOSE      = class_3414.method_47908(class_2960.method_60655("cobblemon", "pc.off"))
    private val ERROR      = class_3414.method_47908(class_2960.method_60655("minecraft", "item.shield.break"))

    /** Phát âm thanh UI với pitch và volume cho trước. */
    private fun play(event: class_3414, pitch: Float, volume: Float) {
        try {
            class_310.method_1551().method_1483().method_4873(
                class_1109.method_4757(event, pitch, volume)
            )
        } catch (e: Exception) { /* bỏ qua lỗi phát âm thanh */ }
    }

    fun click()    = play(CLICK, 0.8f, 0.6f)
    fun openMenu() = play(OPEN, 2.0f, 0.6f)
    fun closeMenu()= play(CLOSE, 1.8f, 0.6f)
    fun error()    = play(ERROR, 2.0f, 0.6f)
}
