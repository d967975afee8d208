package dev.melrito.playerwarp.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import java.util.Locale

/**
 * Utilities shared across all warp client screens.
 */
@Environment(EnvType.CLIENT)
object WarpUi {

    /** Scales the RGB channels of a color by `f` (default 0.66), keeping alpha. */
    fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = (argb ushr 24) and 0xFF
        // Each channel is scaled and truncated. For example, 0xBB11AA33 gives r 17→11, g 170→112
        // and b 51→33, for a result of 0xBB0B7021.
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = (((argb ushr  8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        // Using ushr keeps the alpha byte unsigned, so the top bit doesn't spread when it is
        // shifted back.
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    /**
     * Whole values print with no decimals (150.0 → "150"). Other values print with two decimals
     * (12.5 → "12.50"). Locale.ROOT keeps the dot as the decimal separator.
     */
    fun fmt(v: Double): String =
        if (v == v.toLong().toDouble()) v.toLong().toString() else "%.2f".format(Locale.ROOT, v)

    /**
     * Draws a shared glass-panel background used by every warp screen.
     *
     * Layers (outside → in):
     *  1. Outer shadow – black, alpha ~33 %
     *  2. Border ring  – white, alpha ~20 %
     *  3. Backdrop     – very dark translucent navy gradient
     *  4. Header band  – gradient header strip (22 px, accent color)
     *  5. Top shine    – white 1 px lines at the top
     *  6. Inner rim    – faint white edges around the panel
     */
    fun drawPanel(
        context: class_332,
        x: Int, y: Int, w: Int, h: Int,
        accentTop: Int = 0x3A4DA8E1,
        accentBottom: Int = 0x004DA8E1
    ) {
        // Each fill overdraws the ones before it, so this order matters. The 3 px shadow only
        // shows outside the 2 px border ring.
        context.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0x55_000000)
        context.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0x33_FFFFFF)
        context.method_25296(x, y, x + w, y + h, 0xE6_222240.toInt(), 0xE6_101022.toInt())
        // The header gradient fades to zero alpha over 22 px with the default accents.
        context.method_25296(x, y, x + w, y + 22, accentTop, accentBottom)
        context.method_25294(x, y,     x + w, y + 1,         0x66_FFFFFF)
        context.method_25294(x, y + 1, x + w, y + 2,         0x22_FFFFFF)
        context.method_25294(x, y + h - 1, x + w, y + h,     0x2E_FFFFFF)
        context.method_25294(x,           y, x + 1, y + h,   0x66_FFFFFF)
        context.method_25294(x + w - 1,   y, x + w, y + h,   0x2E_FFFFFF)
    }
}
