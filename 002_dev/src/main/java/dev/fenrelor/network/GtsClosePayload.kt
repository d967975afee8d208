/*
 * Acts as a client-to-server signal under the id fenrelor:gts_close with an empty body. register()
 * adds the ID and CODEC pair to Fabric's client-to-server play registry, so the type can be sent.
 */
package dev.fenrelor.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * C2S — sent by the client when the GTS screen closes; carries no data.
 */
class GtsClosePayload : class_8710 {
    override fun method_56479(): class_8710.class_9154<GtsClosePayload> = ID

    companion object {
        val ID: class_8710.class_9154<GtsClosePayload> =
            class_8710.class_9154(class_2960.method_60655("fenrelor", "gts_close"))
        /**
         * Both lambdas ignore the buffer: nothing is written, and every read builds a fresh
         * GtsClosePayload. The payload's meaning therefore rests only on its ID.
         */
        val CODEC: class_9139<class_2540, GtsClosePayload> = class_9139.method_56438(
            { _: GtsClosePayload, _: class_2540 -> },
            { _: class_2540 -> GtsClosePayload() }
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
