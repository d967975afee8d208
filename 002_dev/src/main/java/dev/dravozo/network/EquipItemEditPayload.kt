/*
 * Sends the JSON of a single equipment entry from client to server, unlike the whole-config save
 * payload. The codec is one string capped at 1,048,576 characters.
 */
package dev.dravozo.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** 客户端 → 服务端：保存一件装备条目的 JSON。 */
data class EquipItemEditPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<EquipItemEditPayload> = ID

    companion object {
        val ID = class_8710.class_9154<EquipItemEditPayload>(id("item_edit"))
        val CODEC: class_9139<class_2540, EquipItemEditPayload> =
            class_9139.method_56438(
                { p, buf -> buf.method_10788(p.json, 1 shl 20) },
                { buf -> EquipItemEditPayload(buf.method_10800(1 shl 20)) }
            )
        /**
         * Only the client-to-server direction is registered, so the server cannot send this
         * payload back with this registration alone.
         */
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
