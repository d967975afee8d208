/*
 * Server-to-client packet holding one slice of a model's bytes, tagged with its sha1 string, its
 * index and the total slice count, plus its codec and play-phase server-to-client registration.
 */
package dev.bravilio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * S2C model chunk: server → client, one slice of a model's data.
 * [sha1] keys the transfer; [index]/[total] are the chunk routing;
 * [bytes] is this slice.
 */
data class MpModelChunkPayload(
    val sha1: String,
    val index: Int,
    val total: Int,
    val bytes: ByteArray,
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<MpModelChunkPayload> = ID

    /**
     * Written by hand because a data class's generated equals compares a ByteArray by reference;
     * here the slice is compared by content.
     */
    override fun equals(other: Any?): Boolean =
        other is MpModelChunkPayload && sha1 == other.sha1 && index == other.index &&
            total == other.total && bytes.contentEquals(other.bytes)

    /**
     * Folds the fields with multiplier 31 and a content hash of the bytes, so payloads that are
     * equal under equals also hash equally.
     */
    override fun hashCode(): Int =
        31 * (31 * (31 * sha1.hashCode() + index) + total) + bytes.contentHashCode()

    companion object {
        val ID: class_8710.class_9154<MpModelChunkPayload> =
            class_8710.class_9154(id("model_chunk"))

        val CODEC: class_9139<class_2540, MpModelChunkPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_10814(p.sha1)
                // Wire order is sha1, index, total, bytes; the one-line decoder relies on Kotlin's
                // left-to-right argument evaluation to read them back in that order.
                buf.method_53002(p.index)
                buf.method_53002(p.total)
                buf.method_10813(p.bytes)
            },
            { buf ->
                MpModelChunkPayload(buf.method_19772(), buf.readInt(), buf.readInt(), buf.method_10795())
            },
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
