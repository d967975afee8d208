/*
 * Pairs a rank, defaulting to 1, with its reward list, which starts empty.
 */
package dev.zentavik.config

class PtPrize {
    var rank: Int = 1
    var rewards: MutableList<PtReward> = mutableListOf()
}
