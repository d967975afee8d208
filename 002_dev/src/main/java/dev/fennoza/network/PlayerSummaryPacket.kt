/*
 * Holds a player's uuid and name as strings, plus a count.
 */
package dev.fennoza.network

data class PlayerSummaryPacket(val uuid: String, val name: String, val count: Int)
