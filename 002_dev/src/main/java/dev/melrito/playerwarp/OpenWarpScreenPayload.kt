/*
 * Signals the client to open the warp screen; it carries no data beyond a placeholder boolean, and
 * register binds its ID and codec so the payload can travel from server to client.
 */
package dev.melrito.playerwarp

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Server → Client : tells the client to open the warp screen.
 */
data class OpenWarpScreenPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<OpenWarpScreenPayload> = ID
    companion object {
        val ID = class_8710.class_9154<OpenWarpScreenPayload>(class_2960.method_60655("huataewmonplayerwarp", "open_warp"))
        /**
         * The written boolean is always true and is discarded on read, so each decoded instance
         * uses the default.
         */
        val CODEC: class_9139<class_2540, OpenWarpScreenPayload> = class_9139.method_56438(
            { _, buf -> buf.method_52964(true) },
            { buf -> buf.readBoolean(); OpenWarpScreenPayload() }
        )
        fun register() {
            // Registered under playS2C, unlike the request payloads, so only the server-to-client
            // direction can carry it.
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
