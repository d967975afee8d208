package dev.solrovio.client.screens

import kotlin.ranges.coerceAtLeast

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332

/** 3px-wide scrollbar track `h` px tall; the thumb is only drawn when the content overflows. */
@Environment(EnvType.CLIENT)
fun scrollbar(c: class_332, x: Int, y: Int, h: Int, total: Int, visible: Int, offset: Int) {
    c.method_25294(x, y, x + 3, y + h, 0x33FFFFFF)
    if (total <= visible) return
    // The thumb is proportional but at least 10px. For example, h 100, visible 50 and total 400
    // give 100 * 50 / 400 = 12.
    val thumbH = (h * visible / total).coerceAtLeast(10)
    val maxOff = total - visible
    val thumbY = y + if (maxOff <= 0) 0 else (h - thumbH) * offset / maxOff
    c.method_25294(x, thumbY, x + 3, thumbY + thumbH, 0xAAFFFFFF.toInt())
}
