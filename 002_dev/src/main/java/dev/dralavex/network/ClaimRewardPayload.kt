/*
 * Sends a client-to-server request for the reward at a level, with a premium flag; the codec
 * writes the level as an int, then the flag as a boolean.
 */
package dev.dralavex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class ClaimRewardPayload(val level: Int, val premium: Boolean) : class_8710 {
    override fun method_56479(): class_8710.class_9154<ClaimRewardPayload> = ID

    companion object {
        val ID = class_8710.class_9154<ClaimRewardPayload>(id("claim_reward"))
        val CODEC: class_9139<class_2540, ClaimRewardPayload> = class_9139.method_56438(
            { p, b ->
                b.method_53002(p.level)
                // Written after the level, and the reader reads the int and then the boolean to
                // match.
                b.method_52964(p.premium)
            },
            { b -> ClaimRewardPayload(b.readInt(), b.readBoolean()) }
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
