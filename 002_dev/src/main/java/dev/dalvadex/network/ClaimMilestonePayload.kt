/*
 * A client-to-server request to claim a milestone reward, carrying only daysRequired as an int and
 * registered for client-to-server play by register().
 */
package dev.dalvadex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Claim milestone reward at [daysRequired] */
data class ClaimMilestonePayload(val daysRequired: Int) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID = class_8710.class_9154<ClaimMilestonePayload>(id("claim_milestone"))
        /**
         * The decoder reads daysRequired back with readInt and does no range check, so zero or
         * negative values are accepted exactly as decoded.
         */
        val CODEC: class_9139<class_2540, ClaimMilestonePayload> = class_9139.method_56438(
            { p, buf -> buf.method_53002(p.daysRequired) },
            { buf -> ClaimMilestonePayload(buf.readInt()) },
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
