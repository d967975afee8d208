/*
 * Single-line text input that appends typed characters at the end, removes only the last one on
 * backspace, and fires onChange after each change; numeric mode only limits which characters are
 * accepted.
 */
package dev.prilerio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_327
import net.minecraft.class_332

@Environment(EnvType.CLIENT)
class UiTextField(var x: Int, var y: Int, var w: Int, var h: Int) {
    var text = ""
    var focused = false
    var numeric = false
    var placeholder = ""
    var onChange: ((String) -> Unit)? = null

    private fun inside(mx: Double, my: Double) = mx >= x && mx < x + w && my >= y && my < y + h

    fun render(ctx: class_332, tr: class_327, @Suppress("UNUSED_PARAMETER") mx: Int, @Suppress("UNUSED_PARAMETER") my: Int) {
        box(ctx, x, y, w, h, -15724520, if (focused) -15795 else -11184794)
        // The dimmed placeholder shows only when the field is empty and unfocused.
        val empty = text.isEmpty() && !focused
        val show = clipLeft(tr, if (empty) placeholder else text, w - 8)
        ctx.method_51433(tr, show, x + 4, y + (h - 8) / 2, if (empty) -7829351 else -1, false)
        // The caret blinks, drawn during every other 500 ms span, right after the shown text.
        if (focused && (System.currentTimeMillis() / 500) % 2 == 0L) {
            val cx = x + 4 + tr.method_1727(show)
            ctx.method_25294(cx, y + 3, cx + 1, y + h - 3, -1)
        }
    }

    /**
     * Every click updates focus, so clicking elsewhere unfocuses the field.
     */
    fun click(mx: Double, my: Double): Boolean { focused = inside(mx, my); return focused }

    fun charTyped(c: Char): Boolean {
        if (!focused) return false
        // Digits and '-' pass at any position, so text like 1-2 can occur, and intValue then
        // returns default.
        if (numeric && !c.isDigit() && c != '-') return false
        text += c
        onChange?.invoke(text)
        return true
    }

    fun keyPressed(key: Int): Boolean {
        if (!focused) return false
        if (key == 259) { // BACKSPACE
            if (text.isNotEmpty()) { text = text.dropLast(1); onChange?.invoke(text) }
            return true
        }
        return false
    }

    fun intValue(default: Int): Int = text.toIntOrNull() ?: default
}
