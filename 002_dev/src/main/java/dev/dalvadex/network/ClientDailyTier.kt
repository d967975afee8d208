/*
 * Holds one daily tier's rewards with its unlock and active flags. By default the tier is locked
 * and inactive.
 */
package dev.dalvadex.network

data class ClientDailyTier(
    val name: String = "",
    val rewards: List<ClientRewardView> = emptyList(),
    val unlocked: Boolean = false,
    val isActive: Boolean = false
)
