/*
 * Sends a single string id from client to server, and register() must run before this payload can
 * be sent.
 */
package dev.dalvomex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Client -> server : kill request for the NPC with the given definition id. */
data class NpcKillPayload(val defId: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<NpcKillPayload> = ID
    companion object {
        val ID: class_8710.class_9154<NpcKillPayload> = class_8710.class_9154(id("kill"))
        val CODEC: class_9139<class_2540, NpcKillPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.defId) },
            { buf -> NpcKillPayload(buf.method_19772()) }
        )
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
