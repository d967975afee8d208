/*
 * Turns shop data into game objects. resolveShopStack parses a serialized stack against the
 * client's registries and otherwise builds a stack from an id. colorize scans a string once,
 * buffering plain characters and emitting a styled segment whenever a code changes the style.
 */
package dev.lanvenix.client

import net.minecraft.class_124
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2522
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_5250
import net.minecraft.class_5251
import net.minecraft.class_7923
import net.minecraft.class_9280
import net.minecraft.class_9334

private fun Char.isHex() = this in '0'..'9' || this in 'a'..'f' || this in 'A'..'F'

// Prefers the full serialized stack; falls back to the item id plus custom model data
fun resolveShopStack(itemId: String, cmd: Int, stackNbt: String): class_1799 {
    if (stackNbt.isNotBlank()) {
        try {
            // rm is null when the client holds no world, so parsing is skipped and only the id
            // path applies.
            val rm = class_310.method_1551().field_1687?.method_30349()
            if (rm != null) {
                val opt = class_1799.method_57360(
                    rm,
                    class_2522.method_10718(stackNbt)
                )
                // An empty parsed stack counts as failure and falls through to the id path, as do
                // the parse exceptions swallowed below.
                if (opt.isPresent && !opt.get().method_7960()) return opt.get()
            }
        } catch (_: Exception) {}
    }
    val id = class_2960.method_12829(itemId) ?: return class_1799(class_1802.field_8077)
    val s  = class_1799(class_7923.field_41178.method_10223(id))
    // Only positive values set the component; zero or negative leaves the stack plain.
    if (cmd > 0) s.method_57379(class_9334.field_49637, class_9280(cmd))
    return s
}

// Builds styled text from "§x" formatting codes and "#rrggbb" hex colours
fun colorize(raw: String): class_5250 {
    val result = class_2561.method_43473()
    var style  = class_2583.field_24360
    val sb     = StringBuilder()

    // Runs before each style change so buffered text keeps the style it was typed under.
    fun flush() {
        if (sb.isNotEmpty()) {
            result.method_10852(class_2561.method_43470(sb.toString()).method_10862(style))
            sb.setLength(0)
        }
    }

    var i = 0
    while (i < raw.length) {
        val c = raw[i]
        when {
            // A trailing § or an unknown code letter is kept as literal text.
            c == '§' && i + 1 < raw.length -> {
                val fmt = class_124.method_544(raw[i + 1].lowercaseChar())
                if (fmt != null) {
                    flush()
                    // Reset drops all accumulated style, hex colour included; other codes layer
                    // onto the current style.
                    style = if (fmt == class_124.field_1070)
                        class_2583.field_24360
                    else
                        style.method_27706(fmt)
                    i += 2
                } else { sb.append(c); i++ }
            }
            // For "#ff8800x" at i=0, 7 <= 8, so "ff8800" parses to 0xFF8800 and i jumps to 7;
            // short or non-hex runs keep '#' as text.
            c == '#' && i + 7 <= raw.length -> {
                val hex = raw.substring(i + 1, i + 7)
                if (hex.all { it.isHex() }) {
                    flush()
                    style = style.method_27703(class_5251.method_27717(java.lang.Integer.parseInt(hex, 16)))
                    i += 7
                } else { sb.append(c); i++ }
            }
            else -> { sb.append(c); i++ }
        }
    }
    // Emits whatever text follows the last style change.
    flush()
    return result
}
