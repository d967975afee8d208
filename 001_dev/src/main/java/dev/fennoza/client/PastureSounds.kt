package dev.fennoza.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3414

/**
 * UI sounds for the pasture screens, using Cobblemon's sound events.
 * Wrapped in try/catch so a failing sound silently no-ops instead of
 * crashing the client.
 */
@Environment(EnvType.CLIENT)
object PastureSounds {
    private val CLICK = class_3414.method_47908(class_2960.method_60655("cobblemon", "item.pokedex.click"))
    private val OPEN = class_3414.method_47908(class_2960.method_60655("cobblemon", "pc.on"))
    private val CLOSE = class_3414.method_47908(class_2960.method_60655("cobblemon", "pc.off"))

    /**
     * Plays a UI sound with the given [pitch] and [volume].
     */
    private fun play(event: class_3414, pitch: Float, volume: Float) {
        try {
            val sound = class_1109.method_4757(event, pitch, volume)
            class_310.method_1551().method_1483().method_4873(sound)
        } catch (_: Exception) {
        }
    }

    /** Click for in-screen button presses. */
    fun click() {
        play(CLICK, pitch = 0.80f, volume = 0.6f)
    }

    /** Sound for opening a menu. */
    @Suppress("unused")
    fun openMenu() {
        play(OPEN, pitch = 2.00f, volume = 0.6f)
    }

    /** Sound for closing a menu. */
    fun closeMenu() {
        play(CLOSE, pitch = 1.80f, volume = 0.6f)
    }
}
