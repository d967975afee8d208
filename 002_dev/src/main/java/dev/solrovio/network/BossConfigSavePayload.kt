/*
 * Carries one config JSON string from client to server, the only payload here registered with
 * playC2S rather than playS2C.
 */
package dev.solrovio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Client -> server config JSON to save. */
data class BossConfigSavePayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BossConfigSavePayload> = ID

    companion object {
        val ID: class_8710.class_9154<BossConfigSavePayload> = class_8710.class_9154(id("cfg_save"))
        /**
         * Writer and reader both pass 1024 * 1024 (1,048,576) as the bound for json, so the read
         * side applies that limit to text arriving from clients.
         */
        val CODEC: class_9139<class_2540, BossConfigSavePayload> = class_9139.method_56438(
            { p, buf -> buf.method_10788(p.json, 1024 * 1024) },
            { buf -> BossConfigSavePayload(buf.method_10800(1024 * 1024)) }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
