package dev.fennoza.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332

/**
 * Shared palette + drawing primitives for the pasture screens.
 * Everything here is pure presentation — the screens own state and callbacks.
 */
@Environment(EnvType.CLIENT)
object PastureUi {
    // ---- palette -----------------------------------------------------------

    const val GREEN = -1156470221
    const val GREEN_HI = -11141257
    const val RED = -1144254191
    const val RED_HI = -39322
    const val PURPLE = -1148182324
    const val PURPLE_HI = -2267393
    const val BLUE = -1155633232
    const val BLUE_HI = -10043137
    const val SLATE = -1153810346
    const val SLATE_HI = -7364408

    /** Scale an ARGB colour's RGB toward black, keeping alpha. [f] 0..1. */
    fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = argb ushr 24 and 0xFF
        val r = ((argb ushr 16 and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = ((argb ushr 8 and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        return a shl 24 or (r shl 16) or (g shl 8) or b
    }

    /** Framed panel with a gradient body and an accent strip along the top. */
    fun drawPanel(
        context: class_332, x: Int, y: Int, w: Int, h: Int,
        accentTop: Int = 0x3A4DA8E1, accentBottom: Int = 0x4DA8E1,
    ) {
        context.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0x55000000)
        context.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0x33FFFFFF)
        context.method_25296(x, y, x + w, y + h, 0xE6222240.toInt(), 0xE6101022.toInt())
        context.method_25296(x, y, x + w, y + 22, accentTop, accentBottom)
        context.method_25294(x, y, x + w, y + 1, 0x66FFFFFF)
        context.method_25294(x, y + 1, x + w, y + 2, 0x22FFFFFF)
        context.method_25294(x, y + h - 1, x + w, y + h, 0x2EFFFFFF)
        context.method_25294(x, y, x + 1, y + h, 0x66FFFFFF)
        context.method_25294(x + w - 1, y, x + w, y + h, 0x2EFFFFFF)
    }

    // ---- buttons -----------------------------------------------------------

    /** Gradient button with a highlight line on top and a centred label. Returns hovered. */
    fun button(
        context: class_332, x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int,
        base: Int, bright: Int,
        label: String, enabled: Boolean = true,
    ): Boolean {
        val hov = enabled && mouseX in x..(x + w) && mouseY in y..(y + h)
        val b = if (!enabled) darker(base, 0.45f) else if (hov) base else darker(base, 0.8f)
        context.method_25296(x, y, x + w, y + h, b, darker(b))
        context.method_25294(x, y, x + w, y + 1, if (hov) bright else darker(bright))
        val tr: class_327 = class_310.method_1551().field_1772
        val color = if (enabled) 0xFFFFFF else 0x888888
        context.method_25300(tr, label, x + w / 2, y + (h - tr.field_2000) / 2, color)
        return hov
    }
}
