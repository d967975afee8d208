/*
 * Turns a TextSpec into a styled text component. build picks the path: empty text gives an empty
 * component, a gradient spec with two valid colours goes to gradient, and anything else goes to
 * solid with the start colour. parseHex checks the colour strings, and styled derives every style
 * from the shared PLAIN base.
 */
package dev.dravozo.util

import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_5250
import net.minecraft.class_5251

/**
 * 将 TextSpec 变成带颜色的文本。
 *
 * 规则：
 *  - 文字为空                    → 空文本
 *  - gradient=true 且起止都合法  → 按「码点」逐字线性插值
 *  - 其它情况                    → 起始色单色；起始色为空或非法则默认颜色
 */
object EquipText {

    private val PLAIN: class_2583 = class_2583.field_24360
        .method_10978(false)
        .method_10982(false)
        .method_36141(false)

    /**
     * Trims, drops one leading '#', and requires exactly six hex digits: "#FF8800" gives 0xFF8800,
     * while "FFF" or null gives null.
     */
    fun parseHex(hex: String?): Int? {
        if (hex == null) return null
        val s = hex.trim().removePrefix("#")
        if (s.length != 6) return null
        return s.toIntOrNull(16)
    }

    /**
     * A null colour returns PLAIN unchanged.
     */
    private fun styled(rgb: Int?): class_2583 =
        if (rgb == null) PLAIN else PLAIN.method_27703(class_5251.method_27717(rgb))

    fun solid(s: String, rgb: Int?): class_5250 = class_2561.method_43470(s).method_10862(styled(rgb))

    fun gradient(s: String, startRgb: Int, endRgb: Int): class_5250 {
        val cps = s.codePoints().toArray()
        val out = class_2561.method_43473().method_10862(PLAIN)
        if (cps.isEmpty()) return out
        val sr = (startRgb shr 16) and 0xFF
        val sg = (startRgb shr 8) and 0xFF
        val sb = startRgb and 0xFF
        val er = (endRgb shr 16) and 0xFF
        val eg = (endRgb shr 8) and 0xFF
        val eb = endRgb and 0xFF
        // A single code point divides by 1, so t is 0 and it gets the start colour. Otherwise the
        // last code point gets exactly the end colour.
        val last = if (cps.size == 1) 1 else cps.size - 1
        for ((i, cp) in cps.withIndex()) {
            val t = i.toDouble() / last
            // toInt truncates. For three code points from 0x000000 to 0xFF0000, red runs 0, 127,
            // 255.
            val r = (sr + (er - sr) * t).toInt()
            val g = (sg + (eg - sg) * t).toInt()
            val b = (sb + (eb - sb) * t).toInt()
            val rgb = (r shl 16) or (g shl 8) or b
            // 用 Character.toChars(cp) 把码点组装成字符串
            val cs = Character.toChars(cp)
            out.method_10852(class_2561.method_43470(String(cs)).method_10862(styled(rgb)))
        }
        return out
    }

    fun build(spec: TextSpec): class_5250 {
        if (spec.text.isEmpty()) return class_2561.method_43473().method_10862(PLAIN)
        val start = parseHex(spec.start)
        val end = parseHex(spec.end)
        return when {
            spec.gradient && start != null && end != null -> gradient(spec.text, start, end)
            else -> {
                // The end colour is ignored on this path.
                val c = start // 非渐变就用起始色（为空则默认）
                solid(spec.text, c)
            }
        }
    }
}
