/*
 * Holds one quest definition; every field is mutable and defaulted, so an empty instance is valid.
 */
package dev.dralavex.config

data class Quest(
    var id: String = "",
    var category: String = QuestCategory.DAILY,
    var type: String = QuestType.CATCH,
    var target: String = "",
    var amount: Int = 1,
    var xpReward: Int = 100,
    var displayName: String = ""
)
