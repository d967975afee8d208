/*
 * Supplies client-only drawing and formatting helpers for a custom screen: packed colour
 * constants, a colour darkener, a layered panel, a hoverable button, width-limited and scaled
 * text, duration and number formatting, and sound cues. The button uses darker for its three
 * shading states and trimW to fit its label. Both fetch the client's text renderer themselves
 * instead of taking one as a parameter. Sound playback discards any failure, so a missing sound
 * cannot interrupt the caller.
 */
package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_2477
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_3414
import net.minecraft.class_5481

@Environment(EnvType.CLIENT)
object MpUi {
    /**
     * Each colour is packed ARGB; these literals are Long values above Int range, so toInt() keeps
     * the same bits with the top bit becoming the sign.
     */
    val NAVY = 0xAA22324E.toInt()
    val STEEL = 0xEE4E6180.toInt()
    val AZURE = 0xEE3478D8.toInt()
    val GREEN = 0xEE1EA64C.toInt()
    val RED = 0xEEC0303E.toInt()
    val VIOLET = 0xEE7A38C6.toInt()
    val GOLD = 0xEEC79A22.toInt()

        /** Darken an ARGB colour by [f] keeping alpha. */
        fun darker(
            argb: Int,
            f: Float = 0.66f,
        ): Int {
            // Alpha is kept unscaled while each colour channel is multiplied and clamped; with f =
            // 0.5 a channel of 0xC0 (192) becomes 96 (0x60).
            val a = (argb ushr 24) and 0xFF
            val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
            val g = (((argb ushr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
            val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
            return (a shl 24) or (r shl 16) or (g shl 8) or b
        }

        /** Holographic panel frame: dark dim + glass body + coloured top band. */
        fun drawPanel(
            ctx: class_332,
            x: Int,
            y: Int,
            w: Int,
            h: Int,
            accentTop: Int = 0x3A4DA8E1,
            accentBottom: Int = 0x004DA8E1,
        ) {
            // Layers are painted back to front: a dim border three pixels out, a lighter ring two
            // pixels out, then the body gradient, so each later layer overwrites the earlier ones
            // inside the box.
            ctx.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0x55000000)
            ctx.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0x33FFFFFF)
            ctx.method_25296(x, y, x + w, y + h, 0xE6222240.toInt(), 0xE6101022.toInt())
            // The accent band always spans the top 22 pixels, whatever h is; the edge lines after
            // it are brighter on the top and left than on the bottom and right.
            ctx.method_25296(x, y, x + w, y + 22, accentTop, accentBottom)
            ctx.method_25294(x, y, x + w, y + 1, 0x66FFFFFF)
            ctx.method_25294(x, y + 1, x + w, y + 2, 0x22FFFFFF)
            ctx.method_25294(x, y + h - 1, x + w, y + h, 0x2EFFFFFF)
            ctx.method_25294(x, y, x + 1, y + h, 0x66FFFFFF)
            ctx.method_25294(x + w - 1, y, x + w, y + h, 0x2EFFFFFF)
        }

        /** A flat filled button with a subtle bottom shade; returns true when hovered+enabled. */
        fun button(
            ctx: class_332,
            x: Int,
            y: Int,
            w: Int,
            h: Int,
            mouseX: Int,
            mouseY: Int,
            base: Int,
            label: String,
            enabled: Boolean = true,
        ): Boolean {
            // Both ranges are inclusive, so the pixel at x + w still counts as inside; a disabled
            // button never reports hover.
            val hov = enabled && mouseX in x..(x + w) && mouseY in y..(y + h)
            // The chosen colour is the top of the gradient, and the bottom is that colour darkened
            // again by the default 0.66.
            val bg = when {
                !enabled -> darker(base, 0.45f)
                hov -> base
                else -> darker(base, 0.80f)
            }
            ctx.method_25296(x, y, x + w, y + h, bg, darker(bg))
            ctx.method_25294(x, y, x + w, y + 1, if (hov) 0x88FFFFFF.toInt() else 0x44FFFFFF)
            val tr = class_310.method_1551().field_1772
            val c = if (enabled) 0xFFFFFF else 0x8A94A0
            // The label is limited to w minus 6 pixels and centred vertically by integer division;
            // with h = 20 and a font height of 9 it sits 5 pixels down.
            ctx.method_25300(tr, trimW(label, w - 6), x + w / 2, y + (h - tr.field_2000) / 2, c)
            return hov
        }

    /** Draws [text] cut to [maxW] px. */
    fun drawTextTrimmed(
            ctx: class_332,
            tr: class_327,
            text: class_2561,
            x: Int,
            y: Int,
            maxW: Int,
            color: Int = 0xFFFFFF,
        ) {
            // Text that fits is drawn unchanged; longer text is cut to maxW with no ellipsis,
            // unlike trimW.
            val ordered: class_5481 = if (tr.method_27525(text) <= maxW) {
                text.method_30937()
            } else {
                class_2477.method_10517().method_30934(tr.method_1714(text, maxW))
            }
            ctx.method_51430(tr, ordered, x, y, color, false)
        }

        /** Draws tiny text at 0.75 scale, via a matrix push. */
        fun drawSmall(
            ctx: class_332,
            tr: class_327,
            text: String,
            x: Int,
            y: Int,
        ) {
            // Pushing before the translate and scale and popping afterwards keeps the 0.75 scale
            // from affecting later drawing; x and y are in unscaled coordinates.
            ctx.method_51448().method_22903()
            ctx.method_51448().method_22904(x.toDouble(), y.toDouble(), 0.0)
            ctx.method_51448().method_22905(0.75f, 0.75f, 1f)
            ctx.method_51433(tr, text, 0, 0, 0xFFFFFF, false)
            ctx.method_51448().method_22909()
        }

        /** Formats a remaining time in ms as days/hours/minutes. */
        fun duration(ms: Long): String {
            // Zero or negative input gives the fixed expired label. For 90,061,000 ms: mins =
            // 1501, days = 1, hours = 61 / 60 = 1, so the days-and-hours form is used.
            if (ms <= 0) return "หมดอายุ"
            val mins = ms / 60000
            val days = mins / 1440
            val hours = (mins % 1440) / 60
            return when {
                days > 0 -> "$days วัน $hours ชม."
                hours > 0 -> "$hours ชม. ${mins % 60} นาที"
                else -> "${mins.coerceAtLeast(1)} นาที"
            }
        }

        /**
         * Whole values print without a decimal part, so 3.0 gives "3" and 2.5 gives "2.5".
         */
        fun num(v: Double): String =
            if (v == v.toLong().toDouble()) {
                v.toLong().toString()
            } else {
                v.toString()
            }

        /** Truncates a plain string to [maxW] px with an ellipsis. */
        fun trimW(
            s: String,
            maxW: Int,
        ): String {
            val tr = class_310.method_1551().field_1772
            // When s is too wide, one character is dropped at a time until the text plus the
            // ellipsis fits; this can leave only the ellipsis.
            if (tr.method_1727(s) <= maxW) return s
            var out = s
            while (out.isNotEmpty() && tr.method_1727(out + "…") > maxW) out = out.dropLast(1)
            return out + "…"
        }

    // ── Sounds — Cobblemon's OWN PC/Pokédex sounds ──
        // item.pokedex.click → tap a button · pc.on → open the PC · pc.off → close it.
        private fun play(
            path: String,
            pitch: Float,
        ) {
            // runCatching swallows any exception from the sound lookup or playback.
            runCatching {
                val ev = class_3414.method_47908(class_2960.method_60655("cobblemon", path))
                class_310.method_1551().method_1483().method_4873(class_1109.method_4758(ev, pitch))
            }
        }

        /**
         * Each cue plays a fixed path in the cobblemon namespace at its own pitch.
         */
        fun click() = play("item.pokedex.click", 0.8f)

        fun open() = play("pc.on", 2.0f)

        fun close() = play("pc.off", 1.8f)
}
