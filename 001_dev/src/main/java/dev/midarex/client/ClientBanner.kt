package dev.midarex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
object ClientBanner {
    @Volatile var featured: Map<String, String> = emptyMap()
    @Volatile var rates: Map<String, Double> = emptyMap()
    @Volatile var scales: Map<String, Double> = emptyMap()

    /** Player's pity count as last sent by the server. */
    @Volatile var pityCount: Int = 0
    /** Pity threshold as last sent by the server. */
    @Volatile var pityThreshold: Int = 100
}
