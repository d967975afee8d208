/*
 * Carries a server-to-client snapshot of party state: whether a party exists, its members, whether
 * the receiver owns it, the receiver's UUID and pending invites. Writer and reader walk the fields
 * in one fixed sequence, and each list goes as a count followed by three strings per entry. Any
 * added or reordered field must be mirrored in both lambdas, or every later field is misread.
 */
package dev.melrito.openpac

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class PartyInfoPayload(
    val hasParty: Boolean,
    val members: List<PartyMemberInfo>,
    val isOwner: Boolean,
    val selfUuid: String,
    val pendingInvites: List<PartyMemberInfo> = emptyList()
) : class_8710 {
    companion object {
        val ID = class_8710.class_9154<PartyInfoPayload>(class_2960.method_60655("huataewmonopenpac", "party_info"))

        val CODEC: class_9139<class_2540, PartyInfoPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_52964(p.hasParty)
                buf.method_53002(p.members.size)
                for (m in p.members) {
                    buf.method_10814(m.name)
                    buf.method_10814(m.uuid)
                    buf.method_10814(m.rank)
                }
                buf.method_52964(p.isOwner)
                buf.method_10814(p.selfUuid)
                buf.method_53002(p.pendingInvites.size)
                for (inv in p.pendingInvites) {
                    buf.method_10814(inv.name)
                    buf.method_10814(inv.uuid)
                    buf.method_10814(inv.rank)
                }
            },
            {
                val hasParty = it.readBoolean()
                // If this count is negative, the range 0 until size is empty, so the list comes
                // back empty rather than failing.
                val size = it.readInt()
                // Constructor arguments are evaluated left to right, matching the name, uuid, rank
                // write order.
                val members = (0 until size)
                    .map { _ -> PartyMemberInfo(it.method_19772(), it.method_19772(), it.method_19772()) }
                val isOwner = it.readBoolean()
                val selfUuid = it.method_19772()
                val inviteSize = it.readInt()
                val invites = (0 until inviteSize)
                    .map { _ -> PartyMemberInfo(it.method_19772(), it.method_19772(), it.method_19772()) }
                PartyInfoPayload(hasParty, members, isOwner, selfUuid, invites)
            }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }

    override fun method_56479(): class_8710.class_9154<PartyInfoPayload> = ID
}
