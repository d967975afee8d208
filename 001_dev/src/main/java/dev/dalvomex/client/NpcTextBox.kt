package dev.dalvomex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_327
import net.minecraft.class_332

/** A simple hand-drawn text input; the owning screen forwards
 *  charTyped/keyPressed and keeps the text. */
@Environment(EnvType.CLIENT)
class NpcTextBox {
    var x = 0; var y = 0; var w = 100
    var focused = false

    fun inside(mx: Double, my: Double) = mx >= x && mx < x + w && my >= y && my < y + 14

    fun render(ctx: class_332, tr: class_327, text: String, hint: String) {
        ctx.method_25294(x - 1, y - 1, x + w + 1, y + 15, if (focused) 0xFFDDDDDD.toInt() else 0xFF6A6A80.toInt())
        ctx.method_25294(x, y, x + w, y + 14, 0xFF0E0E18.toInt())
        var shown = if (text.isEmpty()) "§8$hint" else "§f$text"
        while (tr.method_1727(shown) > w - 8 && shown.length > 2) shown = "§f…" + shown.substring(4)
        ctx.method_25303(tr, shown, x + 4, y + 3, 0xFFFFFF)
        if (focused) ctx.method_25294((x + 4 + tr.method_1727(shown)).coerceAtMost(x + w - 2), y + 2,
            (x + 4 + tr.method_1727(shown)).coerceAtMost(x + w - 2) + 1, y + 12, 0xFFFFFFFF.toInt())
    }

    /** Apply a typed char; returns the new text (does not cap by label width). */
    fun charTyped(c: Char, text: String, max: Int): String =
        if (focused && c.code >= 32 && text.length < max) text + c else text

    // 259 is the GLFW backspace key code.
    fun keyPressed(code: Int, text: String): String =
        if (focused && code == 259 && text.isNotEmpty()) text.dropLast(1) else text
}
