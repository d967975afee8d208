/*
 * Carries the shop state the server sends to a client, along with a codec that writes its fields
 * to a buffer and reads them back. The writer and the reader walk the fields in one fixed order,
 * so a field added on one side must be added at the same position on the other.
 */
package dev.lanvenix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class ShopSyncPayload(
    val shopTitle: String,
    val itemsPerRow: Int,
    val maxRows: Int,
    val isOwner: Boolean,
    val sellBackEnabled: Boolean,
    val searchEnabled: Boolean,
    val currencySymbol: String,
    val balance: Double,
    val categories: List<ShopCategoryPacket>,
    val availableCurrencies: List<CurrencyOption>,
    val discountPercent: Double = 0.0
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<ShopSyncPayload> = ID

    companion object {
        val ID = class_8710.class_9154<ShopSyncPayload>(class_2960.method_60655("lanvenix", "shop_sync"))

        /**
         * Lists go out as an int count followed by their entries. For 2 categories and 1 currency,
         * the buffer holds count 2, two category records, count 1, one key and symbol, and then
         * the discount.
         */
        val CODEC: class_9139<class_2540, ShopSyncPayload> = class_9139.method_56438<class_2540, ShopSyncPayload>(
            { p, b ->
                b.method_10814(p.shopTitle); b.method_53002(p.itemsPerRow); b.method_53002(p.maxRows)
                b.method_52964(p.isOwner); b.method_52964(p.sellBackEnabled); b.method_52964(p.searchEnabled)
                b.method_10814(p.currencySymbol); b.method_52940(p.balance)
                b.method_53002(p.categories.size); p.categories.forEach { b.writeShopCategory(it) }
                // Each currency is sent as its key followed by its symbol, and the reader rebuilds
                // CurrencyOption with its arguments in that order.
                b.method_53002(p.availableCurrencies.size); p.availableCurrencies.forEach { b.method_10814(it.key); b.method_10814(it.symbol) }
                // The discount is always written, even at its default 0.0, because the reader
                // always reads a final double.
                b.method_52940(p.discountPercent)
            },
            { b ->
                ShopSyncPayload(
                    shopTitle         = b.method_19772(),
                    itemsPerRow       = b.readInt(),
                    maxRows           = b.readInt(),
                    isOwner           = b.readBoolean(),
                    sellBackEnabled   = b.readBoolean(),
                    searchEnabled     = b.readBoolean(),
                    currencySymbol    = b.method_19772(),
                    balance           = b.readDouble(),
                    categories        = (0 until b.readInt()).map { b.readShopCategory() },
                    availableCurrencies = (0 until b.readInt()).map { CurrencyOption(b.method_19772(), b.method_19772()) },
                    discountPercent   = b.readDouble()
                )
            }
        )

        fun register() {
            // Registered for server-to-client play traffic only.
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
