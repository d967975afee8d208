package dev.melrito.client

import dev.melrito.network.OnlinePlayerInfo
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Cached state for FTB-related features received from the server.
 */
@Environment(EnvType.CLIENT)
object FtbClientState {

    /** Players currently online on the server. */
    var onlinePlayers: List<OnlinePlayerInfo> = emptyList()
        private set

    /** Home names belonging to the local player. */
    var homes: List<String> = emptyList()
        private set

    /** Pending TPA request received from another player. */
    @Environment(EnvType.CLIENT)
    data class TpaRequest(
        val name: String,
        val uuid: String,
        val receivedAt: Long,
        val timeoutSeconds: Int
    )
    val pendingTpa: MutableList<TpaRequest> = mutableListOf()

    fun updateOnlinePlayers(players: List<OnlinePlayerInfo>) {
        onlinePlayers = players
    }

    fun updateHomes(homes: List<String>) {
        this.homes = homes
    }

    fun addTpaRequest(name: String, uuid: String, timeoutSeconds: Int) {
        // Remove any existing request from the same player
        pendingTpa.removeIf { it.uuid == uuid }
        pendingTpa.add(TpaRequest(name, uuid, System.currentTimeMillis(), timeoutSeconds))
    }

    fun removeTpaRequest(uuid: String) {
        pendingTpa.removeIf { it.uuid == uuid }
    }

    fun hasPendingTpa(): Boolean {
        val now = System.currentTimeMillis()
        // Drop requests that have timed out before checking
        pendingTpa.removeIf { now - it.receivedAt > it.timeoutSeconds * 1000L }
        return pendingTpa.isNotEmpty()
    }

    fun clear() {
        onlinePlayers = emptyList()
        homes = emptyList()
        pendingTpa.clear()
    }
}
