/*
 * Holds the hourly state: interval, rewards, seconds until ready and claim flag. All default to
 * off, zero or empty.
 */
package dev.dalvadex.network

data class ClientHourly(
    val enabled: Boolean = false,
    val intervalHours: Int = 0,
    val rewards: List<ClientRewardView> = emptyList(),
    val readyInSeconds: Long = 0L,
    val canClaim: Boolean = false
)
