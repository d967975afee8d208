/*
 * A tree of groups: each group holds display fields, a list of ButtonPacket entries, nested child
 * groups, and a command list that defaults to empty.
 */
package dev.melrito.network

data class GroupPacket(
    val id: String,
    val label: String,
    val icon: String,
    val iconCustomModelData: Int,
    val imageUrl: String,
    val image: String,
    val sortOrder: Int,
    val type: String,
    val buttons: List<ButtonPacket>,
    val subGroups: List<GroupPacket>,
    val commands: List<String> = emptyList()
)
