/*
 * Carries pass data from server to client as one JSON string; the companion pairs a payload ID
 * with a codec that converts the string to and from UTF-8 bytes.
 */
package dev.dralavex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Server → Client: here is the pass data as a JSON string.
 */
data class OpenPassPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<OpenPassPayload> = ID
    companion object {
        val ID: class_8710.class_9154<OpenPassPayload> = class_8710.class_9154(id("open_pass"))
        val CODEC: class_9139<class_2540, OpenPassPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10813(p.json.toByteArray(Charsets.UTF_8)) },
            { buf -> OpenPassPayload(String(buf.method_10795(), Charsets.UTF_8)) },
        )

        /**
         * Registers the ID and codec for the play phase, server to client; this must run before
         * this payload is sent.
         */
        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
