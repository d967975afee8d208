/*
 * Pairs a required day count, which defaults to 7, with the Reward given for it.
 */
package dev.dalvadex.config

data class MonthlyMilestone(
    var daysRequired: Int = 7,
    var reward: Reward = Reward()
)
