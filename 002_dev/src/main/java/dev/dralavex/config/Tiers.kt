/*
 * Rarity tier keys, plus a display label and default catch and defeat XP for each tier, all keyed
 * by these constants.
 */
package dev.dralavex.config

object Tiers {
    const val COMMON = "common"
    const val UNCOMMON = "uncommon"
    const val RARE = "rare"
    /**
     * Keys must match exactly: this one uses a hyphen, while SUB_LEGENDARY and ULTRA_BEAST use
     * underscores.
     */
    const val ULTRA_RARE = "ultra-rare"
    const val LEGENDARY = "legendary"
    const val SUB_LEGENDARY = "sub_legendary"
    const val MYTHICAL = "mythical"
    const val PARADOX = "paradox"
    const val ULTRA_BEAST = "ultra_beast"

    /**
     * Holds each tier once, with SUB_LEGENDARY before LEGENDARY.
     */
    val ALL = listOf(COMMON, UNCOMMON, RARE, ULTRA_RARE, SUB_LEGENDARY, LEGENDARY, MYTHICAL, PARADOX, ULTRA_BEAST)

    val DISPLAY = mapOf(
        COMMON to "Common",
        UNCOMMON to "Uncommon",
        RARE to "Rare",
        ULTRA_RARE to "Ultra Rare",
        LEGENDARY to "Legendary",
        SUB_LEGENDARY to "Sub-Legendary",
        MYTHICAL to "Mythical",
        PARADOX to "Paradox",
        ULTRA_BEAST to "Ultra Beast",
    )

    /**
     * Each catch value is twice that tier's defeat value below, e.g. RARE gives 8 versus 4.
     */
    val DEFAULT_CATCH_XP = mapOf(
        COMMON to 2,
        UNCOMMON to 4,
        RARE to 8,
        ULTRA_RARE to 15,
        SUB_LEGENDARY to 40,
        LEGENDARY to 60,
        MYTHICAL to 80,
        PARADOX to 70,
        ULTRA_BEAST to 70,
    )

    val DEFAULT_DEFEAT_XP = mapOf(
        COMMON to 1,
        UNCOMMON to 2,
        RARE to 4,
        ULTRA_RARE to 8,
        SUB_LEGENDARY to 20,
        LEGENDARY to 30,
        MYTHICAL to 40,
        PARADOX to 35,
        ULTRA_BEAST to 35,
    )
}
