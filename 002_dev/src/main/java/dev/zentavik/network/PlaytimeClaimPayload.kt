/*
 * Sends the server a player's request to claim one reward, identified by its id and a daily flag.
 * register() adds ID and CODEC to Fabric's client-to-server play registry.
 */
package dev.zentavik.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * C2S: player claims the reward with [id].
 * [daily] marks whether it is a daily reward.
 */
data class PlaytimeClaimPayload(val id: String, val daily: Boolean) : class_8710 {

    override fun method_56479(): class_8710.class_9154<PlaytimeClaimPayload> = ID

    companion object {
        val ID: class_8710.class_9154<PlaytimeClaimPayload> = class_8710.class_9154(id("claim"))

        /**
         * The decoder reads the string and then the boolean, in the same order the encoder writes
         * them. Changing the order on one side alone would misread the buffer.
         */
        val CODEC: class_9139<class_2540, PlaytimeClaimPayload> =
            class_9139.method_56438(
                { p, buf -> buf.method_10814(p.id); buf.method_52964(p.daily) },
                { buf -> PlaytimeClaimPayload(buf.method_19772(), buf.readBoolean()) },
            )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
