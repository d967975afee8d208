/*
 * Client-to-server request with no real content, identified by prilerio:request_config; register()
 * adds it to the play C2S registry, which LegendPackets.registerAll does together with the other
 * payloads.
 */
package dev.prilerio.net

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Клиент -> сервер: запрос конфига */
data class LegendRequestConfigPayload(val d: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<LegendRequestConfigPayload> = ID

    companion object {
        val ID: class_8710.class_9154<LegendRequestConfigPayload> =
            class_8710.class_9154<LegendRequestConfigPayload>(class_2960.method_60655("prilerio", "request_config"))

        // Поле не передаётся: пишется всегда true, при чтении берётся значение по умолчанию
        val CODEC: class_9139<class_2540, LegendRequestConfigPayload> =
            class_9139.method_56438(
                { _: LegendRequestConfigPayload, buf: class_2540 -> buf.method_52964(true) },
                { buf: class_2540 ->
                    buf.readBoolean()
                    // Reading the boolean keeps the decoder in step with the one-boolean encoding;
                    // the read value is ignored and the default true is kept.
                    LegendRequestConfigPayload()
                }
            )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
