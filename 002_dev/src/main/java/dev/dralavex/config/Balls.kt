package dev.dralavex.config

/** Questable ball items. */
object Balls {
    val EXCLUDED: Set<String> = setOf(
        "master_ball",
        "ancient_origin_ball",
        "cherish_ball",
        "iron_ball",
        "light_ball",
        "smoke_ball"
    )

    /**
     * A ball is questable if it ends with "ball" and is not excluded.
     * Compared case-insensitively against the item id's path.
     */
    fun isQuestable(itemId: String): Boolean {
        val path = itemId.substringAfter(':', itemId).lowercase()
        return path.endsWith("ball") && path !in EXCLUDED
    }
}
