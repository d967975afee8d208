/*
 * Lets the client ask the server for the view screen of one gacha by its id. Unlike the other
 * payloads here, register() uses Fabric's client-to-server play registry, so this payload travels
 * from client to server.
 */
package dev.garbevan.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * 클라이언트가 특정 가챠의 보기 화면을 서버에 요청한다.
 */
data class GachaViewRequestPayload(val gachaId: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<GachaViewRequestPayload> = ID

    companion object {
        private val ID = class_8710.class_9154<GachaViewRequestPayload>(id("view"))

        private val CODEC: class_9139<class_2540, GachaViewRequestPayload> = class_9139.method_56438(
            { value, buf -> buf.method_10814(value.gachaId) },
            { buf -> GachaViewRequestPayload(buf.method_19772()) }
        )

        fun getID(): class_8710.class_9154<GachaViewRequestPayload> = ID
        fun getCODEC(): class_9139<class_2540, GachaViewRequestPayload> = CODEC

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
