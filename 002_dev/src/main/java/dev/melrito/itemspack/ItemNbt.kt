/*
 * Converts item stacks to and from tag text using the supplied registries. Neither direction
 * throws: any failure becomes an empty string or the empty-stack constant.
 */
package dev.melrito.itemspack

import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_7225

/**
 * ItemStack 的 NBT 序列化工具（通过 HolderLookup.Provider 编解码）。
 */
object ItemNbt {
    /** 保存物品栈的 SNBT（空物品或失败时返回空串） */
    fun serialize(stack: class_1799, registries: class_7225.class_7874): String {
        // Empty stacks become "", which deserialize treats as blank, so an empty slot round-trips
        // to empty.
        if (stack.method_7960()) return ""
        return try {
            // save(provider) 返回 NBT
            val tag = stack.method_57358(registries)
            tag.toString()
        } catch (t: Throwable) {
            ""
        }
    }

    /** 从 SNBT 还原物品栈（空输入或解析失败时返回空物品）。 */
    fun deserialize(snbt: String?, registries: class_7225.class_7874): class_1799 {
        if (snbt.isNullOrBlank()) return class_1799.field_8037
        return try {
            val tag = class_2522.method_10718(snbt)
            // The parse result is optional, so a tag that decodes to nothing also falls back to
            // the empty constant.
            class_1799.method_57360(registries, tag).orElse(class_1799.field_8037)
        } catch (t: Throwable) {
            class_1799.field_8037
        }
    }
}
