/*
 * Defines a client-to-server request with no real content. register() adds its ID and CODEC to
 * Fabric's C2S payload registry before use.
 */
package dev.nordebex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class RequestClaimLogPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<RequestClaimLogPayload> = ID

    companion object {
        val ID: class_8710.class_9154<RequestClaimLogPayload> = class_8710.class_9154(id("request_claim_log"))

        // The flag on the wire is only a placeholder; decoding always yields the default payload.
        val CODEC: class_9139<class_2540, RequestClaimLogPayload> =
            class_9139.method_56438(
                { _: RequestClaimLogPayload, buf: class_2540 -> buf.method_52964(true) },
                { buf: class_2540 ->
                    buf.readBoolean()
                    // Reading the boolean consumes the flag the writer put on the buffer, which
                    // keeps the reads in step with the writes even though the value is thrown
                    // away.
                    RequestClaimLogPayload()
                },
            )

        /**
         * The C2S registry must hold this payload before a client sends it.
         */
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
