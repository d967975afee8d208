/*
 * One history entry: a name, level and premium flag, each with a default.
 */
package dev.dralavex.network

data class ClientHistoryEntry(val name: String = "", val level: Int = 0, val premium: Boolean = false)
