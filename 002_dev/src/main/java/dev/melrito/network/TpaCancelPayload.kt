/*
 * Server-to-client notice that a teleport request was cancelled, carrying the requester's UUID as
 * a string.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** 服务端 → 客户端：请求方取消了传送请求 */
data class TpaCancelPayload(val requesterUuid: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<TpaCancelPayload> = ID

    companion object {
        val ID: class_8710.class_9154<TpaCancelPayload> =
            class_8710.class_9154(class_2960.method_60655("huataewmonmenu", "tpa_cancel"))

        /**
         * The wire form is that one string, and the decoder reads it back from the same position,
         * so adding a field means changing both lambdas together.
         */
        val CODEC: class_9139<class_2540, TpaCancelPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.requesterUuid) },
            { buf -> TpaCancelPayload(buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
