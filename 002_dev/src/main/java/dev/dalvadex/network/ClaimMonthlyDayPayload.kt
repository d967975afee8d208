/*
 * A client-to-server request to claim one day of the monthly checkin, carrying the day number as
 * an int and registered by register().
 */
package dev.dalvadex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Claim a monthly checkin entry for [day] */
data class ClaimMonthlyDayPayload(val day: Int) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID = class_8710.class_9154<ClaimMonthlyDayPayload>(id("claim_month_day"))
        /**
         * day is not validated in the codec: a value such as 0 or 40 decodes just as read, so any
         * bound on it must be enforced after decoding.
         */
        val CODEC: class_9139<class_2540, ClaimMonthlyDayPayload> = class_9139.method_56438(
            { p, buf -> buf.method_53002(p.day) },
            { buf -> ClaimMonthlyDayPayload(buf.readInt()) },
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
