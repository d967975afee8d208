/*
 * Client-to-server packet carrying an action name, a gacha id and an argument string; register()
 * adds it to the play-phase client-to-server payload registry.
 */
package dev.garbevan.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class GachaActionPayload(
    val action: String,
    val gachaId: String,
    val arg: String,
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<GachaActionPayload> = ID

    companion object {
        val ID: class_8710.class_9154<GachaActionPayload> =
            class_8710.class_9154(id("action"))

        /**
         * Writes action, gachaId and arg as strings in that order; the decoder reads them back
         * positionally, so both lambdas must keep the same order.
         */
        val CODEC: class_9139<class_2540, GachaActionPayload> =
            class_9139.method_56438(
                { p, buf -> buf.method_10814(p.action); buf.method_10814(p.gachaId); buf.method_10814(p.arg) },
                { buf -> GachaActionPayload(buf.method_19772(), buf.method_19772(), buf.method_19772()) },
            )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
