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
            title = "Main Menu",
            icon = "minecraft:nether_star",
            order = 0,
            groups = listOf(
                MenuGroup(
                    id = "server_menu",
                    title = "Server Menu",
                    icon = "minecraft:compass",
                    order = 0,
                    buttons = listOf(
                        MenuButton(id = "spawn", label = "Spawn", icon = "minecraft:compass", commands = listOf("/spawn"), order = 0),
                    ),
                ),
                MenuGroup(
                    id = "player_menu",
                    title = "Player Menu",
                    icon = "minecraft:player_head",
                    order = 1,
                    groups = listOf(
                        MenuGroup(id = "homes", title = "Homes", icon = "minecraft:red_bed", order = 0, type = GroupType.HOMES),
                        MenuGroup(id = "teleport", title = "Teleport", icon = "minecraft:ender_pearl", order = 1, type = GroupType.TELEPORT),
                        MenuGroup(id = "pay", title = "Pay", icon = "minecraft:gold_ingot", order = 2, type = GroupType.PAY),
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
