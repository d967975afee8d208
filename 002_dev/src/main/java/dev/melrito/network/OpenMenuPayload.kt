/*
 * Defines an empty server-to-client signal payload under its own ID, with a codec that still puts
 * one placeholder boolean on the wire. register() must run before the payload can be sent or
 * received.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class OpenMenuPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<OpenMenuPayload> = ID

    companion object {
        val ID = class_8710.class_9154<OpenMenuPayload>(class_2960.method_60655("huataewmonmenu", "open_menu"))

        // The payload carries no data; a placeholder boolean is written and skipped on read.
        val CODEC: class_9139<class_2540, OpenMenuPayload> = class_9139.method_56438<class_2540, OpenMenuPayload>(
            { payload, buf -> buf.method_52964(true) },
            { buf ->
                buf.readBoolean()
                // The dummy field is never transmitted, so a decoded payload always holds the
                // default true.
                OpenMenuPayload()
            }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
