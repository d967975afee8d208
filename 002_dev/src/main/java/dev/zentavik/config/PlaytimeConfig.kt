/*
 * Holds playtime settings: milestone and prize lists start empty, AFK handling is on by default,
 * and both minute settings default to 5.
 */
package dev.zentavik.config

class PlaytimeConfig {
    var dailyMilestones:    MutableList<PtMilestone> = mutableListOf()
    var lifetimeMilestones: MutableList<PtMilestone> = mutableListOf()
    var leaderboardPrizes:  MutableList<PtPrize>     = mutableListOf()
    var afkEnabled: Boolean = true
    var afkThresholdMinutes: Int = 5
    var reminderMinutes: Int = 5
}
