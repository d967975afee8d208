/*
 * Client-to-server counterpart of the menu-data payload. It carries a JSON string that is encoded
 * and decoded as UTF-8 bytes in the same way.
 */
package dev.veltanix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * As a data class, two payloads holding equal JSON compare equal.
 */
data class ClearlagSavePayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<ClearlagSavePayload> = ID

    companion object {
        val ID: class_8710.class_9154<ClearlagSavePayload> = class_8710.class_9154(id("save"))

        val CODEC: class_9139<class_2540, ClearlagSavePayload> = class_9139.method_56438(
            { payload, buf ->
                val bytes = payload.json.toByteArray(Charsets.UTF_8)
                buf.method_10813(bytes)
            },
            { buf ->
                val bytes = buf.method_10795()
                ClearlagSavePayload(String(bytes, Charsets.UTF_8))
            },
        )

        fun register() {
            // Registered for client-to-server play traffic, so the server side can receive it.
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
