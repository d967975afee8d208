/*
 * Groups the mutable pass configuration sections with defaults; levels start empty, and
 * tierOverrides keeps insertion order.
 */
package dev.dralavex.config

public data class PassConfig(
    var season: SeasonConfig = SeasonConfig(),
    var settings: PassSettings = PassSettings(),
    var xpValues: XpValues = XpValues(),
    var levels: MutableList<LevelConfig> = ArrayList(),
    var quests: QuestSet = QuestSet(),
    /** monsterId -> tier id override */
    var tierOverrides: MutableMap<String, String> = LinkedHashMap()
) {
    public companion object {
        /**
         * Builds MAX_LEVEL entries numbered 1 to 200, each constructed with 100.
         */
        public fun defaultLevels(): MutableList<LevelConfig> =
            (1..MAX_LEVEL).map { LevelConfig(it, 100) }.toMutableList()
        public const val MAX_LEVEL: Int = 200
    }
}
