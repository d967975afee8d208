/*
 * A client-to-server payload carrying one placement id string, registered with Fabric's play
 * payload registry.
 */
package dev.elvirix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class ImageDeletePayload(val placementId: String) : class_8710 {
    override fun method_56479() = ID
    companion object {
        val ID: class_8710.class_9154<ImageDeletePayload> = class_8710.class_9154(id("delete"))
        /**
         * The writer and reader use the same string calls that the file payloads use for their
         * hash field, one field each way.
         */
        val CODEC: class_9139<class_2540, ImageDeletePayload> = class_9139.method_56438(
            { v, buf -> buf.method_10814(v.placementId) },
            { buf -> ImageDeletePayload(buf.method_19772()) }
        )
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
