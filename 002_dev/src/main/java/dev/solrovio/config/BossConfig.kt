/*
 * Top-level settings: a mutable boss list plus a scale factor for player Pokemon.
 */
package dev.solrovio.config

data class BossConfig(
    var bosses: MutableList<Boss> = mutableListOf(),
    var playerPokemonScale: Double = 1.0
)
