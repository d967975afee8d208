/*
 * Describes one reward; type defaults to RewardType.ITEM, amount to 1, and the other fields to
 * blank strings or zero.
 */
package dev.dalvadex.config

data class Reward(
    var type: String = RewardType.ITEM,
    var displayName: String = "",
    var itemNbt: String = "",
    var itemId: String = "",
    var amount: Int = 1,
    var pokemonProperties: String = "",
    var pokemonMinPerfectIv: Int = 0,
    var currencyKey: String = "",
    var moneyAmount: Long = 0,
    var command: String = ""
)
