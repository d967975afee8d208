/*
 * Immutable season summary whose fields all have defaults, with state starting as UNSCHEDULED.
 */
package dev.dralavex.network

data class ClientSeasonView(
    val number: Int = 0,
    val name: String = "",
    val state: String = "UNSCHEDULED",
    val startDate: String = "",
    val endDate: String = "",
    val daysLeft: Long = 0,
)
