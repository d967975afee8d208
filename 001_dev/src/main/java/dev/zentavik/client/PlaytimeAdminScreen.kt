@file:Environment(EnvType.CLIENT)

package dev.zentavik.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332

// ─── Shared panel ─────────────────────────────────────────────────────────
fun class_332.ptPanel(px: Int, py: Int, pw: Int, ph: Int) {
    method_25294(px - 3, py - 3, px + pw + 3, py + ph + 3, 0x55000000)
    method_25294(px - 2, py - 2, px + pw + 2, py + ph + 2, 0x33FFFFFF.toInt())
    method_25296(px, py, px + pw, py + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
    method_25296(px, py, px + pw, py + 22, 0x3A4DA8E1, 0x004DA8E1)
    method_25294(px, py, px + pw, py + 1, 0x66FFFFFF)
    method_25294(px, py, px + 1, py + ph, 0x66FFFFFF)
    method_25294(px, py + ph - 1, px + pw, py + ph, 0x2EFFFFFF)
    method_25294(px + pw - 1, py, px + pw, py + ph, 0x2EFFFFFF)
}

fun ptDarker(argb: Int, f: Float = 0.66f): Int {
    val a = (argb ushr 24) and 0xFF
    val r = ((argb ushr 16 and 0xFF) * f).toInt().coerceIn(0, 255)
    val g = ((argb ushr 8  and 0xFF) * f).toInt().coerceIn(0, 255)
    val b = ((argb         and 0xFF) * f).toInt().coerceIn(0, 255)
    return (a shl 24) or (r shl 16) or (g shl 8) or b
}

fun ptFmtMin(min: Int): String = when {
    min >= 60 -> "${min / 60} ชม." + if (min % 60 > 0) " ${min % 60} น." else ""
    else      -> "$min นาที"
}
