/*
 * Maps menu config objects to flat packet records and back, and writes those records to a buffer
 * field by field. Groups nest: each holds button records and, recursively, subgroup records. Every
 * list goes out as an int count followed by its items. Each reader must take fields in exactly the
 * order its writer puts them, or every later field shifts.
 */
package dev.melrito.network

import dev.melrito.config.GroupType
import dev.melrito.config.MenuButton
import dev.melrito.config.MenuGroup
import net.minecraft.class_2540

fun MenuButton.toPacket() = ButtonPacket(id, label, icon, iconCustomModelData, imageUrl, image, commands, tooltip, sortOrder)

fun MenuGroup.toPacket(): GroupPacket {
    // A blank label falls back to the id, so a group with id "tools" and label " " is sent as
    // "tools".
    val displayLabel = if (label.isBlank()) id else label
    return GroupPacket(
        id = id,
        label = displayLabel,
        icon = icon,
        iconCustomModelData = iconCustomModelData,
        imageUrl = imageUrl,
        image = image,
        sortOrder = sortOrder,
        type = type.name.lowercase(),
        buttons = buttons.map { it.toPacket() },
        subGroups = subGroups.map { it.toPacket() },
        commands = commands
    )
}

fun ButtonPacket.toMenuButton() = MenuButton(id, label, icon, iconCustomModelData, imageUrl, image, commands, tooltip, sortOrder = sortOrder)

fun GroupPacket.toMenuGroup(): MenuGroup = MenuGroup(
    id,
    label,
    icon,
    iconCustomModelData,
    imageUrl,
    image,
    "",
    sortOrder,
    try { GroupType.valueOf(type.uppercase()) } catch (e: Exception) { GroupType.GROUP },
    buttons.map { it.toMenuButton() },
    subGroups.map { it.toMenuGroup() },
    commands
)

/**
 * Button layout is three strings, an int, two strings, the command count and commands, the
 * tooltip, and sortOrder last. Groups place sortOrder earlier, before the type.
 */
private fun class_2540.writeButton(b: ButtonPacket) {
    method_10814(b.id); method_10814(b.label); method_10814(b.icon)
    method_53002(b.iconCustomModelData)
    method_10814(b.imageUrl); method_10814(b.image)
    method_53002(b.commands.size); b.commands.forEach { method_10814(it) }
    method_10814(b.tooltip); method_53002(b.sortOrder)
}

/**
 * Kotlin evaluates the arguments left to right, so each read lines up with the matching write in
 * writeButton.
 */
private fun class_2540.readButton() = ButtonPacket(
    method_19772(), method_19772(), method_19772(),
    readInt(),
    method_19772(), method_19772(),
    (0 until readInt()).map { method_19772() }, method_19772(), readInt()
)

internal fun class_2540.writeGroup(g: GroupPacket) {
    method_10814(g.id); method_10814(g.label); method_10814(g.icon)
    method_53002(g.iconCustomModelData)
    method_10814(g.imageUrl); method_10814(g.image); method_53002(g.sortOrder)
    method_10814(g.type)
    method_53002(g.buttons.size); g.buttons.forEach { writeButton(it) }
    // Subgroups recurse through writeGroup, so the stream nests as deep as the group tree.
    method_53002(g.subGroups.size); g.subGroups.forEach { writeGroup(it) }
    method_53002(g.commands.size); g.commands.forEach { method_10814(it) }
}

/**
 * Named arguments are still evaluated in the order written here, which matches the order of writes
 * in writeGroup.
 */
internal fun class_2540.readGroup(): GroupPacket = GroupPacket(
    id = method_19772(), label = method_19772(), icon = method_19772(),
    iconCustomModelData = readInt(),
    imageUrl = method_19772(), image = method_19772(), sortOrder = readInt(),
    type = method_19772(),
    buttons = (0 until readInt()).map { readButton() },
    subGroups = (0 until readInt()).map { readGroup() },
    commands = (0 until readInt()).map { method_19772() }
)
