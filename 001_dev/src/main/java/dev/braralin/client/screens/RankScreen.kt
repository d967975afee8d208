package dev.braralin.client.screens

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Implemented by rank screens so they can react when rank data is synced.
 */
@Environment(EnvType.CLIENT)
interface RankScreen {
    /**
     * Called when rank data is synced; does nothing by default.
     */
    fun onDataSync() {}
}
