/*
 * Shared client-side holder for admin data: a player list, a selected name, and an optional
 * snapshot of tiers, settings, models and new ids.
 */
package dev.bridenex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
object BackpackAdminState {
    @Environment(EnvType.CLIENT)
    data class BpPlayer(val name: String, val online: Boolean)

    @Environment(EnvType.CLIENT)
    data class AdminSnapshot(
        val tiers: ArrayList<AdminTier>,
        val settings: AdminSettings,
        val models: List<String>,
        val newIds: HashSet<String>,
        val selectedTier: Int
    )

    var players: List<BpPlayer> = emptyList()
    var selectedName: String? = null
    /**
     * Null until assigned, so readers must handle its absence.
     */
    var snapshot: AdminSnapshot? = null
}
