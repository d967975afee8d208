/*
 * Sends four values from client to server in one payload: two strings, an int and a JSON blob. The
 * codec writes them in field order and reads them back in that same order.
 */
package dev.dalvomex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Client -> server : capture payload (kind, target id, index and JSON config). */
data class NpcCapturePayload(
    val kind: String,
    val targetId: String,
    val index: Int,
    val configJson: String,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<NpcCapturePayload> = ID
    companion object {
        val ID: class_8710.class_9154<NpcCapturePayload> = class_8710.class_9154(id("capture"))
        val CODEC: class_9139<class_2540, NpcCapturePayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_10814(p.kind)
                buf.method_10814(p.targetId)
                buf.method_53002(p.index)
                val b = p.configJson.toByteArray(Charsets.UTF_8); buf.method_10813(b)
            },
            { buf -> NpcCapturePayload(buf.method_19772(), buf.method_19772(),
                buf.readInt(), String(buf.method_10795(), Charsets.UTF_8)) }
        )
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
