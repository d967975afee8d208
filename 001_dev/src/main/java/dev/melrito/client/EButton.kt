package dev.melrito.client

/**
 * A button that lives inside a group.
 */
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class EButton {
    var id: String = ""
    var label: String = ""
    var icon: String = "minecraft:paper"
    var iconCustomModelData: Int = 0
    var imageUrl: String = ""
    var image: String = ""
    var commands: MutableList<String> = mutableListOf()
    var tooltip: String = ""
    /** Permission required to see/use this button. */
    var permission: String = ""
    var sortOrder: Int = 0
}
