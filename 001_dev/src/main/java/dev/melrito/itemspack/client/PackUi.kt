package dev.melrito.itemspack.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_332

/**
 * Design primitives shared by the client screens. All colors are ARGB ints.
 */
@Environment(EnvType.CLIENT)
object PackUi {

    fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = argb ushr 24 and 255
        val r = ((argb ushr 16 and 255) * f).toInt().coerceIn(0, 255)
        val g = ((argb ushr 8 and 255) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 255) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    /** Whole numbers without decimals, others with two. */
    fun fmt(v: Double): String =
        if (v == v.toLong().toDouble()) v.toLong().toString() else "%.2f".format(v)

    /** Panel: shadow, vertical-gradient body, accent bar and a thin border. */
    fun drawPanel(context: class_332, x: Int, y: Int, w: Int, h: Int,
                  accentTop: Int = 0x3A4DA8E1, accentBottom: Int = 0x004DA8E1) {
        // soft shadow
        context.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0x55000000)
        context.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0x33FFFFFF)
        // body
        context.method_25296(x, y, x + w, y + h, 0xE6222240.toInt(), 0xE6101022.toInt())
        // accent bar
        context.method_25296(x, y, x + w, y + 22, accentTop, accentBottom)
        // border
        context.method_25294(x, y, x + w, y + 1, 0x66FFFFFF)
        context.method_25294(x, y + 1, x + w, y + 2, 0x22FFFFFF)
        context.method_25294(x, y + h - 1, x + w, y + h, 0x2EFFFFFF)
        context.method_25294(x, y, x + 1, y + h, 0x66FFFFFF)
        context.method_25294(x + w - 1, y, x + w, y + h, 0x2EFFFFFF)
    }

    /** A flat gradient button, brighter when hovered; returns true when hovered. */
    fun button(context: class_332, x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int,
               base: Int, bright: Int, label: String): Boolean {
        val hov = mouseX in x..(x + w) && mouseY in y..(y + h)
        val b = if (hov) base else darker(base, 0.8f)
        context.method_25296(x, y, x + w, y + h, b, darker(b))
        context.method_25294(x, y, x + w, y + 1, if (hov) bright else darker(bright))
        val tr = class_310.method_1551().field_1772
        context.method_25300(tr, label, x + w / 2, y + (h - tr.field_2000) / 2, 0xFFFFFF)
        return hov
    }
}
