/*
 * Empty client-to-server payload that acts only as a signal. Its codec writes nothing and reads
 * back a fresh instance.
 */
package dev.veltanix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Not a data class: it has no fields to compare, so each decode yields a distinct object.
 */
class ClearlagNowPayload : class_8710 {
    override fun method_56479(): class_8710.class_9154<ClearlagNowPayload> = ID

    companion object {
        val ID: class_8710.class_9154<ClearlagNowPayload> = class_8710.class_9154(id("clear_now"))

        // The packet carries no data.
        val CODEC: class_9139<class_2540, ClearlagNowPayload> = class_9139.method_56438(
            { value, buf -> },
            { buf -> ClearlagNowPayload() },
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
