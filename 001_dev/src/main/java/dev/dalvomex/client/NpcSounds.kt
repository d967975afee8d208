/*
 * Plays short interface sounds on the client: each public method passes a fixed sound and pitch to
 * play, which builds a sound instance and hands it to the client for playback.
 */
package dev.dalvomex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3414

/** UI sounds; playback failures are ignored. */
@Environment(EnvType.CLIENT)
object NpcSounds {
    /**
     * Each sound is built from a namespace and path once, when the object is first used.
     */
    private val CLICK = class_3414.method_47908(class_2960.method_60655("cobblemon", "item.pokedex.click"))
    private val OPEN = class_3414.method_47908(class_2960.method_60655("cobblemon", "pc.on"))
    private val CLOSE = class_3414.method_47908(class_2960.method_60655("cobblemon", "pc.off"))
    private val ERROR = class_3414.method_47908(class_2960.method_60655("minecraft", "item.shield.break"))

    /**
     * Only the pitch varies per caller; the third argument, 0.6f, is the same for all four sounds.
     */
    private fun play(e: class_3414, pitch: Float) {
        try {
            class_310.method_1551().method_1483()
                .method_4873(class_1109.method_4757(e, pitch, 0.6f))
        } catch (_: Exception) {
        }
    }

    /**
     * Click uses a low pitch of 0.8f, while the other sounds use 1.8f or 2.0f.
     */
    fun click() = play(CLICK, 0.8f)
    fun open() = play(OPEN, 2.0f)
    fun close() = play(CLOSE, 1.8f)
    fun error() = play(ERROR, 2.0f)
}
