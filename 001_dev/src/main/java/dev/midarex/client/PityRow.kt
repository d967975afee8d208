/*
 * Holds one player's name and pity count, defaulting to empty and zero.
 */
package dev.midarex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
data class PityRow(val player: String = "", val count: Int = 0)
