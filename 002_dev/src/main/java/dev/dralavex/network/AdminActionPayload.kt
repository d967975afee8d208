/*
 * Sends an admin action name with an optional JSON body from client to server; the codec writes
 * the two strings in order, and register adds the type to Fabric's client-to-server registry.
 */
package dev.dralavex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S admin action request with a JSON body. */
data class AdminActionPayload(val action: String, val json: String = "") : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID = class_8710.class_9154<AdminActionPayload>(id("admin_action"))
        /**
         * The reader takes the strings in the writer's order, action first and then json, so
         * swapping either side would exchange the fields.
         */
        val CODEC: class_9139<class_2540, AdminActionPayload> = class_9139.method_56438(
            { p, b -> b.method_10814(p.action); b.method_10814(p.json) },
            { b -> AdminActionPayload(b.method_19772(), b.method_19772()) }
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
