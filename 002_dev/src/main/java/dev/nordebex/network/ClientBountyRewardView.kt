/*
 * Holds a bounty reward for display: a money range with its currency, optional item details, and a
 * species with its icon string.
 */
package dev.nordebex.network

data class ClientBountyRewardView(
    val moneyMin: Long = 0L,
    val moneyMax: Long = 0L,
    val currency: String = "",
    val hasItem: Boolean = false,
    val itemType: String = "",
    val itemDisplay: String = "",
    val itemNbt: String = "",
    val itemAmount: Int = 1,
    val pokemonIconNbt: String = "",
    val species: String = ""
)
