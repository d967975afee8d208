/*
 * Holds the fixed set of eighteen lowercase element names and a Thai display name for each, keyed
 * by those same names; isElement checks raw input against the set.
 */
package dev.dralavex.config

object Elements {
    val ALL: List<String> = listOf(
        "normal","fire","water","electric","grass","ice","fighting","poison","ground",
        "flying","psychic","bug","rock","ghost","dragon","dark","steel","fairy"
    )

    val THAI: Map<String, String> = mapOf(
        "normal" to "ปกติ","fire" to "ไฟ","water" to "น้ำ","electric" to "ไฟฟ้า",
        "grass" to "หญ้า","ice" to "น้ำแข็ง","fighting" to "ต่อสู้","poison" to "พิษ",
        "ground" to "ดิน","flying" to "บิน","psychic" to "พลังจิต","bug" to "แมลง",
        "rock" to "หิน","ghost" to "ผี","dragon" to "มังกร","dark" to "ความมืด",
        "steel" to "เหล็ก","fairy" to "แฟรี่"
    )

    /**
     * Lowercases the input first, so "Fire" matches "fire"; the check scans ALL linearly.
     */
    fun isElement(s: String): Boolean = s.lowercase() in ALL
}
