/*
 * Carries two ready flags, myReady and opponentReady, from server to client. The codec writes them
 * in that order and reads them back in the same order. register adds the ID and codec to the
 * server-to-client play registry.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C: update on who is ready */
data class MatchReadyUpdatePayload(val myReady: Boolean, val opponentReady: Boolean) : class_8710 {
    override fun method_56479(): class_8710.class_9154<MatchReadyUpdatePayload> = ID

    companion object {
        val ID: class_8710.class_9154<MatchReadyUpdatePayload> = class_8710.class_9154(
            class_2960.method_60655("braralin", "match_ready_update")
        )

        val CODEC: class_9139<class_2540, MatchReadyUpdatePayload> = class_9139.method_56438(
            { payload: MatchReadyUpdatePayload, buf: class_2540 ->
                buf.method_52964(payload.myReady)
                // Order is the whole wire format here: two bare booleans, so swapping them in one
                // lambda flips which side appears ready.
                buf.method_52964(payload.opponentReady)
            },
            { buf: class_2540 ->
                MatchReadyUpdatePayload(buf.readBoolean(), buf.readBoolean())
            }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
