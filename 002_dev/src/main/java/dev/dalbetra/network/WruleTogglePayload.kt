/*
 * Client-to-server payload sent when a rule value is toggled, carrying the group key, rule key and
 * new boolean value, with its own "dalbetra:toggle" id and a codec registered for play-phase C2S
 * traffic.
 */
package dev.dalbetra.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * C2S：客户端 → 服务端
 * 切换某条规则的值时发送。
 */
data class WruleTogglePayload(
    val groupKey: String,
    val ruleKey: String,
    val value: Boolean,
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<WruleTogglePayload> = ID

    companion object {
        val ID: class_8710.class_9154<WruleTogglePayload> =
            class_8710.class_9154(class_2960.method_60655("dalbetra", "toggle"))

        /**
         * The decoder reads groupKey, then ruleKey, then value, in exactly the order the encoder
         * writes them; reordering either side swaps or corrupts fields.
         */
        val CODEC: class_9139<class_2540, WruleTogglePayload> = class_9139.method_56438(
            { payload, buf ->
                buf.method_10814(payload.groupKey)
                buf.method_10814(payload.ruleKey)
                buf.method_52964(payload.value)
            },
            { buf ->
                WruleTogglePayload(
                    groupKey = buf.method_19772(),
                    ruleKey = buf.method_19772(),
                    value = buf.readBoolean(),
                )
            }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
