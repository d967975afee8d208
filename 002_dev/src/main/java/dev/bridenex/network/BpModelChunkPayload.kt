/*
 * Carries one slice of model data from server to client. Each slice is tagged with the model name,
 * a sha1 string, and offset and total integers. The companion binds the payload ID to its codec
 * when register() is called.
 */
package dev.bridenex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class BpModelChunkPayload(
    val name: String,
    val sha1: String,
    val offset: Int,
    val total: Int,
    val bytes: ByteArray,
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<BpModelChunkPayload> = ID

    // 仅按引用判等，不逐字节比较 bytes
    override fun equals(other: Any?): Boolean = this === other
    /**
     * Hash mixes only name and offset; it stays consistent with the reference equality above,
     * since one instance always yields one hash.
     */
    override fun hashCode(): Int = name.hashCode() * 31 + offset

    companion object {
        val ID: class_8710.class_9154<BpModelChunkPayload> =
            class_8710.class_9154(id("model_chunk"))

        /**
         * Fields are written and read in the same order: name, sha1, offset, total, bytes.
         * Changing either side alone misreads every field after the change.
         */
        val CODEC: class_9139<class_2540, BpModelChunkPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_10814(p.name)
                buf.method_10814(p.sha1)
                buf.method_53002(p.offset)
                buf.method_53002(p.total)
                buf.method_10813(p.bytes)
            },
            { buf ->
                BpModelChunkPayload(
                    name = buf.method_19772(),
                    sha1 = buf.method_19772(),
                    offset = buf.readInt(),
                    total = buf.readInt(),
                    bytes = buf.method_10795(),
                )
            },
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
