/*
 * Names the four category strings that QuestSet.byCategory maps to lists.
 */
package dev.dralavex.config

object QuestCategory {
    const val DAILY = "DAILY"
    const val WEEKLY = "WEEKLY"
    const val SEASON_FREE = "SEASON_FREE"
    const val SEASON_PREMIUM = "SEASON_PREMIUM"
}
