/*
 * Bundles the hourly, daily and monthly check-in views. Every field has a default, so calling it
 * with no arguments gives a disabled, empty state.
 */
package dev.dalvadex.network

data class ClientCheckinState(
    val isOp: Boolean = false,
    val hourly: ClientHourly = ClientHourly(),
    val daily: ClientDaily = ClientDaily(),
    val monthly: ClientMonthly = ClientMonthly(),
    val adminConfigJson: String = ""
)
