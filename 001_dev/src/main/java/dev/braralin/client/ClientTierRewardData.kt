package dev.braralin.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Client-side DTO for the rewards of a tier.
 */
@Environment(EnvType.CLIENT)
data class ClientTierRewardData(
    val tier: Int = 0,
    val rewards: List<ClientRewardItemData> = emptyList()
)
