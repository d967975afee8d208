/*
 * Draws shared client-side UI pieces from method_25294 rectangle calls (x1, y1, x2, y2, color) and
 * turns raw strings with § codes or #RRGGBB prefixes into styled text through colorize, which both
 * button and trimEllipsis call on their labels.
 */
package dev.midarex.client.screens

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_5250
import net.minecraft.class_5251

/**
 * Общие UI-примитивы.
 */
@Environment(EnvType.CLIENT)
object Ui {
    /**
     * Literals at or above 0x80000000 do not fit in Int and are typed Long, so those colors need
     * toInt(); the others already fit.
     */
    const val PANEL_BG = 0xCC141426.toInt()
    const val PANEL_GLOW = 0x33FFFFFF

    const val HL_BRIGHT = 0x55FFFFFF
    const val HL_DIM = 0x33FFFFFF

    const val SEP = 0x44FFFFFF

    const val CARD_NORMAL = 0x882D2D55.toInt()
    const val CARD_HOVER = 0xBB3D3D6B.toInt()
    const val CARD_SELECTED = 0xCC4A4A8E.toInt()

    const val GREEN_BG = 0xCC1F4D1F.toInt()
    const val GOLD_BG = 0xCC6A5A1A.toInt()
    const val RED_BG = 0xCC5A1A1A.toInt()

    /**
     * Fills a glow rectangle 2 pixels larger on every side, lays the body over it, then draws
     * bright top and left edges and dim bottom and right edges inside the body.
     */
    fun panel(c: class_332, x: Int, y: Int, w: Int, h: Int) {
        c.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, PANEL_GLOW)
        c.method_25294(x, y, x + w, y + h, PANEL_BG)
        c.method_25294(x, y, x + w, y + 1, HL_BRIGHT)
        c.method_25294(x, y, x + 1, y + h, HL_BRIGHT)
        c.method_25294(x, y + h - 1, x + w, y + h, HL_DIM)
        c.method_25294(x + w - 1, y, x + w, y + h, HL_DIM)
    }

    /**
     * All four 1-pixel strips lie inside the w by h box, so the outline adds no size.
     */
    fun border(c: class_332, x: Int, y: Int, w: Int, h: Int, color: Int) {
        c.method_25294(x, y, x + w, y + 1, color)
        c.method_25294(x, y, x + 1, y + h, color)
        c.method_25294(x, y + h - 1, x + w, y + h, color)
        c.method_25294(x + w - 1, y, x + w, y + h, color)
    }

    fun sep(c: class_332, x1: Int, y: Int, x2: Int) {
        c.method_25294(x1, y, x2, y + 1, SEP)
    }

    /**
     * b is [x, y, w, h] and both ends count, so b = [10, 20, 30, 12] accepts mouseX from 10 to 40
     * inclusive.
     */
    fun hit(b: IntArray, mouseX: Double, mouseY: Double): Boolean =
        mouseX >= b[0] && mouseX <= b[0] + b[2] && mouseY >= b[1] && mouseY <= b[1] + b[3]

    /** Кнопка [x,y,w,h]; возвращает true если под курсором. */
    fun button(
        c: class_332, tr: class_327, b: IntArray, label: String,
        mouseX: Int, mouseY: Int,
        accent: Int = CARD_HOVER, active: Boolean = false,
    ): Boolean {
        // Same inclusive test as hit, on integer coordinates; a hovered button shows accent even
        // when active.
        val hovered = mouseX >= b[0] && mouseX <= b[0] + b[2] && mouseY >= b[1] && mouseY <= b[1] + b[3]
        val bg = when {
            hovered -> accent
            active -> CARD_SELECTED
            else -> CARD_NORMAL
        }
        c.method_25294(b[0], b[1], b[0] + b[2], b[1] + b[3], bg)
        border(c, b[0], b[1], b[2], b[3], if (hovered) HL_BRIGHT else HL_DIM)
        // Centers text vertically as an 8-pixel line, so with h = 20 the text starts at y + 6.
        c.method_27534(tr, colorize(label), b[0] + b[2] / 2, b[1] + (b[3] - 8) / 2, 0xFFFFFF)
        return hovered
    }

    /** Обрезает строку с многоточием под ширину. */
    fun trimEllipsis(tr: class_327, s: String, maxW: Int): String {
        // Width is measured on the colorized text, so § and #RRGGBB codes add no width.
        if (tr.method_27525(colorize(s)) <= maxW) return s
        var t = s
        // Drops one character per pass; if even the ellipsis alone is too wide, t ends empty and
        // "…" is returned.
        while (t.isNotEmpty() && tr.method_27525(colorize(t + "…")) > maxW) t = t.dropLast(1)
        return t + "…"
    }

    private fun isHex(ch: Char) = ch in '0'..'9' || ch in 'a'..'f' || ch in 'A'..'F'

    /**
     * Парсер гекс-кодов: поддерживает §-коды Minecraft И формат #RRGGBB.
     * Например: colorize("#FF5733Огонь") → текст "Огонь" цветом #FF5733.
     */
    fun colorize(raw: String): class_5250 {
        val result = class_2561.method_43473()
        var style = class_2583.field_24360
        val sb = StringBuilder()

        // Called before each style change so the text gathered so far keeps the style it was
        // written under.
        fun flush() {
            if (sb.isNotEmpty()) {
                result.method_10852(class_2561.method_43470(sb.toString()).method_10862(style))
                sb.clear()
            }
        }

        var i = 0
        while (i < raw.length) {
            val ch = raw[i]

            // Попытка распарсить #RRGGBB
            if (ch == '#' && i + 6 < raw.length) {
                val slice = raw.substring(i + 1, i + 7)
                if (slice.all { isHex(it) }) {
                    flush()
                    // The hex color replaces only the color and keeps any bold or other formatting
                    // already set.
                    style = style.method_27703(class_5251.method_27717(slice.toInt(16)))
                    i += 7
                    continue
                }
            }

            // Стандартные §-коды
            if (ch == '§' && i + 1 < raw.length) {
                // An unknown code letter is not consumed here; '§' is appended as text and the
                // next character is handled on the next pass.
                val fmt = class_124.method_544(raw[i + 1].lowercaseChar())
                if (fmt != null) {
                    flush()
                    style = if (fmt == class_124.field_1070) class_2583.field_24360 else style.method_27706(fmt)
                    i += 2
                    continue
                }
            }

            sb.append(ch)
            i++
        }
        flush()
        return result
    }
}
