/*
 * Holds an immutable client-side snapshot of a player's pass: season, level and xp figures, level
 * and quest rows, and string-keyed xp tables. Every field has a default, so ClientPassState()
 * yields an empty state with maxLevel 200.
 */
package dev.dralavex.network

/**
 * As a data class, changes produce new instances through copy, and equality compares every field.
 */
data class ClientPassState(
    val season: ClientSeasonView = ClientSeasonView(),
    val level: Int = 0,
    val xp: Int = 0,
    val premium: Boolean = false,
    val intoLevel: Int = 0,
    val neededLevel: Int = 0,
    val maxLevel: Int = 200,
    val isOp: Boolean = false,
    val levels: List<ClientLevelView> = emptyList(),
    val quests: List<ClientQuestView> = emptyList(),
    val currencies: List<String> = emptyList(),
    val xpCatch: Map<String, Int> = emptyMap(),
    val xpDefeat: Map<String, Int> = emptyMap(),
    val rankWin: Int = 6,
    val rankLose: Int = 3,
    val dailyRandomCount: Int = 0,
    val weeklyRandomCount: Int = 0,
    val dailyRandom: List<String> = emptyList(),
    val weeklyRandom: List<String> = emptyList(),
)
