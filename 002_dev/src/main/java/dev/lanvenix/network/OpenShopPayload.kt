/*
 * Server-to-client signal to open the shop; register() adds its id and codec to Fabric's
 * server-to-client play registry.
 */
package dev.lanvenix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class OpenShopPayload(val d: Boolean = true) : class_8710 {
    override fun method_56479() = ID
    companion object {
        val ID    = class_8710.class_9154<OpenShopPayload>(class_2960.method_60655("lanvenix", "open_shop"))
        /**
         * The codec always writes one constant true and the reader discards it, so a decoded
         * payload has d = true whatever was sent.
         */
        val CODEC = class_9139.method_56438<class_2540, OpenShopPayload>(
            { _, buf -> buf.method_52964(true) },
            { buf    -> buf.readBoolean(); OpenShopPayload() },
        )
        fun register() { PayloadTypeRegistry.playS2C().register(ID, CODEC) }
    }
}
