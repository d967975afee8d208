/*
 * Signals from client to server that the player claims the prize, with no fields. register() adds
 * ID and CODEC to Fabric's client-to-server play registry.
 */
package dev.zentavik.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * C2S: player claims the prize. Carries no data.
 */
class PlaytimeClaimPrizePayload : class_8710 {

    override fun method_56479(): class_8710.class_9154<PlaytimeClaimPrizePayload> = ID

    companion object {
        val ID: class_8710.class_9154<PlaytimeClaimPrizePayload> = class_8710.class_9154(id("claim_prize"))

        /**
         * Encoding writes nothing and decoding builds a new instance each time. As a plain class,
         * two such instances never compare equal.
         */
        val CODEC: class_9139<class_2540, PlaytimeClaimPrizePayload> =
            class_9139.method_56438({ _, _ -> }, { _ -> PlaytimeClaimPrizePayload() })

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
