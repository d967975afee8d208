package dev.garbevan.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * A reward currently displayed on a gacha point.
 * [untilMs] is the epoch-millis when the reward expires.
 */
@Environment(EnvType.CLIENT)
data class ActiveReward(
    val type: String,
    val itemNbt: String,   // SNBT of an ItemStack
    val species: String,   // Cobblemon props string (pokemon)
    val shiny: Boolean,
    val startMs: Long,     // epoch-millis when the encounter began
    val untilMs: Long,     // epoch-millis when the encounter expires
)
