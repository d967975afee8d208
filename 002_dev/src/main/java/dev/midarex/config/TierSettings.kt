package dev.midarex.config

/**
 * Per-tier pool config.
 */
data class TierSettings(
    var rate: Double = 0.0,
    var shinyChance: Double = 0.0,
    var hiddenAbilityChance: Double = 0.0,
    var minPerfectIv: Int = 0,
    var pool: MutableList<String> = mutableListOf(),
    var featured: MutableList<String> = mutableListOf(),
    var displayScale: Double = 1.0,
)
