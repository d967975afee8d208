/*
 * Holds one month's state as plain values: per-day entries, milestones, backfill price and
 * counters, a balance and its currency label.
 */
package dev.dalvadex.network

/**
 * Every property has a default, so a no-argument call yields a disabled 30-day month with no
 * entries.
 */
data class ClientMonthly(
    val enabled: Boolean = false,
    val daysInMonth: Int = 30,
    val firstWeekday: Int = 1,
    val todayDay: Int = 1,
    val checkedCount: Int = 0,
    val days: List<ClientMonthlyDay> = emptyList(),
    val milestones: List<ClientMonthlyMilestone> = emptyList(),
    val backfillEnabled: Boolean = false,
    val backfillPrice: Long = 0L,
    val backfillUsed: Int = 0,
    val backfillMax: Int = 0,
    val balance: Long = 0L,
    val currencySymbol: String = "coins"
)
