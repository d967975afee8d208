/*
 * Delivers a per-message limit plus three warning strings from server to client under the
 * zaltavia:limit id; CODEC writes the int and then the strings in declaration order, and the
 * decoder reads them back in that same order.
 */
package dev.zaltavia.client.net

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

@Environment(EnvType.CLIENT)
class EssLimitPayload(
    val maxPerMessage: Int,
    val warning: String,
    val cooldownWarning: String,
    val itemWarning: String,
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<out class_8710> = ID

    companion object {
        val ID: class_8710.class_9154<EssLimitPayload> =
            class_8710.class_9154(class_2960.method_60655("zaltavia", "limit"))

        /**
         * The decoder depends on Kotlin evaluating named arguments in call-site order, so readInt,
         * warning, cooldownWarning and itemWarning must stay listed in the write order; each
         * string read is bounded by 256.
         */
        val CODEC: class_9139<class_2540, EssLimitPayload> =
            class_9139.method_56438(
                { p: EssLimitPayload, buf: class_2540 ->
                    buf.method_53002(p.maxPerMessage)
                    buf.method_10814(p.warning)
                    buf.method_10814(p.cooldownWarning)
                    buf.method_10814(p.itemWarning)
                },
                { buf: class_2540 ->
                    EssLimitPayload(
                        maxPerMessage = buf.readInt(),
                        warning = buf.method_10800(256),
                        cooldownWarning = buf.method_10800(256),
                        itemWarning = buf.method_10800(256),
                    )
                },
            )
    }
}
