/*
 * Holds one player's playtime view: three millisecond totals, daily and lifetime milestone views,
 * leaderboard names, UUIDs and minutes in three separate lists, the player's rank, prizes, an
 * admin flag and a currency symbol.
 */
package dev.zentavik.config

class PlaytimePlayerData {
    var dailyMs:    Long = 0
    var weeklyMs:   Long = 0
    var lifetimeMs: Long = 0

    var daily:    MutableList<PtMilestoneView> = mutableListOf()
    var lifetime: MutableList<PtMilestoneView> = mutableListOf()

    var topNames:   MutableList<String> = mutableListOf()
    var topUuids:   MutableList<String> = mutableListOf()
    var topMinutes: MutableList<Long>   = mutableListOf()

    var myRank: Int = 0

    var prizes: MutableList<PtPrize> = mutableListOf()

    var isAdmin: Boolean = false

    var currencySymbol: String = "$"

    /**
     * pendingPrizeRank starts at -1, unlike myRank's 0, with zero seconds left and no rewards.
     */
    var pendingPrizeRank: Int = -1
    var pendingPrizeSecondsLeft: Long = 0
    var pendingPrizeRewards: MutableList<PtReward> = mutableListOf()
}
