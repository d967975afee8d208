/*
 * Groups the hourly, daily and monthly settings, each defaulting to a new instance.
 */
package dev.dalvadex.config

data class CheckinConfig(
    var hourly:  HourlyConfig  = HourlyConfig(),
    var daily:   DailyConfig   = DailyConfig(),
    var monthly: MonthlyConfig = MonthlyConfig(),
)
