package dev.melrito.config

/**
 * Top-level quick-menu config. Field names are JSON keys, so keep them stable.
 *
 * Sizing: each group draws as one box with `buttonsPerRow` columns;
 * boxes tile `groupsPerRow` per line, up to `maxRows`.
 */
data class ServerMenuConfig(
    val groups: List<MenuGroup> = listOf(
        MenuGroup(
            id = "main",
            label = "Main Menu",
            icon = "minecraft:nether_star",
            sortOrder = 0,
            subGroups = listOf(
                MenuGroup(
                    id = "server_menu",
                    label = "Server Menu",
                    icon = "minecraft:compass",
                    sortOrder = 0,
                    buttons = listOf(
                        MenuButton(id = "spawn", label = "Spawn", icon = "minecraft:compass", commands = listOf("/spawn"), sortOrder = 0),
                    ),
                ),
                MenuGroup(
                    id = "player_menu",
                    label = "Player Menu",
                    icon = "minecraft:player_head",
                    sortOrder = 1,
                    subGroups = listOf(
                        MenuGroup(id = "homes", label = "Homes", icon = "minecraft:red_bed", sortOrder = 0, type = GroupType.HOMES),
                        MenuGroup(id = "teleport", label = "Teleport", icon = "minecraft:ender_pearl", sortOrder = 1, type = GroupType.TELEPORT),
                        MenuGroup(id = "pay", label = "Pay", icon = "minecraft:gold_ingot", sortOrder = 2, type = GroupType.PAY),
                    ),
                ),
            ),
        ),
    ),
    val menuTitle: String = "Quick Menu",
    val openKeybindDefault: String = "key.keyboard.g",
    /** Columns per group box (buttons per row). */
    val buttonsPerRow: Int = 4,
    /** Boxes per line in the layout. */
    val groupsPerRow: Int = 3,
    /** Maximum number of rows of boxes. */
    val maxRows: Int = 3,
)
