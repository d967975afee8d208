package dev.prilerio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_327
import net.minecraft.class_332

/** Shared colours (ARGB) and drawing helpers for the editor widgets. */
private const val BG = -15724520        // #101018 field
private const val BG_HOVER = -15000786  // #1B1B2E
private const val BTN = -14408646       // #24243A
private const val BTN_HOVER = -12961190 // #3A3A5A
private const val BORDER = -11184794    // #555566
private const val BORDER_FOCUS = -15795 // #FFC24D
private const val TEXT = -1
private const val TEXT_DIM = -7829351   // #888899
private const val GOLD = -8052          // #FFE08C
private const val SEL = -13742802       // #2E4D2E

/** 1px border + fill box. */
internal fun box(ctx: class_332, x: Int, y: Int, w: Int, h: Int, fill: Int, border: Int) {
    ctx.method_25294(x, y, x + w, y + h, fill)
    ctx.method_25294(x, y, x + w, y + 1, border)
    ctx.method_25294(x, y + h - 1, x + w, y + h, border)
    ctx.method_25294(x, y, x + 1, y + h, border)
    ctx.method_25294(x + w - 1, y, x + w, y + h, border)
}

/** Drop chars from the left until the string fits maxW. */
internal fun clipLeft(tr: class_327, s: String, maxW: Int): String {
    var t = s
    while (t.isNotEmpty() && tr.method_1727(t) > maxW) t = t.substring(1)
    return t
}

/** Drop chars from the right until the string fits maxW. */
internal fun clipRight(tr: class_327, s: String, maxW: Int): String {
    var t = s
    while (t.isNotEmpty() && tr.method_1727(t) > maxW) t = t.dropLast(1)
    return t
}

/** Flat clickable button: box with hover shade, label centred in [color]. */
@Environment(EnvType.CLIENT)
class UiButton(val x: Int, val y: Int, val w: Int, val h: Int, var label: String, private val color: Int, private val onClick: () -> Unit) {

    private fun inside(mx: Double, my: Double) = mx >= x && mx < x + w && my >= y && my < y + h

    fun render(ctx: class_332, tr: class_327, mx: Int, my: Int) {
        val hover = inside(mx.toDouble(), my.toDouble())
        box(ctx, x, y, w, h, if (hover) BTN_HOVER else BTN, if (hover) BORDER_FOCUS else BORDER)
        ctx.method_51433(tr, clipRight(tr, label, w - 4), x + (w - tr.method_1727(clipRight(tr, label, w - 4))) / 2, y + (h - 8) / 2, color, false)
    }

    fun click(mx: Double, my: Double): Boolean {
        if (!inside(mx, my)) return false
        onClick()
        return true
    }
}
