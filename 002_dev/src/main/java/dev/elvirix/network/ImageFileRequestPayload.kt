/*
 * A client-to-server payload naming an image by hash together with an offset, answered in the
 * transfer that ImageFileChunkPayload carries back.
 */
package dev.elvirix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** client -> server: send me this image's file bytes starting at [offset]. */
data class ImageFileRequestPayload(val hash: String, val offset: Long) : class_8710 {
    override fun method_56479() = ID
    companion object {
        val ID: class_8710.class_9154<ImageFileRequestPayload> = class_8710.class_9154(id("file_request"))
        /**
         * Hash is written and read before offset, and both sides must keep that order or the
         * buffer is misread.
         */
        val CODEC: class_9139<class_2540, ImageFileRequestPayload> = class_9139.method_56438(
            { v, buf -> buf.method_10814(v.hash); buf.method_52974(v.offset) },
            { buf -> ImageFileRequestPayload(buf.method_19772(), buf.readLong()) }
        )
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
