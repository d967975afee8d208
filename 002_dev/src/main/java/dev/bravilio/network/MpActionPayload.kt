/*
 * Client-to-server packet carrying an action name and a JSON text, with a codec that writes it to
 * and reads it from the wire, and a register() that adds it to Fabric's play-phase
 * client-to-server payload registry.
 */
package dev.bravilio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * C2S JSON action: client → server.
 * [action] discriminates the operation.
 * [json] carries the action payload, sent as UTF-8 bytes.
 */
data class MpActionPayload(
    val action: String,
    val json: String,
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<MpActionPayload> = ID

    companion object {
        val ID: class_8710.class_9154<MpActionPayload> =
            class_8710.class_9154(id("action"))

        val CODEC: class_9139<class_2540, MpActionPayload> = class_9139.method_56438(
            { payload, buf ->
                buf.method_10814(payload.action)
                // Written after the action string; the decoder reads the two fields back in this
                // same order, so changing one side alone breaks decoding.
                buf.method_10813(payload.json.toByteArray(Charsets.UTF_8))
            },
            { buf ->
                val action = buf.method_19772()
                // Decoding as UTF-8 mirrors the encoder, so non-ASCII JSON arrives unchanged.
                val json = String(buf.method_10795(), Charsets.UTF_8)
                MpActionPayload(action, json)
            }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
