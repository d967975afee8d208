/*
 * Decodes SNBT text into class_1799 values and memoizes successful results keyed by the exact
 * string. Blank input, a null field_1687, or any exception while parsing gives
 * class_1799.field_8037 instead.
 */
package dev.garbevan.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_310
import net.minecraft.class_7225

/** Caches decoded item stacks parsed from SNBT on the client. */
@Environment(EnvType.CLIENT)
object ClientItems {
    private val cache = HashMap<String, class_1799>()

    fun decode(nbt: String): class_1799 {
        if (nbt.isBlank()) return class_1799.field_8037
        cache[nbt]?.let { return it }
        val world = class_310.method_1551().field_1687 ?: return class_1799.field_8037
        val reg: class_7225.class_7874 = world.method_30349() ?: return class_1799.field_8037
        val stack = try {
            val element = class_2522.method_10718(nbt)
            class_1799.method_57360(reg, element).orElse(class_1799.field_8037)
        } catch (e: Exception) {
            class_1799.field_8037
        }
        // Results for which method_7960 is true are never stored, so a failed or not-yet-possible
        // decode is tried again on the next call with the same string.
        if (!stack.method_7960()) cache[nbt] = stack
        return stack
    }
}
