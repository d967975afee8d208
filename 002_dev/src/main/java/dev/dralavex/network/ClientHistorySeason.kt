/*
 * A season number and end-time string with its list of ClientHistoryEntry rows.
 */
package dev.dralavex.network

data class ClientHistorySeason(val seasonNumber: Int = 0, val endedAt: String = "", val entries: List<ClientHistoryEntry> = emptyList())
