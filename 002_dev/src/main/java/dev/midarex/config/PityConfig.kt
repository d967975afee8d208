/*
 * Pity settings: an on switch, a threshold, and two tier-id lists that both default to the same
 * three ids.
 */
package dev.midarex.config

/**
 * Each default list comes from its own mutableListOf call, so editing one leaves the other
 * unchanged.
 */
data class PityConfig(
    var enabled: Boolean = true,
    /** จำนวนครั้งที่สุ่มครบแล้วจะได้การันตี */
    var threshold: Int = 100,
    var tiers: MutableList<String> = mutableListOf("legendary", "sublegendary", "mythical"),
    var resetTiers: MutableList<String> = mutableListOf("legendary", "sublegendary", "mythical")
)
