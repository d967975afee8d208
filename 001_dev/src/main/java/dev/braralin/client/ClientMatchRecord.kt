/*
 * Holds one finished match as seen on the client: the opponent, both sides' Pokémon lists, the
 * outcome flags and the point change.
 */
package dev.braralin.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Every field has a default, so Kotlin also gives this class a no-argument constructor.
 */
@Environment(EnvType.CLIENT)
data class ClientMatchRecord(
    val opponentName: String = "",
    val opponentUuid: String = "",
    val myPokemon: List<String> = emptyList(),
    val opponentPokemon: List<String> = emptyList(),
    val won: Boolean = false,
    val isDraw: Boolean = false,
    val pointChange: Int = 0,
    val timestamp: Long = 0
)
