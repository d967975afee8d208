/*
 * Sends a claim-all request from client to server. CODEC writes one true value and reads one
 * boolean back. register() places ID and CODEC in the client-to-server registry.
 */
package dev.nordebex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Client → server: claim all rewards. Carries no data; a constant boolean is written. */
data class ClaimAllPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<ClaimAllPayload> = ID

    companion object {
        val ID: class_8710.class_9154<ClaimAllPayload> = class_8710.class_9154(id("claim_all"))
        /**
         * The reader must still consume the boolean the writer put out, even though it ignores the
         * value, so that the whole payload is read. Every decode yields a default ClaimAllPayload.
         */
        val CODEC: class_9139<class_2540, ClaimAllPayload> = class_9139.method_56438(
            { _, buf -> buf.method_52964(true) },
            { buf -> buf.readBoolean(); ClaimAllPayload() }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
