/*
 * Server-to-client packet whose only content is a JSON string; register() puts its ID and CODEC
 * into the play S2C payload registry.
 */
package dev.prilerio.net

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class LegendConfigSyncPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<LegendConfigSyncPayload> = ID

    companion object {
        val ID: class_8710.class_9154<LegendConfigSyncPayload> =
            class_8710.class_9154<LegendConfigSyncPayload>(class_2960.method_60655("prilerio", "config_sync"))

        /**
         * Writes json as the single field and reads one string back into a new payload, so the
         * wire form is just that string.
         */
        val CODEC: class_9139<class_2540, LegendConfigSyncPayload> =
            class_9139.method_56438(
                { p: LegendConfigSyncPayload, buf: class_2540 -> buf.method_10814(p.json) },
                { buf: class_2540 -> LegendConfigSyncPayload(buf.method_19772()) }
            )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
