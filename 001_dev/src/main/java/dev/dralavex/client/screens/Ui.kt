/*
 * Draws layered panels, outlines, fading separators and hover-aware buttons on a client screen,
 * and provides text helpers that shorten strings to a pixel width or turn inline markup into
 * styled text. button uses shade to derive all its tones from one accent colour and colorize for
 * its label. Colours are packed ARGB ints, and CARD_HOVER is the button's default accent. No state
 * is kept between calls.
 */
package dev.dralavex.client.screens

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_5250
import net.minecraft.class_5251

@Environment(EnvType.CLIENT)
object Ui {
    // Nền panel kính mờ
    const val PANEL_BG = -434628560          // 0xE6181830: mờ 90%
    const val PANEL_TOP = -433970624         // gradient trên
    const val PANEL_BOT = -435154910         // gradient dưới
    const val PANEL_GLOW = 872415231         // viền phát sáng ngoài

    // Viền / vách
    const val HL_BRIGHT = 1728053247         // viền sáng trên-trái
    const val HL_DIM = 788529151
    const val SEP = 1023410175               // gạch ngăn

    // Ô thẻ
    const val CARD_NORMAL = -1440599474
    const val CARD_HOVER = -584292668
    const val CARD_SELECTED = -298551080
    const val CARD_DIM = 1712857144

    // Accent
    const val GOLD = -10496                  // 0xFFFFD700
    const val GREEN = -12139942              // 0xFF46C25A

    const val GOLD_BG = -864405306           // ô vàng mờ
    const val GREEN_BG = -870406580
    const val LOCK_BG = -859819970

    // ── primitives ─────────────────────────────────────────────────

    /** Đổ bóng mờ phía sau 1 hình chữ nhật. */
    private const val SHADOW = 0x55000000

    /**
     * Layers go back to front: a shadow 3px out, a glow 2px out, the gradient body, a 22px top
     * highlight, then bright top and left edges and dim bottom and right edges. Reordering would
     * hide the edges under the body.
     */
    fun panel(c: class_332, x: Int, y: Int, w: Int, h: Int) {
        // bóng
        c.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, SHADOW)
        // viền phát sáng ngoài
        c.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, PANEL_GLOW)
        // nền gradient dọc mờ
        c.method_25296(x, y, x + w, y + h, PANEL_TOP, PANEL_BOT)
        // dải highlight trên cùng
        c.method_25296(x, y, x + w, y + 22, 0x3A4DA8E1, 0x004DA8E1)
        // viền sáng trên + trái
        c.method_25294(x, y, x + w, y + 1, HL_BRIGHT)
        c.method_25294(x, y + 1, x + w, y + 2, 0x22FFFFFF)
        c.method_25294(x, y, x + 1, y + h, HL_BRIGHT)
        // viền tối dưới
        c.method_25294(x, y + h - 1, x + w, y + h, HL_DIM)
        c.method_25294(x + w - 1, y, x + w, y + h, HL_DIM)
    }

    /**
     * Draws four 1px strips inside the w by h box, so the outline adds nothing outside it.
     */
    fun border(c: class_332, x: Int, y: Int, w: Int, h: Int, color: Int) {
        c.method_25294(x, y, x + w, y + 1, color)
        c.method_25294(x, y + h - 1, x + w, y + h, color)
        c.method_25294(x, y, x + 1, y + h, color)
        c.method_25294(x + w - 1, y, x + w, y + h, color)
    }

    fun sep(c: class_332, x1: Int, y: Int, x2: Int) {
        // The two halves fade from transparent to SEP and back, meeting at the midpoint. For
        // example, x1=10 and x2=110 meet at 60.
        val mid = (x1 + x2) / 2
        c.method_25296(x1, y, mid, y + 1, 0x00FFFFFF, SEP)
        c.method_25296(mid, y, x2, y + 1, SEP, 0x00FFFFFF)
    }

    /**
     * Scales R, G and B by f, clamps each to 0..255 and keeps alpha. A channel of 200 becomes 268
     * with f=1.34, which clamps to 255; with f=0.72 it becomes 144.
     */
    private fun shade(color: Int, f: Float): Int {
        val a = color ushr 24 and 0xFF
        val r = ((color ushr 16 and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = ((color ushr 8 and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((color and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    /** Nút nổi có gradient; trả true nếu đang hover. */
    fun button(
        c: class_332, tr: class_327,
        x: Int, y: Int, w: Int, h: Int, label: String,
        mouseX: Int, mouseY: Int, accent: Int = CARD_HOVER
    ): Boolean {
        // Both ranges are inclusive, so the hover area is w+1 by h+1 pixels.
        val hov = mouseX in x..(x + w) && mouseY in y..(y + h)
        // When not hovered, the whole button is drawn from the accent darkened to 72%, which dims
        // the gradient and its top edge as well.
        val base = if (hov) accent else shade(accent, 0.72f)
        c.method_25296(x, y, x + w, y + h, shade(base, 1.20f), shade(base, 0.72f))
        c.method_25294(x, y, x + w, y + 1, shade(base, if (hov) 1.65f else 1.34f))
        c.method_25294(x, y + h - 1, x + w, y + h, SHADOW)
        if (hov) c.method_25294(x + 1, y + h - 2, x + w - 1, y + h - 1, shade(base, 1.50f))
        // Vertical centring assumes 8px text. With h=20 the label starts at y+6.
        c.method_27534(tr, colorize(label), x + w / 2, y + (h - 8) / 2, 0xFFFFFF)
        return hov
    }

    fun trim(tr: class_327, s: String, maxW: Int): String {
        var t = s
        // Drops one trailing char per step and re-measures each time. The result can be empty if
        // even one char is too wide.
        while (t.isNotEmpty() && tr.method_1727(t) > maxW) t = t.dropLast(1)
        return t
    }

    fun trimEllipsis(tr: class_327, s: String, maxW: Int): String {
        if (tr.method_1727(s) <= maxW) return s
        val ell = "\u2026"
        var t = s
        // The ellipsis is counted while shrinking, so the result fits including it. If the
        // ellipsis alone is too wide, only the ellipsis is returned.
        while (t.isNotEmpty() && tr.method_1727(t + ell) > maxW) t = t.dropLast(1)
        return t + ell
    }

    private fun isHex(ch: Char) = ch in '0'..'9' || ch in 'a'..'f' || ch in 'A'..'F'

    /**
     * Parse a chat string into a styled Component. Supported markup:
     *   §<code>  (e.g. §a, §e, §l)   Minecraft section codes — §r resets
     *   #RRGGBB                       hex color (e.g. #FFE17B)
     */
    fun colorize(raw: String): class_5250 {
        val result = class_2561.method_43473()
        var style = class_2583.field_24360
        val sb = StringBuilder()
        // Emits the buffered text as one part in the current style before the style changes. An
        // empty buffer adds nothing, so back-to-back codes create no empty parts.
        fun flush() {
            if (sb.isNotEmpty()) {
                result.method_10852(class_2561.method_43470(sb.toString()).method_10862(style))
                sb.setLength(0)
            }
        }
        var i = 0
        while (i < raw.length) {
            val ch = raw[i]
            // Needs '#' plus six hex digits. "#FFE17B" sets colour 0xFFE17B, while shorter or
            // non-hex runs stay as literal text.
            if (ch == '#' && i + 7 <= raw.length && (1..6).all { isHex(raw[i + it]) }) {
                flush()
                style = style.method_27703(class_5251.method_27717(raw.substring(i + 1, i + 7).toInt(16)))
                i += 7; continue
            }
            if (ch == '§' && i + 1 < raw.length) {
                // Lowercasing makes §A act like §a. Unknown codes and a trailing § fall through as
                // literal text.
                val fmt = class_124.method_544(raw[i + 1].lowercaseChar())
                if (fmt != null) {
                    flush()
                    // Reset swaps in the empty style, while other codes are layered onto the
                    // current one.
                    style = if (fmt == class_124.field_1070) class_2583.field_24360 else style.method_27706(fmt)
                    i += 2; continue
                }
            }
            sb.append(ch); i++
        }
        // Emits any text left after the last code.
        flush()
        return result
    }
}
