/*
 * Server-to-client message telling a player that someone asked to teleport to them, with the
 * requester's name, UUID string and timeout in seconds.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** 服务端 → 客户端：有人请求传送到你。 */
data class TpaRequestPayload(
    val requesterName: String,
    val requesterUuid: String,
    val timeoutSeconds: Int = 60
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<TpaRequestPayload> = ID

    companion object {
        val ID: class_8710.class_9154<TpaRequestPayload> =
            class_8710.class_9154(class_2960.method_60655("huataewmonmenu", "tpa_request"))

        /**
         * Fields go on the wire as string, string, int, and the decoder reads them in that order;
         * swapping the two string writes would silently swap name and UUID.
         */
        val CODEC: class_9139<class_2540, TpaRequestPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_10814(p.requesterName)
                buf.method_10814(p.requesterUuid)
                // A sender that omits timeoutSeconds sends the default 60.
                buf.method_53002(p.timeoutSeconds)
            },
            { buf ->
                TpaRequestPayload(
                    requesterName = buf.method_19772(),
                    requesterUuid = buf.method_19772(),
                    timeoutSeconds = buf.readInt()
                )
            }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
