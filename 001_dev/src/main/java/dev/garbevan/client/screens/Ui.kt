package dev.garbevan.client.screens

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
 * Rendering primitives shared by all screens.
 *
 * Visual style: each panel is a deep translucent body, with a bright top+left
 * accent line and a soft glow two pixels outside. Items inside are drawn flat
 * with a 1px border.
 *
 * Also provides [colorize], which turns a string with color tags
 * (§<code>, &<code> or #RRGGBB) into styled text.
 */
@Environment(EnvType.CLIENT)
object Ui {

    /**
     * Colors are ARGB; hex literals above 0x7FFFFFFF are Long, so toInt() keeps the bit pattern as
     * a negative Int.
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

    /** Two-tone translucent panel with a soft glow + inner accent highlight. */
    fun panel(c: class_332, x: Int, y: Int, w: Int, h: Int) {
        // The glow rectangle is 2px larger on each side; the body drawn over it leaves it visible
        // mostly as a 2px rim.
        c.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, PANEL_GLOW)
        c.method_25294(x, y, x + w, y + h, PANEL_BG)
        // Top and left edges get the bright line, bottom and right the dim one, all 1px inside the
        // body.
        c.method_25294(x, y, x + w, y + 1, HL_BRIGHT)
        c.method_25294(x, y, x + 1, y + h, HL_BRIGHT)
        c.method_25294(x, y + h - 1, x + w, y + h, HL_DIM)
        c.method_25294(x + w - 1, y, x + w, y + h, HL_DIM)
    }

    /** 1px border around a rectangle. */
    fun border(c: class_332, x: Int, y: Int, w: Int, h: Int, color: Int) {
        c.method_25294(x, y, x + w, y + 1, color)
        c.method_25294(x, y, x + 1, y + h, color)
        c.method_25294(x, y + h - 1, x + w, y + h, color)
        c.method_25294(x + w - 1, y, x + w, y + h, color)
    }

    /** Horizontal separator line. */
    fun sep(c: class_332, x1: Int, y: Int, x2: Int) {
        c.method_25294(x1, y, x2, y + 1, SEP)
    }

    /** Mouse hit-test against [x, y, w, h]. */
    fun hit(b: IntArray, mouseX: Double, mouseY: Double): Boolean =
        mouseX >= b[0] && mouseX <= b[0] + b[2] && mouseY >= b[1] && mouseY <= b[1] + b[3]

    /**
     * Draw a bordered, filled button. Returns whether the cursor is over it.
     * The fill color is `accent` on hover, CARD_SELECTED when [active], else CARD_NORMAL.
     */
    fun button(
        c: class_332,
        tr: class_327,
        b: IntArray,
        label: String,
        mouseX: Int,
        mouseY: Int,
        accent: Int = CARD_HOVER,
        active: Boolean = false,
    ): Boolean {
        val over = hit(b, mouseX.toDouble(), mouseY.toDouble())
        // Hover wins over active, so a selected button still shows the accent under the cursor.
        val fill = when {
            over -> accent
            active -> CARD_SELECTED
            else -> CARD_NORMAL
        }
        c.method_25294(b[0], b[1], b[0] + b[2], b[1] + b[3], fill)
        border(c, b[0], b[1], b[2], b[3], if (over) HL_BRIGHT else HL_DIM)
        // For an 18px-high button the label sits at b[1] + (18 - 8) / 2 = b[1] + 5.
        c.method_27534(tr, colorize(label), b[0] + b[2] / 2, b[1] + (b[3] - 8) / 2, 0xFFFFFF)
        return over
    }

    /** Trim [s] to fit [maxW] by appending "…" when needed. */
    fun trimEllipsis(tr: class_327, s: String, maxW: Int): String {
        // Width is measured on the colorized text, so tags add no width.
        if (tr.method_27525(colorize(s)) <= maxW) return s
        var t = s
        // If not even "…" fits, the loop empties t and returns "…" alone.
        while (t.isNotEmpty() && tr.method_27525(colorize("$t…")) > maxW) t = t.dropLast(1)
        return "$t…"
    }

    // --- Color-tagged text ----------------------------------------------------------------
    //
    // Parses a string with two tag kinds and returns styled text:
    //
    //   §<code> / &<code>   Minecraft formatting codes (§c red, §l bold, …). §r resets the style
    //                       to empty for the rest of the run.
    //   #RRGGBB             Hex color, 6 hex digits.
    //
    // Anything else passes through literally.
    fun colorize(raw: String): class_5250 {
        val out = class_2561.method_43473()
        var style: class_2583 = class_2583.field_24360
        val buf = StringBuilder()
        fun flush() {
            if (buf.isNotEmpty()) {
                out.method_10852(class_2561.method_43470(buf.toString()).method_10862(style))
                buf.setLength(0)
            }
        }
        var i = 0
        while (i < raw.length) {
            val ch = raw[i]
            // Hex color #RRGGBB
            if (ch == '#' && i + 7 <= raw.length && (1..6).all { isHex(raw[i + it]) }) {
                // Flushing before every style change keeps the text read so far in its old style.
                flush()
                style = style.method_27703(class_5251.method_27717(raw.substring(i + 1, i + 7).toInt(16)))
                i += 7; continue
            }
            // Formatting code §<code> or &<code>
            if ((ch == '§' || ch == '&') && i + 1 < raw.length) {
                // Lowercased so §C and §c mean the same.
                val fmt = class_124.method_544(raw[i + 1].lowercaseChar())
                if (fmt != null) {
                    flush()
                    // A reset drops the hex color too; any other code merges into the current
                    // style.
                    style = if (fmt == class_124.field_1070) class_2583.field_24360 else style.method_27706(fmt)
                    i += 2; continue
                }
            }
            buf.append(ch); i++
        }
        flush()
        return out
    }

    private fun isHex(ch: Char) = ch in '0'..'9' || ch in 'a'..'f' || ch in 'A'..'F'
}
