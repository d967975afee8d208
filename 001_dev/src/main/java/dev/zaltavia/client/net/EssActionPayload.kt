/*
 * Carries one action string from client to server under the zaltavia:action id;
 * EssPackets.registerAll registers CODEC for client-to-server play traffic, and EssPackets.action
 * builds and sends instances.
 */
package dev.zaltavia.client.net

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Client → server: action request.
 */
@Environment(EnvType.CLIENT)
class EssActionPayload(
    val action: String,
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<out class_8710> = ID

    companion object {
        val ID: class_8710.class_9154<EssActionPayload> =
            class_8710.class_9154(class_2960.method_60655("zaltavia", "action"))

        /**
         * The decoder rebuilds the payload from a single string read with the bound 256, so the
         * encoder must write nothing else.
         */
        val CODEC: class_9139<class_2540, EssActionPayload> =
            class_9139.method_56438(
                { p: EssActionPayload, buf: class_2540 -> buf.method_10814(p.action) },
                { buf: class_2540 -> EssActionPayload(buf.method_10800(256)) },
            )
    }
}
