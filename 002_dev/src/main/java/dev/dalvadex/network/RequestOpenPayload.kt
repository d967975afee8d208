/*
 * Defines a client-to-server request that carries no real data. Its codec writes one boolean and
 * reads one boolean, and register() binds ID to CODEC in Fabric's C2S play registry.
 */
package dev.dalvadex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * The encoder ignores d, so a received instance equals the sent one only when d was true.
 */
data class RequestOpenPayload(val d: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<RequestOpenPayload> = ID
    companion object {
        val ID = class_8710.class_9154<RequestOpenPayload>(id("request_open"))
        // Only a marker flag is sent; the decoded payload always uses the default value.
        val CODEC: class_9139<class_2540, RequestOpenPayload> = class_9139.method_56438(
            { _, buf -> buf.method_52964(true) },
            { buf -> buf.readBoolean(); RequestOpenPayload() }
        )
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
