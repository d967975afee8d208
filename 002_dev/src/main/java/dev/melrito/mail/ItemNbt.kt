package dev.melrito.mail

import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_7225

/**
 * Round-trips an [class_1799] through its full NBT serialization
 * ([class_1799.method_57358] / [class_1799.method_57360]) as an SNBT string.
 *
 * All registry/codec calls are guarded with [runCatching] so a corrupt SNBT string yields an empty
 * result instead of throwing.
 */
object ItemNbt {
    fun serialize(stack: class_1799, registries: class_7225.class_7874): String {
        if (stack.method_7960()) return ""
        return runCatching { stack.method_57358(registries).toString() }.getOrDefault("")
    }

    fun deserialize(snbt: String?, registries: class_7225.class_7874): class_1799 {
        if (snbt.isNullOrBlank()) return class_1799.field_8037
        return runCatching {
            class_1799.method_57360(registries, class_2522.method_10718(snbt)).orElse(class_1799.field_8037)
        }.getOrDefault(class_1799.field_8037)
    }
}
