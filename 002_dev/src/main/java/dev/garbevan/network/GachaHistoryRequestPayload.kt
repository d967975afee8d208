/*
 * Defines the client-to-server request that carries one gacha id, encoded as a single string under
 * the "history_req" id.
 */
package dev.garbevan.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * C2S — 이 가챠 기계의 수령 로그를 요청한다.
 */
data class GachaHistoryRequestPayload(val gachaId: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<GachaHistoryRequestPayload> = ID

    companion object {
        val ID: class_8710.class_9154<GachaHistoryRequestPayload> = class_8710.class_9154<GachaHistoryRequestPayload>(id("history_req"))
        val CODEC: class_9139<class_2540, GachaHistoryRequestPayload> = class_9139.method_56438(
            { p: GachaHistoryRequestPayload, buf: class_2540 -> buf.method_10814(p.gachaId) },
            { buf: class_2540 -> GachaHistoryRequestPayload(buf.method_19772()) }
        )

        /**
         * This uses only the client-to-server registry, so this payload is decoded on the server
         * and is not registered for sending the other way.
         */
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
