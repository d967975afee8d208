/*
 * Holds one egg's display state, sent inside the daycare sync payload's egg list.
 */
package dev.melriria.network

data class EggPacket(
    val id: String,
    val speciesId: String,
    val isShiny: Boolean,
    val nature: String,
    val claimed: Boolean,
    val hatchProgress: Float,
    val readyToHatch: Boolean
)
