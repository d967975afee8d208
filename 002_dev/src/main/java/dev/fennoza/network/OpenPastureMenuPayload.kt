/*
 * Client-to-server request to open the pasture menu, carrying one admin flag. register() adds its
 * ID and codec to the C2S play registry and is called from PasturePackets.registerCommon.
 */
package dev.fennoza.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S：请求服务端打开牧场面板。 */
data class OpenPastureMenuPayload(val admin: Boolean) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID: class_8710.class_9154<OpenPastureMenuPayload> =
            class_8710.class_9154(class_2960.method_60655("fennoza", "open"))
        /**
         * Both codec lambdas touch only the admin boolean, so the packet body is that single value
         * and nothing else.
         */
        val CODEC: class_9139<class_2540, OpenPastureMenuPayload> = class_9139.method_56438(
            { v: OpenPastureMenuPayload, buf: class_2540 -> buf.method_52964(v.admin) },
            { buf: class_2540 -> OpenPastureMenuPayload(buf.readBoolean()) }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
