/*
 * Carries one player's ranking snapshot on the client: tier, tier points, total rating, season
 * flags and a list of ClientMatchRecord entries.
 */
package dev.braralin.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Every field has a default, so a no-argument instance has an empty matchHistory and zero ratings.
 */
@Environment(EnvType.CLIENT)
data class ClientPlayerRankData(
    val uuid: String = "",
    val playerName: String = "",
    val tier: Int = 0,
    val tierPoints: Int = 0,
    val totalRating: Int = 0,
    val hasPlayedThisSeason: Boolean = false,
    val hasWonThisSeason: Boolean = false,
    val matchHistory: List<ClientMatchRecord> = emptyList()
)
