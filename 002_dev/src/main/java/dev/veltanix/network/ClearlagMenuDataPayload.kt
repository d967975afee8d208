/*
 * Server-to-client payload that carries the menu data as one JSON string. The codec turns the
 * string into UTF-8 bytes to write and reads those bytes back the same way.
 */
package dev.veltanix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class ClearlagMenuDataPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<ClearlagMenuDataPayload> = ID

    companion object {
        val ID: class_8710.class_9154<ClearlagMenuDataPayload> = class_8710.class_9154(id("menu_data"))

        val CODEC: class_9139<class_2540, ClearlagMenuDataPayload> = class_9139.method_56438(
            { payload, buf ->
                val bytes = payload.json.toByteArray(Charsets.UTF_8)
                buf.method_10813(bytes)
            },
            { buf ->
                val bytes = buf.method_10795()
                // Decoding with the same charset as the encoder keeps non-ASCII text intact across
                // the round trip.
                ClearlagMenuDataPayload(String(bytes, Charsets.UTF_8))
            },
        )

        fun register() {
            // Registered for play traffic in the server-to-client direction only.
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
