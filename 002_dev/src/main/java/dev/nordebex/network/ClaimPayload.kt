/*
 * Sends the level the client wants to claim to the server as one int. CODEC writes it with
 * method_53002 and reads it back with readInt. register() adds the payload to the client-to-server
 * registry.
 */
package dev.nordebex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Client → server: claim the reward at [level]. */
data class ClaimPayload(val level: Int) : class_8710 {
    override fun method_56479(): class_8710.class_9154<ClaimPayload> = ID

    companion object {
        val ID: class_8710.class_9154<ClaimPayload> = class_8710.class_9154(id("claim"))
        /**
         * No range check is done here, so any int, including 0 or a negative level, reaches the
         * server exactly as it was sent.
         */
        val CODEC: class_9139<class_2540, ClaimPayload> = class_9139.method_56438(
            { p, buf -> buf.method_53002(p.level) },
            { buf -> ClaimPayload(buf.readInt()) }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
