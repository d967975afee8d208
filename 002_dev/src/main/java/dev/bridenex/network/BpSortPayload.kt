/*
 * Defines a client-to-server payload carrying two integers, syncId and slotId, with its ID, codec
 * and registration in the client-to-server play registry.
 */
package dev.bridenex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class BpSortPayload(val syncId: Int, val slotId: Int) : class_8710 {

    override fun method_56479(): class_8710.class_9154<BpSortPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BpSortPayload> = class_8710.class_9154(id("sort"))

        /**
         * Each value is written as a plain int, syncId first; the decoder must read in that same
         * order, or the two values come out swapped.
         */
        val CODEC: class_9139<class_2540, BpSortPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_53002(p.syncId)
                buf.method_53002(p.slotId)
            },
            { buf ->
                BpSortPayload(
                    syncId = buf.readInt(),
                    slotId = buf.readInt(),
                )
            },
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
