/*
 * Carries one NPC trade capture from client to server as four strings, two ints and a JSON blob.
 * The codec writes and reads these fields in one fixed order, and register adds it to the play
 * client-to-server registry.
 */
package dev.dalvomex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * C2S: client gửi dữ liệu capture cho một giao dịch của NPC.
 *
 * [configJson] được truyền dưới dạng mảng byte UTF-8.
 */
data class NpcTradeCapturePayload(
    val npcId: String,
    val tradeId: String,
    val side: String,
    val source: String,
    val index: Int,
    val count: Int,
    val configJson: String,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<NpcTradeCapturePayload> = ID

    companion object {
        val ID: class_8710.class_9154<NpcTradeCapturePayload> =
            class_8710.class_9154(id("trade_capture"))

        val CODEC: class_9139<class_2540, NpcTradeCapturePayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_10814(p.npcId)
                buf.method_10814(p.tradeId)
                buf.method_10814(p.side)
                buf.method_10814(p.source)
                // No range check happens here, so any Int, including a negative index or count,
                // goes through unchanged.
                buf.method_53002(p.index)
                buf.method_53002(p.count)
                // configJson goes as raw UTF-8 bytes, not through the string writer used above,
                // and the decoder turns the same bytes back into text.
                buf.method_10813(p.configJson.toByteArray(Charsets.UTF_8))
            },
            { buf ->
                NpcTradeCapturePayload(
                    npcId = buf.method_19772(),
                    tradeId = buf.method_19772(),
                    side = buf.method_19772(),
                    source = buf.method_19772(),
                    index = buf.readInt(),
                    count = buf.readInt(),
                    configJson = String(buf.method_10795(), Charsets.UTF_8),
                )
            },
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
