/*
 * Carries a trade request from client to server, naming an NPC, a trade and a selection string.
 * register() binds ID to CODEC for the client-to-server play direction.
 */
package dev.dalvomex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class NpcTradeDoPayload(val npcId: String, val tradeId: String, val selection: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<NpcTradeDoPayload> = ID
    companion object {
        val ID: class_8710.class_9154<NpcTradeDoPayload> = class_8710.class_9154(id("trade_do"))
        /**
         * The decoder reads the fields in the order they are written: npcId, tradeId, then the
         * selection bytes. Changing either side's order alone makes the fields decode into the
         * wrong properties.
         */
        val CODEC: class_9139<class_2540, NpcTradeDoPayload> = class_9139.method_56438(
            { p, b ->
                b.method_10814(p.npcId)
                b.method_10814(p.tradeId)
                // The selection is sent as raw bytes rather than a length-limited string
                b.method_10813(p.selection.toByteArray())
            },
            { b -> NpcTradeDoPayload(b.method_19772(), b.method_19772(), String(b.method_10795())) }
        )
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
