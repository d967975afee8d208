package dev.midarex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

// —— GSON DTOs for the menu screens ——
@Environment(EnvType.CLIENT)
data class HistoryEntry(
    val time: Long = 0, val player: String = "", val tier: String = "",
    val species: String = "", val guaranteed: Boolean = false, val success: Boolean = true,
)
