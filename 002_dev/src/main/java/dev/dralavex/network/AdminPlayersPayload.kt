/*
 * Carries admin player data as JSON from server to client, encoded like the history payload: the
 * string is written as UTF-8 bytes and rebuilt from those bytes on read, with registration in
 * Fabric's server-to-client registry.
 */
package dev.dralavex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class AdminPlayersPayload(val json: String) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID = class_8710.class_9154<AdminPlayersPayload>(id("admin_players"))
        val CODEC: class_9139<class_2540, AdminPlayersPayload> = class_9139.method_56438(
            { p, b -> b.method_10813(p.json.toByteArray(Charsets.UTF_8)) },
            { b -> AdminPlayersPayload(String(b.method_10795(), Charsets.UTF_8)) }
        )
        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
