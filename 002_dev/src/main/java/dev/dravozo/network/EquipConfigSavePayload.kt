/*
 * Sends a whole equipment config JSON from client to server as one capped string; register binds
 * ID and CODEC to the client-to-server play direction.
 */
package dev.dravozo.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** 客户端 → 服务端：保存整张装备配置 JSON */
data class EquipConfigSavePayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<EquipConfigSavePayload> = ID

    companion object {
        val ID = class_8710.class_9154<EquipConfigSavePayload>(id("cfg_save"))
        /**
         * Encoder and decoder share the cap 1 shl 20 = 1,048,576 characters, so longer JSON fails
         * to encode.
         */
        val CODEC: class_9139<class_2540, EquipConfigSavePayload> =
            class_9139.method_56438(
                { p, buf -> buf.method_10788(p.json, 1 shl 20) },
                { buf -> EquipConfigSavePayload(buf.method_10800(1 shl 20)) }
            )
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
