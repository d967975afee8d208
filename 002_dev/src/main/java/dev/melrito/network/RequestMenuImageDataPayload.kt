/*
 * Carries a single name string from client to server under the id "huataewmonmenu:req_img". Unlike
 * the homes and config requests, its codec transfers the payload's own field.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class RequestMenuImageDataPayload(val name: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<RequestMenuImageDataPayload> = ID
    companion object {
        val ID: class_8710.class_9154<RequestMenuImageDataPayload> = class_8710.class_9154(class_2960.method_60655("huataewmonmenu", "req_img"))
        /**
         * The encoder writes only p.name through method_10814, and the decoder reads it back with
         * method_19772. The two calls must stay paired for the name to round-trip unchanged.
         */
        val CODEC: class_9139<class_2540, RequestMenuImageDataPayload> = class_9139.method_56438({ p, buf -> buf.method_10814(p.name) }, { buf -> val s = buf.method_19772(); RequestMenuImageDataPayload(s) })
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
