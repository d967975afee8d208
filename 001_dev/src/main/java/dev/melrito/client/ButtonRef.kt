/*
 * Adapts an EButton to the CardRef interface for client-side code, forwarding every property read
 * and write to the wrapped button, so edits through this reference change that button directly.
 */
package dev.melrito.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class ButtonRef(val b: EButton) : CardRef {
    /**
     * A single button is never a group.
     */
    override val isGroup: Boolean = false
    override var id: String get() = b.id; set(v) { b.id = v }
    override var label: String get() = b.label; set(v) { b.label = v }
    override var icon: String get() = b.icon; set(v) { b.icon = v }
    override var iconCmd: Int get() = b.iconCustomModelData; set(v) { b.iconCustomModelData = v }
    override var imageUrl: String get() = b.imageUrl; set(v) { b.imageUrl = v }
    override var image: String get() = b.image; set(v) { b.image = v }
    override var permission: String get() = b.permission; set(v) { b.permission = v }
    /**
     * The getter hands back the button's own list, so adding to it edits the button.
     */
    override var commands: MutableList<String> get() = b.commands; set(v) { b.commands = v }
}
