/*
 * Server-to-client signal with no real content, sent under prilerio:open_editor; register() adds
 * it to the play S2C registry, the opposite direction from the request and force-spawn payloads.
 */
package dev.prilerio.net

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Сервер -> клиент: открыть редактор легендарок */
data class LegendOpenEditorPayload(val d: Boolean = true) : class_8710 {
    /**
     * Returns the shared ID so instances resolve to the codec registered under it.
     */
    override fun method_56479(): class_8710.class_9154<LegendOpenEditorPayload> = ID

    companion object {
        val ID: class_8710.class_9154<LegendOpenEditorPayload> =
            class_8710.class_9154<LegendOpenEditorPayload>(class_2960.method_60655("prilerio", "open_editor"))

        // Поле не передаётся: пишется всегда true, при чтении берётся значение по умолчанию
        val CODEC: class_9139<class_2540, LegendOpenEditorPayload> =
            class_9139.method_56438(
                { _: LegendOpenEditorPayload, buf: class_2540 -> buf.method_52964(true) },
                { buf: class_2540 ->
                    buf.readBoolean()
                    // The boolean read here is discarded and the default d = true is used instead,
                    // so a receiver never sees false.
                    LegendOpenEditorPayload()
                }
            )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
