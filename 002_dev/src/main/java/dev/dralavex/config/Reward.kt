/*
 * A flat record for one reward, with fields grouped by reward type; a new reward is an ITEM with
 * amount 1.
 */
package dev.dralavex.config

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor on the JVM.
 */
data class Reward(
    var type: String = RewardType.ITEM,
    var displayName: String = "",

    // ITEM
    var itemNbt: String = "",
    var itemId: String = "",
    var amount: Int = 1,

    // POKEMON
    var pokemonProperties: String = "",
    var pokemonMinPerfectIv: Int = 0,
    var pokemonUnbreed: Boolean = false,

    // MONEY
    var currencyKey: String = "",
    var moneyAmount: Long = 0,

    // COMMAND
    var command: String = ""
)
