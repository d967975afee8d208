/*
 * Carries a purchase limit over the network, with its reset type as a string name.
 */
package dev.lanvenix.network

data class PurchaseLimitPacket(
    val type:           String,
    val maxPerPeriod:   Int,
    val resetHour:      Int,
    val resetMinute:    Int,
    val resetDayOfWeek: Int
)
