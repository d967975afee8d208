/*
 * A server-to-client payload carrying one slice of an image file: the hash naming the file, an
 * offset, a total and the slice's bytes.
 */
package dev.elvirix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

// ----- file transfer (server -> client, one chunk at a time) -------------------------

data class ImageFileChunkPayload(
    val hash: String, val offset: Long, val total: Long, val bytes: ByteArray
) : class_8710 {
    override fun method_56479() = ID
    companion object {
        val ID: class_8710.class_9154<ImageFileChunkPayload> = class_8710.class_9154(id("file_chunk"))
        /**
         * Fields are written in the order hash, offset, total, bytes, and the reader must take
         * them back in exactly that order, since nothing in the buffer labels them.
         */
        val CODEC: class_9139<class_2540, ImageFileChunkPayload> = class_9139.method_56438(
            { v, buf -> buf.method_10814(v.hash); buf.method_52974(v.offset); buf.method_52974(v.total); buf.method_10813(v.bytes) },
            { buf -> ImageFileChunkPayload(buf.method_19772(), buf.readLong(), buf.readLong(), buf.method_10795()) }
        )
        fun register() { PayloadTypeRegistry.playS2C().register(ID, CODEC) }
    }
}
