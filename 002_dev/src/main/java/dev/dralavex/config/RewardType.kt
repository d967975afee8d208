/*
 * String constants for Reward.type; ITEM is Reward's default type.
 */
package dev.dralavex.config

object RewardType {
    const val ITEM = "ITEM"
    const val POKEMON = "POKEMON"
    const val MONEY = "MONEY"
    const val COMMAND = "COMMAND"
}
