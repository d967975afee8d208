/*
 * Declares a client-to-server packet that carries no data beyond its identity; the ID ties the
 * type to CODEC, and register() adds that pair to the client-to-server play registry.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * The dummy field is never written, so every decoded instance holds true whatever the sender had.
 */
data class ClaimSeasonRewardPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<ClaimSeasonRewardPayload> = ID
    companion object {
        val ID = class_8710.class_9154<ClaimSeasonRewardPayload>(class_2960.method_60655("braralin", "claim_season_reward"))
        // The payload carries no data: a fixed flag is written and read back, then discarded
        val CODEC: class_9139<class_2540, ClaimSeasonRewardPayload> =
            class_9139.method_56438(
                { _: ClaimSeasonRewardPayload, buf: class_2540 -> buf.method_52964(true) },
                { buf: class_2540 -> buf.readBoolean(); ClaimSeasonRewardPayload() }
            )
        /**
         * Registers for client-to-server play traffic only.
         */
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
