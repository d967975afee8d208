/*
 * Holds the bounty feature's settings: daily reset time, reroll quota, money step, message
 * templates, tier mapping, party-share options and one entry per level. Every field has a default,
 * so a bare constructor call yields a complete config.
 */
package dev.nordebex.config

/**
 * Root config. Persisted to `config/nordebex/config.json`.
 */
data class BountyConfig(
    var resetHour: Int = 0,
    var resetMinute: Int = 0,

    var rerollQuotaPerDay: Int = 3,
    var moneyStep: Long = 100L,

    var msgPrefix: String = "§6[Bounty Quest] ",
    var msgComplete: String = "§a✔ ทำเควสสำเร็จ: §f%quest%",
    var msgReward: String = "§7รับรางวัล: %reward%",
    var msgRerollOut: String = "§eวันนี้คุณได้ใช้ Reroll เควสใหม่ครบแล้ว",

    var defaultTier: String = "common",
    var tierOverrides: MutableMap<String, String> = mutableMapOf(),

    // ── Party share ────────────────────────────────────────────────────────────
    var partyShareEnabled: Boolean = true,
    /** Radius in blocks used for party share. */
    var partyShareRadius: Int = 50,
    /** Levels that participate in party share (defaults to all 7). */
    var partyShareLevels: MutableList<Int> = mutableListOf(1, 2, 3, 4, 5, 6, 7),

    var levels: MutableList<BountyLevelConfig> = defaultLevels()
) {
    /**
     * Finds an entry by its level number, not by list position; if several entries share a number
     * the first wins, and an absent number gives null.
     */
    fun levelFor(n: Int): BountyLevelConfig? = levels.firstOrNull { it.level == n }

    companion object {
        /**
         * BountyConfigManager uses this count to pad a short levels list back to levels 1 through
         * 7.
         */
        const val LEVEL_COUNT = 7

        /**
         * Builds levels 1..7 where each reward has equal min and max of 1000 times the level, e.g.
         * level 3 gets 3000 to 3000.
         */
        fun defaultLevels(): MutableList<BountyLevelConfig> =
            (1..LEVEL_COUNT).map { lvl ->
                BountyLevelConfig(
                    level = lvl,
                    reward = BountyReward(
                        moneyMin = 1000L * lvl,
                        moneyMax = 1000L * lvl
                    )
                )
            }.toMutableList()
    }
}
