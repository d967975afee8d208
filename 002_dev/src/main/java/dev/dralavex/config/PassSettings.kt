/*
 * Holds mutable pass settings for party XP sharing, the daily XP cap, premium warnings and the
 * default tier name.
 */
package dev.dralavex.config

public data class PassSettings(
    var partyShareEnabled: Boolean = true,
    var partyShareRadius: Double = 32.0,
    var partySharePercent: Int = 50,
    var dailyXpCap: Int = 0,
    var premiumWarnDaysLeft: Int = 0,
    var premiumLuckPermsNode: String = "",
    var defaultTier: String = "common"
)
