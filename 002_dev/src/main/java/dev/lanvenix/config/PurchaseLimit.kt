package dev.lanvenix.config

/**
 * 购买上限配置。
 *
 * @param type          重置方式
 * @param maxPerPeriod  每个周期内玩家可购买的最大数量
 * @param resetHour     DAILY/WEEKLY 触发时的服务器小时（0-23）
 * @param resetMinute   DAILY/WEEKLY 触发时的分钟（0-59）
 * @param resetDayOfWeek WEEKLY 触发星期几（1=周一, 7=周日，对应 DayOfWeek.value）
 */
data class PurchaseLimit(
    val type: LimitResetType = LimitResetType.NONE,
    val maxPerPeriod: Int = 0,
    val resetHour: Int = 0,
    val resetMinute: Int = 0,
    val resetDayOfWeek: Int = 1,
)
