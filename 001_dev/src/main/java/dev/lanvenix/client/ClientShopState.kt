/*
 * Keeps the client's copy of the shop settings sent by the server: update overwrites every field
 * except the discount, clamps the grid size, sorts the categories and marks the state ready, while
 * clear drops the lists, the cached images and the ready flag.
 */
package dev.lanvenix.client

import dev.lanvenix.network.CurrencyOption
import dev.lanvenix.network.ShopCategoryPacket

import kotlin.ranges.coerceIn

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Client-side shop state (synced from server).
 */
@Environment(EnvType.CLIENT)
object ClientShopState {
    var shopTitle: String = "§b✦ Huataew Shop"
    var itemsPerRow: Int = 7
    var maxRows: Int = 5
    var isOwner: Boolean = false
    var sellBackEnabled: Boolean = true
    var searchEnabled: Boolean = true
    var currencySymbol: String = "$"
    var balance: Double = 0.0
    var categories: List<ShopCategoryPacket> = emptyList()
    var availableCurrencies: List<CurrencyOption> = emptyList()
    var isReady: Boolean = false
    var discountPercent: Double = 0.0

    /** True when a discount is set and the currency is PokeDollars. */
    fun discountApplies(currencyKey: String): Boolean =
        discountPercent > 0.0 && currencyKey.contains("pokedollar", ignoreCase = true)

    fun update(
        title: String,
        itemsPerRow: Int,
        maxRows: Int,
        isOwner: Boolean,
        sellBackEnabled: Boolean,
        searchEnabled: Boolean,
        currencySymbol: String,
        balance: Double,
        categories: List<ShopCategoryPacket>,
        availableCurrencies: List<CurrencyOption>,
    ) {
        shopTitle = title
        // Clamps to 1..9 columns and 1..8 rows, so a server value of 12 columns becomes 9 and 0
        // rows becomes 1.
        this.itemsPerRow = itemsPerRow.coerceIn(1, 9)
        this.maxRows = maxRows.coerceIn(1, 8)
        this.isOwner = isOwner
        this.sellBackEnabled = sellBackEnabled
        this.searchEnabled = searchEnabled
        this.currencySymbol = currencySymbol
        this.balance = balance
        // sortedBy is stable, so categories with equal sortOrder keep the order the server sent.
        this.categories = categories.sortedBy { it.sortOrder }
        this.availableCurrencies = availableCurrencies
        isReady = true
    }

    /**
     * Title, balance and other scalar fields keep their last values.
     */
    fun clear() {
        categories = emptyList()
        availableCurrencies = emptyList()
        isReady = false
        ImageCache.clear()
    }
}
