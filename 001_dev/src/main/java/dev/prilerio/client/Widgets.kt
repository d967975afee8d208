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
