/*
 * Wraps a config JSON string in a client-only payload whose type id is "zaltavia:save_cfg", with a
 * codec that writes the string into a buffer and rebuilds a payload from it.
 */
package dev.zaltavia.client.net

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Client → server: full config JSON to persist.
 */
@Environment(EnvType.CLIENT)
class EssSavePayload(
    val json: String,
) : class_8710 {

    /**
     * Every instance returns the single companion ID.
     */
    override fun method_56479(): class_8710.class_9154<out class_8710> = ID

    companion object {
        val ID: class_8710.class_9154<EssSavePayload> =
            class_8710.class_9154(class_2960.method_60655("zaltavia", "save_cfg"))

        /**
         * The writer and the reader both pass 1024 * 1024 (1,048,576) as the string limit, so the
         * two directions agree.
         */
        val CODEC: class_9139<class_2540, EssSavePayload> =
            class_9139.method_56438(
                { payload: EssSavePayload, buf: class_2540 -> buf.method_10788(payload.json, 1024 * 1024) },
                { buf: class_2540 -> EssSavePayload(buf.method_10800(1024 * 1024)) },
            )
    }
}
