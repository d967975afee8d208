/*
 * Caches the last warp list, balance, limits and config values sent to the client, so the warp UI
 * can read them later. update copies all of them at once and marks the cache loaded, and clear
 * resets each field to the defaults used in the declarations. Callers can read every field, but
 * only these two methods write them.
 */
package dev.melrito.playerwarp.client

import dev.melrito.playerwarp.WarpConfigData
import dev.melrito.playerwarp.WarpEntry
import dev.melrito.playerwarp.WarpLimitTier
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Client-side state cache for the currently-open warp UI. */
@Environment(EnvType.CLIENT)
object WarpClientState {
    var warps: List<WarpEntry> = emptyList(); private set
    var isOp: Boolean = false; private set
    var balance: Double = 0.0; private set
    var currentCount: Int = 0; private set
    var maxLimit: Int = 0; private set
    var currencySymbol: String = "$"; private set
    var createCost: Double = 0.0; private set
    var useCost: Double = 0.0; private set
    var taxPercent: Double = 0.0; private set
    var defaultLimit: Int = 0; private set
    var warpDelaySeconds: Int = 3; private set
    var tiers: List<WarpLimitTier> = emptyList(); private set
    /**
     * Set only at the end of update and reset by clear, so it tells whether the other fields hold
     * received values or defaults.
     */
    var isLoaded: Boolean = false; private set

    fun update(
        warps: List<WarpEntry>,
        isOp: Boolean,
        balance: Double,
        currentCount: Int,
        maxLimit: Int,
        currencySymbol: String,
        config: WarpConfigData
    ) {
        this.warps = warps
        this.isOp = isOp
        this.balance = balance
        this.currentCount = currentCount
        this.maxLimit = maxLimit
        this.currencySymbol = currencySymbol
        this.createCost = config.createCost
        this.useCost = config.useCost
        this.taxPercent = config.taxPercent
        this.defaultLimit = config.defaultLimit
        this.warpDelaySeconds = config.warpDelaySeconds
        this.tiers = config.tiers
        this.isLoaded = true
    }

    /**
     * A maxLimit of -1 means no limit. Otherwise a maxLimit of 5 allows creation at count 4 but
     * not at 5, and the cleared default of 0 allows none.
     */
    fun canCreateMore(): Boolean = maxLimit == -1 || currentCount < maxLimit

    fun clear() {
        warps = emptyList()
        isOp = false
        balance = 0.0
        currentCount = 0
        maxLimit = 0
        currencySymbol = "$"
        createCost = 0.0
        useCost = 0.0
        taxPercent = 0.0
        defaultLimit = 0
        warpDelaySeconds = 3
        tiers = emptyList()
        isLoaded = false
    }
}
