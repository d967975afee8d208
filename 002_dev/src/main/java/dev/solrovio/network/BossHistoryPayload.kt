/*
 * Sends a boss name plus a JSON string to the client; register() adds ID and CODEC to Fabric's
 * server-to-client payload registry.
 */
package dev.solrovio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C: 历史数据（名字 + JSON）。 */
data class BossHistoryPayload(val name: String, val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BossHistoryPayload> = ID
    companion object {
        val ID: class_8710.class_9154<BossHistoryPayload> = class_8710.class_9154(id("hist"))
        /**
         * The read order must match the write order: name first, then json, with both json calls
         * taking 1048576.
         */
        val CODEC: class_9139<class_2540, BossHistoryPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.name); buf.method_10788(p.json, 1048576) },
            { buf -> BossHistoryPayload(buf.method_19772(), buf.method_10800(1048576)) },
        )
        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
