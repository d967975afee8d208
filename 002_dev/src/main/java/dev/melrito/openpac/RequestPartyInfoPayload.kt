/*
 * Carries a content-free client-to-server request for party info: the codec moves only a
 * placeholder boolean, and register binds the ID and codec in Fabric's play client-to-server
 * registry, which is needed before the payload can be sent.
 */
package dev.melrito.openpac

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Client → Server : asks for party info.
 */
data class RequestPartyInfoPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<RequestPartyInfoPayload> = ID
    companion object {
        val ID = class_8710.class_9154<RequestPartyInfoPayload>(class_2960.method_60655("huataewmonopenpac", "req_party"))
        /**
         * The decoder reads and drops the boolean, so dummy is never transmitted and every decoded
         * payload has the default true.
         */
        val CODEC: class_9139<class_2540, RequestPartyInfoPayload> = class_9139.method_56438(
            { _, buf -> buf.method_52964(true) },
            { buf -> buf.readBoolean(); RequestPartyInfoPayload() }
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
