/*
 * Holds one player's name, level and premium flag, all with defaults.
 */
package dev.dralavex.network

data class ClientPlayerRow(
    val name: String = "",
    val level: Int = 0,
    val premium: Boolean = false,
)
