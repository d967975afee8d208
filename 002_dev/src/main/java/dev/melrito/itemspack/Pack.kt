/*
 * A data record for one pack. The id and the entries list reference are fixed, and the other
 * fields can be edited in place.
 */
package dev.melrito.itemspack

/**
 * 数据模型。
 */

/** 一个包的完整数据，包含所有条目。 */
data class Pack(
    val id: String,
    var name: String,
    var type: String = "ITEMS",      // 以字符串保存，无法识别时按 ITEMS 处理
    var iconSnbt: String? = null,    // 包图标（物品的 SNBT），可空
    val entries: MutableList<PackEntry> = mutableListOf(),
) {
    /**
     * valueOf is case-sensitive, so unknown or differently cased strings fall back to ITEMS
     * instead of throwing.
     */
    fun typeEnum(): PackType = try { PackType.valueOf(type) } catch (_: Throwable) { PackType.ITEMS }
}
