/*
 * Carries one bounty quest to the client as plain values: progress toward an amount, claim and
 * cooldown flags, icon strings and a nested reward view.
 */
package dev.nordebex.network

data class ClientBountyQuest(
    val level: Int = 0,
    val title: String = "",
    val mode: String = "CATCH",
    val targetType: String = "",
    val progress: Int = 0,
    val amount: Int = 0,
    val claimable: Boolean = false,
    val onCooldown: Boolean = false,
    val cooldownRemaining: Long = 0L,
    val iconNbt: String = "",
    val elementIcon: String = "",
    val reward: ClientBountyRewardView = ClientBountyRewardView()
)
