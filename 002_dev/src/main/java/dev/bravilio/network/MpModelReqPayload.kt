/*
 * Client-to-server request naming a model by its sha1 string, with a codec and play-phase
 * client-to-server registration.
 */
package dev.bravilio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * C2S model request: client asks for the model identified by [sha1].
 */
data class MpModelReqPayload(val sha1: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<MpModelReqPayload> = ID

    companion object {
        val ID: class_8710.class_9154<MpModelReqPayload> =
            class_8710.class_9154(id("model_req"))

        /**
         * The payload is only that one string, written and read back with no other fields.
         */
        val CODEC: class_9139<class_2540, MpModelReqPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.sha1) },
            { buf -> MpModelReqPayload(buf.method_19772()) },
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
