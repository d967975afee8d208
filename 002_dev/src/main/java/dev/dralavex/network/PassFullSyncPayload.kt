/*
 * Carries a full state snapshot as JSON from server to client. The companion holds the packet id
 * and the codec, and register() adds both to the server-to-client play registry.
 */
package dev.dralavex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Сервер → клиент: полный снимок состояния. JSON кодируется/декодируется вручную (UTF-8). */
data class PassFullSyncPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<PassFullSyncPayload> = ID

    companion object {
        val ID: class_8710.class_9154<PassFullSyncPayload> =
            class_8710.class_9154(id("pass_full_sync"))

        val CODEC: class_9139<class_2540, PassFullSyncPayload> = class_9139.method_56438(
            { p, buf ->
                val bytes = p.json.toByteArray(Charsets.UTF_8)
                buf.method_10813(bytes)
            },
            { buf ->
                val bytes = buf.method_10795()
                PassFullSyncPayload(String(bytes, Charsets.UTF_8))
            }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
