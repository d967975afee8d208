package dev.nordebex.config

/**
 * The fixed 7-level ladder definition: which kind of target a level uses, which tiers
 * it draws from, and whether the target can be killed. Levels outside the ladder fall
 * back to level 1.
 *
 *  1. an element
 *  2. a form — common/uncommon
 *  3. a form — rare
 *  4. a form — ultra-rare
 *  5. a tier — paradox / ultra beast
 *  6. a tier group — mythical + sub-legendary + legendary
 *  7. a form — mythical + sub-legendary + legendary
 */
object BountyLevels {
    const val COUNT = 7

    data class Spec(
        val level: Int,
        /** ELEMENT | FORM | TIER | TIER_GROUP. */
        val targetType: String,
        /** Tiers the level's target is drawn from. */
        val tierPool: List<String>,
        val canKill: Boolean,
    )

    private val specs: Map<Int, Spec> = mapOf(
        1 to Spec(1, "ELEMENT", emptyList(), true),
        2 to Spec(2, "FORM", listOf("common", "uncommon"), true),
        3 to Spec(3, "FORM", listOf("rare"), true),
        4 to Spec(4, "FORM", listOf("ultra-rare"), true),
        5 to Spec(5, "TIER", listOf("paradox", "ultra_beast"), false),
        6 to Spec(6, "TIER_GROUP", listOf("mythical", "sub_legendary", "legendary"), false),
        7 to Spec(7, "FORM", listOf("mythical", "sub_legendary", "legendary"), false),
    )

    fun spec(level: Int): Spec = specs[level] ?: specs[1]!!
}
