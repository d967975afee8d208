/*
 * Carries equipment glow config JSON from server to client as one string capped at 1 shl 20
 * characters. register binds ID and CODEC to the server-to-client play direction.
 */
package dev.dravozo.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** 服务端 → 客户端：下发装备发光（glow）配置 JSON。 */
data class EquipGlowSyncPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<EquipGlowSyncPayload> = ID

    companion object {
        val ID = class_8710.class_9154<EquipGlowSyncPayload>(id("glow_sync"))
        /**
         * Write and read caps must stay equal; raising only the writer's cap lets the reader
         * reject what was sent.
         */
        val CODEC: class_9139<class_2540, EquipGlowSyncPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10788(p.json, 1 shl 20) },
            { buf -> EquipGlowSyncPayload(buf.method_10800(1 shl 20)) }
        )
        fun register() { PayloadTypeRegistry.playS2C().register(ID, CODEC) }
    }
}
