package dev.dralavex.network

/** Snapshot of the raw progress data. */
data class ClientProgress(
    val seasonNumber: Int = 0,
    val seasonName: String = "",
    val seasonState: String = "UNSCHEDULED",
    val daysLeft: Long = 0,
    val level: Int = 0,
    val xp: Int = 0,
    val premium: Boolean = false,
    val intoLevel: Int = 0,
    val neededLevel: Int = 0,
    val claimedFree: List<Int> = emptyList(),
    val claimedPremium: List<Int> = emptyList(),
    val questProgress: Map<String, Int> = emptyMap(),
    val questClaimed: List<String> = emptyList()
)
