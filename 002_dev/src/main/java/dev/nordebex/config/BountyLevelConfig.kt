package dev.nordebex.config

/**
 * One level of the tiered bounty ladder: the amounts, cooldown and reward for that level.
 */
data class BountyLevelConfig(
    var level: Int = 1,
    /** How many of this level's target must be caught. */
    var catchAmount: Int = 10,
    /** How many of this level's target must be defeated. */
    var killAmount: Int = 10,
    var cooldownSeconds: Long = 3600,
    var reward: BountyReward = BountyReward(),
)
