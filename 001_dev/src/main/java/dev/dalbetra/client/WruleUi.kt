/*
 * Provides client-only drawing helpers and menu sounds shared by the World Rule screens. Callers
 * pass a draw context each frame to drawPanel and button, and button derives its fills from
 * darker. The three sound events are created once, when the object first loads. Every sound goes
 * through play, which discards any exception.
 */
package dev.dalbetra.client

import kotlin.ranges.coerceIn

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_3414

/**
 * Shared palette and drawing primitives for the World Rule screens
 * (gradient panels, outer glow line, hover stroke, menu sounds).
 */
@Environment(EnvType.CLIENT)
object WruleUi {
    /**
     * Colors are signed Int ARGB values, so a negative literal means the top alpha bit is set.
     */
    const val GREEN = -1156470221
    const val GREEN_HI = -11141257
    const val RED = -1144254191
    const val RED_HI = -39322
    const val AMBER = -1146062320
    const val AMBER_HI = -12186
    const val BLUE = -1155633232
    const val BLUE_HI = -10043137
    const val SLATE = -1153810346
    const val SLATE_HI = -7364408

    /**
     * Built once at object initialisation and reused for every play call.
     */
    private val CLICK: class_3414 = class_3414.method_47908(class_2960.method_60655("cobblemon", "item.pokedex.click"))
    private val OPEN: class_3414 = class_3414.method_47908(class_2960.method_60655("cobblemon", "pc.on"))
    private val CLOSE: class_3414 = class_3414.method_47908(class_2960.method_60655("cobblemon", "pc.off"))

    /**
     * Scales only the red, green and blue channels by f and keeps alpha unchanged. For example,
     * 0xFF804020 with f=0.5 gives 0xFF402010. The clamp stops f above 1 from carrying a channel
     * into its neighbour.
     */
    fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = argb ushr 24 and 0xFF
        val r = ((argb ushr 16 and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = ((argb ushr 8 and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        return a shl 24 or (r shl 16) or (g shl 8) or b
    }

    /** Panel recipe: soft outer glow, gradient body,
     *  accent header bar and a hairline frame. */
    fun drawPanel(
        context: class_332, x: Int, y: Int, w: Int, h: Int,
        accentTop: Int = 0x3AE1A84D, accentBottom: Int = 0xE1A84D,
    ) {
        // The layers are drawn back to front, so the glow rectangles must come before the body
        // that covers their centre.
        context.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0x55000000)
        context.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0x33FFFFFF)
        context.method_25296(x, y, x + w, y + h, 0xE6222240.toInt(), 0xE6101022.toInt())
        // The header gradient covers the top 22 pixels on top of the body.
        context.method_25296(x, y, x + w, y + 22, accentTop, accentBottom)
        // The frame lines are drawn last so the fills cannot hide them.
        context.method_25294(x, y, x + w, y + 1, 0x66FFFFFF)
        context.method_25294(x, y + 1, x + w, y + 2, 0x22FFFFFF)
        context.method_25294(x, y + h - 1, x + w, y + h, 0x2EFFFFFF)
        context.method_25294(x, y, x + 1, y + h, 0x66FFFFFF)
        context.method_25294(x + w - 1, y, x + w, y + h, 0x2EFFFFFF)
    }

    /**
     * Flat button: gradient fill + hover stroke.
     * [enabled]=false gives a muted style.
     */
    fun button(
        context: class_332, x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int,
        base: Int, bright: Int, label: String, enabled: Boolean = true,
    ): Boolean {
        // Both bounds are inclusive, so the pixel at x+w or y+h also counts as hovered.
        val hov = enabled && mouseX in x..(x + w) && mouseY in y..(y + h)
        // A disabled button is darkest, an idle one is slightly dimmed, and a hovered one uses
        // base as given.
        val bg = if (!enabled) darker(base, 0.45f) else if (hov) base else darker(base, 0.8f)
        // Vertical two-tone fill instead of flat, for depth without a thicker border.
        context.method_25296(x, y, x + w, y + h, bg, darker(bg))
        context.method_25294(x, y, x + w, y + 1, if (hov) bright else darker(bright)) // top hover accent
        val tr: class_327 = class_310.method_1551().field_1772
        val color = if (enabled) 0xFFFFFF else 0x888888
        // The text is placed vertically at (h minus font height)/2 below y.
        context.method_25300(tr, label, x + w / 2, y + (h - tr.field_2000) / 2, color)
        return hov
    }

    /**
     * Any exception from the sound manager is swallowed, so a failed sound never interrupts the
     * screen.
     */
    private fun play(event: class_3414, pitch: Float, volume: Float) {
        try {
            class_310.method_1551().method_1483()
                .method_4873(class_1109.method_4757(event, pitch, volume))
        } catch (_: Exception) {
        }
    }

    /** Click sound (cobblemon:item.pokedex.click). */
    fun click() = play(CLICK, 0.8f, 0.6f)

    /** Open sound: cobblemon:pc.on, pitch 2.0 vol=0.6 */
    fun openMenu() = play(OPEN, 2.0f, 0.6f)

    /** cobblemon:pc.off, pitch 1.8 vol=0.6 */
    fun closeMenu() = play(CLOSE, 1.8f, 0.6f)
}
