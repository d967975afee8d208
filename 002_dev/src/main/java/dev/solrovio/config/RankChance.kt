package dev.solrovio.config

/** Chance for a specific rank */
data class RankChance(
    var rank: Int = 0,
    var chance: Double = 1.0
)
