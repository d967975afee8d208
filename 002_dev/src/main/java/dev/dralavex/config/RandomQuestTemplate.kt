/*
 * Holds a random quest template's type, mode, string pool, amount and XP, all defaulted.
 */
package dev.dralavex.config

data class RandomQuestTemplate(
    var type: String = QuestType.CATCH,
    var mode: String = "TIER",
    var pool: MutableList<String> = mutableListOf(),
    var amount: Int = 10,
    var xp: Int = 100
)
