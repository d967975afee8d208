/*
 * Holds the daily state: tier name and rewards, claim flags and all tiers. Its defaults mean
 * disabled and unclaimable.
 */
package dev.dalvadex.network

data class ClientDaily(
    val enabled: Boolean = false,
    val tierName: String = "",
    val rewards: List<ClientRewardView> = emptyList(),
    val claimedToday: Boolean = false,
    val canClaim: Boolean = false,
    val tiers: List<ClientDailyTier> = emptyList()
)
