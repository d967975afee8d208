/*
 * Menu screens call openMenu or closeMenu, which pass a fixed sound, pitch and volume to play for
 * a one-off client-side playback.
 */
package dev.garbevan.client.screens

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3414

/**
 * Plays the Cobblemon PC open/close sounds (cobblemon:pc.on / cobblemon:pc.off)
 * for the client-side GUI.
 */
@Environment(EnvType.CLIENT)
object GachaSounds {
    private val OPEN: class_3414 = class_3414.method_47908(class_2960.method_60655("cobblemon", "pc.on"))
    private val CLOSE: class_3414 = class_3414.method_47908(class_2960.method_60655("cobblemon", "pc.off"))

    private fun play(event: class_3414, pitch: Float, volume: Float) {
        // Any exception here is swallowed, so a failed playback never reaches the menu code that
        // called it.
        try {
            class_310.method_1551().method_1483().method_4873(class_1109.method_4757(event, pitch, volume))
        } catch (_: Exception) {
        }
    }

    fun openMenu() = play(OPEN, 2.0f, 0.6f)
    /**
     * Closing uses a lower pitch (1.8 versus 2.0) at the same 0.6 volume.
     */
    fun closeMenu() = play(CLOSE, 1.8f, 0.6f)
}
