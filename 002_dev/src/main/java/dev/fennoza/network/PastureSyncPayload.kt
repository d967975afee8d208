/*
 * Carries a pasture limit, a current count, an admin flag and an entry list from server to client.
 * The codec's writer and reader must handle these fields in the same order. register adds the
 * payload to the play-phase server-to-client registry.
 */
package dev.fennoza.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class PastureSyncPayload(val limit: Int, val current: Int, val isAdmin: Boolean, val entries: List<PastureEntryPacket>) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID: class_8710.class_9154<PastureSyncPayload> = class_8710.class_9154(class_2960.method_60655("fennoza", "sync"))
        val CODEC: class_9139<class_2540, PastureSyncPayload> = class_9139.method_56438(
            { v, buf ->
                buf.method_53002(v.limit)
                buf.method_53002(v.current)
                buf.method_52964(v.isAdmin)
                buf.method_53002(v.entries.size)
                v.entries.forEach { e -> buf.writeEntry(e) }
            },
            { buf ->
                val limit = buf.readInt(); val current = buf.readInt(); val isAdmin = buf.readBoolean()
                // The count written just before the entries sets how many readEntry calls run, so
                // a count of 0 yields an empty list.
                val entries = (0 until buf.readInt()).map { buf.readEntry() }
                PastureSyncPayload(limit, current, isAdmin, entries)
            }
        )
        fun register() { PayloadTypeRegistry.playS2C().register(ID, CODEC) }
    }
}
