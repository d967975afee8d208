/*
 * Declares a data-free client-to-server packet under braralin:join_queue; the ID ties the type to
 * CODEC, and register() adds that pair to the client-to-server play registry.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

// ── C2S packets ───────────────────────────────────────────────────────────────

data class JoinQueuePayload(val dummy: Boolean = true) : class_8710 {
    /**
     * Returns the shared companion ID, so every instance reports the same packet type.
     */
    override fun method_56479(): class_8710.class_9154<JoinQueuePayload> = ID
    companion object {
        val ID   = class_8710.class_9154<JoinQueuePayload>(
            class_2960.method_60655("braralin", "join_queue"))
        // The payload carries no data: a fixed flag is written and read back, then discarded
        val CODEC: class_9139<class_2540, JoinQueuePayload> =
            class_9139.method_56438(
                { _: JoinQueuePayload, buf: class_2540 -> buf.method_52964(true) },
                { buf: class_2540 -> buf.readBoolean(); JoinQueuePayload() }
            )
        /**
         * Until this runs, the payload type is not known to the client-to-server play registry.
         */
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
