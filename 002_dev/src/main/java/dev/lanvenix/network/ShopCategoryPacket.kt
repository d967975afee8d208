/*
 * Carries one shop category's display fields, currency key and symbol, a balance, its items, and
 * nested categories of the same type, with no subcategories unless given.
 */
package dev.lanvenix.network

data class ShopCategoryPacket(
    val id: String,
    val name: String,
    val icon: String,
    val customModelData: Int,
    val imageUrl: String,
    val description: String,
    val currencyKey: String,
    val currencySymbol: String,
    val balance: Double,
    val sortOrder: Int,
    val items: List<ShopItemPacket>,
    val subCategories: List<ShopCategoryPacket> = emptyList()
)
