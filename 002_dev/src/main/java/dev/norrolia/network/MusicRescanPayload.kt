/*
 * Client-to-server signal that asks for a rescan; it has no fields, so receiving the packet is
 * itself the whole message.
 */
package dev.norrolia.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S: สั่ง rescan */
class MusicRescanPayload : class_8710 {
    override fun method_56479(): class_8710.class_9154<MusicRescanPayload> = ID

    companion object {
        val ID: class_8710.class_9154<MusicRescanPayload> = class_8710.class_9154(id("rescan"))
        /**
         * The encoder writes nothing and the decoder builds a fresh instance, so only the
         * payload's type id travels.
         */
        val CODEC: class_9139<class_2540, MusicRescanPayload> = class_9139.method_56438(
            { _, _ -> }, { MusicRescanPayload() }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
