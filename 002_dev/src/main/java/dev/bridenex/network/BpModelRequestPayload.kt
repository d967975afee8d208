/*
 * Defines the client's request for a model, identified by two strings. It comes with an ID, a
 * codec and a register() call that puts them in the client-to-server play registry.
 */
package dev.bridenex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** client → server：按 name / sha1 请求模型 */
data class BpModelRequestPayload(val name: String, val sha1: String) : class_8710 {

    override fun method_56479(): class_8710.class_9154<BpModelRequestPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BpModelRequestPayload> =
            class_8710.class_9154(id("model_request"))

        /**
         * The decoder reads name before sha1, mirroring the encoder's write order; swapping one
         * side would silently swap the two values.
         */
        val CODEC: class_9139<class_2540, BpModelRequestPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_10814(p.name)
                buf.method_10814(p.sha1)
            },
            { buf ->
                BpModelRequestPayload(
                    name = buf.method_19772(),
                    sha1 = buf.method_19772(),
                )
            },
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
