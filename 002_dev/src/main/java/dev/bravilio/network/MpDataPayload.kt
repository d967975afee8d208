/*
 * Server-to-client packet carrying a kind label and a JSON text, with a codec that writes it to
 * and reads it from the wire, and a register() that adds it to Fabric's play-phase
 * server-to-client payload registry.
 */
package dev.bravilio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * S2C JSON blob: server → client.
 * [kind] discriminates the data category.
 * [json]  carries the serialised payload, sent as UTF-8 bytes.
 */
data class MpDataPayload(
    val kind: String,
    val json: String,
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<MpDataPayload> = ID

    companion object {
        val ID: class_8710.class_9154<MpDataPayload> =
            class_8710.class_9154(id("data"))

        val CODEC: class_9139<class_2540, MpDataPayload> = class_9139.method_56438(
            { payload, buf ->
                buf.method_10814(payload.kind)
                // Written after the kind string; the decoder reads the two fields back in this
                // same order, so changing one side alone breaks decoding.
                buf.method_10813(payload.json.toByteArray(Charsets.UTF_8))
            },
            { buf ->
                val kind = buf.method_19772()
                // Decoding as UTF-8 mirrors the encoder, so non-ASCII JSON arrives unchanged.
                val json = String(buf.method_10795(), Charsets.UTF_8)
                MpDataPayload(kind, json)
            }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
