/*
 * A client-to-server payload that carries a single JSON string, sent as UTF-8 bytes.
 */
package dev.elvirix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class ImageCreatePayload(val json: String) : class_8710 {
    override fun method_56479() = ID
    companion object {
        val ID: class_8710.class_9154<ImageCreatePayload> = class_8710.class_9154(id("create"))
        /**
         * The writer stores the string's UTF-8 bytes and the reader rebuilds the string with the
         * same charset, so non-ASCII text survives the round trip.
         */
        val CODEC: class_9139<class_2540, ImageCreatePayload> = class_9139.method_56438(
            { v, buf -> buf.method_10813(v.json.toByteArray(Charsets.UTF_8)) },
            { buf -> val b = buf.method_10795(); ImageCreatePayload(String(b, Charsets.UTF_8)) }
        )
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
