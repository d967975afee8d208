/*
 * Client-to-server menu request: an ID, a codec and a register step binding them for
 * client-to-server play traffic.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** 客户端 → 服务端：请求服务器给我发菜单。 */
data class RequestOpenMenuPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<RequestOpenMenuPayload> = ID

    companion object {
        val ID: class_8710.class_9154<RequestOpenMenuPayload> =
            class_8710.class_9154(class_2960.method_60655("huataewmonmenu", "request_open"))

        /**
         * The encoder writes a constant true and ignores dummy; the decoder consumes that boolean
         * and builds a default instance, so a decoded dummy is always true.
         */
        val CODEC: class_9139<class_2540, RequestOpenMenuPayload> = class_9139.method_56438(
            { _, buf -> buf.method_52964(true) },
            { buf -> buf.readBoolean(); RequestOpenMenuPayload() }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
