/*
 * Holds the local player's party snapshot from the last server packet. The setters are private, so
 * only update and clear change it. isLoaded tells received data apart from the defaults.
 */
package dev.melrito.openpac.client

import dev.melrito.openpac.PartyMemberInfo

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Estado de party del jugador local.
 */
@Environment(EnvType.CLIENT)
object OpenPacClientState {
    var hasParty: Boolean           = false; private set
    var members: List<PartyMemberInfo> = emptyList(); private set
    var isOwner: Boolean            = false; private set
    var selfUuid: String            = "";   private set
    var pendingInvites: List<PartyMemberInfo> = emptyList(); private set
    var isLoaded: Boolean           = false; private set

    fun update(
        hasParty: Boolean,
        members: List<PartyMemberInfo>, isOwner: Boolean,
        selfUuid: String, pendingInvites: List<PartyMemberInfo>
    ) {
        // The names are qualified because the parameters shadow the properties.
        OpenPacClientState.hasParty = hasParty
        OpenPacClientState.members = members
        OpenPacClientState.isOwner = isOwner
        OpenPacClientState.selfUuid = selfUuid
        OpenPacClientState.pendingInvites = pendingInvites
        isLoaded = true
    }

    fun clear() {
        // Resets every field to its default, including isLoaded, so isLoaded stays false until the
        // next update.
        hasParty = false; members = emptyList(); isOwner = false
        selfUuid = ""; pendingInvites = emptyList(); isLoaded = false
    }
}
