/*
 * Groups fixed quests into four category lists, plus random templates and their counts.
 */
package dev.dralavex.config

data class QuestSet(
    var daily: MutableList<Quest> = mutableListOf(),
    var weekly: MutableList<Quest> = mutableListOf(),
    var seasonFree: MutableList<Quest> = mutableListOf(),
    var seasonPremium: MutableList<Quest> = mutableListOf(),
    var dailyRandom: MutableList<RandomQuestTemplate> = mutableListOf(),
    var weeklyRandom: MutableList<RandomQuestTemplate> = mutableListOf(),
    var dailyRandomCount: Int = 0,
    var weeklyRandomCount: Int = 0
) {
    /**
     * Builds a new list on each call, in the order daily, weekly, season free, season premium.
     */
    fun all(): List<Quest> = daily + weekly + seasonFree + seasonPremium
    /**
     * Known categories return the stored list itself; any other string gets a new empty list.
     */
    fun byCategory(cat: String): List<Quest> = when (cat) {
        QuestCategory.DAILY         -> daily
        QuestCategory.WEEKLY        -> weekly
        QuestCategory.SEASON_FREE   -> seasonFree
        QuestCategory.SEASON_PREMIUM -> seasonPremium
        else -> mutableListOf()
    }
}
