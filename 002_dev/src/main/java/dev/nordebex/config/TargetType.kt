package dev.nordebex.config

/** How a target species is identified. */
object TargetType {
    const val ELEMENT = "ELEMENT"     // a single Pokemon
    const val FORM = "FORM"           // a specific form of a Pokemon
    const val TIER = "TIER"           // any Pokemon in a tier
    const val TIER_GROUP = "TIER_GROUP" // any Pokemon in a group of tiers
}
