/*
 * Carries a single ready flag from client to server. The codec writes one boolean and reads one
 * back. register adds the ID and codec to the client-to-server play registry, which has to happen
 * before either side sends or handles this payload.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S: tells the server whether the player is ready */
data class MatchReadyPayload(val ready: Boolean) : class_8710 {
    override fun method_56479(): class_8710.class_9154<MatchReadyPayload> = ID

    companion object {
        val ID: class_8710.class_9154<MatchReadyPayload> = class_8710.class_9154(
            class_2960.method_60655("braralin", "match_ready")
        )

        val CODEC: class_9139<class_2540, MatchReadyPayload> = class_9139.method_56438(
            { payload: MatchReadyPayload, buf: class_2540 -> buf.method_52964(payload.ready) },
            { buf: class_2540 -> MatchReadyPayload(buf.readBoolean()) }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
