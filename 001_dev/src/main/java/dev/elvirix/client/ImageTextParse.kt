package dev.elvirix.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_310
import net.minecraft.class_5250
import net.minecraft.class_5251

/**
 * Parses the "text mode" Preview source into styled lines. `&`-codes: `&0`..`&f` and the format
 * codes (`&l` bold · `&m` strikethrough · `&n` underline · `&o` italic), a 24-bit colour `&#RRGGBB`, a
 * horizontal gradient `&g#RRGGBB#RRGGBB` (per codepoint, e.g. `&g#ff0080#7928ca`), and `&r` to reset.
 *
 * Splits on `|`; literal `&` that starts no valid code is rendered as-is; `%player%` substitutes the local
 * player's name (`<player>` works too). [cached] reuses results to avoid re-parsing/re-measuring every frame.
 */
@Environment(EnvType.CLIENT)
object ImageTextParse {
    class CachedText(val lines: List<class_2561>, val widthPx: Int, val heightPx: Int)

    private val STRIP = Regex("(?i)&g#[0-9a-f]{6}#[0-9a-f]{6}|&#[0-9a-f]{6}|[&§].")
    private val cache = HashMap<String, CachedText>()

    /** The first line as a plain label (no styling) for the library card. */
    fun plainFirstLine(raw: String): String =
        raw.split('|').first().replace(STRIP, "").trim()

    fun cached(raw: String): CachedText {
        val hit = cache[raw]
        if (hit != null) return hit
        if (cache.size > 256) cache.clear()
        val l = lines(raw)
        val w = l.maxOf { class_310.method_1551().field_1772.method_27525(it) }.coerceAtLeast(1)
        val cached = CachedText(l, w, l.size * 10)
        cache[raw] = cached
        return cached
    }

    fun clearCache() = cache.clear()

    private fun substitute(raw: String): String {
        val name = class_310.method_1551().field_1724?.method_5477()?.string ?: return raw
        return raw.replace("%player%", name, ignoreCase = true).replace("<player>", name, ignoreCase = true)
    }

    fun lines(raw: String): List<class_2561> {
        val out = substitute(raw).split('|').map { parseLine(it.trim()) }
        return if (out.all { it.string.isBlank() }) listOf(class_2561.method_43470("?")) else out
    }

    /** Whether 6 hex digits start at [at]. */
    private fun isHex6(s: String, at: Int): Boolean {
        if (at + 6 > s.length) return false
        for (i in at until at + 6) if (Character.digit(s[i], 16) < 0) return false
        return true
    }

    private fun hex6(s: String, at: Int): Int = s.substring(at, at + 6).toInt(16)

    private fun parseLine(s: String): class_2561 {
        val out = class_2561.method_43473()
        val sb = StringBuilder()
        var style = class_2583.field_24360
        var gradient: Pair<Int, Int>? = null
        fun flush() {
            if (sb.isEmpty()) return
            val seg = sb.toString().also { sb.setLength(0) }
            val g = gradient
            if (g == null) out.method_10852(class_2561.method_43470(seg).method_10862(style))
            else out.method_10852(gradientText(seg, g.first, g.second, style))
        }
        var i = 0
        while (i < s.length) {
            val c = s[i]
            if (c == '&' && i + 1 < s.length) {
                val n = s[i + 1]
                // &#RRGGBB (solid hex)
                if (n == '#' && isHex6(s, i + 2)) {
                    flush(); gradient = null
                    style = style.method_27703(class_5251.method_27717(hex6(s, i + 2)))
                    i += 8; continue
                }
                // &g#START#END (horizontal gradient)
                if ((n == 'g' || n == 'G') && i + 2 < s.length && s[i + 2] == '#' && isHex6(s, i + 3) &&
                    i + 9 < s.length && s[i + 9] == '#' && isHex6(s, i + 10)
                ) {
                    flush(); gradient = hex6(s, i + 3) to hex6(s, i + 10)
                    i += 16; continue
                }
                // &0-9a-f / &k-&r
                class_124.method_544(n)?.let { code ->
                    flush()
                    when {
                        code == class_124.field_1070 -> { style = class_2583.field_24360; gradient = null }
                        code.method_543() -> {
                            // A colour code shouldn't carry over an active gradient.
                            style = class_2583.field_24360.method_27703(class_5251.method_27718(code)); gradient = null
                        }
                        else -> style = style.method_27706(code)
                    }
                    i += 2
                    continue
                }
            }
            sb.append(c); i++
        }
        flush()
        return if (out.method_10855().isEmpty()) class_2561.method_43470("") else out
    }

    /** Splits [seg] into codepoints and interpolates each into its own gradient colour. */
    private fun gradientText(seg: String, startRgb: Int, endRgb: Int, base: class_2583): class_5250 {
        val cps = seg.codePoints().toArray()
        val out = class_2561.method_43473()
        if (cps.isEmpty()) return out
        val sr = (startRgb shr 16) and 0xFF; val sg = (startRgb shr 8) and 0xFF; val sb = startRgb and 0xFF
        val er = (endRgb shr 16) and 0xFF; val eg = (endRgb shr 8) and 0xFF; val eb = endRgb and 0xFF
        val last = (cps.size - 1).let { if (it == 0) 1 else it }
        for (idx in cps.indices) {
            val t = idx.toDouble() / last
            val r = (sr + (er - sr) * t).toInt(); val g2 = (sg + (eg - sg) * t).toInt(); val b2 = (sb + (eb - sb) * t).toInt()
            val ch = String(Character.toChars(cps[idx]))
            out.method_10852(class_2561.method_43470(ch).method_10862(base.method_27703(class_5251.method_27717((r shl 16) or (g2 shl 8) or b2))))
        }
        return out
    }
}
