/*
 * Sends a pasture key and a new name from client to server as two strings; register adds it to the
 * play-phase client-to-server registry.
 */
package dev.fennoza.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class RenamePasturePayload(val key: String, val name: String) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID: class_8710.class_9154<RenamePasturePayload> = class_8710.class_9154(class_2960.method_60655("fennoza", "rename"))
        val CODEC: class_9139<class_2540, RenamePasturePayload> = class_9139.method_56438(
            { v, buf -> buf.method_10814(v.key); buf.method_10814(v.name) },
            { buf -> RenamePasturePayload(buf.method_19772(), buf.method_19772()) }
        )
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
