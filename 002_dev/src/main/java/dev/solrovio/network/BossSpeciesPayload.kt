/*
 * Sends a JSON string from server to client; CODEC writes and reads it with the same cap, and
 * register() must run once before the payload type is used.
 */
package dev.solrovio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** JSON envoye du serveur vers le client, limite a 1 Mo. */
data class BossSpeciesPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BossSpeciesPayload> = ID

    companion object {
        val ID = class_8710.class_9154<BossSpeciesPayload>(id("species"))

        /**
         * Writer and reader share the limit 1 shl 20 = 1048576, so an oversized string fails on
         * encode as well as on decode.
         */
        val CODEC: class_9139<class_2540, BossSpeciesPayload> = class_9139.method_56438(
            { value, buf -> buf.method_10788(value.json, 1 shl 20) },
            { buf -> BossSpeciesPayload(buf.method_10800(1 shl 20)) }
        )

        fun register() {
            // Registered only for server-to-client play traffic.
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
