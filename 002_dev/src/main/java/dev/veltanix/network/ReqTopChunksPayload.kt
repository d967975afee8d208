/*
 * Holds an empty client-to-server request for the top chunks list; it writes no fields, and
 * decoding makes a new instance, so the ID is the whole message.
 */
package dev.veltanix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Client → Server: request the top chunks list. */
class ReqTopChunksPayload : class_8710 {
    override fun method_56479(): class_8710.class_9154<ReqTopChunksPayload> = ID

    companion object {
        val ID: class_8710.class_9154<ReqTopChunksPayload> = class_8710.class_9154(id("req_top_chunks"))
        val CODEC: class_9139<class_2540, ReqTopChunksPayload> = class_9139.method_56438<class_2540, ReqTopChunksPayload>(
            { _, _ -> },
            { ReqTopChunksPayload() },
        )
        /**
         * Registered only for the client-to-server play direction, the opposite of
         * TopChunksPayload.
         */
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
