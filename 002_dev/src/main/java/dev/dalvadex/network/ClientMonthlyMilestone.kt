/*
 * Carries a milestone's required day count, its reward view and two flags.
 */
package dev.dalvadex.network

data class ClientMonthlyMilestone(
    val daysRequired: Int = 0,
    val reward: ClientRewardView = ClientRewardView(),
    val claimed: Boolean = false,
    val reached: Boolean = false
)
