/*
 * Client-to-server request asking for a legality check on a species and form pair; register() adds
 * it to Fabric's client-to-server registry.
 */
package dev.solrovio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S: 请求合法性校验。 */
data class BossLegalRequestPayload(val species: String, val form: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BossLegalRequestPayload> = ID
    companion object {
        val ID: class_8710.class_9154<BossLegalRequestPayload> = class_8710.class_9154(id("legal_req"))
        /**
         * species goes first and form second; because both are strings read the same way, a
         * mismatched order between writer and reader would swap them without any error.
         */
        val CODEC: class_9139<class_2540, BossLegalRequestPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.species); buf.method_10814(p.form) },
            { buf -> BossLegalRequestPayload(buf.method_19772(), buf.method_19772()) },
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
