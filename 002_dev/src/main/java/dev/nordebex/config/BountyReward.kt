package dev.nordebex.config

import kotlin.random.Random

/** One level's reward block: an optional money range in [currencyKey] and an optional item. */
data class BountyReward(
    var moneyMin: Long = 0,
    var moneyMax: Long = 0,
    var currencyKey: String = "",
    var item: Reward? = null,
) {
    fun hasMoney(): Boolean = moneyMax > 0 || moneyMin > 0
    fun hasAnything(): Boolean = hasMoney() || item != null

    /** Roll a cash amount between min and max, in multiples of [step]. */
    fun rollMoney(rng: Random, step: Long): Long {
        val lo = moneyMin.coerceAtLeast(0)
        val hi = moneyMax.coerceAtLeast(0)
        if (hi <= lo) return lo
        val s = step.coerceAtLeast(1)
        val steps = ((hi - lo) / s)
        if (steps <= 0) return lo
        return lo + rng.nextLong(steps + 1) * s
    }
}
