package dev.bridenex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Client → server request to drop from a backpack slot; [whole] asks for the whole stack.
 *
 * Wire format: `int syncId`, `int slotId`, `boolean whole`.
 */
data class BpDropPayload(
    val syncId: Int,
    val slotId: Int,
    val whole: Boolean,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BpDropPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BpDropPayload> =
            class_8710.class_9154(id("drop"))

        /**
         * Writes and reads must keep the same order: syncId, slotId, whole. Both ids are ints, so
         * swapping them would decode without error but mix them up.
         */
        val CODEC: class_9139<class_2540, BpDropPayload> =
            class_9139.method_56438(
                { p, buf ->
                    buf.method_53002(p.syncId)
                    buf.method_53002(p.slotId)
                    buf.method_52964(p.whole)
                },
                { buf -> BpDropPayload(buf.readInt(), buf.readInt(), buf.readBoolean()) },
            )

        fun register() {
            // Registered for client-to-server only.
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
