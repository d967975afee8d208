/*
 * Plays the check-in screens' sound cues through one shared play helper, each at volume 0.6. Three
 * cues use cobblemon sound IDs and the error cue uses a minecraft one.
 */
package dev.dalvadex.client.screens

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3414

@Environment(EnvType.CLIENT)
object CheckinSounds {
    private val CLICK = class_3414.method_47908(class_2960.method_60655("cobblemon", "item.pokedex.click"))
    private val OPEN = class_3414.method_47908(class_2960.method_60655("cobblemon", "pc.on"))
    private val CLOSE = class_3414.method_47908(class_2960.method_60655("cobblemon", "pc.off"))
    private val ERROR = class_3414.method_47908(class_2960.method_60655("minecraft", "item.shield.break"))

    private fun play(event: class_3414, pitch: Float, volume: Float) {
        // Exceptions while getting the manager or building the sound are swallowed, so the caller
        // carries on silently.
        try {
            val sm = class_310.method_1551().method_1483()
            val snd = class_1109.method_4757(event, pitch, volume)
            sm.method_4873(snd)
        } catch (e: Exception) {
        }
    }

    fun click() {
        play(CLICK, 0.8f, 0.6f)
    }

    fun openMenu() {
        // Open uses pitch 2.0 and close uses 1.8, so the two cues sound slightly different.
        play(OPEN, 2.0f, 0.6f)
    }

    fun closeMenu() {
        play(CLOSE, 1.8f, 0.6f)
    }

    fun error() {
        play(ERROR, 2f, 0.6f)
    }
}
