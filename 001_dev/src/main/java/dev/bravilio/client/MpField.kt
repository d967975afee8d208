/*
 * Holds an editable single-line string with a cursor index and a focus flag, and draws it. click
 * sets focus from the mouse position, and only a focused field takes input from charTyped and
 * keyPressed, which return true when they consume the event. render reads the same state each
 * frame.
 */
package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_327
import net.minecraft.class_332

/**
 * A single-line text field with a placeholder, a blinking cursor and a
 * solid dark input box.
 */
@Environment(EnvType.CLIENT)
class MpField(
    var x: Int, var y: Int, var w: Int,
    val h: Int = 14,
    var placeholder: String = "",
    var maxLen: Int = 64
) {
    var text = ""
    var focused = false
    private var cursor = 0

    fun inside(mx: Double, my: Double) = mx >= x && mx < x + w && my >= y && my < y + h
    /**
     * Any click outside the box drops focus, and a click inside puts the cursor at the end of the
     * text.
     */
    fun click(mx: Double, my: Double): Boolean { focused = inside(mx, my); if (focused) cursor = text.length; return focused }

    fun charTyped(c: Char): Boolean {
        // Codes below 32 are rejected, but a full field still returns true, consuming the
        // character without inserting it.
        if (!focused || c.code < 32) return false
        if (text.length < maxLen) {
            val i = cursor.coerceIn(0, text.length)
            text = text.substring(0, i) + c + text.substring(i)
            cursor = i + 1
        }
        return true
    }

    fun keyPressed(code: Int): Boolean {
        if (!focused) return false
        // text is public and can change without moving cursor, so the index is clamped before use.
        val i = cursor.coerceIn(0, text.length)
        when (code) {
            259 -> if (i > 0) { text = text.substring(0, i - 1) + text.substring(i); cursor = i - 1 } // BACKSPACE
            261 -> if (i < text.length) { text = text.substring(0, i) + text.substring(i + 1) }        // DELETE
            263 -> if (i > 0) cursor = i - 1                                                            // LEFT
            262 -> if (i < text.length) cursor = i + 1                                                  // RIGHT
            268 -> cursor = 0                                                                           // HOME
            269 -> cursor = text.length                                                                 // END
            else -> return false
        }
        return true
    }

    fun render(ctx: class_332, tr: class_327) {
        // The first box reaches one pixel past each side, so the box drawn over it leaves a
        // one-pixel border.
        ctx.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, if (focused) 0xFFDDDDDD.toInt() else 0xFF6A6A80.toInt())
        ctx.method_25294(x, y, x + w, y + h, 0xFF0E0E18.toInt())
        val ty = y + (h - 8) / 2
        if (text.isEmpty() && !focused) {
            ctx.method_25303(tr, "§8" + placeholder, x + 3, ty, 0xFFFFFF)
        } else {
            val shown = clip(tr, text, w - 8)
            ctx.method_25303(tr, "§f" + shown, x + 3, ty, 0xFFFFFF)
            // At 1200 ms, 1200/500 = 2, which is even, so the cursor shows.
            if (focused && (System.currentTimeMillis() / 500) % 2L == 0L) {
                val i = x + 3 + tr.method_1727(shown.substring(0, cursor.coerceIn(0, shown.length)))
                ctx.method_25294(i, y + 2, i + 1, y + h - 2, 0xFFFFFFFF.toInt())
            }
        }
    }

    private fun clip(tr: class_327, s: String, maxW: Int): String {
        if (tr.method_1727(s) <= maxW) return s
        var out = s
        // Leading characters are dropped so the end of the text stays visible.
        while (out.isNotEmpty() && tr.method_1727(out) > maxW) out = out.substring(1)
        return out
    }
}
