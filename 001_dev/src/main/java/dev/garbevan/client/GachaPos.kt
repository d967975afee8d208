/*
 * Holds one gacha block's id, name, dimension, coordinates, scales and offsets. Every field has a
 * default, so any of them may be omitted.
 */
package dev.garbevan.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
data class GachaPos(
    val id: String = "", val name: String = "", val dimension: String = "",
    val x: Int = 0, val y: Int = 0, val z: Int = 0,
    val itemScale: Double = 1.0, val pokemonScale: Double = 1.0,
    val rewardYOffset: Double = 0.0, val nameYOffset: Double = 0.0,
)
