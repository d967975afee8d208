/*
 * Pairs a day number, which defaults to 1, with the Reward given for it.
 */
package dev.dalvadex.config

data class MonthlyDay(
    var day: Int = 1,
    var reward: Reward = Reward()
)
