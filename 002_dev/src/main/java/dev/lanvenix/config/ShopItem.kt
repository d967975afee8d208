/*
 * Holds one shop entry as immutable data: the item or Pokémon it gives, its buy and sell prices,
 * the permissions it needs and three purchase limits, plus a key that decides which entries share
 * limit counts.
 */
package dev.lanvenix.config

data class ShopItem(
    val id: String,
    val itemId: String = "minecraft:diamond",
    val customModelData: Int = 0,
    val displayName: String = "",
    val lore: List<String> = emptyList(),
    val amount: Int = 1,
    val nbt: String = "",
    /** NBT de la pile. "" = rien. */
    val stackNbt: String = "",
    val isPokemon: Boolean = false,
    val pokemonSpecies: String = "",
    val minPerfectIv: Int = 0,
    val price: Double = 100.0,
    val sellPrice: Double = 0.0,
    val permissions: List<String> = emptyList(), // Liste de permissions
    val groupKey: String = "",               // Clé de groupe pour partager les limites (ex: "sword_group")
    val priority: Int = 0,
    val limit: PurchaseLimit = PurchaseLimit(),
    val globalLimit: PurchaseLimit = PurchaseLimit(),
    val sellLimit: PurchaseLimit = PurchaseLimit(),
    val sortOrder: Int = 0
) {
    /**
     * A non-blank groupKey such as "sword_group" yields "grp:sword_group", so all entries in that
     * group share one key. A blank or whitespace-only groupKey falls back to id. The prefix keeps
     * a group key apart from an item id spelled the same way.
     */
    val limitKey: String get() = if (groupKey.isNotBlank()) "grp:$groupKey" else id
}
