/*
 * Sends a dimension name and an x, y, z position from client to server under the "designate" id.
 * The encoder writes dimension, x, y, z, and the decoder reads them back in that same order.
 */
package dev.garbevan.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class GachaDesignatePayload(
    val dimension: String,
    val x: Int,
    val y: Int,
    val z: Int
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<GachaDesignatePayload> = ID

    companion object {
        val ID: class_8710.class_9154<GachaDesignatePayload> = class_8710.class_9154<GachaDesignatePayload>(id("designate"))
        val CODEC: class_9139<class_2540, GachaDesignatePayload> = class_9139.method_56438(
            { p: GachaDesignatePayload, buf: class_2540 ->
                buf.method_10814(p.dimension)
                // The three reads after the string are matched to x, y, z only by position, so
                // changing the order here without changing the decoder would swap axes.
                buf.method_10804(p.x)
                buf.method_10804(p.y)
                buf.method_10804(p.z)
            },
            { buf: class_2540 ->
                GachaDesignatePayload(
                    buf.method_19772(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816()
                )
            }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
