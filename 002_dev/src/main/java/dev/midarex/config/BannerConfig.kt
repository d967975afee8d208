/*
 * Root of the mutable banner settings, nesting per-tier rates with ticket, pity and announce
 * sections, each with a default.
 */
package dev.midarex.config

/**
 * rerollIntervalSeconds defaults to 3600, one hour; lastRerollPeriod starts at 0.
 */
data class BannerConfig(
    var enabled: Boolean = true,
    var rerollIntervalSeconds: Long = 3600,
    var tiers: MutableMap<String, TierSettings> = defaultTiers(),
    var ticket: TicketConfig = TicketConfig(),
    var pity: PityConfig = PityConfig(),
    var announce: AnnounceConfig = AnnounceConfig(),
    var lastRerollPeriod: Long = 0
) {
    companion object {
        /**
         * Each call builds a new map keyed by RarityTier id, seeded with that tier's defaultRate.
         */
        fun defaultTiers(): MutableMap<String, TierSettings> = RarityTier.entries.associate {
            it.id to TierSettings(it.defaultRate)
        }.toMutableMap()
    }
}
