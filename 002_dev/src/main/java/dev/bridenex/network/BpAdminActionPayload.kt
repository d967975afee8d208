/*
 * Defines a client-to-server admin action packet and its codec, which writes the action string and
 * then the JSON as UTF-8 bytes, and reads them back in that order. Calling register() adds ID and
 * CODEC to the client-to-server payload registry.
 */
package dev.bridenex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Client → server admin action: the requested [action] plus its free-form [json] argument payload.
 *
 * Wire format: `String action`, `byte[] json` (UTF-8).
 */
data class BpAdminActionPayload(val action: String, val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BpAdminActionPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BpAdminActionPayload> =
            class_8710.class_9154(id("admin_action"))

        val CODEC: class_9139<class_2540, BpAdminActionPayload> =
            class_9139.method_56438(
                { p, buf ->
                    buf.method_10814(p.action)
                    // The JSON travels as a raw byte array, so it is encoded as UTF-8 here and
                    // decoded with the same charset when read.
                    val bytes = p.json.toByteArray(Charsets.UTF_8)
                    buf.method_10813(bytes)
                },
                { buf ->
                    val action = buf.method_19772()
                    val raw = buf.method_10795()
                    BpAdminActionPayload(action, String(raw, Charsets.UTF_8))
                },
            )

        fun register() {
            // Registered for the client-to-server direction only.
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
