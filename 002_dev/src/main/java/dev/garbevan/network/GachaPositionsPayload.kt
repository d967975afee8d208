/*
 * Sends one JSON string from server to client under the "positions" id, with the same MAX_STR
 * limit on encoding and decoding.
 */
package dev.garbevan.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class GachaPositionsPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<GachaPositionsPayload> = ID

    companion object {
        val ID: class_8710.class_9154<GachaPositionsPayload> = class_8710.class_9154<GachaPositionsPayload>(id("positions"))
        /**
         * The codec has a single field, so the buffer holds nothing but the length-limited JSON
         * string.
         */
        val CODEC: class_9139<class_2540, GachaPositionsPayload> = class_9139.method_56438(
            { p: GachaPositionsPayload, buf: class_2540 -> buf.method_10788(p.json, MAX_STR) },
            { buf: class_2540 -> GachaPositionsPayload(buf.method_10800(MAX_STR)) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
