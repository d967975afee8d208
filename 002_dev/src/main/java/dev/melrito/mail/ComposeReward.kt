package dev.melrito.mail

/** A reward attached to a sent mail. */
data class ComposeReward(
    val kind: String = "ITEM",
    val slot: Int = -1,
    val count: Int = 1,
    val species: String = "",
    val level: Int = 1,
    val minPerfectIv: Int = 0,
    val shiny: Boolean = false,
    val hiddenAbility: Boolean = false,
    val unbreed: Boolean = false,
    val currencyId: String = "",
    val amount: Double = 0.0,
    val packId: String = "",
)
