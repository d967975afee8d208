/*
 * Lets a client ask the server for part of a song file, naming the song by hash and giving the
 * offset to read from as a long. The codec writes the hash before the offset and reads them back
 * in that order.
 */
package dev.norrolia.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S: client requests a chunk of a specific song file. */
data class MusicFileRequestPayload(val hash: String, val offset: Long) : class_8710 {
    override fun method_56479(): class_8710.class_9154<MusicFileRequestPayload> = ID

    companion object {
        val ID: class_8710.class_9154<MusicFileRequestPayload> = class_8710.class_9154(id("file_request"))
        val CODEC: class_9139<class_2540, MusicFileRequestPayload> =
            class_9139.method_56438(
                { p, buf ->
                    buf.method_10814(p.hash)
                    // Moving this write ahead of the hash write would break decoding, because the
                    // reader takes the string first.
                    buf.method_52974(p.offset)
                },
                { buf ->
                    MusicFileRequestPayload(buf.method_19772(), buf.readLong())
                }
            )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
