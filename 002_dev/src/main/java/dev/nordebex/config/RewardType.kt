/*
 * Holds reward kind names as string constants whose values equal their identifiers.
 */
package dev.nordebex.config

object RewardType {
    const val ITEM = "ITEM"
    const val POKEMON = "POKEMON"
    const val COMMAND = "COMMAND"
}
