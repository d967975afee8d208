/*
 * Carries a top-chunks list from server to client as one JSON string, which the codec sends as
 * UTF-8 bytes and turns back into text when it arrives.
 */
package dev.veltanix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Server → Client: JSON list of top chunks. */
data class TopChunksPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<TopChunksPayload> = ID

    companion object {
        val ID: class_8710.class_9154<TopChunksPayload> = class_8710.class_9154(id("top_chunks"))
        val CODEC: class_9139<class_2540, TopChunksPayload> = class_9139.method_56438<class_2540, TopChunksPayload>(
            { p, buf -> buf.method_10813(p.json.toByteArray(Charsets.UTF_8)) },
            { buf -> TopChunksPayload(String(buf.method_10795(), Charsets.UTF_8)) },
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
