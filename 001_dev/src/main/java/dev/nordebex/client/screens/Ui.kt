package dev.nordebex.client.screens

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
 * Shared look-and-feel helpers for the bounty UI:
 *  - color palette
 *  - gradient panels with outer shadow / inner highlight
 *  - beveled buttons with hover glow
 *  - safe text trimming
 *  - hex/legacy color-code → styled text
 */
@Environment(EnvType.CLIENT)
object Ui {

    // ---------- palette ----------
    const val PANEL_BG      = -0x19E7E7D0   // deep navy glass
    const val PANEL_TOP     = -0x19DDDDC0   // gradient top (lighter)
    const val PANEL_BOT     = -0x19EFEFDE   // gradient bottom (darker)
    const val PANEL_GLOW    = 0x33FFFFFF    // faint white wash
    const val HL_BRIGHT     = 0x66FFFFFF
    const val HL_DIM        = 0x2EFFFFFF
    const val SEP           = 0x3CFFFFFF
    /**
     * Negative literals are ARGB values whose alpha byte is 0x80 or more; hex literals above
     * 0x7FFFFFFF are Long in Kotlin, so they are written as negative Ints.
     */
    const val CARD_NORMAL       = -0x55DDCDB2   // neutral card
    const val CARD_HOVER        = -0x22D3993C   // hover wash
    const val CARD_SELECTED     = -0x11CB8728   // selected wash
    const val CARD_DIM          = 0x66182038
    const val GOLD          = -0x2900
    const val GREEN         = -0xB93DA6
    const val GOLD_BG       = -0x3385C73A
    const val GREEN_BG      = -0x33E159B4
    const val LOCK_BG       = -0x333FCFC2
    private const val SHADOW        = 0x55000000

    /**
     * Scales only the RGB channels by f and keeps alpha; each channel is clamped, so 0xC0 * 1.5 =
     * 288 becomes 255, while 0x80 * 1.5 gives 0xC0.
     */
    private fun shade(color: Int, f: Float): Int {
        val a = (color ushr 24) and 0xFF
        val r = ((color ushr 16 and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = ((color ushr 8 and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((color and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    // ---------- panels / primitives ----------
    fun panel(c: class_332, x: Int, y: Int, w: Int, h: Int) {
        // Outer shadow (1px ring)
        c.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, SHADOW)
        // Faint glow ring
        c.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, PANEL_GLOW)
        // Body gradient (top → bottom)
        c.method_25296(x, y, x + w, y + h, PANEL_TOP, PANEL_BOT)
        // Inner top-light wash
        c.method_25296(x, y, x + w, y + 22, 0x3A4DA8E1, 0x004DA8E1)
        // 1px bright top edge + subtle second line below it (bevel)
        c.method_25294(x, y, x + w, y + 1, HL_BRIGHT)
        c.method_25294(x, y + 1, x + w, y + 2, 0x22FFFFFF)
        c.method_25294(x, y, x + 1, y + h, HL_BRIGHT)              // left
        c.method_25294(x, y + h - 1, x + w, y + h, HL_DIM)         // bottom
        c.method_25294(x + w - 1, y, x + w, y + h, HL_DIM)         // right
    }

    fun border(c: class_332, x: Int, y: Int, w: Int, h: Int, color: Int) {
        c.method_25294(x, y, x + w, y + 1, color)
        c.method_25294(x, y, x + 1, y + h, color)
        c.method_25294(x, y + h - 1, x + w, y + h, color)
        c.method_25294(x + w - 1, y, x + w, y + h, color)
    }

    /** Fading horizontal separator across [x1,x2]. */
    fun sep(c: class_332, x1: Int, y: Int, x2: Int) {
        val mid = (x1 + x2) / 2
        // Fades from transparent at both ends to SEP at the midpoint.
        c.method_25296(x1, y, mid, y + 1, 0x00FFFFFF, SEP)
        c.method_25296(mid, y, x2, y + 1, SEP, 0x00FFFFFF)
    }

    /** Beveled button with hover glow; returns hovered. */
    fun button(
        c: class_332,
        tr: class_327,
        x: Int, y: Int, w: Int, h: Int,
        label: String,
        mouseX: Int, mouseY: Int,
        accent: Int = CARD_HOVER,
    ): Boolean {
        // Both ranges are inclusive, so the column x + w and the row y + h also count as hovered.
        val hov = mouseX in x..(x + w) && mouseY in y..(y + h)
        // Idle buttons draw the accent at 72% brightness; hover shows it at full strength.
        val base = if (hov) accent else shade(accent, 0.72f)
        // body gradient (light top → dark bottom)
        c.method_25296(x, y, x + w, y + h, shade(base, 1.20f), shade(base, 0.72f))
        // bright top bevel
        c.method_25294(x, y, x + w, y + 1, shade(base, if (hov) 1.65f else 1.34f))
        // dark bottom shadow
        c.method_25294(x, y + h - 1, x + w, y + h, SHADOW)
        when {
            hov -> {
            // hover: a soft glowing underline accent
            c.method_25294(x + 1, y + h - 2, x + w - 1, y + h - 1, shade(base, 1.5f))
            }
        }
        // Centers an 8-pixel text line, so h = 20 gives a top offset of 6.
        c.method_27534(tr, colorize(label), x + w / 2, y + (h - 8) / 2, 0xFFFFFF)
        return hov
    }

    // ---------- text helpers ----------
    fun trim(tr: class_327, s: String, maxW: Int): String {
        var t = s
        // Re-measures after each dropped character; returns an empty string when not even one
        // character fits.
        while (t.isNotEmpty() && tr.method_1727(t) > maxW) t = t.dropLast(1)
        return t
    }

    fun trimEllipsis(tr: class_327, s: String, maxW: Int): String {
        if (tr.method_1727(s) <= maxW) return s
        val e = "…"
        var t = s
        // The ellipsis is always kept, even when it alone is wider than maxW.
        while (t.isNotEmpty() && tr.method_1727(t + e) > maxW) t = t.dropLast(1)
        return t + e
    }

    private fun isHex(ch: Char): Boolean =
        ch in '0'..'9' || ch in 'a'..'f' || ch in 'A'..'F'

    /**
     * Convert text containing `§` format codes (`§7`, `§8`, `§c`, …) and `#RRGGBB`
     * colors into a styled text.
     */
    fun colorize(raw: String): class_5250 {
        val result = class_2561.method_43473()
        var style = class_2583.field_24360
        val buf = StringBuilder()

        fun flush() {
            if (buf.isNotEmpty()) {
                result.method_10852(class_2561.method_43470(buf.toString()).method_10862(style))
                buf.setLength(0)
            }
        }

        var i = 0
        while (i < raw.length) {
            val ch = raw[i]
            // #RRGGBB
            if (ch == '#' && i + 7 <= raw.length && (1..6).all { k -> isHex(raw[i + k]) }) {
                // Flushing before the style change keeps already collected text in the previous
                // style.
                flush()
                style = style.method_27703(class_5251.method_27717(raw.substring(i + 1, i + 7).toInt(16)))
                i += 7
                continue
            }
            // §<code>
            if (ch == '§' && i + 1 < raw.length) {
                // Lowercased so upper-case codes match; an unknown code or a trailing '§' falls
                // through and is kept as literal text.
                val fmt = class_124.method_544(raw[i + 1].lowercaseChar())
                if (fmt != null) {
                    flush()
                    // The reset code clears every format; other codes are layered onto the current
                    // style.
                    style = if (fmt == class_124.field_1070) class_2583.field_24360 else style.method_27706(fmt)
                    i += 2
                    continue
                }
            }
            buf.append(ch)
            i++
        }
        // Emits whatever text follows the last code.
        flush()
        return result
    }
}
