/*
 * Records one player's result against a boss: time, rank, damage dealt and item strings.
 */
package dev.solrovio.config

data class HistoryEntry(
    var time: Long = 0L,
    var bossId: String = "",
    var bossName: String = "",
    var playerName: String = "",
    var rank: Int = 0,
    var damage: Long = 0L,
    var items: MutableList<String> = mutableListOf()
)
