/*
 * Sends the species definitions from server to client as one JSON string. The companion's CODEC
 * writes and reads only that string, and register() puts the payload in Fabric's server-to-client
 * play registry.
 */
package dev.garbevan.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * 서버가 클라이언트에 종 정의 목록을 JSON 문자열 하나로 보낸다.
 */
data class GachaSpeciesPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<GachaSpeciesPayload> = ID

    companion object {
        private val ID = class_8710.class_9154<GachaSpeciesPayload>(id("species"))

        private val CODEC: class_9139<class_2540, GachaSpeciesPayload> = class_9139.method_56438(
            { value, buf -> buf.method_10788(value.json, 1048576) },
            { buf -> GachaSpeciesPayload(buf.method_10800(1048576)) }
        )

        fun getID(): class_8710.class_9154<GachaSpeciesPayload> = ID
        fun getCODEC(): class_9139<class_2540, GachaSpeciesPayload> = CODEC

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
