/*
 * Holds one slot's data as carried by GtsPartyPayload. speciesId and iconNbt default to empty
 * strings.
 */
package dev.fenrelor.network

data class GtsPartySlot(
    val slot: Int,
    val pokemonName: String,
    val level: Int,
    val isShiny: Boolean,
    val isEmpty: Boolean,
    val speciesId: String = "",
    val iconNbt: String = ""
)
