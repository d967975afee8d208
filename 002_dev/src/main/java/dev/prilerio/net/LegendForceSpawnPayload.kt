/*
 * Client-to-server signal with no real content, sent under prilerio:force_spawn; register() adds
 * it to the play C2S registry only.
 */
package dev.prilerio.net

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Клиент -> сервер: принудительно заспавнить легендарку */
data class LegendForceSpawnPayload(val d: Boolean = true) : class_8710 {
    /**
     * Returns the shared ID, which ties every instance to the codec registered under it.
     */
    override fun method_56479(): class_8710.class_9154<LegendForceSpawnPayload> = ID

    companion object {
        val ID: class_8710.class_9154<LegendForceSpawnPayload> =
            class_8710.class_9154<LegendForceSpawnPayload>(class_2960.method_60655("prilerio", "force_spawn"))

        // Поле не передаётся: пишется всегда true, при чтении берётся значение по умолчанию
        val CODEC: class_9139<class_2540, LegendForceSpawnPayload> =
            class_9139.method_56438(
                { _: LegendForceSpawnPayload, buf: class_2540 -> buf.method_52964(true) },
                { buf: class_2540 ->
                    buf.readBoolean()
                    // readBoolean consumes the value the encoder wrote and drops it, so every
                    // received payload has d = true.
                    LegendForceSpawnPayload()
                }
            )

        fun register() {
            // Registered for the client-to-server direction only, so this type is not set up for
            // sending from server to client.
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
