/*
 * Immutable client-side record pairing a rank range with its reward items, defaulting to rank 1
 * with no rewards.
 */
package dev.braralin.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
data class ClientRankRewardData(
    val rankMin: Int = 1,
    val rankMax: Int = 1,
    val rewards: List<ClientRewardItemData> = emptyList()
)
