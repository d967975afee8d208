/*
 * Server-to-client payload carrying one JSON string, identified by the "dalbetra:data" id and
 * registered for play-phase S2C traffic through register().
 */
package dev.dalbetra.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * S2C：服务端 → 客户端
 * 携带 JSON 文本数据
 */
data class WruleDataPayload(val json: String) : class_8710 {

    override fun method_56479(): class_8710.class_9154<WruleDataPayload> = ID

    companion object {
        val ID: class_8710.class_9154<WruleDataPayload> =
            class_8710.class_9154(class_2960.method_60655("dalbetra", "data"))

        /**
         * Both the encoder and the decoder use the same 262144 limit, so the two sides agree on
         * the longest string accepted.
         */
        val CODEC: class_9139<class_2540, WruleDataPayload> = class_9139.method_56438(
            { payload, buf -> buf.method_10788(payload.json, 262144) },   // 最大 262144 字符
            { buf -> WruleDataPayload(buf.method_10800(262144)) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
