/*
 * Sends boss forms JSON from server to client as one string, using the same bounded encoding as
 * the config payloads under an ID built from "forms".
 */
package dev.solrovio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Server -> client boss forms JSON. */
data class BossFormsPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BossFormsPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BossFormsPayload> = class_8710.class_9154(id("forms"))
        /**
         * The single json field is written and read with a 1024 * 1024 (1,048,576) bound, and both
         * sides must use the same value to stay in agreement.
         */
        val CODEC: class_9139<class_2540, BossFormsPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10788(p.json, 1024 * 1024) },
            { buf -> BossFormsPayload(buf.method_10800(1024 * 1024)) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
