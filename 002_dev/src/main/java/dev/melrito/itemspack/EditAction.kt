package dev.melrito.itemspack

/**
 * An item-pack edit sent to the server. [action] is the operation, [packId] names the
 * pack it applies to, and [index] targets a single entry.
 */
data class EditAction(
    val action: String = "",
    val packId: String = "",
    val type: String = "ITEMS",
    val name: String = "",
    val index: Int = -1,        // target entry index (-1 = none)
    val slot: Int = -1,         // target slot (-1 = none)
    val percent: Double = -1.0, // entry chance (-1 = unset)
    val species: String = "",   // Pokemon species
    val level: Int = 1,         // Pokemon level
    val count: Int = 1,         // Pokemon count
    val minPerfectIv: Int = 0,  // Pokemon minimum perfect IVs
    val shiny: Boolean = false, // Pokemon shiny
    val hiddenAbility: Boolean = false, // Pokemon hidden ability
    val unbreed: Boolean = false,       // Pokemon unbreed
    val currencyId: String = "", // currency id
    val amount: Double = 0.0,    // fixed currency amount
    val minAmount: Double = 0.0, // currency random range minimum
    val maxAmount: Double = 0.0, // currency random range maximum
)
