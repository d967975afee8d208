/*
 * Declares a client-to-server request with no real content under the id "huataewmonmenu:req_cfg".
 * register() adds its codec to Fabric's play-phase C2S payload registry.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class RequestMenuConfigPayload(val d: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<RequestMenuConfigPayload> = ID
    companion object {
        val ID: class_8710.class_9154<RequestMenuConfigPayload> = class_8710.class_9154(class_2960.method_60655("huataewmonmenu", "req_cfg"))
        /**
         * Field d is ignored on both sides: a constant true goes out, the boolean read back is
         * discarded, and so every decoded instance equals RequestMenuConfigPayload().
         */
        val CODEC: class_9139<class_2540, RequestMenuConfigPayload> = class_9139.method_56438({ _, buf -> buf.method_52964(true) }, { buf -> buf.readBoolean(); RequestMenuConfigPayload() })
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
