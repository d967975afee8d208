package dev.garbevan.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** One row of a gacha's odds table. */
@Environment(EnvType.CLIENT)
data class OddsRow(
    val type: String = "item",
    val iconNbt: String = "",
    val species: String = "",
    val shinyChance: Double = 0.0,
    val chance: Double = 0.0,
    val tier: Int = -1,
)
