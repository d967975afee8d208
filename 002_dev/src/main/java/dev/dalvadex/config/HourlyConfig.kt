/*
 * Hourly on/off switch, intervalHours defaulting to 4, and its reward list.
 */
package dev.dalvadex.config

data class HourlyConfig(
    var enabled:       Boolean          = true,
    var intervalHours: Int              = 4,
    var rewards:       MutableList<Reward> = mutableListOf(),
)
