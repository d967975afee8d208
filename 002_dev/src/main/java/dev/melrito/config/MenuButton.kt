package dev.melrito.config

/** 叶子节点：按钮 */
data class MenuButton(
    val id: String,
    val label: String,
    val icon: String = "minecraft:paper",
    val iconCustomModelData: Int = 0,
    val imageUrl: String = "",
    val image: String = "",
    val commands: List<String> = emptyList(),
    val tooltip: String = "",
    val permission: String = "",
    val sortOrder: Int = 0
)
