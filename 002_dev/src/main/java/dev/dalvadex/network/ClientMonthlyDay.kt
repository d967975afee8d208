/*
 * Carries one day's number, its reward view and three boolean flags.
 */
package dev.dalvadex.network

data class ClientMonthlyDay(
    val day: Int = 0,
    val reward: ClientRewardView = ClientRewardView(),
    val checked: Boolean = false,
    val claimableToday: Boolean = false,
    val backfillable: Boolean = false
)
