/*
 * Carries one JSON string from server to client as a single payload type. register() binds ID to
 * CODEC for the server-to-client play direction.
 */
package dev.dalvomex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class NpcTradeDataPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<NpcTradeDataPayload> = ID
    companion object {
        val ID: class_8710.class_9154<NpcTradeDataPayload> = class_8710.class_9154(id("trade_data"))
        /**
         * The encoder writes the JSON as UTF-8 bytes with method_10813, and the decoder rebuilds
         * the string from method_10795's bytes, so the text round-trips unchanged.
         */
        val CODEC: class_9139<class_2540, NpcTradeDataPayload> = class_9139.method_56438(
            { p, b -> b.method_10813(p.json.toByteArray()) },
            { b -> NpcTradeDataPayload(String(b.method_10795())) }
        )
        fun register() { PayloadTypeRegistry.playS2C().register(ID, CODEC) }
    }
}
