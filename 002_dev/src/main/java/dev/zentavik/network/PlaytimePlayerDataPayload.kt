/*
 * Carries player data as a JSON string from server to client. Unlike the other payloads here,
 * register() uses Fabric's server-to-client play registry.
 */
package dev.zentavik.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * S2C: server sends player data to client as JSON.
 */
data class PlaytimePlayerDataPayload(val json: String) : class_8710 {

    override fun method_56479(): class_8710.class_9154<PlaytimePlayerDataPayload> = ID

    companion object {
        val ID: class_8710.class_9154<PlaytimePlayerDataPayload> = class_8710.class_9154(id("player_data"))

        /**
         * Uses the same byte-array encoding as the admin save payload, relying on Kotlin's UTF-8
         * default for both toByteArray() and String(bytes).
         */
        val CODEC: class_9139<class_2540, PlaytimePlayerDataPayload> =
            class_9139.method_56438(
                { p, buf -> buf.method_10813(p.json.toByteArray()) },
                { buf -> PlaytimePlayerDataPayload(String(buf.method_10795())) },
            )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
