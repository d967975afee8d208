/*
 * Carries one player name from client to server: ID names the payload, CODEC writes and reads that
 * name, and register adds both to the play-phase client-to-server registry.
 */
package dev.fennoza.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Client-to-server: admin request to reset a player by name. */
data class AdminResetPlayerPayload(val playerName: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<AdminResetPlayerPayload> = ID

    companion object {
        val ID = class_8710.class_9154<AdminResetPlayerPayload>(
            class_2960.method_60655("fennoza", "admin_reset")
        )

        /**
         * Encoder and decoder handle only playerName, so adding a field means changing both
         * lambdas together.
         */
        val CODEC: class_9139<class_2540, AdminResetPlayerPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.playerName) },
            { buf -> AdminResetPlayerPayload(buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
