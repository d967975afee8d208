/*
 * Pushes config JSON from server to client as one bounded string, with the same wire layout as
 * BossConfigSavePayload but a separate ID, built from "cfg_sync", and the opposite direction.
 */
package dev.solrovio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Server -> client config JSON. */
data class BossConfigSyncPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BossConfigSyncPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BossConfigSyncPayload> = class_8710.class_9154(id("cfg_sync"))
        /**
         * The same 1024 * 1024 bound, 1,048,576, must be given to both the write and the read of
         * json, or the two ends disagree on the limit.
         */
        val CODEC: class_9139<class_2540, BossConfigSyncPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10788(p.json, 1024 * 1024) },
            { buf -> BossConfigSyncPayload(buf.method_10800(1024 * 1024)) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
