/*
 * Plays the warp screens' click, open and close sounds on the client. Each event is built once
 * from a cobblemon identifier, and each public function passes its own event, pitch and volume to
 * one shared play helper.
 */
package dev.melrito.playerwarp.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3414

/**
 * ระบบเสียงสำหรับ GUI Warp ทั้งหมด
 *
 * คลิ๊ก / ทั่วไป  →  cobblemon:item.pokedex.click  (pitch 0.8, vol 0.6)
 * เปิดเมนู       →  cobblemon:pc.on                 (pitch 2.0, vol 0.6)
 * ปิดเมนู        →  cobblemon:pc.off                (pitch 1.8, vol 0.6)
 */
@Environment(EnvType.CLIENT)
object WarpSounds {

    /**
     * Built once, when the object is first used, from a namespace and a path string.
     */
    private val CLICK = class_3414.method_47908(
        class_2960.method_60655("cobblemon", "item.pokedex.click")
    )
    private val OPEN  = class_3414.method_47908(
        class_2960.method_60655("cobblemon", "pc.on")
    )
    private val CLOSE = class_3414.method_47908(
        class_2960.method_60655("cobblemon", "pc.off")
    )

    /**
     * Takes pitch before volume, in the same order the sound instance is built with below.
     */
    private fun play(event: class_3414, pitch: Float, volume: Float) {
        // Any exception is swallowed, so a sound that fails to play never breaks the GUI action
        // that called it.
        try {
            class_310.method_1551().method_1483()
                .method_4873(class_1109.method_4757(event, pitch, volume))
        } catch (e: Exception) { }
    }

    /** เสียงคลิ๊ก */
    fun click() = play(CLICK, 0.8f, 0.6f)

    /** เสียงเปิดเมนู */
    fun openMenu() = play(OPEN, 2.0f, 0.6f)

    /** เสียงปิดเมนู */
    fun closeMenu() = play(CLOSE, 1.8f, 0.6f)
}
