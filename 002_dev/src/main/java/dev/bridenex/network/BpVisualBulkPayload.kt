/*
 * Carries one JSON string from server to client as a custom payload during play. The codec turns
 * the string into UTF-8 bytes on write and back into a string on read.
 */
package dev.bridenex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class BpVisualBulkPayload(val json: String) : class_8710 {

    override fun method_56479(): class_8710.class_9154<out class_8710> = ID

    companion object {
        val ID: class_8710.class_9154<BpVisualBulkPayload> =
            class_8710.class_9154(id("visual_bulk"))

        val CODEC: class_9139<class_2540, BpVisualBulkPayload> =
            class_9139.method_56438<class_2540, BpVisualBulkPayload>(
                { payload, buf ->
                    // JSON is sent as a length-prefixed UTF-8 byte array
                    val bytes = payload.json.toByteArray(Charsets.UTF_8)
                    buf.method_10813(bytes)
                },
                { buf ->
                    val bytes = buf.method_10795()
                    // Decoding must use the same UTF-8 charset as the encoder, or non-ASCII
                    // characters would come out garbled.
                    BpVisualBulkPayload(String(bytes, Charsets.UTF_8))
                },
            )

        fun register() {
            // This registers in the server-to-client direction, while the toggle payload registers
            // client-to-server, so each type is known only for the direction it is sent in.
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
