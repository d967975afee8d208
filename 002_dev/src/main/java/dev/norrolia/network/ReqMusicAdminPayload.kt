/*
 * Client-to-server request for the music admin page data, sent without fields under the id
 * "norrolia:req_admin".
 */
package dev.norrolia.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S: ขอข้อมูลหน้า admin เพลง */
class ReqMusicAdminPayload : class_8710 {
    override fun method_56479(): class_8710.class_9154<ReqMusicAdminPayload> = ID

    companion object {
        val ID: class_8710.class_9154<ReqMusicAdminPayload> = class_8710.class_9154(id("req_admin"))
        /**
         * Empty codec: the encoder ignores its arguments and the decoder returns a new instance
         * without reading bytes.
         */
        val CODEC: class_9139<class_2540, ReqMusicAdminPayload> = class_9139.method_56438(
            { _, _ -> }, { ReqMusicAdminPayload() }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
