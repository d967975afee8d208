/*
 * Carries config JSON text from server to client, built the same way as the save payload: one
 * string capped at 1 shl 20 characters.
 */
package dev.dravozo.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** 服务端 → 客户端：下发装备配置 JSON 的文本内容。 */
data class EquipConfigSyncPayload(val json: String) : class_8710 {
    override fun method_56479() = ID
    companion object {
        val ID = class_8710.class_9154<EquipConfigSyncPayload>(id("cfg_sync"))
        val CODEC: class_9139<class_2540, EquipConfigSyncPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10788(p.json, 1 shl 20) },
            { buf -> EquipConfigSyncPayload(buf.method_10800(1 shl 20)) }
        )
        /**
         * Registered for server-to-client play only, so the client can receive this payload but
         * not send it.
         */
        fun register() { PayloadTypeRegistry.playS2C().register(ID, CODEC) }
    }
}
