/*
 * Carries a single admin flag from server to client under the show identifier, encoded as one
 * boolean by a codec whose reader mirrors its writer.
 */
package dev.fennoza.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class ShowPastureScreenPayload(val admin: Boolean) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID: class_8710.class_9154<ShowPastureScreenPayload> = class_8710.class_9154(class_2960.method_60655("fennoza", "show"))
        val CODEC: class_9139<class_2540, ShowPastureScreenPayload> = class_9139.method_56438(
            { v, buf -> buf.method_52964(v.admin) },
            { buf -> ShowPastureScreenPayload(buf.readBoolean()) }
        )
        /**
         * It is registered only in the server-to-client play registry, the same direction
         * PastureSyncPayload uses.
         */
        fun register() { PayloadTypeRegistry.playS2C().register(ID, CODEC) }
    }
}
