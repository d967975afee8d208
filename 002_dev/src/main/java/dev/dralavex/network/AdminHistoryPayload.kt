/*
 * Carries admin history JSON from server to client as a byte array, not a string field; register
 * adds the type and codec to Fabric's server-to-client registry.
 */
package dev.dralavex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C admin history as a UTF-8 encoded JSON string. */
data class AdminHistoryPayload(val json: String) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID = class_8710.class_9154<AdminHistoryPayload>(id("admin_history"))
        /**
         * Both sides use UTF-8, so non-ASCII text comes through unchanged.
         */
        val CODEC: class_9139<class_2540, AdminHistoryPayload> = class_9139.method_56438(
            { p, b -> b.method_10813(p.json.toByteArray(Charsets.UTF_8)) },
            { b -> AdminHistoryPayload(String(b.method_10795(), Charsets.UTF_8)) }
        )
        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
