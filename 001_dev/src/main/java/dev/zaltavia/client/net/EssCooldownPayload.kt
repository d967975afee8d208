/*
 * Sends the remaining cooldown, in seconds, from server to client under the zaltavia:cooldown id
 * as a single int.
 */
package dev.zaltavia.client.net

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Server → client: remaining cooldown seconds.
 */
@Environment(EnvType.CLIENT)
class EssCooldownPayload(
    val seconds: Int,
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<out class_8710> = ID

    companion object {
        val ID: class_8710.class_9154<EssCooldownPayload> =
            class_8710.class_9154(class_2960.method_60655("zaltavia", "cooldown"))

        /**
         * One int each way: it is written from seconds and read straight back into a new payload
         * with no range check, so negative or zero values arrive unchanged.
         */
        val CODEC: class_9139<class_2540, EssCooldownPayload> =
            class_9139.method_56438(
                { p: EssCooldownPayload, buf: class_2540 -> buf.method_53002(p.seconds) },
                { buf: class_2540 -> EssCooldownPayload(buf.readInt()) },
            )
    }
}
