package dev.zaltavia.client.net

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Client → server: request current config JSON.
 */
@Environment(EnvType.CLIENT)
class ReqEssConfigPayload : class_8710 {

    override fun method_56479(): class_8710.class_9154<out class_8710> = ID

    companion object {
        val ID: class_8710.class_9154<ReqEssConfigPayload> =
            class_8710.class_9154(class_2960.method_60655("zaltavia", "req_cfg"))

        // The payload carries no data; a single placeholder boolean is written and skipped on read.
        val CODEC: class_9139<class_2540, ReqEssConfigPayload> =
            class_9139.method_56438(
                { _: ReqEssConfigPayload, buf: class_2540 -> buf.method_52964(true) },
                { buf: class_2540 ->
                    buf.readBoolean()
                    ReqEssConfigPayload()
                },
            )
    }
}
