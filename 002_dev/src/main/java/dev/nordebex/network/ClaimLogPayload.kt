/*
 * Delivers the claim log from server to client as JSON text. It has the same shape as
 * BountySyncPayload but its own ID, so the receiver can tell the two apart. CODEC encodes the text
 * as UTF-8 bytes and decodes it back.
 */
package dev.nordebex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Server → client: claim log as a JSON string. */
data class ClaimLogPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<ClaimLogPayload> = ID

    companion object {
        val ID: class_8710.class_9154<ClaimLogPayload> = class_8710.class_9154(id("claim_log"))
        /**
         * If only one side switched charset, non-ASCII characters in the log would arrive garbled.
         */
        val CODEC: class_9139<class_2540, ClaimLogPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10813(p.json.toByteArray(Charsets.UTF_8)) },
            { buf -> ClaimLogPayload(String(buf.method_10795(), Charsets.UTF_8)) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
