/*
 * Holds one Pokémon's display values as an immutable client-side record; every property has a
 * default, so an instance can be built from partial data.
 */
package dev.braralin.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Fabric loads this class only on the client; as all fields are val, callers use copy() to change
 * a value.
 */
@Environment(EnvType.CLIENT)
data class ClientPokemonData(
    val slot: Int = 0,
    val speciesId: String = "",
    val displayName: String = "",
    val gender: String = "GENDERLESS",
    val types: List<String> = emptyList(),
    val level: Int = 1,
    val iconNbt: String = "",
    val isLegal: Boolean = true,
    val shiny: Boolean = false,
    val nature: String = "",
    val ability: String = "",
    val ot: String = "",
    val heldItemName: String = "",
    val heldIconNbt: String = "",
    val ivs: List<Int> = emptyList(),
    val evs: List<Int> = emptyList(),
    val moves: List<String> = emptyList()
)
