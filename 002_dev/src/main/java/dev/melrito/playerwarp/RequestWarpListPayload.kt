/*
 * Asks the server for the warp list from the client; the payload holds no data, its codec sends a
 * single placeholder boolean, and register binds the ID and codec in Fabric's play
 * client-to-server registry.
 */
package dev.melrito.playerwarp

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Client → Server : requests the warp list.
 */
data class RequestWarpListPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<RequestWarpListPayload> = ID
    companion object {
        val ID = class_8710.class_9154<RequestWarpListPayload>(class_2960.method_60655("huataewmonplayerwarp", "req_warp"))
        /**
         * The decoder reads and discards the boolean and returns a fresh default instance, so
         * dummy's value never crosses the wire.
         */
        val CODEC: class_9139<class_2540, RequestWarpListPayload> = class_9139.method_56438(
            { _, buf -> buf.method_52964(true) },
            { buf -> buf.readBoolean(); RequestWarpListPayload() }
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
