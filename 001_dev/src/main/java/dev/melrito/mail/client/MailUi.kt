/*
 * Draws translucent panels and hover-aware buttons through the passed-in context, with colors as
 * packed ARGB ints. The object keeps no state, and darker supplies the shaded tones for button
 * fills and edges.
 */
package dev.melrito.mail.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332

/**
 * Dark glass panel and button drawing helpers: a translucent card with a
 * configurable accent stripe.
 */
@Environment(EnvType.CLIENT)
object MailUi {
    /**
     * Scales red, green and blue by f and keeps alpha, so 0xFF806040 at 0.5 gives 0xFF403020. The
     * clamps stop a factor above 1 from spilling into the next channel.
     */
    fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = argb ushr 24 and 0xFF
        val r = ((argb ushr 16 and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = ((argb ushr 8 and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    /** Whole numbers without decimals, everything else with two. */
    fun fmt(v: Double): String =
        if (v == v.toLong().toDouble()) v.toLong().toString() else String.format("%.2f", v)

    fun drawPanel(
        context: class_332, x: Int, y: Int, w: Int, h: Int,
        accentTop: Int = 0x3A4DA8E1,
        accentBottom: Int = 0x004DA8E1,
    ) {
        // Drop shadow
        context.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0x55000000)
        context.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0x33FFFFFF)
        // Panel body
        context.method_25296(x, y, x + w, y + h, 0xE6222240.toInt(), 0xE6101022.toInt())
        // Accent stripe header
        context.method_25296(x, y, x + w, y + 22, accentTop, accentBottom)
        // Outline
        context.method_25294(x, y, x + w, y + 1, 0x66FFFFFF)
        context.method_25294(x, y + 1, x + w, y + 2, 0x22FFFFFF)
        context.method_25294(x, y + h - 1, x + w, y + h, 0x2EFFFFFF)
        context.method_25294(x, y, x + 1, y + h, 0x66FFFFFF)
        context.method_25294(x + w - 1, y, x + w, y + h, 0x2EFFFFFF)
    }

    fun button(
        context: class_332, x: Int, y: Int, w: Int, h: Int,
        mouseX: Int, mouseY: Int, base: Int, bright: Int, label: String,
    ): Boolean {
        // Both ends of each range are inclusive, so a point exactly at x + w or y + h still counts
        // as hovered.
        val hov = mouseX in x..(x + w) && mouseY in y..(y + h)
        val bg = if (hov) base else darker(base, 0.8f)
        context.method_25296(x, y, x + w, y + h, bg, darker(bg))
        context.method_25294(x, y, x + w, y + 1, if (hov) bright else darker(bright))
        val tr: class_327 = class_310.method_1551().field_1772
        // Offsets y by half of h minus tr.field_2000 so the label sits centered vertically.
        context.method_25300(tr, label, x + w / 2, y + (h - tr.field_2000) / 2, 0xFFFFFF)
        return hov
    }
}
