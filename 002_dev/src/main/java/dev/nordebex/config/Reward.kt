package dev.nordebex.config

/** A single reward granted when a bounty is claimed. */
data class Reward(
    /** ITEM | POKEMON | COMMAND */
    var type: String = RewardType.ITEM,
    var displayName: String = "",

    // --- ITEM ---
    var itemNbt: String = "",
    var itemId: String = "",
    var amount: Int = 1,

    // --- POKEMON ---
    var pokemonProperties: String = "",
    var pokemonMinPerfectIv: Int = 0,

    // --- COMMAND ---
    var command: String = ""
)
