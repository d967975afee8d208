package dev.braralin.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Client-side DTO for a single reward entry (item, Pokémon or currency).
 */
@Environment(EnvType.CLIENT)
data class ClientRewardItemData(
    val type: String = "item",
    val itemId: String = "",
    val stackNbt: String = "",
    val amount: Int = 1,
    val isPokemon: Boolean = false,
    val pokemonSpecies: String = "",
    val minPerfectIv: Int = 0,
    val isShiny: Boolean = false,
    val isUnbreed: Boolean = false,
    val isCurrency: Boolean = false,
    val currencyId: String = "",
    val currencyAmount: Long = 0
)
