/*
 * One daily tier: id, name, permission string, integer priority and the rewards it grants.
 */
package dev.dalvadex.config

data class DailyTier(
    var id:         String        = "",
    var name:       String        = "Trainer",
    var permission: String        = "",
    var priority:   Int           = 0,
    var rewards:    MutableList<Reward> = mutableListOf(),
)
