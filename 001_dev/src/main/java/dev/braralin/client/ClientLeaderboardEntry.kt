/*
 * Client-only leaderboard row: uuid, player name, tier, tier points and total rating, defaulting
 * to empty strings and zero.
 */
package dev.braralin.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
data class ClientLeaderboardEntry(
    val uuid: String = "",
    val playerName: String = "",
    val tier: Int = 0,
    val tierPoints: Int = 0,
    val totalRating: Int = 0,
)
