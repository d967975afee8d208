/*
 * Holds one bounty level's settings for the client, and every field has a default, so a blank
 * instance can be built.
 */
package dev.nordebex.network

data class ClientBountyLevelAdmin(
    val level: Int = 0,
    val catchAmount: Int = 0,
    val killAmount: Int = 0,
    val cooldownSeconds: Long = 0,
    val canKill: Boolean = true,
    val reward: ClientBountyRewardView = ClientBountyRewardView(),
)
