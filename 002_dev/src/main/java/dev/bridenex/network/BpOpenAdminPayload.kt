/*
 * Defines a content-free signal payload with its ID and codec, registered for server-to-client
 * play traffic.
 */
package dev.bridenex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * server → client：通知客户端打开管理员界面。
 */
data class BpOpenAdminPayload(val dummy: Boolean = true) : class_8710 {

    override fun method_56479(): class_8710.class_9154<BpOpenAdminPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BpOpenAdminPayload> = class_8710.class_9154(id("open_admin"))

        /**
         * The wire always holds a single true; the decoder consumes that boolean and returns a
         * default instance, so a dummy of false arrives as true.
         */
        val CODEC: class_9139<class_2540, BpOpenAdminPayload> = class_9139.method_56438(
            { payload, buf -> buf.method_52964(true) },
            { buf -> buf.readBoolean(); BpOpenAdminPayload() },
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
