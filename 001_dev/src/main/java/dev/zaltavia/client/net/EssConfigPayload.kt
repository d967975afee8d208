/*
 * Brings config JSON and an integer serverSeconds from server to client under the zaltavia:cfg id;
 * CODEC writes the string and then the int, and reads them back in that order.
 */
package dev.zaltavia.client.net

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Server → client: config as JSON, plus a server seconds value.
 */
@Environment(EnvType.CLIENT)
class EssConfigPayload(
    val json: String,
    val serverSeconds: Int,
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<out class_8710> = ID

    companion object {
        val ID: class_8710.class_9154<EssConfigPayload> =
            class_8710.class_9154(class_2960.method_60655("zaltavia", "cfg"))

        /**
         * The decoder passes 1024 * 1024 = 1048576 as the string bound, far above the 256 that the
         * other payloads here use.
         */
        val CODEC: class_9139<class_2540, EssConfigPayload> =
            class_9139.method_56438(
                { p: EssConfigPayload, buf: class_2540 ->
                    buf.method_10814(p.json)
                    // The int follows the string, and the decoder reads in the same order, so
                    // reordering either side misaligns the buffer.
                    buf.method_53002(p.serverSeconds)
                },
                { buf: class_2540 ->
                    EssConfigPayload(
                        buf.method_10800(1024 * 1024),
                        buf.readInt(),
                    )
                },
            )
    }
}
