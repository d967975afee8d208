/*
 * Provides drawing helpers for client screens: a framed panel, separators, list rows and buttons,
 * all painted with the draw context's solid and gradient fills in ARGB colours. Hit boxes are
 * four-int arrays of x, y, width and height, shared by hit and button. Labels pass through
 * colorize, which turns § / & codes and #rrggbb hex into styled text. trimEllipsis measures that
 * styled form. Both keep a string-keyed cache that is emptied once it holds more than 512 entries.
 */
package dev.dravozo.client.screens

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_5250
import net.minecraft.class_5251

@Environment(EnvType.CLIENT)
object Ui {
    /**
     * Height of the header gradient strip drawn by panel.
     */
    const val TITLE_H = 22

    /** Button and card fill colours (ARGB). */
    const val BTN_BLUE = 0xDD2E74D8.toInt()
    const val BTN_GREEN = 0xDD27A85B.toInt()
    const val BTN_RED = 0xDDCB4A41.toInt()
    const val BTN_GOLD = 0xDDD79A2B.toInt()
    const val BTN_NEUTRAL = 0xDD4A4A7E.toInt()
    const val BTN_PURPLE = 0xDD8A52CE.toInt()
    const val CARD = 0x99303058.toInt()
    const val CARD_HOVER = 0xCC44447A.toInt()
    const val CARD_SEL = 0xDD2F6FB0.toInt()

    /**
     * Scales each colour channel by f and keeps alpha; f above 1 brightens. For 0xDD2E74D8 at
     * 0.66, red 46 becomes 30, green 116 becomes 76 and blue 216 becomes 142. At 1.4, blue 216
     * becomes 302 and is clamped to 255.
     */
    fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = (argb ushr 24) and 0xFF
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = (((argb ushr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    /** Panel: drop shadow, gradient body, gradient header strip and edge highlights. */
    fun panel(c: class_332, x: Int, y: Int, w: Int, h: Int) {
        // Shadow and light border are drawn before the body, so the body covers them and only
        // their outer rims of 3 and 2 pixels show.
        c.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0x55000000)
        c.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0x33FFFFFF)
        c.method_25296(x, y, x + w, y + h, 0xE6222240.toInt(), 0xE6101022.toInt())
        // Header gradient fades to zero alpha across TITLE_H pixels.
        c.method_25296(x, y, x + w, y + TITLE_H, 0x3A4DA8E1, 0x004DA8E1)
        c.method_25294(x, y, x + w, y + 1, 0x66FFFFFF)
        c.method_25294(x, y + 1, x + w, y + 2, 0x22FFFFFF)
        c.method_25294(x, y + h - 1, x + w, y + h, 0x2EFFFFFF)
        c.method_25294(x, y, x + 1, y + h, 0x66FFFFFF)
        c.method_25294(x + w - 1, y, x + w, y + h, 0x2EFFFFFF)
    }

    fun sep(c: class_332, x1: Int, y: Int, x2: Int) {
        c.method_25294(x1, y, x2, y + 1, 0x44FFFFFF)
    }

    /**
     * Edges are inclusive: a box at x 10 with width 20 accepts mouse x from 10 through 30.
     */
    fun hit(b: IntArray, mouseX: Double, mouseY: Double): Boolean =
        mouseX >= b[0] && mouseX <= b[0] + b[2] && mouseY >= b[1] && mouseY <= b[1] + b[3]

    fun row(c: class_332, x: Int, y: Int, w: Int, h: Int, hovered: Boolean, selected: Boolean = false) {
        // Selected takes priority over hovered.
        val bg = when {
            selected -> CARD_SEL
            hovered -> CARD_HOVER
            else -> CARD
        }
        c.method_25296(x, y, x + w, y + h, bg, darker(bg))
        // A selected row gets a left accent bar instead of the top highlight line.
        if (selected) c.method_25294(x, y, x + 2, y + h, 0xFF4DA8E1.toInt())
        else if (hovered) c.method_25294(x, y, x + w, y + 1, 0xAABBDDFF.toInt())
        else c.method_25294(x, y, x + w, y + 1, 0x33FFFFFF)
    }

    fun button(
        c: class_332,
        tr: class_327,
        b: IntArray,
        label: String,
        mouseX: Int,
        mouseY: Int,
        color: Int = BTN_BLUE,
        enabled: Boolean = true
    ): Boolean {
        // A disabled button never reports hover, so callers can use the return value as a click
        // gate.
        val hov = enabled && hit(b, mouseX.toDouble(), mouseY.toDouble())
        val base = when {
            !enabled -> 0x66333344
            hov -> darker(color, 1.4f)
            else -> color
        }
        c.method_25296(b[0], b[1], b[0] + b[2], b[1] + b[3], base, darker(base))
        c.method_25294(b[0], b[1], b[0] + b[2], b[1] + 1, 0x33FFFFFF)
        if (hov) c.method_25294(b[0] + 1, b[1] + b[3] - 1, b[0] + b[2] - 1, b[1] + b[3], 0x66FFFFFF)
        val col = if (enabled) 0xFFFFFF else 0x888888
        // Text is centred at the box midpoint; the vertical offset is half the gap between box
        // height and tr.field_2000.
        c.method_27534(tr, colorize(label), b[0] + b[2] / 2, b[1] + (b[3] - tr.field_2000) / 2, col)
        return hov
    }

    /** Trimmed labels, cached by width and text. */
    private val trimCache = HashMap<String, String>()

    fun trimEllipsis(tr: class_327, s: String, maxW: Int): String {
        // The NUL separator keeps width and text apart, so width 5 with "0x" and width 50 with "x"
        // give different keys.
        val key = "$maxW\u0000$s"
        val cached = trimCache[key]
        if (cached != null) return cached
        val computed = if (tr.method_27525(colorize(s)) <= maxW) s else {
            var t = s
            // Drops one character at a time until the text plus ellipsis fits; if nothing fits,
            // the result is just "…".
            while (t.isNotEmpty() && tr.method_27525(colorize(t + "…")) > maxW) t = t.dropLast(1)
            t + "…"
        }
        // Overflow clears the whole cache rather than evicting single entries.
        if (trimCache.size > 512) trimCache.clear()
        trimCache[key] = computed
        return computed
    }

    /** Colorized components, cached per input string. */
    private val colorCache = HashMap<String, class_5250>()

    private fun isHex(ch: Char) = ch in '0'..'9' || ch in 'a'..'f' || ch in 'A'..'F'

    /**
     * Colorize a label. Supports § / & codes and #rrggbb hex.
     * Result is cached per input.
     */
    fun colorize(raw: String): class_5250 {
        // Repeated input returns the same component instance.
        val hit = colorCache[raw]
        if (hit != null) return hit
        val built = buildColorized(raw)
        if (colorCache.size > 512) colorCache.clear()
        colorCache[raw] = built
        return built
    }

    private fun buildColorized(raw: String): class_5250 {
        val result = class_2561.method_43473()
        var style: class_2583 = class_2583.field_24360
        val sb = StringBuilder()
        fun flush() {
            if (sb.isNotEmpty()) {
                result.method_10852(class_2561.method_43470(sb.toString()).method_10862(style))
                sb.setLength(0)
            }
        }
        var i = 0
        while (i < raw.length) {
            val ch = raw[i]
            // '#' needs six hex digits after it. For example, "#ff8800Hi" colours "Hi" 0xFF8800;
            // otherwise the '#' stays literal.
            if (ch == '#' && i + 7 <= raw.length) {
                val hex = raw.substring(i + 1, i + 7)
                if (hex.all { isHex(it) }) {
                    flush()
                    // Pending text is flushed first so it keeps the old colour; only the colour of
                    // the style changes.
                    style = style.method_27703(class_5251.method_27717(hex.toInt(16)))
                    i += 7
                    continue
                }
            }
            // The code letter is lowercased, so &C acts like &c; a marker as the last character
            // stays literal.
            if ((ch == '§' || ch == '&') && i + 1 < raw.length) {
                val code = raw[i + 1].lowercaseChar()
                colorCode(code)?.let { rgb ->
                    flush()
                    style = style.method_27703(class_5251.method_27717(rgb))
                }
                if (code == 'r') {
                    flush()
                    style = class_2583.field_24360
                }
                // Colour, reset and format codes are consumed; formats are ignored.
                if (colorCode(code) == null && code != 'r' && code in "lkmno") { i += 2; continue }
                if (colorCode(code) != null || code == 'r') { i += 2; continue }
            }
            sb.append(ch)
            i++
        }
        // Emits whatever text follows the last code.
        flush()
        return result
    }

    /**
     * Maps 0–9 and a–f to RGB values; any other character yields null.
     */
    private fun colorCode(c: Char): Int? = when (c) {
        '0' -> 0x000000; '1' -> 0x0000AA; '2' -> 0x00AA00; '3' -> 0x00AAAA
        '4' -> 0xAA0000; '5' -> 0xAA00AA; '6' -> 0xFFAA00; '7' -> 0xAAAAAA
        '8' -> 0x555555; '9' -> 0x5555FF; 'a' -> 0x55FF55; 'b' -> 0x55FFFF
        'c' -> 0xFF5555
        'd' -> 0xFF55FF; 'e' -> 0xFFFF55; 'f' -> 0xFFFFFF
        else -> null
    }
}
