/*
 * Client request for boss history, identified by bossId and bossName; register() puts ID and CODEC
 * on Fabric's client-to-server registry, and it must run before the payload is sent.
 */
package dev.solrovio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S: 请求历史数据。 */
data class BossHistoryRequestPayload(val bossId: String, val bossName: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BossHistoryRequestPayload> = ID
    companion object {
        val ID: class_8710.class_9154<BossHistoryRequestPayload> = class_8710.class_9154(id("hist_req"))
        /**
         * Both fields use the same write and read calls, so swapping the order on only one side
         * would silently swap bossId and bossName rather than fail.
         */
        val CODEC: class_9139<class_2540, BossHistoryRequestPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.bossId); buf.method_10814(p.bossName) },
            { buf -> BossHistoryRequestPayload(buf.method_19772(), buf.method_19772()) },
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
