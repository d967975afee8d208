/*
 * Immutable reward description for the client; every field has a default, so an instance can be
 * built with only some fields set.
 */
package dev.dralavex.network

data class ClientRewardView(
    val type: String = "",
    val display: String = "",
    val hasReward: Boolean = false,
    val itemNbt: String = "",
    val amount: Int = 1,
    val pokemonIconNbt: String = "",
    val species: String = "",
    val level: Int = 0,
    val shiny: Boolean = false,
    val minIv: Int = 0,
    val moneyAmount: Long = 0L,
    val currency: String = "",
)
