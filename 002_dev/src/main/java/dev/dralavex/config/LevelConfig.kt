/*
 * Mutable settings for one level: an XP threshold plus optional free and premium rewards.
 */
package dev.dralavex.config

data class LevelConfig(
    var level: Int = 1,
    var xpRequired: Int = 100,
    var freeReward: Reward? = null,
    var premiumReward: Reward? = null
)
