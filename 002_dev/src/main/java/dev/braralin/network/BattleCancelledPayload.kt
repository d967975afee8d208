/*
 * Tells a client that a battle was cancelled, carrying only a reason string. register() adds the
 * ID and codec to the server-to-client play registry and must run before the server sends one.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Server -> Client: battle cancelled. */
data class BattleCancelledPayload(val reason: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BattleCancelledPayload> = ID
    companion object {
        val ID: class_8710.class_9154<BattleCancelledPayload> =
            class_8710.class_9154<BattleCancelledPayload>(class_2960.method_60655("braralin", "battle_cancelled"))
        /**
         * Reason is the only field written and read, so a decoded payload equals the sent one by
         * data class equality.
         */
        val CODEC: class_9139<class_2540, BattleCancelledPayload> =
            class_9139.method_56438(
                { p: BattleCancelledPayload, buf -> buf.method_10814(p.reason) },
                { buf -> BattleCancelledPayload(buf.method_19772()) }
            )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
