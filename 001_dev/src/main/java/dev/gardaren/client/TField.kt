/*
 * Implements a single-line text box whose text, focused flag and cursor are shared by every
 * method. A click sets focus and puts the cursor at the end of the text. Typed characters, pasted
 * strings and editing keys change the text at that cursor. Each frame, render draws a border, a
 * background, the part of the text that fits, and a blinking caret.
 */
package dev.gardaren.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_327
import net.minecraft.class_332

/** Minimal in-UI text field: click to focus, type, backspace, arrows. Draws with vanilla font. */
@Environment(EnvType.CLIENT)
class TField(
    var x: Int,
    var y: Int,
    var w: Int,
    val h: Int = 15,
    var placeholder: String = "",
    var maxLen: Int = 48,
) {
    var text: String = ""
    var focused = false
    /**
     * The text is public and can be replaced from outside, so every use clamps the cursor to the
     * text length first.
     */
    private var cursor = 0

    fun inside(mx: Double, my: Double): Boolean =
        mx >= x && mx < x + w && my >= y && my < y + h

    fun click(mx: Double, my: Double): Boolean {
        focused = inside(mx, my)
        if (focused) cursor = text.length
        return focused
    }

    fun charTyped(c: Char): Boolean {
        if (!focused) return false
        // Control characters (code below 32) are not consumed. When the field is full, a printable
        // character is dropped but still reported as consumed.
        if (c.code < 32) return false
        if (text.length < maxLen) {
            val ci = cursor.coerceIn(0, text.length)
            text = text.substring(0, ci) + c + text.substring(ci)
            cursor = ci + 1
        }
        return true
    }

    fun insert(s: String): Boolean {
        // The insert is all or nothing: with maxLen 48 and 45 characters already present, a
        // 4-character string is rejected whole. This method does not check focus.
        if (s.isEmpty() || text.length + s.length > maxLen) return false
        val ci = cursor.coerceIn(0, text.length)
        text = text.substring(0, ci) + s + text.substring(ci)
        cursor = ci + s.length
        return true
    }

    /** Returns true when the key was consumed. */
    fun keyPressed(code: Int): Boolean {
        if (!focused) return false
        val ci = cursor.coerceIn(0, text.length)
        when (code) {
            259 /* BACKSPACE */ -> if (ci > 0) { text = text.substring(0, ci - 1) + text.substring(ci); cursor = ci - 1 }
            // Delete removes the character after the cursor, so the cursor stays where it is.
            261 /* DELETE */ -> if (ci < text.length) text = text.substring(0, ci) + text.substring(ci + 1)
            263 /* LEFT */ -> if (ci > 0) cursor = ci - 1
            262 /* RIGHT */ -> if (ci < text.length) cursor = ci + 1
            268 /* HOME */ -> cursor = 0
            269 /* END */ -> cursor = text.length
            else -> return false
        }
        return true
    }

    fun render(ctx: class_332, tr: class_327) {
        // box
        ctx.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, if (focused) 0xFFDDDDDD.toInt() else 0xFF6A6A80.toInt())
        ctx.method_25294(x, y, x + w, y + h, 0xFF0E0E18.toInt())
        // Centres the 8-pixel line vertically: for h = 15, (15 - 8) / 2 = 3.
        val ty = y + (h - 8) / 2
        if (text.isEmpty() && !focused) {
            TUi.t(ctx, tr, "§8" + TColor.strip(placeholder), x + 3, ty, 0xFFFFFF)
        } else {
            // keep the visible tail within the box; carry over the color code active at the cut
            val cut = clipStart(tr, text, w - 8)
            val shown = text.substring(cut)
            val carried = TColor.trailingColor(text.substring(0, cut))
            TUi.t(ctx, tr, "§f" + carried + shown, x + 3, ty, 0xFFFFFF)
            // The caret shows for 500 ms, then is hidden for 500 ms.
            if (focused && (System.currentTimeMillis() / 500) % 2 == 0L) {
                // If the cursor is inside the clipped-off head, the caret is clamped to the left
                // edge.
                val cur = (cursor - cut).coerceIn(0, shown.length)
                val cx = x + 3 + tr.method_1727(shown.substring(0, cur))
                ctx.method_25294(cx, y + 2, cx + 1, y + h - 2, 0xFFFFFFFF.toInt())
            }
        }
    }

    /** Start index so the rendered slice (text[start..]) fits within [maxW] pixels. */
    private fun clipStart(tr: class_327, s: String, maxW: Int): Int {
        if (tr.method_1727(s) <= maxW) return 0
        var start = 0
        while (start < s.length) {
            if (tr.method_1727(s.substring(start)) <= maxW) break
            // A '§' and the character after it are skipped together, so a formatting code is never
            // split. The width is measured again on each step.
            start += if (s[start] == '§' && start + 1 < s.length) 2 else 1
        }
        return start
    }
}
