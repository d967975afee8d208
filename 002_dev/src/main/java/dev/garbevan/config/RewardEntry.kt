/*
 * Mutable reward record with defaults for every field; id defaults to a new random UUID string.
 */
package dev.garbevan.config

import java.util.UUID

data class RewardEntry(
    var type: String = "item",
    var chance: Double = -1.0,
    var itemNbt: String = "",
    var count: Int = 1,
    var species: String = "",
    var minPerfectIv: Int = 0,
    var shinyChance: Double = 0.0,
    var id: String = UUID.randomUUID().toString(),
)
