/*
 * Defines a server-to-client payload that carries one JSON string under the "braralin" /
 * "season_history_sync" ID. The companion holds that ID and the string codec, and register() adds
 * both to Fabric's server-to-client payload registry.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class SeasonHistorySyncPayload(val jsonData: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<SeasonHistorySyncPayload> = ID

    companion object {
        val ID: class_8710.class_9154<SeasonHistorySyncPayload> = class_8710.class_9154(class_2960.method_60655("braralin", "season_history_sync"))
        /**
         * jsonData is written with method_10814 and read back with method_19772.
         */
        val CODEC: class_9139<class_2540, SeasonHistorySyncPayload> = class_9139.method_56438(
            { value, buf -> buf.method_10814(value.jsonData) },
            { buf -> SeasonHistorySyncPayload(buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
