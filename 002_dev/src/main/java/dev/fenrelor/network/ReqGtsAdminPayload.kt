/*
 * Sends an empty client-to-server request under the id fenrelor:req_admin; the server tells it
 * apart from other packets by that id alone.
 */
package dev.fenrelor.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S: ร้องขอข้อมูล GTS ฝั่ง admin */
class ReqGtsAdminPayload : class_8710 {

    companion object {
        val ID: class_8710.class_9154<ReqGtsAdminPayload> =
            class_8710.class_9154(class_2960.method_60655("fenrelor", "req_admin"))

        /**
         * With no fields, the encoder writes nothing and the decoder returns a new instance; any
         * added field needs both lambdas updated together.
         */
        val CODEC: class_9139<class_2540, ReqGtsAdminPayload> = class_9139.method_56438(
            { _, _ -> },
            { _ -> ReqGtsAdminPayload() }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }

    /**
     * Every instance reports the same ID that register() paired with the codec.
     */
    override fun method_56479(): class_8710.class_9154<ReqGtsAdminPayload> = ID
}
