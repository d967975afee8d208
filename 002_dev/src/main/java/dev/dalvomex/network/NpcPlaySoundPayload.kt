/*
 * Sends a sound hash, a volume and a pitch from server to client, written as a string followed by
 * two floats.
 */
package dev.dalvomex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Server -> client : play the sound identified by its hash with the given volume and pitch. */
data class NpcPlaySoundPayload(val hash: String, val volume: Float, val pitch: Float) : class_8710 {
    override fun method_56479(): class_8710.class_9154<NpcPlaySoundPayload> = ID
    companion object {
        val ID: class_8710.class_9154<NpcPlaySoundPayload> = class_8710.class_9154(id("play_sound"))
        val CODEC: class_9139<class_2540, NpcPlaySoundPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.hash); buf.method_52941(p.volume); buf.method_52941(p.pitch) },
            { buf -> NpcPlaySoundPayload(buf.method_19772(), buf.readFloat(), buf.readFloat()) }
        )
        fun register() { PayloadTypeRegistry.playS2C().register(ID, CODEC) }
    }
}
