package dev.dralavex.network

/** One quest row with its progress and claim state. */
data class ClientQuestView(
    val id: String = "",
    val category: String = "",
    val name: String = "",
    val progress: Int = 0,
    val amount: Int = 0,
    val claimed: Boolean = false,
    val xp: Int = 0,
    val premiumLocked: Boolean = false
)
