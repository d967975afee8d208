/*
 * Supplies ARGB colors and stateless drawing helpers that screens call while rendering with a draw
 * context: a layered panel, a one-pixel border, a split separator, a hover-aware button,
 * width-based text trimming, and a parser that turns inline #RRGGBB and §-codes into a styled text
 * component. Each helper paints straight onto the context at the given coordinates, so later calls
 * cover earlier ones. The button builds all its tones from one accent color through shade and
 * styles its label through colorize.
 */
package dev.dalvadex.client.screens

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_5250
import net.minecraft.class_5251

/** Shared palette + widget primitives. */
@Environment(EnvType.CLIENT)
internal object Ui {
    // ── Palette ─────────────────────────────────────────────────────────────────
    const val PANEL_BG: Int    = 0xE6_181830.toInt()   // base fill
    const val PANEL_TOP: Int   = 0xE6_222240.toInt()   // gradient top
    const val PANEL_BOT: Int   = 0xE6_101022.toInt()   // gradient bottom
    /**
     * White at low alpha: the top byte sets opacity (0x33 is 51 of 255, about 20%), so these
     * lighten whatever lies beneath.
     */
    const val PANEL_GLOW: Int  = 0x33_FFFFFF           // outer glow
    const val HL_BRIGHT: Int   = 0x66_FFFFFF           // top highlight line
    const val HL_DIM: Int      = 0x2E_FFFFFF           // edge accents
    const val SEP: Int         = 0x3C_FFFFFF           // faint separator

    /**
     * Literals above 0x7FFFFFFF are Long in Kotlin and need toInt() to keep their alpha byte as a
     * negative Int; CARD_DIM fits in Int without it.
     */
    const val CARD_NORMAL: Int   = 0xAA_22324E.toInt()
    const val CARD_HOVER: Int    = 0xDD_2C66C4.toInt()
    const val CARD_SELECTED: Int = 0xEE_3478D8.toInt()
    const val CARD_DIM: Int      = 0x66_182038

    const val GOLD: Int      = 0xFF_FFD700.toInt()
    const val GREEN: Int     = 0xFF_46C25A.toInt()
    const val GOLD_BG: Int   = 0xCC_7A38C6.toInt()
    const val GREEN_BG: Int  = 0xCC_1EA64C.toInt()
    const val LOCK_BG: Int   = 0xCC_C0303E.toInt()
    private const val SHADOW = 0x55_000000

    // ── Color helpers ───────────────────────────────────────────────────────────
    private fun shade(color: Int, f: Float): Int {
        // Alpha is kept as is; each RGB channel is scaled by f and clamped, so f above 1 brightens
        // and f below 1 darkens, e.g. channel 0xC4 (196) × 1.2 = 235 and 0x66 (102) × 0.72 = 73.
        val a = (color ushr 24) and 0xFF
        val r = (((color ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = (((color ushr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((color and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    // ── Panel ───────────────────────────────────────────────────────────────────
    fun panel(c: class_332, x: Int, y: Int, w: Int, h: Int) {
        // Drawn back to front: the shadow reaches 3 px past the rect and the glow 2 px, so only a
        // 1 px shadow ring shows outside a 2 px glow ring.
        c.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, SHADOW)        // drop shadow
        c.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, PANEL_GLOW)    // glow ring
        c.method_25296(x, y, x + w, y + h, PANEL_TOP, PANEL_BOT)          // body
        // The sheen always covers the top 22 px, so a panel shorter than 22 px gets it drawn below
        // its body.
        c.method_25296(x, y, x + w, y + 22, 0x3A_4DA8E1, 0x00_4DA8E1)     // header sheen
        c.method_25294(x, y, x + w, y + 1, HL_BRIGHT)                     // top highlight
        c.method_25294(x, y + 1, x + w, y + 2, 0x22_FFFFFF)
        c.method_25294(x, y, x + 1, y + h, HL_BRIGHT)                     // left edge
        c.method_25294(x, y + h - 1, x + w, y + h, HL_DIM)                // bottom
        c.method_25294(x + w - 1, y, x + w, y + h, HL_DIM)                // right
    }

    // ── Border ──────────────────────────────────────────────────────────────────
    fun border(c: class_332, x: Int, y: Int, w: Int, h: Int, color: Int) {
        // Four 1 px strips inside the rect; the corner pixels are drawn twice, so a translucent
        // color shows darker corners.
        c.method_25294(x, y, x + w, y + 1, color)
        c.method_25294(x, y, x + 1, y + h, color)
        c.method_25294(x, y + h - 1, x + w, y + h, color)
        c.method_25294(x + w - 1, y, x + w, y + h, color)
    }

    // ── Separator with fade ─────────────────────────────────────────────────────
    fun sep(c: class_332, x1: Int, y: Int, x2: Int) {
        // Integer midpoint, e.g. x1 = 10 and x2 = 31 give mid = 20; each half passes SEP at the
        // middle end and fully transparent white at the outer end.
        val mid = (x1 + x2) / 2
        c.method_25296(x1, y, mid, y + 1, 0x00_FFFFFF, SEP)
        c.method_25296(mid, y, x2, y + 1, SEP, 0x00_FFFFFF)
    }

    // ── Accent button (gradient fill + top highlight + hover bottom bar) ────────
    fun button(c: class_332, tr: class_327, x: Int, y: Int, w: Int, h: Int,
               label: String, mouseX: Int, mouseY: Int,
               accent: Int = CARD_HOVER): Boolean {
        // Both ranges are inclusive, so the hot area is (w + 1) × (h + 1) pixels, one more than
        // the drawn fill in each direction.
        val hov = mouseX in x..(x + w) && mouseY in y..(y + h)
        // Unhovered buttons start from the accent darkened to 72%; the body then runs from base ×
        // 1.2 to base × 0.72.
        val base = if (hov) accent else shade(accent, 0.72f)
        c.method_25296(x, y, x + w, y + h, shade(base, 1.2f), shade(base, 0.72f))
        c.method_25294(x, y, x + w, y + 1, shade(base, if (hov) 1.65f else 1.34f))
        c.method_25294(x, y + h - 1, x + w, y + h, SHADOW)
        // The hover bar sits just above the bottom shadow line and is inset 1 px on both sides.
        if (hov) c.method_25294(x + 1, y + h - 2, x + w - 1, y + h - 1, shade(base, 1.5f))
        // Centered horizontally; (h - 8) / 2 centers an 8 px line, e.g. h = 20 puts the text at y
        // + 6. Colors from colorize tags override the plain white passed here.
        c.method_27534(tr, colorize(label), x + w / 2, y + (h - 8) / 2, 0xFFFFFF)
        // Only reports hover; click handling is left to the caller, which must test the same
        // rectangle.
        return hov
    }

    // ── Text helpers ────────────────────────────────────────────────────────────
    fun trim(tr: class_327, s: String, maxW: Int): String {
        var t = s
        // Removes one character at a time and re-measures, so the cost grows with the overflow;
        // returns an empty string if not even one character fits.
        while (t.isNotEmpty() && tr.method_1727(t) > maxW) t = t.dropLast(1)
        return t
    }

    fun trimEllipsis(tr: class_327, s: String, maxW: Int): String {
        // Text that already fits comes back without an ellipsis.
        if (tr.method_1727(s) <= maxW) return s
        val ell = "…"
        var t = s
        // Width is measured with the ellipsis attached; if nothing fits, the result is just "…",
        // which can still exceed maxW.
        while (t.isNotEmpty() && tr.method_1727(t + ell) > maxW) t = t.dropLast(1)
        return t + ell
    }

    // ── Rich color tags: #RRGGBB and §-codes ────────────────────────────────────
    private fun Char.isHex(): Boolean = this in '0'..'9' || this in 'a'..'f' || this in 'A'..'F'

    fun colorize(raw: String): class_5250 {
        // The result is an empty root with one literal child per run of text, each carrying the
        // style in force when that run ended.
        val result = class_2561.method_43473()
        var style = class_2583.field_24360
        val sb = StringBuilder()
        // Called before every style change so text read so far keeps the old style, and once at
        // the end for the tail.
        fun flush() {
            if (sb.isNotEmpty()) {
                result.method_10852(class_2561.method_43470(sb.toString()).method_10862(style))
                sb.setLength(0)
            }
        }
        var i = 0
        while (i < raw.length) {
            val ch = raw[i]
            when {
                // Needs exactly six hex digits after '#': "#FF8800Hi" sets color 0xFF8800 and
                // skips 7 characters; otherwise '#' stays literal. Only the color changes, other
                // formatting is kept.
                ch == '#' && i + 7 <= raw.length && raw.substring(i + 1, i + 7).all { it.isHex() } -> {
                    flush()
                    style = style.method_27703(class_5251.method_27717(raw.substring(i + 1, i + 7).toInt(16)))
                    i += 7
                }
                // Codes are lowercased before lookup. An unknown code keeps '§' as text and
                // advances by one, so the next character is read normally; a '§' at the very end
                // also falls through to the literal branch.
                ch == '§' && i + 1 < raw.length -> {
                    val fmt = class_124.method_544(raw[i + 1].lowercaseChar())
                    if (fmt == null) { sb.append(ch); i++ } else {
                        flush()
                        // The class_124.field_1070 code drops back to the base style, clearing any
                        // #color too; any other code is combined into the current style.
                        style = if (fmt == class_124.field_1070) class_2583.field_24360 else style.method_27706(fmt)
                        i += 2
                    }
                }
                else -> { sb.append(ch); i++ }
            }
        }
        // Empty input yields the empty root with no children.
        flush()
        return result
    }
}
