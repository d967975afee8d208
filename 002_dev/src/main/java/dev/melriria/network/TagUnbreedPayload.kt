/*
 * Payload carrying one string, pokemonUuid, under the id melriria:tag_unbreed. CODEC writes the
 * string with method_10814 and reads it back with method_19772, so the two sides must agree on
 * that single field. register adds the type to the client-to-server payload registry, and Fabric
 * needs this before the payload can be sent or received.
 */
package dev.melriria.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Sent client→server with the UUID of the Pokemon to tag for unbreed.
 */
data class TagUnbreedPayload(val pokemonUuid: String) : class_8710 {

    override fun method_56479(): class_8710.class_9154<TagUnbreedPayload> = ID

    companion object {
        val ID: class_8710.class_9154<TagUnbreedPayload> =
            class_8710.class_9154(class_2960.method_60655("melriria", "tag_unbreed"))

        val CODEC: class_9139<class_2540, TagUnbreedPayload> =
            class_9139.method_56438(
                { p, buf -> buf.method_10814(p.pokemonUuid) },
                { buf -> TagUnbreedPayload(buf.method_19772()) }
            )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
