/*
 * Defines a client-to-server message that carries one Int level, written and read as a single int.
 * Any Int value, including a negative one, passes through unchanged, and register() adds the
 * payload to Fabric's C2S registry.
 */
package dev.nordebex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class RerollPayload(val level: Int) : class_8710 {
    override fun method_56479(): class_8710.class_9154<RerollPayload> = ID

    companion object {
        val ID: class_8710.class_9154<RerollPayload> = class_8710.class_9154(id("reroll"))
        val CODEC: class_9139<class_2540, RerollPayload> =
            class_9139.method_56438(
                { payload: RerollPayload, buf: class_2540 -> buf.method_53002(payload.level) },
                { buf: class_2540 -> RerollPayload(buf.readInt()) },
            )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
