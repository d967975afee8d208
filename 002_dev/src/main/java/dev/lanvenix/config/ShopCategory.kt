/*
 * Holds one shop category as immutable data; its subCategories list holds further ShopCategory
 * values, so categories nest into a tree of ShopItem entries.
 */
package dev.lanvenix.config

data class ShopCategory(
    val id: String,
    val name: String = "",
    val icon: String = "minecraft:chest",
    val customModelData: Int = 0,
    val imageUrl: String = "",
    val description: String = "",
    val permission: String = "",
    val currencyKey: String = "",
    val sortOrder: Int = 0,
    val items: List<ShopItem> = emptyList(),
    val subCategories: List<ShopCategory> = emptyList(),
)
