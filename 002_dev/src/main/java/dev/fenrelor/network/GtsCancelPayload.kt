/*
 * Carries a single string field named uuid from client to server under the id fenrelor:cancel.
 * CODEC writes the field with method_10814 and reads it with method_19772, and register() adds the
 * type to Fabric's client-to-server play registry.
 */
package dev.fenrelor.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class GtsCancelPayload(val uuid: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<GtsCancelPayload> = ID

    companion object {
        val ID: class_8710.class_9154<GtsCancelPayload> =
            class_8710.class_9154(class_2960.method_60655("fenrelor", "cancel"))
        /**
         * No UUID parsing happens here: whatever text method_10814 writes comes back unchanged as
         * uuid.
         */
        val CODEC: class_9139<class_2540, GtsCancelPayload> = class_9139.method_56438(
            { p: GtsCancelPayload, buf: class_2540 -> buf.method_10814(p.uuid) },
            { buf: class_2540 -> GtsCancelPayload(buf.method_19772()) }
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
