package dev.dralavex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Sent by the client when the player closes the UI.
 */
data class ClosePassPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<ClosePassPayload> = ID
    companion object {
        val ID: class_8710.class_9154<ClosePassPayload> = class_8710.class_9154(id("close_pass"))
        // The payload carries no data; a single placeholder boolean is written and skipped on read.
        val CODEC: class_9139<class_2540, ClosePassPayload> = class_9139.method_56438(
            { _, buf -> buf.method_52964(true) },
            { buf -> buf.readBoolean(); ClosePassPayload() },
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
