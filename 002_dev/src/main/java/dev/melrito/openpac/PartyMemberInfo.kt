/*
 * Holds one member or invite as the three strings PartyInfoPayload sends.
 */
package dev.melrito.openpac

data class PartyMemberInfo(
    val name: String,
    val uuid: String,
    val rank: String
)
