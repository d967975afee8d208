/*
 * Holds a client-to-server request to teleport to a chunk, given as a dimension string and chunk X
 * and Z, and turns it into bytes and back with one fixed field order; register() puts its ID and
 * codec in the client-to-server registry.
 */
package dev.veltanix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Client → Server: request a teleport to a chunk in the given dimension. */
data class ClearlagTpChunkPayload(
    val dimension: String,
    val chunkX: Int,
    val chunkZ: Int,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<ClearlagTpChunkPayload> = ID

    companion object {
        val ID: class_8710.class_9154<ClearlagTpChunkPayload> = class_8710.class_9154(id("tp_chunk"))
        val CODEC: class_9139<class_2540, ClearlagTpChunkPayload> = class_9139.method_56438<class_2540, ClearlagTpChunkPayload>(
            { p, buf ->
                buf.method_10814(p.dimension)
                // The decoder reads the string, then chunkX, then chunkZ, so these writes must
                // keep this order or the coordinates come back swapped.
                buf.method_53002(p.chunkX)
                buf.method_53002(p.chunkZ)
            },
            { buf -> ClearlagTpChunkPayload(buf.method_19772(), buf.readInt(), buf.readInt()) },
        )

        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
