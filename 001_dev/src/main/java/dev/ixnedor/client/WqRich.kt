package dev.ixnedor.client

import kotlin.Pair
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_327
import net.minecraft.class_332

/**
 * Client-side rich-text renderer for quest descriptions / task lines.
 *
 * A `[N]` in a string is replaced with icon `N` of the quest's donate block.
 * Numbering is 1-based; tokens outside the donate range stay as plain text.
 *
 * Usage:
 *   val segs = WqRich.parse(text, q.donate)
 *   WqRich.drawCentered(ctx, tr, segs, x + w/2, yText, color)
 *
 * Icons are always drawn 10px wide.
 */
@Environment(EnvType.CLIENT)
object WqRich {

    /** Width of one inline icon, in pixels. */
    const val ICON_W = 10

    private val TOKEN = Regex("""\[(\d+)\]""")

    /** segment = either a String run or an ItemStack tied to a `[N]` token. */
    fun parse(s: String, donate: List<Pair<class_1799, Long>>): List<Any> {
        if (donate.isEmpty() || !s.contains('[')) return listOf(s)
        val out = ArrayList<Any>()
        var last = 0
        for (m in TOKEN.findAll(s)) {
            val idx = m.groupValues[1].toIntOrNull() ?: continue
            val icon = idx - 1
            if (icon !in donate.indices) continue
            if (m.range.first > last) out += s.substring(last, m.range.first)
            out += donate[icon].first
            last = m.range.last + 1
        }
        if (last < s.length) out += s.substring(last)
        return if (out.isEmpty()) listOf(s) else out
    }

    fun width(tr: class_327, segs: List<Any>, color: String): Int =
        segs.sumOf { if (it is String) tr.method_1727("$color$it") else ICON_W }

    /** Truncate to `maxW`, ending with `…`; icons are never split. */
    fun trimToWidth(tr: class_327, segs: List<Any>, maxW: Int, color: String): List<Any> {
        if (width(tr, segs, color) <= maxW) return segs
        val out = ArrayList<Any>()
        var w = 0
        val budget = maxW - tr.method_1727("…")
        for (s in segs) {
            if (s is String) {
                val sw = tr.method_1727("$color$s")
                if (w + sw <= budget) { out += s; w += sw; continue }
                var t: String = s
                while (t.isNotEmpty() && w + tr.method_1727("$color$t") > budget) t = t.dropLast(1)
                out += "$t…"
                break
            } else {
                if (w + ICON_W <= budget) { out += s; w += ICON_W } else { out += "…"; break }
            }
        }
        return out
    }

    fun draw(ctx: class_332, tr: class_327, segs: List<Any>, x: Int, y: Int, color: String) {
        var cx = x
        for (s in segs) {
            if (s is String) {
                ctx.method_25303(tr, "$color$s", cx, y, 0xFFFFFF)
                cx += tr.method_1727("$color$s")
            } else {
                val st = s as class_1799
                ctx.method_51448().method_22903()
                ctx.method_51448().method_22904(cx.toDouble(), (y - 1).toDouble(), 0.0)
                ctx.method_51448().method_22905(0.5625f, 0.5625f, 1f)
                ctx.method_51427(st, 0, 0)
                ctx.method_51448().method_22909()
                cx += ICON_W
            }
        }
    }

    fun drawCentered(ctx: class_332, tr: class_327, segs: List<Any>, centerX: Int, y: Int, color: String) {
        val w = width(tr, segs, color)
        draw(ctx, tr, segs, centerX - w / 2, y, color)
    }
}
