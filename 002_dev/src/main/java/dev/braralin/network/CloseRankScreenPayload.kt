/*
 * Declares a server-to-client packet carrying one reason string; CODEC writes and reads that
 * string, and register() adds the pair to the server-to-client play registry so the server can
 * send it.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class CloseRankScreenPayload(val reason: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<CloseRankScreenPayload> = ID

    companion object {
        val ID = class_8710.class_9154<CloseRankScreenPayload>(
            class_2960.method_60655("braralin", "close_rank_screen"))

        val CODEC: class_9139<class_2540, CloseRankScreenPayload> =
            class_9139.method_56438(
                { p: CloseRankScreenPayload, buf: class_2540 -> buf.method_10814(p.reason) },
                { buf: class_2540 -> CloseRankScreenPayload(buf.method_19772()) }
            )

        fun register() {
            // Registered for server-to-client play only, unlike the claim and queue packets, which
            // go the other way.
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
