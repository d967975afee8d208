package dev.dralavex.config

/** Configurable XP values. */
data class XpValues(
    // Defaults are copied from Tiers so edits don't touch the shared maps.
    var catchXp: Map<String, Int> = Tiers.DEFAULT_CATCH_XP.toMutableMap(),
    var defeatXp: Map<String, Int> = Tiers.DEFAULT_DEFEAT_XP.toMutableMap(),
    var rankWinXp: Int = 6,
    var rankLoseXp: Int = 3
)
