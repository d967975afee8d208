/*
 * Groups the warp costs, tax percentage, default limit, delay in seconds and permission tiers.
 */
package dev.melrito.playerwarp

data class WarpConfigData(
    val createCost: Double,
    val useCost: Double,
    val taxPercent: Double,
    val defaultLimit: Int,
    val warpDelaySeconds: Int,
    val tiers: List<WarpLimitTier>
)
