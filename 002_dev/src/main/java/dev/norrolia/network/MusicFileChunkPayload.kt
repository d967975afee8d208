/*
 * Carries one slice of a song file from server to client as a registered payload type. It pairs
 * the song's hash with two long values and the raw bytes. The codec writes hash, offset, total and
 * bytes in that order, and the reader takes them back in that same order.
 */
package dev.norrolia.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C: a chunk of a song file requested via [MusicFileRequestPayload]. */
data class MusicFileChunkPayload(
    val hash: String,
    val offset: Long,
    val total: Long,
    val bytes: ByteArray
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<MusicFileChunkPayload> = ID

    companion object {
        val ID: class_8710.class_9154<MusicFileChunkPayload> = class_8710.class_9154(id("file_chunk"))
        val CODEC: class_9139<class_2540, MusicFileChunkPayload> =
            class_9139.method_56438(
                { p, buf ->
                    buf.method_10814(p.hash)
                    buf.method_52974(p.offset)
                    buf.method_52974(p.total)
                    // Since bytes is an array, the data class's generated equals and hashCode
                    // compare it by reference, not by content.
                    buf.method_10813(p.bytes)
                },
                { buf ->
                    MusicFileChunkPayload(
                        buf.method_19772(),
                        buf.readLong(),
                        buf.readLong(),
                        buf.method_10795()
                    )
                }
            )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
