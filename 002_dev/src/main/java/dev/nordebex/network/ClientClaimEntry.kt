/*
 * One claim record of time, player, quest and reward, defaulting empty.
 */
package dev.nordebex.network

data class ClientClaimEntry(
    val time:   Long   = 0L,
    val player: String = "",
    val quest:  String = "",
    val reward: String = ""
)
