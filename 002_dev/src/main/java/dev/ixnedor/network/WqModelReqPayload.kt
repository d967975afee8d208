/*
 * Defines the client-to-server payload that names a model by hash, a single-string message encoded
 * by CODEC and registered under ID.
 */
package dev.ixnedor.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * C2S request for the model JSON with the given hash.
 */
data class WqModelReqPayload(val hash: String) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID: class_8710.class_9154<WqModelReqPayload> =
            class_8710.class_9154(class_2960.method_60655("ixnedor", "model_req"))

        /**
         * Only the hash goes on the wire, so any added field must be written and read in the same
         * order here.
         */
        val CODEC: class_9139<class_2540, WqModelReqPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.hash) },
            { buf -> WqModelReqPayload(buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
