package dev.braralin.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Client-side DTO for a finished season's leaderboard.
 */
@Environment(EnvType.CLIENT)
data class ClientSeasonSnapshot(
    val seasonNumber: Int = 0,
    val endedAt: String = "",
    val entries: List<ClientLeaderboardEntry> = emptyList()
)
