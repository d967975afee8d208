/*
 * Carries a status string and a detail string from server to client. The codec writes status then
 * detail and reads both back in that order. register adds the ID and codec to the server-to-client
 * play registry before use.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C: tells the player's matchmaking status, with an optional detail */
data class MatchmakingStatusPayload(val status: String, val detail: String = "") : class_8710 {
    override fun method_56479(): class_8710.class_9154<MatchmakingStatusPayload> = ID

    companion object {
        val ID: class_8710.class_9154<MatchmakingStatusPayload> = class_8710.class_9154(
            class_2960.method_60655("braralin", "matchmaking_status")
        )

        val CODEC: class_9139<class_2540, MatchmakingStatusPayload> = class_9139.method_56438(
            { payload: MatchmakingStatusPayload, buf: class_2540 ->
                buf.method_10814(payload.status)
                // The default detail is written too, so the reader always reads two strings and
                // the default value survives the round trip unchanged.
                buf.method_10814(payload.detail)
            },
            { buf: class_2540 ->
                MatchmakingStatusPayload(
                    buf.method_19772(),
                    buf.method_19772()
                )
            }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
