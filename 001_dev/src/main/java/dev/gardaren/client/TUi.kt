/*
 * Draws shadowed text and textureless panels and buttons from stacked flat and gradient fills,
 * where later fills paint over earlier ones; btn only reports hover, so the caller decides what a
 * click does.
 */
package dev.gardaren.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332

/**
 * Programmatic widgets (gradient panels, hover buttons) and text helpers.
 * No textures — everything is drawn here.
 */
@Environment(EnvType.CLIENT)
object TUi {

    // ---- text helpers (always with shadow, vanilla rendering) ----

    fun t(ctx: class_332, tr: class_327, s: String, x: Int, y: Int, color: Int): Int =
        ctx.method_51433(tr, s, x, y, color, true)

    fun c(ctx: class_332, tr: class_327, s: String, cx: Int, y: Int, color: Int): Int {
        val w = tr.method_1727(s)
        // Centres by shifting left by half the measured width: cx 100 and width 40 start at 80,
        // while width 41 also starts at 80, so odd widths sit half a pixel right.
        return ctx.method_51433(tr, s, cx - w / 2, y, color, true)
    }

    fun tT(ctx: class_332, tr: class_327, t: class_2561, x: Int, y: Int, color: Int): Int =
        ctx.method_51439(tr, t, x, y, color, true)

    fun cT(ctx: class_332, tr: class_327, t: class_2561, cx: Int, y: Int, color: Int): Int {
        val w = tr.method_27525(t)
        return ctx.method_51439(tr, t, cx - w / 2, y, color, true)
    }

    // ---- primitives ----

    /** Gradient panel with shadow + border + header strip. */
    fun panel(ctx: class_332, x: Int, y: Int, w: Int, h: Int) {
        // A 3 px dark shadow comes first, then a 2 px translucent halo over its inner part; the
        // body fill covers both in the middle.
        ctx.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0x55000000)
        ctx.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0x33FFFFFF)
        // Hex literals above Int range need toInt(); the 22 px header strip drawn next fades to
        // zero alpha.
        ctx.method_25296(x, y, x + w, y + h, 0xE6222240.toInt(), 0xE6101022.toInt())
        ctx.method_25296(x, y, x + w, y + 22, 0x3A4DA8E1, 0x004DA8E1)
        // border
        ctx.method_25294(x, y, x + w, y + 1, 0x66FFFFFF)
        ctx.method_25294(x, y + 1, x + w, y + 2, 0x22FFFFFF)
        // Bottom and right edges use a lower alpha (0x2E) than top and left (0x66).
        ctx.method_25294(x, y + h - 1, x + w, y + h, 0x2EFFFFFF)
        ctx.method_25294(x, y, x + 1, y + h, 0x66FFFFFF)
        ctx.method_25294(x + w - 1, y, x + w, y + h, 0x2EFFFFFF)
    }

    /** Gradient button with hover. Returns true if hovered. */
    fun btn(
        ctx: class_332, tr: class_327,
        x: Int, y: Int, w: Int, h: Int,
        mx: Int, my: Int, base: Int, bright: Int, label: String,
    ): Boolean {
        // Both ranges are inclusive, so the hover area is w+1 by h+1 pixels.
        val hov = mx in x..(x + w) && my in y..(y + h)
        // An idle button uses base with its RGB at 80%, and the gradient then ends at 66% of that.
        val bg = if (hov) base else darker(base, 0.8f)
        ctx.method_25296(x, y, x + w, y + h, bg, darker(bg, 0.66f))
        // bright top edge
        ctx.method_25294(x, y, x + w, y + 1, if (hov) bright else darker(bright, 0.66f))
        // Centres vertically in the space left after subtracting field_2000 from h.
        c(ctx, tr, label, x + w / 2, y + (h - tr.field_2000) / 2, 0xFFFFFF)
        return hov
    }

    /** Button with a translucent white top edge. */
    fun gbtn(ctx: class_332, tr: class_327, x: Int, y: Int, w: Int, h: Int, mx: Int, my: Int, base: Int, label: String): Boolean =
        btn(ctx, tr, x, y, w, h, mx, my, base, 0x88FFFFFF.toInt(), label)

    /** Multiply a packed ARGB color's RGB by a factor. */
    private fun darker(argb: Int, f: Float): Int {
        // Alpha passes through unchanged; gbtn's 0x88FFFFFF at 0.66 becomes 0x88A8A8A8, and the
        // clamps only matter for factors outside 0..1.
        val a = (argb ushr 24) and 0xFF
        val r = ((((argb ushr 16) and 0xFF) * f).toInt()).coerceIn(0, 255)
        val g = ((((argb ushr 8) and 0xFF) * f).toInt()).coerceIn(0, 255)
        val b = (((argb and 0xFF) * f).toInt()).coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }
}
