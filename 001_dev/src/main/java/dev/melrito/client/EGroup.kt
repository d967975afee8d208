package dev.melrito.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * A group node in the local in-memory editing tree.
 *
 * Serialised to and from JSON with Gson by [EditorModel].
 */
@Environment(EnvType.CLIENT)
class EGroup {
    var id: String = ""
    var label: String = ""
    var icon: String = "minecraft:chest"
    var iconCustomModelData: Int = 0
    var imageUrl: String = ""
    var image: String = ""
    /** Permission required to see/use this group. */
    var permission: String = ""
    var sortOrder: Int = 0
    var type: String = "group"
    var buttons: MutableList<EButton> = mutableListOf()
    var subGroups: MutableList<EGroup> = mutableListOf()
    var commands: MutableList<String> = mutableListOf()
}
