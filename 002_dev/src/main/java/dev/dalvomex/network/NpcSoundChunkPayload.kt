package dev.dalvomex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * S2C: một chunk dữ liệu file âm thanh.
 *
 *  - [hash]   : hash của file.
 *  - [offset] : vị trí byte bắt đầu của chunk trong file gốc.
 *  - [total]  : tổng kích thước file.
 *  - [bytes]  : dữ liệu chunk.
 */
data class NpcSoundChunkPayload(
    val hash: String,
    val offset: Long,
    val total: Long,
    val bytes: ByteArray,
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<NpcSoundChunkPayload> = ID

    companion object {
        val ID: class_8710.class_9154<NpcSoundChunkPayload> =
            class_8710.class_9154(id("sound_chunk"))

        val CODEC: class_9139<class_2540, NpcSoundChunkPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_10814(p.hash)
                buf.method_52974(p.offset)
                buf.method_52974(p.total)
                buf.method_10813(p.bytes)
            },
            { buf ->
                NpcSoundChunkPayload(
                    hash = buf.method_19772(),
                    offset = buf.readLong(),
                    total = buf.readLong(),
                    bytes = buf.method_10795(),
                )
            },
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
