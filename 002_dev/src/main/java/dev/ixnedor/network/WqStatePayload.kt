/*
 * Defines the server-to-client payload carrying state JSON and a flag for whether the receiver
 * should open its UI, encoded by CODEC and registered under ID.
 */
package dev.ixnedor.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C: state JSON, with a flag whether to open the UI. */
data class WqStatePayload(val json: String, val openUi: Boolean) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID: class_8710.class_9154<WqStatePayload> =
            class_8710.class_9154(class_2960.method_60655("ixnedor", "state"))

        /**
         * The JSON goes first under a 262_144 bound matched on read, then openUi, and the decoder
         * must read in that same order.
         */
        val CODEC: class_9139<class_2540, WqStatePayload> = class_9139.method_56438(
            { p, buf -> buf.method_10788(p.json, 262_144); buf.method_52964(p.openUi) },
            { buf -> WqStatePayload(buf.method_10800(262_144), buf.readBoolean()) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
