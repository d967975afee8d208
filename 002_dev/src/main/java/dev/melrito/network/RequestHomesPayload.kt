/*
 * Declares a client-to-server request with no real content under the id
 * "huataewmonmenu:req_homes". It registers that request with Fabric's play-phase C2S payload
 * registry.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class RequestHomesPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<RequestHomesPayload> = ID
    companion object {
        val ID: class_8710.class_9154<RequestHomesPayload> = class_8710.class_9154(class_2960.method_60655("huataewmonmenu", "req_homes"))
        /**
         * The dummy field is never sent. The encoder passes a constant true to method_52964, and
         * the decoder reads one boolean, drops it and returns a default RequestHomesPayload().
         */
        val CODEC: class_9139<class_2540, RequestHomesPayload> = class_9139.method_56438({ _, buf ->
            buf.method_52964(true)
        }, { buf ->
            buf.readBoolean()
            RequestHomesPayload()
        })
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
