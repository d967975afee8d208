/*
 * Mutable record for one tier, defaulting to one row, colour 0x8B5A2B and empty strings.
 */
package dev.bridenex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
data class AdminTier(
    var id: String = "", var name: String = "", var rows: Int = 1,
    var color: Int = 0x8B5A2B, var model: String = ""
)
