/*
 * Carries one string field, uuid, from client to server under the id fenrelor:claim_expired. CODEC
 * writes it with method_10814 and reads it with method_19772, and register() adds the ID and CODEC
 * pair to Fabric's client-to-server play registry.
 */
package dev.fenrelor.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class GtsClaimExpiredPayload(val uuid: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<GtsClaimExpiredPayload> = ID
    companion object {
        val ID: class_8710.class_9154<GtsClaimExpiredPayload> =
            class_8710.class_9154(class_2960.method_60655("fenrelor", "claim_expired"))
        /**
         * Encoder and decoder form a matched pair: the text method_10814 writes is the text
         * method_19772 reads, so changing one side alone breaks decoding.
         */
        val CODEC: class_9139<class_2540, GtsClaimExpiredPayload> = class_9139.method_56438(
            { p: GtsClaimExpiredPayload, buf: class_2540 -> buf.method_10814(p.uuid) },
            { buf: class_2540 -> GtsClaimExpiredPayload(buf.method_19772()) }
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
