/*
 * Gathers the shop-wide settings and the category tree into one immutable value, with a default
 * for every field, so ShopConfig() alone builds a complete shop.
 */
package dev.lanvenix.config

/**
 * The default category list has one entry, id "default", with two items sold back at half price:
 * one diamond at 500.0 returns 250.0, and sixteen iron ingots at 200.0 return 100.0.
 */
data class ShopConfig(
    val shopTitle: String = "§b✦ Huataew Shop",
    val itemsPerRow: Int = 6,
    val maxRows: Int = 5,
    val ownerPermission: String = "lanvenix.admin",
    val ownerFallbackOpLevel: Int = 4,
    val currencyKey: String = "",
    val currencyKeys: List<String> = emptyList(),
    val enableTransactionLog: Boolean = true,
    val enableSellBack: Boolean = true,
    val enableSearch: Boolean = true,
    val categories: List<ShopCategory> = listOf(
        ShopCategory(
            id = "default",
            name = "General",
            icon = "minecraft:emerald",
            items = listOf(
                ShopItem(id = "diamond_x1", itemId = "minecraft:diamond", displayName = "§bDiamond", lore = listOf("§7A shiny gem"), amount = 1, price = 500.0, sellPrice = 250.0),
                ShopItem(id = "iron_x16", itemId = "minecraft:iron_ingot", displayName = "§fIron Ingot", amount = 16, price = 200.0, sellPrice = 100.0),
            )
        )
    ),
)
