package dev.melrito.itemspack

/**
 * 数据模型。
 */

/** 一个条目（物品或指令）。物品以 SNBT 存储。 */
data class PackEntry(
    var displayName: String,
    var isCommand: Boolean,
    var itemSnbt: String = "",      // 物品 NBT（SNBT），空表示未设置
    var command: String = "",        // 指令文本（命令包使用）
    var commandName: String = "",    // 指令显示名
    var count: Int = 1,              // 物品数量（给予时），指令条目忽略
)

/** 包类型。 */
enum class PackType { ITEMS, COMMANDS }

/** 一个包的完整数据，包含所有条目。 */
data class Pack(
    val id: String,
    var name: String,
    var type: String = "ITEMS",      // 以字符串保存，无法识别时按 ITEMS 处理
    var iconSnbt: String? = null,    // 包图标（物品的 SNBT），可空
    val entries: MutableList<PackEntry> = mutableListOf(),
) {
    fun typeEnum(): PackType = try { PackType.valueOf(type) } catch (_: Throwable) { PackType.ITEMS }
}
