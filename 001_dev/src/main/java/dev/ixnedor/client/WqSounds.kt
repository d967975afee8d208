/*
 * Plays short client-side menu sounds: each public method passes a fixed sound event, pitch and
 * volume to play, which builds a sound instance and hands it to the running client for playback.
 */
package dev.ixnedor.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3414
import net.minecraft.class_3417

/**
 * Menu sound effects, using Cobblemon's PC and Pokédex sounds.
 * Silent if playing a sound fails.
 */
@Environment(EnvType.CLIENT)
object WqSounds {

    /**
     * Built once when the object is first used, so every call reuses the same event.
     */
    private val CLICK = class_3414.method_47908(class_2960.method_60655("cobblemon", "item.pokedex.click"))
    private val OPEN = class_3414.method_47908(class_2960.method_60655("cobblemon", "pc.on"))
    private val CLOSE = class_3414.method_47908(class_2960.method_60655("cobblemon", "pc.off"))

    private fun play(e: class_3414, pitch: Float, vol: Float) {
        try {
            class_310.method_1551().method_1483().method_4873(
                class_1109.method_4757(e, pitch, vol)
            )
        } catch (_: Exception) {
            // ignore
        }
    }

    fun click() = play(CLICK, 0.8f, 0.6f)
    fun openMenu() = play(OPEN, 2.0f, 0.6f)
    fun closeMenu() = play(CLOSE, 1.8f, 0.6f)
    fun tickUp() = play(class_3417.field_14627, 1.6f, 0.25f)
    fun milestone() = play(class_3417.field_14709, 1.2f, 0.8f)
}
