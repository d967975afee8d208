/*
 * Holds lower-case element ids with matching Thai display names and colour codes, plus lookups
 * that lowercase their input before matching. ALL decides membership, while THAI and COLOR are
 * keyed by the same ids, so adding an element means updating all three.
 */
package dev.nordebex.config

/**
 * The 18 Pokémon element types used by element bounties, with Thai names and colour codes.
 */
object Elements {

    /** Lower-case English type ids. */
    val ALL: List<String> = listOf(
        "normal", "fire", "water", "electric", "grass", "ice", "fighting", "poison", "ground",
        "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel", "fairy",
    )

    /** Thai display names. */
    val THAI: Map<String, String> = mapOf(
        "normal" to "ปกติ", "fire" to "ไฟ", "water" to "น้ำ", "electric" to "ไฟฟ้า",
        "grass" to "หญ้า", "ice" to "น้ำแข็ง", "fighting" to "ต่อสู้", "poison" to "พิษ",
        "ground" to "ดิน", "flying" to "บิน", "psychic" to "พลังจิต", "bug" to "แมลง",
        "rock" to "หิน", "ghost" to "ผี", "dragon" to "มังกร", "dark" to "ความมืด",
        "steel" to "เหล็ก", "fairy" to "แฟรี่",
    )

    /** A colour code per element. */
    val COLOR: Map<String, String> = mapOf(
        "normal" to "§7", "fire" to "§c", "water" to "§9", "electric" to "§e",
        "grass" to "§a", "ice" to "§b", "fighting" to "§4", "poison" to "§5",
        "ground" to "§6", "flying" to "§3", "psychic" to "§d", "bug" to "§2",
        "rock" to "§6", "ghost" to "§5", "dragon" to "§1", "dark" to "§8",
        "steel" to "§7", "fairy" to "§d",
    )

    /**
     * Lowercasing first makes "Fire" and "FIRE" both count, and `in` does a linear scan of the
     * 18-entry list.
     */
    fun isElement(s: String): Boolean = s.lowercase() in ALL
    /**
     * A miss returns the id exactly as passed, not lowercased: thai("Lava") gives "Lava", while
     * thai("FIRE") finds the "fire" entry.
     */
    fun thai(id: String): String = THAI[id.lowercase()] ?: id
    /**
     * Unknown ids fall back to "§f". Codes are not unique (ground and rock both map to "§6"), so a
     * colour cannot be mapped back to an element.
     */
    fun color(id: String): String = COLOR[id.lowercase()] ?: "§f"
}
