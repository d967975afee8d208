/*
 * Carries a JSON string from server to client under its own "sync" ID and follows the same pattern
 * as the open payload. Call register() before use so that the S2C registry maps ID to CODEC.
 */
package dev.dalvadex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class SyncCheckinPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<SyncCheckinPayload> = ID
    companion object {
        val ID = class_8710.class_9154<SyncCheckinPayload>(id("sync"))
        /**
         * The string is written as UTF-8 bytes and rebuilt with the same charset, so any JSON text
         * arrives unchanged.
         */
        val CODEC: class_9139<class_2540, SyncCheckinPayload> = class_9139.method_56438(
            { payload, buf -> buf.method_10813(payload.json.toByteArray(Charsets.UTF_8)) },
            { buf -> SyncCheckinPayload(String(buf.method_10795(), Charsets.UTF_8)) }
        )
        fun register() { PayloadTypeRegistry.playS2C().register(ID, CODEC) }
    }
}
