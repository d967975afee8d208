/*
 * Adapts an EGroup to the CardRef interface by forwarding every property read and write to the
 * wrapped group, so this class keeps no state of its own.
 */
package dev.melrito.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class GroupRef(val g: EGroup) : CardRef {
    /**
     * Fixed to true for every instance, marking this reference as a group.
     */
    override val isGroup = true
    override var id: String
        get() = g.id
        set(v) { g.id = v }
    override var label: String
        get() = g.label
        set(v) { g.label = v }
    override var icon: String
        get() = g.icon
        set(v) { g.icon = v }
    /**
     * Exposes the group's iconCustomModelData under a shorter name.
     */
    override var iconCmd: Int
        get() = g.iconCustomModelData
        set(v) { g.iconCustomModelData = v }
    override var imageUrl: String
        get() = g.imageUrl
        set(v) { g.imageUrl = v }
    override var image: String
        get() = g.image
        set(v) { g.image = v }
    override var permission: String
        get() = g.permission
        set(v) { g.permission = v }
    /**
     * The setter hands the given list to the group.
     */
    override var commands: MutableList<String>
        get() = g.commands
        set(v) { g.commands = v }
}
