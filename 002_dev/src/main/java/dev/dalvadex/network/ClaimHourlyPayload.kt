/*
 * A client-to-server request to claim the hourly reward; register() adds its ID and codec to
 * Fabric's client-to-server play registry.
 */
package dev.dalvadex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Claim the hourly reward.
 */
data class ClaimHourlyPayload(val d: Boolean = true) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID = class_8710.class_9154<ClaimHourlyPayload>(id("claim_hourly"))
        /**
         * The wire form is a single constant true; the decoder consumes it and ignores it, so d
         * after decoding is always true whatever the sender set.
         */
        val CODEC: class_9139<class_2540, ClaimHourlyPayload> = class_9139.method_56438(
            { payload, buf -> buf.method_52964(true) },
            { buf ->
                buf.readBoolean()
                ClaimHourlyPayload()
            },
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
