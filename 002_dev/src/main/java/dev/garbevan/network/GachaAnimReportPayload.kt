/*
 * Client-to-server packet reporting an animation duration in milliseconds for one gacha;
 * register() adds it to the play-phase client-to-server payload registry.
 */
package dev.garbevan.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Cliente → servidor: reporta duração da animação. */
data class GachaAnimReportPayload(
    val gachaId: String,
    val durationMs: Int,
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<GachaAnimReportPayload> = ID

    companion object {
        val ID: class_8710.class_9154<GachaAnimReportPayload> = class_8710.class_9154(id("anim_report"))
        /**
         * Field order on the wire is gachaId then durationMs; the decoder reads them positionally,
         * so both lambdas must keep the same order.
         */
        val CODEC: class_9139<class_2540, GachaAnimReportPayload> =
            class_9139.method_56438(
                { p, buf -> buf.method_10814(p.gachaId); buf.method_10804(p.durationMs) },
                { buf -> GachaAnimReportPayload(buf.method_19772(), buf.method_10816()) },
            )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
