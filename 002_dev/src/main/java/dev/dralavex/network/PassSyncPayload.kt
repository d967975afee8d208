/*
 * Carries a JSON state snapshot from server to client as one string field. Unlike the full-sync
 * payload, its codec uses the buffer's string calls instead of raw UTF-8 bytes, and register()
 * adds it to the server-to-client play registry.
 */
package dev.dralavex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Сервер → клиент: JSON-снимок состояния. */
data class PassSyncPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<PassSyncPayload> = ID

    companion object {
        val ID: class_8710.class_9154<PassSyncPayload> = class_8710.class_9154(id("pass_sync"))

        val CODEC: class_9139<class_2540, PassSyncPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.json) },
            { buf -> PassSyncPayload(buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
