/*
 * Sends a claim-all request from client to server that carries no real data, and register adds it
 * to Fabric's client-to-server registry.
 */
package dev.dralavex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class ClaimAllPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID = class_8710.class_9154<ClaimAllPayload>(id("claim_all"))
        /**
         * The writer always writes true and the reader discards it, so dummy is never sent, and
         * false arrives as true.
         */
        val CODEC: class_9139<class_2540, ClaimAllPayload> = class_9139.method_56438(
            { _, b -> b.method_52964(true) },
            { b -> b.readBoolean(); ClaimAllPayload() }
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
