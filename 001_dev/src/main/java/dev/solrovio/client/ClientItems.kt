/*
 * Decodes string-form item NBT into class_1799 values and memoizes them in a map keyed by the
 * exact string. Blank input and failures yield class_1799.field_8037.
 */
package dev.solrovio.client

import java.util.HashMap

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_310

/** Client-side decoding and caching of item stacks from SNBT strings. */
@Environment(EnvType.CLIENT)
object ClientItems {
    private val cache = HashMap<String, class_1799>()

    fun decode(nbt: String): class_1799 {
        // Blank input returns without touching the cache.
        if (nbt.isBlank()) return class_1799.field_8037
        cache[nbt]?.let { return it }
        // A null anywhere in this chain returns field_8037 uncached, so a later call can retry.
        val registries = class_310.method_1551().field_1687?.method_30349() ?: return class_1799.field_8037
        return try {
            val stack = class_1799.method_57360(registries, class_2522.method_10718(nbt)).orElse(class_1799.field_8037)
            // Parses that don't throw are cached, including the field_8037 fallback from orElse;
            // exceptions are not cached and retry every call.
            cache[nbt] = stack
            stack
        } catch (_: Exception) {
            class_1799.field_8037
        }
    }
}
