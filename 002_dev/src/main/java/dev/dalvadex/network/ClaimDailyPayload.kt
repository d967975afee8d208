/*
 * A client-to-server request to claim the daily checkin, sent with no real data and registered for
 * client-to-server play by register().
 */
package dev.dalvadex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Claim today's daily checkin. */
data class ClaimDailyPayload(val d: Boolean = true) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID = class_8710.class_9154<ClaimDailyPayload>(id("claim_daily"))
        /**
         * Writes one constant true and reads one boolean back only to keep the buffer aligned; d
         * is never sent, so every decoded payload has d = true.
         */
        val CODEC: class_9139<class_2540, ClaimDailyPayload> = class_9139.method_56438(
            { payload, buf -> buf.method_52964(true) },
            { buf ->
                buf.readBoolean()
                ClaimDailyPayload()
            },
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
