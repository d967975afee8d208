/*
 * Carries a kind label and a JSON text from server to client; CODEC turns the pair into buffer
 * data and back, and register adds it to the play-phase server-to-client registry.
 */
package dev.gardaren.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Server-to-client: sync of one kind of data as JSON. */
data class TournamentSyncPayload(val kind: String, val jsonData: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<TournamentSyncPayload> = ID

    companion object {
        val ID = class_8710.class_9154<TournamentSyncPayload>(
            class_2960.method_60655("gardaren", "sync")
        )

        val CODEC: class_9139<class_2540, TournamentSyncPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_10814(p.kind)
                buf.method_10814(p.jsonData)
            },
            { buf ->
                val kind     = buf.method_19772()
                // The decoder reads kind then jsonData, matching the encoder's write order;
                // swapping either side would put each value into the other's field.
                val jsonData = buf.method_19772()
                TournamentSyncPayload(kind, jsonData)
            }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
