/*
 * Carries one shop entry's item appearance, Pokémon fields, buy and sell prices, permissions,
 * group key and priority, plus three limit fields beside three count fields.
 */
package dev.lanvenix.network

/**
 * As a data class, it compares equal to another entry exactly when every field matches.
 */
data class ShopItemPacket(
    val id: String,
    val itemId: String,
    val customModelData: Int,
    val displayName: String,
    val lore: List<String>,
    val amount: Int,
    val nbt: String,
    val stackNbt: String,
    val isPokemon: Boolean,
    val pokemonSpecies: String,
    val minPerfectIv: Int,
    val price: Double,
    val sellPrice: Double,
    val permissions: List<String>,
    val groupKey: String,
    val priority: Int,
    val limit: PurchaseLimitPacket,
    val globalLimit: PurchaseLimitPacket,
    val sellLimit: PurchaseLimitPacket,
    val sortOrder: Int,
    val currentCount: Int,
    val globalCurrentCount: Int,
    val sellCurrentCount: Int
)
