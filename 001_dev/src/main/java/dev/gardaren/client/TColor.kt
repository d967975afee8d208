/*
 * Converts between § coded strings and styled text in both directions. Reading walks the string in
 * § pairs while tracking the current color and emitting each run of plain characters as a styled
 * child. Writing turns parsed hex colors into §x tokens placed before the text or before each
 * character for a gradient. Colors are RGB Ints with no alpha, and the helpers keep no state
 * between calls.
 */
package dev.gardaren.client

import kotlin.math.roundToInt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_5250
import net.minecraft.class_5251

/**
 * Minecraft color-code helpers: renders `§` codes (the legacy palette plus the
 * hex extension `§x§R§R§G§G§B§B`) as styled text, and builds coded strings from
 * hex colors, either solid or as a per-character gradient.
 */
@Environment(EnvType.CLIENT)
object TColor {

    /**
     * Every part, colored or not, starts from this style with three formatting flags explicitly
     * set to false.
     */
    private val PLAIN: class_2583 = class_2583.field_24360.method_10978(false).method_10982(false).method_36141(false)

    /**
     * Maps one palette code character, case-insensitively, to its RGB value; any other character,
     * such as a formatting code, gives null.
     */
    private fun ch(c: Char): Int? = when (c.lowercaseChar()) {
        '0' -> 0x000000; '1' -> 0x0000AA; '2' -> 0x00AA00; '3' -> 0x00AAAA
        '4' -> 0xAA0000; '5' -> 0xAA00AA; '6' -> 0xFFAA00; '7' -> 0xAAAAAA
        '8' -> 0x555555; '9' -> 0x5555FF; 'a' -> 0x55FF55; 'b' -> 0x55FFFF
        'c' -> 0xFF5555; 'd' -> 0xFF55FF; 'e' -> 0xFFFF55; 'f' -> 0xFFFFFF
        else -> null
    }

    /** Styled Text for [s]; '§r' resets to plain. */
    fun toText(s: String): class_5250 {
        val out = class_2561.method_43473().method_10862(PLAIN)
        var color: Int? = null
        var i = 0
        val buf = StringBuilder()
        // Emits the buffered characters as one child in the color active when they were read, then
        // clears the buffer; calling it before every color change keeps each run in its own color.
        fun flush() {
            if (buf.isNotEmpty()) {
                out.method_10852(class_2561.method_43470(buf.toString()).method_10862(style(color)))
                buf.setLength(0)
            }
        }
        while (i < s.length) {
            val c = s[i]
            // A § in the last position has no code after it and falls through as a literal
            // character.
            if (c == '§' && i + 1 < s.length) {
                // hex extension §x§R§R§G§G§B§B
                if (s[i + 1].lowercaseChar() == 'x') {
                    flush()
                    val hex = StringBuilder(); var k = i + 2; var ok = true
                    // Each of the six digits must appear as § plus one character; e.g.
                    // §x§f§f§0§0§0§0 reads ff0000 and moves i past all 14 characters.
                    repeat(6) {
                        if (k + 1 < s.length && s[k] == '§') { hex.append(s[k + 1]); k += 2 } else { ok = false }
                    }
                    // Digits that are not hex make toIntOrNull return null, resetting to plain;
                    // for a short or broken sequence only §x is skipped and the remaining pairs
                    // are read as ordinary codes.
                    if (ok) { color = hex.toString().toIntOrNull(16); i = k; continue }
                    i += 2; continue
                }
                flush()
                val code = s[i + 1]
                // Codes outside the palette, such as formatting codes, are removed from the text
                // but leave the color unchanged.
                color = when {
                    code.lowercaseChar() == 'r' -> null
                    else -> ch(code) ?: color
                }
                i += 2; continue
            }
            buf.append(c); i++
        }
        flush()
        return out
    }

    /**
     * Accepts exactly six hex digits after trimming and an optional #; "#FFAA00" gives 0xFFAA00,
     * while "FFF" or "#FFAA0G" give null.
     */
    fun parseHex(s: String): Int? {
        val t = s.trim().removePrefix("#")
        return if (t.length == 6) t.toIntOrNull(16) else null
    }

    private fun token(rgb: Int): String {
        // Masks to 24 bits and zero-pads, so 0xFF becomes 0000ff and the token is §x§0§0§0§0§f§f.
        val h = "%06x".format(rgb and 0xFFFFFF)
        val sb = StringBuilder("§x")
        for (c in h) sb.append('§').append(c)
        return sb.toString()
    }

    /** Active legacy color code at the end of [s]. Empty = none. */
    fun trailingColor(s: String): String {
        // Each § pair is read on its own, so §r clears the result and the digit pairs inside a §x
        // sequence are treated like palette codes; e.g. "§ahi§lyo" returns "§a".
        var cur = ""
        var i = 0
        while (i < s.length) {
            if (s[i] == '§' && i + 1 < s.length) {
                val c = s[i + 1]
                cur = when {
                    c.lowercaseChar() == 'r' -> ""
                    ch(c) != null -> "§$c"
                    else -> cur
                }
                i += 2
            } else i++
        }
        return cur
    }

    /** Strip every two-character `§`/`&` code; hex sequences go pair by pair. */
    fun strip(s: String): String {
        val sb = StringBuilder(); var i = 0
        while (i < s.length) {
            val c = s[i]
            // Either marker plus whatever character follows is dropped, e.g. "§aA&bB" gives "AB";
            // a marker in the last position is kept.
            if (c == '§' || c == '&') {
                if (i + 1 < s.length) { i += 2; continue } // short code
            }
            sb.append(c); i++
        }
        return sb.toString()
    }

    /**
     * Interpolates each 8-bit channel separately and rounds; e.g. 0x000000 to 0xFFFFFF at t=0.5
     * gives 127.5 per channel, rounded to 128, so 0x808080.
     */
    private fun lerp(a: Int, b: Int, t: Double): Int {
        val ar = (a shr 16) and 0xFF; val ag = (a shr 8) and 0xFF; val ab = a and 0xFF
        val br = (b shr 16) and 0xFF; val bg = (b shr 8) and 0xFF; val bb = b and 0xFF
        val r = (ar + (br - ar) * t).roundToInt().coerceIn(0, 255)
        val g = (ag + (bg - ag) * t).roundToInt().coerceIn(0, 255)
        val bl = (ab + (bb - ab) * t).roundToInt().coerceIn(0, 255)
        return (r shl 16) or (g shl 8) or bl
    }

    /** Per-character gradient start->end over [text]. */
    private fun gradient(text: String, start: Int, end: Int): String {
        val n = text.length
        val sb = StringBuilder()
        for (i in text.indices) {
            // Positions are spread evenly so the first character gets start and the last gets end;
            // for "abc" t is 0, 0.5 and 1, and a single character gets start.
            val t = if (n <= 1) 0.0 else i.toDouble() / (n - 1)
            sb.append(token(lerp(start, end, t))).append(text[i])
        }
        return sb.toString()
    }

    /** Build a coded string from the stripped [letters].
     *  Solid: `§x<start>` + letters.
     *  Gradient: per-char gradient from [start] to [end] (or [start] if [end] is invalid). */
    fun styled(letters: String, start: String, end: String, gradientOn: Boolean): String {
        // Existing codes are stripped before new colors are added; text left empty is returned as
        // is, with no token.
        val text = strip(letters)
        if (text.isEmpty()) return text
        val s = parseHex(start)
        if (gradientOn) {
            // An invalid end falls back to start, putting the same token before every character;
            // an invalid start makes both paths return the bare text.
            val e = parseHex(end) ?: s
            if (s != null && e != null) return gradient(text, s, e)
        }
        return if (s != null) token(s) + text else text
    }

    /**
     * A null color returns PLAIN itself; otherwise only the color is replaced on a copy of PLAIN's
     * settings.
     */
    private fun style(color: Int?): class_2583 =
        if (color == null) PLAIN else PLAIN.method_27703(class_5251.method_27717(color))
}
