/*
 * Mutable settings for a monthly scheme: per-day entries, milestone entries and backfill options,
 * each with a default.
 */
package dev.dalvadex.config

/**
 * copy() reuses the same list objects, so changes to the lists show in both copies.
 */
data class MonthlyConfig(
    var enabled: Boolean = true,
    var days: MutableList<MonthlyDay> = mutableListOf(),
    var milestones: MutableList<MonthlyMilestone> = mutableListOf(),
    var backfillEnabled: Boolean = true,
    var backfillPrice: Long = 1000L,
    var backfillMaxPerMonth: Int = 5
)
