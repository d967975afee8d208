/*
 * One level's XP requirement, its free and premium rewards, and a claimed flag for each.
 */
package dev.dralavex.network

data class ClientLevelView(val level: Int = 0, val xpRequired: Int = 0, val free: ClientRewardView = ClientRewardView(), val premium: ClientRewardView = ClientRewardView(), val freeClaimed: Boolean = false, val premiumClaimed: Boolean = false)
