/*
 * Carries an admin action name and an optional JSON string from client to server. The codec writes
 * the action and then the json, and the decoder reads them back in that same order. The two
 * lambdas must stay in step, or the fields would swap.
 */
package dev.nordebex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Admin action sent from client to server. */
data class BountyAdminPayload(val action: String, val json: String = "") : class_8710 {
    override fun method_56479(): class_8710.class_9154<BountyAdminPayload> = ID

    companion object {
        val ID = class_8710.class_9154<BountyAdminPayload>(id("bounty_admin"))
        /**
         * Because json defaults to an empty string, it is still written and read as a string when
         * it is unused.
         */
        val CODEC: class_9139<class_2540, BountyAdminPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.action); buf.method_10814(p.json) },
            { buf -> BountyAdminPayload(buf.method_19772(), buf.method_19772()) }
        )
        /**
         * Registers the payload only for the client-to-server direction.
         */
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
