/*
 * Declares a client-to-server packet that names one reward tier by index; CODEC writes tierIdx as
 * a single int and rebuilds the payload from it, and register() adds the pair to the
 * client-to-server play registry.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class ClaimTierRewardPayload(val tierIdx: Int) : class_8710 {
    override fun method_56479(): class_8710.class_9154<ClaimTierRewardPayload> = ID
    companion object {
        val ID = class_8710.class_9154<ClaimTierRewardPayload>(
            class_2960.method_60655("braralin", "claim_tier_reward"))
        /**
         * Encoder and decoder must stay symmetric: the one int written is the only value read
         * back.
         */
        val CODEC: class_9139<class_2540, ClaimTierRewardPayload> =
            class_9139.method_56438(
                { p: ClaimTierRewardPayload, buf: class_2540 -> buf.method_53002(p.tierIdx) },
                { buf: class_2540 -> ClaimTierRewardPayload(buf.readInt()) }
            )
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
