package dev.melrito.config

/** 分组（可嵌套） */
data class MenuGroup(
    val id: String,
    val label: String = "",
    val icon: String = "minecraft:chest",
    val iconCustomModelData: Int = 0,
    val imageUrl: String = "",
    val image: String = "",
    val permission: String = "",
    val sortOrder: Int = 0,
    val type: GroupType = GroupType.GROUP,
    val buttons: List<MenuButton> = emptyList(),
    val subGroups: List<MenuGroup> = emptyList(),
    val commands: List<String> = emptyList()
)
