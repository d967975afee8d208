/*
 * Carries a gacha id, a name and a JSON string from server to client under the "odds" id. The two
 * short strings use the plain string write and read, while the JSON uses an explicit MAX_STR limit
 * on both sides.
 */
package dev.garbevan.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * S2C — 가챠 기계의 확률 데이터를 JSON 문자열 하나로 담아 클라로 보낸다.
 */
data class GachaOddsPayload(
    val gachaId: String,
    val name: String,
    val json: String
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<GachaOddsPayload> = ID

    companion object {
        val ID: class_8710.class_9154<GachaOddsPayload> = class_8710.class_9154<GachaOddsPayload>(id("odds"))
        val CODEC: class_9139<class_2540, GachaOddsPayload> = class_9139.method_56438(
            { p: GachaOddsPayload, buf: class_2540 ->
                buf.method_10814(p.gachaId)
                buf.method_10814(p.name)
                // The JSON is the last field and uses MAX_STR both when written and when read, so
                // both limits must stay equal for the decoder to accept what the encoder sends.
                buf.method_10788(p.json, MAX_STR)
            },
            { buf: class_2540 -> GachaOddsPayload(buf.method_19772(), buf.method_19772(), buf.method_10800(MAX_STR)) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
