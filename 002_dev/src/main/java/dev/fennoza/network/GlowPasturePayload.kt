/*
 * Client-to-server request naming a pasture by its key string. The ID under the fennoza namespace
 * is tied to a codec that writes and reads only that string, and register() places the pair in the
 * C2S play registry.
 */
package dev.fennoza.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S：按 key 指定牧场的发光请求。 */
data class GlowPasturePayload(val key: String) : class_8710 {
    /**
     * The override returns the companion ID, so every instance reports the same type.
     */
    override fun method_56479() = ID

    companion object {
        val ID: class_8710.class_9154<GlowPasturePayload> =
            class_8710.class_9154(class_2960.method_60655("fennoza", "glow"))
        val CODEC: class_9139<class_2540, GlowPasturePayload> = class_9139.method_56438(
            { v: GlowPasturePayload, buf: class_2540 -> buf.method_10814(v.key) },
            { buf: class_2540 -> GlowPasturePayload(buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
