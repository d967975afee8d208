/*
 * Sends a single string key from client to server under the "break" identifier. The codec writes
 * and reads just that string, and register() must run to make the client-to-server type known
 * before the payload is used.
 */
package dev.fennoza.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class BreakPasturePayload(val key: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BreakPasturePayload> = ID
    companion object {
        val ID: class_8710.class_9154<BreakPasturePayload> =
            class_8710.class_9154(class_2960.method_60655("fennoza", "break"))

        val CODEC: class_9139<class_2540, BreakPasturePayload> =
            class_9139.method_56438(
                { p, buf -> buf.method_10814(p.key) },
                { buf -> BreakPasturePayload(buf.method_19772()) }
            )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
