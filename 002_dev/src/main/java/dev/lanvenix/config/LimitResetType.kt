/*
 * Four limit reset modes; DAILY and WEEKLY trigger at set times.
 */
package dev.lanvenix.config

enum class LimitResetType {
    NONE,
    DAILY,      // 每日重置（在指定小时+分钟触发）
    WEEKLY,     // 每周重置（在指定星期几+小时+分钟触发）
    LIFETIME,
}
