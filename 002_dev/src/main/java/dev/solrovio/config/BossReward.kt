/*
 * Describes one boss reward, with defaults for every field, including the chance, rank range and
 * display options.
 */
package dev.solrovio.config

import java.util.UUID

data class BossReward(
    var type: String = "item",
    var itemNbt: String = "",
    var displayName: String = "",
    var count: Int = 1,
    var species: String = "",
    var chance: Double = 100.0,
    var rankMin: Int = 1,
    var rankMax: Int = 1,
    var allRanks: Boolean = false,
    var glowColor: String = "#FFFF55",
    var visibleToAll: Boolean = false,
    var oneWinner: Boolean = false,
    var announce: Boolean = false,
    var rankChances: MutableList<RankChance> = mutableListOf(),
    var id: String = UUID.randomUUID().toString()
)
