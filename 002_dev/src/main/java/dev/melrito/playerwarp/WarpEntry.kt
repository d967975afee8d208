/*
 * Describes one warp, keeping its owner's UUID and name as strings.
 */
package dev.melrito.playerwarp

data class WarpEntry(
    val id: String,
    val name: String,
    val ownerUuid: String,
    val ownerName: String,
    val type: String,
    val category: String,
    val createdAt: Long
)
