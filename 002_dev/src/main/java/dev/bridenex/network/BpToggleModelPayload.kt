/*
 * Carries one visibility flag from client to server as a custom payload during play. Its codec
 * writes and reads that single boolean, and register() must run before the payload is sent or
 * received.
 */
package dev.bridenex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class BpToggleModelPayload(val visible: Boolean) : class_8710 {

    override fun method_56479(): class_8710.class_9154<out class_8710> = ID

    companion object {
        val ID: class_8710.class_9154<BpToggleModelPayload> =
            class_8710.class_9154(id("toggle_model"))

        /**
         * The encoder and decoder must stay in step: exactly one boolean is written and read, so
         * adding a field means changing both lambdas.
         */
        val CODEC: class_9139<class_2540, BpToggleModelPayload> =
            class_9139.method_56438<class_2540, BpToggleModelPayload>(
                { payload, buf -> buf.method_52964(payload.visible) },
                { buf -> BpToggleModelPayload(buf.readBoolean()) },
            )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
