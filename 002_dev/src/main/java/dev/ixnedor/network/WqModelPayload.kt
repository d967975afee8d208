/*
 * Defines the server-to-client payload carrying a model's JSON text alongside its hash string,
 * with CODEC registered under ID.
 */
package dev.ixnedor.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * S2C model JSON, keyed by hash.
 */
data class WqModelPayload(val hash: String, val json: String) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID: class_8710.class_9154<WqModelPayload> =
            class_8710.class_9154(class_2960.method_60655("ixnedor", "model"))

        /**
         * The hash uses the plain string write, while the JSON passes a 1_000_000 bound on both
         * write and read, so the two limits must change together.
         */
        val CODEC: class_9139<class_2540, WqModelPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.hash); buf.method_10788(p.json, 1_000_000) },
            { buf -> WqModelPayload(buf.method_19772(), buf.method_10800(1_000_000)) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
