/*
 * Carries the id of a stored egg from client to server as a single string, which the codec encodes
 * and decodes. register adds the type for the client-to-server play phase.
 */
package dev.melriria.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class DeleteStoredEggPayload(val eggId: String) : class_8710 {

    override fun method_56479(): class_8710.class_9154<DeleteStoredEggPayload> = ID

    companion object {
        val ID: class_8710.class_9154<DeleteStoredEggPayload> =
            class_8710.class_9154(class_2960.method_60655("melriria", "del_stored"))

        /**
         * The id is the only field, so the decoder reads back exactly the one string the encoder
         * wrote.
         */
        val CODEC: class_9139<class_2540, DeleteStoredEggPayload> = class_9139.method_56438(
            { p: DeleteStoredEggPayload, buf: class_2540 -> buf.method_10814(p.eggId) },
            { buf: class_2540 -> DeleteStoredEggPayload(buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
