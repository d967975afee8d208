/*
 * Server-to-client packet carrying configuration as one JSON string; register() adds it to the
 * play-phase server-to-client payload registry.
 */
package dev.garbevan.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class GachaConfigSyncPayload(val json: String) : class_8710 {

    override fun method_56479(): class_8710.class_9154<GachaConfigSyncPayload> = ID

    companion object {
        val ID: class_8710.class_9154<GachaConfigSyncPayload> =
            class_8710.class_9154(id("cfg_sync"))

        /**
         * Writes and reads the JSON as one string, passing the same 1_048_576 argument on both
         * sides; keep the two values equal when changing either.
         */
        val CODEC: class_9139<class_2540, GachaConfigSyncPayload> =
            class_9139.method_56438(
                { p, buf -> buf.method_10788(p.json, 1_048_576) },
                { buf -> GachaConfigSyncPayload(buf.method_10800(1_048_576)) },
            )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
