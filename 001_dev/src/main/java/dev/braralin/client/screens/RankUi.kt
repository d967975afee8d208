/*
 * Paints the shared chrome of rank screens onto a class_332 context through fill and gradient
 * calls, drawing in place and keeping no state. panel and dialog layer a backdrop, a two-tone body
 * and an accent title bar from back to front. button and card shade their body from a base colour
 * through darker, and button also draws border and returns hover so callers can handle clicks.
 */
package dev.braralin.client.screens

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_332

// ─────────────────────────────────────────────────────────────────────────────
// Shared UI helpers for every rank screen (panel, dialog, card, button).
// ─────────────────────────────────────────────────────────────────────────────
@Environment(EnvType.CLIENT)
object RankUi {

    /**
     * Both accents share one RGB and differ only in alpha, so the title-bar gradient fades from a
     * faint tint to fully transparent.
     */
    const val ACCENT_TOP    = 0x3AFFC24D
    const val ACCENT_BOTTOM = 0x00FFC24D

    /**
     * Scales each colour channel by f and keeps alpha; 0xFF804020 with f = 0.5 gives 0xFF402010,
     * and coerceIn stops an f above 1 from spilling into the next channel.
     */
    fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = (argb ushr 24) and 0xFF
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = (((argb ushr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    /**
     * The main screen panel: backdrop, gradient body, title-bar gradient and border.
     * [accentTop]/[accentBottom] retint the title bar.
     */
    fun panel(context: class_332, x: Int, y: Int, w: Int, h: Int,
              accentTop: Int = ACCENT_TOP, accentBottom: Int = ACCENT_BOTTOM) {
        // backdrop
        context.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0x55000000)
        // Each fill covers the one before, so the dark 3-pixel halo and light 2-pixel rim show
        // only as thin frames around the body drawn next; keep this order.
        context.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0x33FFFFFF)
        context.method_25296(x, y, x + w, y + h, 0xE6262648.toInt(), 0xE6101022.toInt())
        // The title bar is 24 pixels tall here and 16 in dialog.
        context.method_25296(x, y, x + w, y + 24, accentTop, accentBottom)
        context.method_25294(x,       y,       x + w, y + 1, 0x66FFFFFF)
        context.method_25294(x,       y + 1,   x + w, y + 2, 0x22FFFFFF)
        context.method_25294(x,       y + h -1, x+w,   y + h,  0x2EFFFFFF)
        context.method_25294(x,       y,       x + 1, y + h,  0x66FFFFFF)
        context.method_25294(x + w-1, y,       x + w, y + h,  0x2EFFFFFF)
    }

    /** Sub-panel / modal body with a title bar. */
    fun dialog(context: class_332, x: Int, y: Int, w: Int, h: Int,
               accentTop: Int = ACCENT_TOP, accentBottom: Int = ACCENT_BOTTOM) {
        context.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0x66000000)
        context.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0x88FFFFFF.toInt())
        context.method_25296(x, y, x + w, y + h, 0xF0262648.toInt(), 0xF0121226.toInt())
        context.method_25296(x, y, x + w, y + 16, accentTop, accentBottom)
        context.method_25294(x, y, x + w, y + 1, 0x66FFFFFF)
    }

    fun border(context: class_332, x: Int, y: Int, w: Int, h: Int, hovered: Boolean) {
        val c = if (hovered) 0xAABBBBFF.toInt() else 0x44FFFFFF
        context.method_25294(x, y, x + w, y + 1, c)
        context.method_25294(x, y, x + 1, y + h, c)
        context.method_25294(x, y + h - 1, x + w, y + h, (c and 0x55FFFFFF))
        context.method_25294(x + w - 1, y, x + w, y + h, (c and 0x55FFFFFF))
    }

    /** A small flat button. Renders in place; returns whether the mouse hovers it. */
    fun button(context: class_332, x: Int, y: Int, w: Int, h: Int,
               mouseX: Int, mouseY: Int, base: Int, label: String,
               accent: Int = 0x66FFC24D): Boolean {
        // The hover test is inclusive on all four edges of the given rectangle.
        val hov = x <= mouseX && mouseX <= x + w && y <= mouseY && mouseY <= y + h
        // An unhovered face drops to 80% brightness before the 66% gradient below.
        val bg = if (hov) base else darker(base, 0.8f)
        context.method_25296(x, y, x + w, y + h, bg, darker(bg))
        if (hov) context.method_25294(x + 1, y + h - 1, x + w - 1, y + h, accent)
        border(context, x, y, w, h, hov)
        val tr = class_310.method_1551().field_1772
        // The vertical offset halves the space left after field_2000: with h = 20 and field_2000 =
        // 9, the text starts 5 pixels down.
        context.method_25300(tr, label, x + w / 2, y + (h - tr.field_2000) / 2, 0xFFFFFF)
        return hov
    }

    /** A flat card body (no widget). */
    fun card(context: class_332, x: Int, y: Int, w: Int, h: Int, base: Int = 0x882D2D55.toInt(), highlight: Boolean = false) {
        context.method_25296(x, y, x + w, y + h, base, darker(base))
        // highlight only raises the top edge's alpha from 0x22 to 0x66.
        context.method_25294(x, y, x + w, y + 1, if (highlight) 0x66FFFFFF else 0x22FFFFFF)
    }
}
