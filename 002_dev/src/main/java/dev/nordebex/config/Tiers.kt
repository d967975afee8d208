/*
 * Maps tier keys to display names and colour codes for use in chat text. Both lookups take the raw
 * key string and match it exactly, so "ultra_rare" would not match the hyphenated "ultra-rare"
 * key. Unknown keys still produce output rather than failing.
 */
package dev.nordebex.config

/**
 * Display names + colours for the spawn tiers.
 */
object Tiers {
    const val COMMON = "common"
    const val UNCOMMON = "uncommon"
    const val RARE = "rare"
    const val ULTRA_RARE = "ultra-rare"
    const val LEGENDARY = "legendary"
    const val SUB_LEGENDARY = "sub_legendary"
    const val MYTHICAL = "mythical"
    const val PARADOX = "paradox"
    const val ULTRA_BEAST = "ultra_beast"

    val DISPLAY = mapOf(
        COMMON to "Common",
        UNCOMMON to "Uncommon",
        RARE to "Rare",
        ULTRA_RARE to "Ultra Rare",
        LEGENDARY to "Legendary",
        SUB_LEGENDARY to "Sub-Legendary",
        MYTHICAL to "Mythical",
        PARADOX to "Paradox",
        ULTRA_BEAST to "Ultra Beast"
    )

    /**
     * An unknown tier falls back to the raw key, so "epic" displays as "epic".
     */
    fun display(tier: String): String = DISPLAY[tier] ?: tier

    /**
     * Common, uncommon, rare, ultra-rare and any unknown key all fall through to white.
     */
    fun colorCode(tier: String) = when (tier) {
        LEGENDARY -> "§c"   // red
        SUB_LEGENDARY -> "§6" // gold
        PARADOX -> "§d"     // light purple
        MYTHICAL -> "§e"    // yellow
        ULTRA_BEAST -> "§b" // aqua
        else -> "§f"        // white
    }
}
