package dev.garbevan.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Defaults of zero and empty strings give a no-argument constructor; client-only.
 */
@Environment(EnvType.CLIENT)
data class HistoryRow(val time: Long = 0, val player: String = "", val reward: String = "")
