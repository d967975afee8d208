/*
 * Draws framed panels, bordered boxes, separator lines and clickable buttons, and turns strings
 * with "§"/"&" codes or "#RRGGBB" into styled text. Buttons and hit tests share one IntArray
 * layout: [x, y, width, height]. Button labels and ellipsis trimming both go through colorize, so
 * their text may carry codes.
 */
package dev.solrovio.client.screens

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_5250
import net.minecraft.class_5251

/** Shared panel drawing + text colorizer. */
@Environment(EnvType.CLIENT)
object Ui {
    const val PANEL_BG = 0xCC141426.toInt()       // dark translucent fill
    const val PANEL_GLOW = 0x33FFFFFF             // soft outer halo
    const val HL_BRIGHT = 0x55FFFFFF               // top/left highlight
    const val HL_DIM = 0x33FFFFFF                  // bottom/right shadow
    const val SEP = 0x44FFFFFF
    const val CARD_NORMAL = 0x882D2D55.toInt()
    const val CARD_HOVER = 0xBB3D3D6B.toInt()
    const val CARD_SELECTED = 0xCC4A4A8E.toInt()
    const val GREEN_BG = 0xCC1F4D1F.toInt()
    const val GOLD_BG = 0xCC6A5A1A.toInt()
    const val RED_BG = 0xCC5A1A1A.toInt()

    /**
     * Layers are drawn in order: a halo reaching 2 px past the box, then the fill, then 1 px light
     * edges on the top and left and dim edges on the bottom and right. Each later call draws over
     * the earlier ones.
     */
    fun panel(c: class_332, x: Int, y: Int, w: Int, h: Int) {
        c.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, PANEL_GLOW)
        c.method_25294(x, y, x + w, y + h, PANEL_BG)
        c.method_25294(x, y, x + w, y + 1, HL_BRIGHT)
        c.method_25294(x, y, x + 1, y + h, HL_BRIGHT)
        c.method_25294(x, y + h - 1, x + w, y + h, HL_DIM)
        c.method_25294(x + w - 1, y, x + w, y + h, HL_DIM)
    }

    fun border(c: class_332, x: Int, y: Int, w: Int, h: Int, color: Int) {
        c.method_25294(x, y, x + w, y + 1, color); c.method_25294(x, y, x + 1, y + h, color)
        c.method_25294(x, y + h - 1, x + w, y + h, color); c.method_25294(x + w - 1, y, x + w, y + h, color)
    }

    fun sep(c: class_332, x1: Int, y: Int, x2: Int) {
        c.method_25294(x1, y, x2, y + 1, SEP)
    }

    /**
     * Both edges count as inside, so a box at x=5 with width 10 accepts mouseX from 5 through 15.
     */
    fun hit(b: IntArray, mouseX: Double, mouseY: Double): Boolean =
        mouseX >= b[0] && mouseX <= b[0] + b[2] && mouseY >= b[1] && mouseY <= b[1] + b[3]

    /** Returns hovered. [enabled] greys it out. [accent] is the hover fill. */
    fun button(
        c: class_332, tr: class_327, b: IntArray, label: String,
        mouseX: Int, mouseY: Int,
        accent: Int = CARD_HOVER, active: Boolean = false, enabled: Boolean = true
    ): Boolean {
        val x = b[0]; val y = b[1]; val w = b[2]; val h = b[3]
        if (!enabled) {
            c.method_25294(x, y, x + w, y + h, 0x55222233)
            border(c, x, y, w, h, HL_DIM)
            // The "§8" prefix sets the starting style, and codes inside label can still override
            // it.
            c.method_27534(tr, colorize("§8$label"), x + w / 2, y + (h - 8) / 2, 0x888888)
            return false
        }
        val hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h
        // Hover takes priority over active, so a selected button shows accent while the pointer is
        // over it.
        val fill = when { hovered -> accent; active -> CARD_SELECTED; else -> CARD_NORMAL }
        c.method_25294(x, y, x + w, y + h, fill)
        border(c, x, y, w, h, if (hovered) HL_BRIGHT else HL_DIM)
        // The text is placed at y + (h - 8) / 2, so h=20 draws it at y+6.
        c.method_27534(tr, colorize(label), x + w / 2, y + (h - 8) / 2, 0xFFFFFF)
        return hovered
    }

    /** Shortens [s] until it fits [maxW] pixels, ending it with "…". */
    fun trimEllipsis(tr: class_327, s: String, maxW: Int): String {
        // Width is measured on the colorized text, so codes add no width.
        if (tr.method_27525(colorize(s)) <= maxW) return s
        var t = s
        // One raw character is dropped per pass, so an empty t still returns just "…".
        while (t.isNotEmpty() && tr.method_27525(colorize("$t…")) > maxW) t = t.dropLast(1)
        return "$t…"
    }

    private fun isHex(ch: Char): Boolean = ch in '0'..'9' || ch in 'a'..'f' || ch in 'A'..'F'

    /** "§"/"&" codes or "#RRGGBB" → colored text. */
    fun colorize(raw: String): class_5250 {
        val result = class_2561.method_43473()
        var style: class_2583 = class_2583.field_24360
        val sb = StringBuilder()
        // Buffered text is emitted with the current style before that style changes, so each run
        // keeps the style it was typed under.
        fun flush() { if (sb.isNotEmpty()) { result.method_10852(class_2561.method_43470(sb.toString()).method_10862(style)); sb.setLength(0) } }
        var i = 0
        while (i < raw.length) {
            val ch = raw[i]
            // The i + 7 <= length check makes indices i+1..i+6 valid. For example, "#FF0000hi"
            // sets color 0xFF0000 and then appends "hi".
            if (ch == '#' && i + 7 <= raw.length &&
                (1..6).all { isHex(raw[i + it]) }
            ) { flush(); style = style.method_27703(class_5251.method_27717(raw.substring(i + 1, i + 7).toInt(16))); i += 7; continue }
            if ((ch == '§' || ch == '&') && i + 1 < raw.length) {
                val fmt = class_124.method_544(raw[i + 1].lowercaseChar())
                // Code field_1070 resets to the base style, while other codes are added to the
                // current style. Unknown codes fall through, and the sign is kept as text.
                if (fmt != null) { flush(); style = if (fmt == class_124.field_1070) class_2583.field_24360 else style.method_27706(fmt); i += 2; continue }
            }
            sb.append(ch); i++
        }
        // A final flush emits any text after the last code.
        flush()
        return result
    }
}
