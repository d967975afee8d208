/*
 * Daily on/off switch plus its reward tiers, empty by default.
 */
package dev.dalvadex.config

data class DailyConfig(
    var enabled: Boolean           = true,
    var tiers:   MutableList<DailyTier> = mutableListOf(),
)
