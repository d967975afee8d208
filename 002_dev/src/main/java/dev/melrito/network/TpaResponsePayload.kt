/*
 * Client-to-server reply to a teleport request, naming the requester and saying whether it was
 * accepted; register() binds ID to CODEC for client-to-server play traffic.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** 客户端 → 服务端：你对某个传送请求的响应（同意/拒绝）。 */
data class TpaResponsePayload(val requesterName: String, val accepted: Boolean) : class_8710 {
    override fun method_56479(): class_8710.class_9154<TpaResponsePayload> = ID

    companion object {
        val ID: class_8710.class_9154<TpaResponsePayload> =
            class_8710.class_9154(class_2960.method_60655("huataewmonmenu", "tpa_response"))

        /**
         * On the wire the name string comes first and then one boolean, and the decoder must read
         * them in that same order or the fields come back misaligned.
         */
        val CODEC: class_9139<class_2540, TpaResponsePayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_10814(p.requesterName)
                buf.method_52964(p.accepted)
            },
            { buf ->
                TpaResponsePayload(
                    requesterName = buf.method_19772(),
                    accepted = buf.readBoolean()
                )
            }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
