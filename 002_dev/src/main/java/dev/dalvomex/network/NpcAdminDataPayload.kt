/*
 * Wraps one JSON string in a server-to-client payload, and register() links its ID to the codec so
 * the type can be sent.
 */
package dev.dalvomex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

// ---------------- S2C ----------------

/** Server -> client : admin panel data (JSON). */
data class NpcAdminDataPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<NpcAdminDataPayload> = ID
    companion object {
        val ID: class_8710.class_9154<NpcAdminDataPayload> = class_8710.class_9154(id("admin_data"))
        /**
         * The JSON travels as a byte array of its UTF-8 bytes and is rebuilt with the same
         * charset, so non-ASCII text round-trips unchanged.
         */
        val CODEC: class_9139<class_2540, NpcAdminDataPayload> = class_9139.method_56438(
            { p, buf -> val b = p.json.toByteArray(Charsets.UTF_8); buf.method_10813(b) },
            { buf -> NpcAdminDataPayload(String(buf.method_10795(), Charsets.UTF_8)) }
        )
        fun register() { PayloadTypeRegistry.playS2C().register(ID, CODEC) }
    }
}
