/*
 * Client-side snapshot of bounty quests, reroll counts, reset timing, admin level lists, message
 * texts and party-share settings; every field has a default, so ClientBountyState() is an empty
 * state.
 */
package dev.nordebex.network

/**
 * As a data class, equality covers all seventeen fields, and copy() builds a changed instance.
 */
data class ClientBountyState(
    val quests: List<ClientBountyQuest> = emptyList(),
    val rerollLeft: Int = 0,
    val rerollQuota: Int = 0,
    val isOp: Boolean = false,
    val resetHour: Int = 0,
    val resetMinute: Int = 0,
    val secondsUntilReset: Long = 0L,
    val moneyStep: Long = 100,
    val currencies: List<String> = emptyList(),
    val levels: List<ClientBountyLevelAdmin> = emptyList(),
    val msgPrefix: String = "",
    val msgComplete: String = "",
    val msgReward: String = "",
    val msgRerollOut: String = "",
    val partyShareEnabled: Boolean = true,
    val partyShareRadius: Int = 50,
    val partyShareLevels: List<Int> = emptyList()
)
