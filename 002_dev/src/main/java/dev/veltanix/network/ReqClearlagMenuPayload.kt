/*
 * Holds an empty client-to-server request for the Clearlag menu; the encoder writes no bytes and
 * the decoder builds a fresh instance, so the payload ID alone tells the requests apart.
 */
package dev.veltanix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Client → Server: request the Clearlag menu. */
class ReqClearlagMenuPayload : class_8710 {
    /**
     * Every instance returns the same companion ID, so all requests share one payload type.
     */
    override fun method_56479(): class_8710.class_9154<ReqClearlagMenuPayload> = ID

    companion object {
        val ID: class_8710.class_9154<ReqClearlagMenuPayload> = class_8710.class_9154(id("req_menu"))
        val CODEC: class_9139<class_2540, ReqClearlagMenuPayload> = class_9139.method_56438<class_2540, ReqClearlagMenuPayload>(
            { _, _ -> },
            { ReqClearlagMenuPayload() },
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
