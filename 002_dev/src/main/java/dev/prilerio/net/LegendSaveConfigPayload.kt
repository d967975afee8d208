/*
 * Defines a client-to-server payload carrying a whole config as one JSON string, with a fixed
 * identifier and a matching codec; register must run before the payload is sent or received.
 */
package dev.prilerio.net

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Serverbound request to save a new config. Carries the entire config as a JSON string.
 */
data class LegendSaveConfigPayload(val json: String) : class_8710 {
    /**
     * Returns the shared ID so incoming bytes are decoded with the codec registered under it.
     */
    override fun method_56479(): class_8710.class_9154<LegendSaveConfigPayload> = ID

    companion object {
        val ID = class_8710.class_9154<LegendSaveConfigPayload>(
            class_2960.method_60655("prilerio", "save_config")
        )

        /**
         * The writer and reader must stay symmetric: one string is written, and exactly one string
         * is read back.
         */
        val CODEC: class_9139<class_2540, LegendSaveConfigPayload> = class_9139.method_56438(
            { payload: LegendSaveConfigPayload, buf: class_2540 -> buf.method_10814(payload.json) },
            { buf: class_2540 -> LegendSaveConfigPayload(buf.method_19772()) },
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
