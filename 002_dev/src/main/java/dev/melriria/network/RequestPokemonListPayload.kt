/*
 * Defines a client-to-server payload holding two ints, a nest index and a slot. Its ID and codec
 * are registered together with Fabric's client-to-server payload registry.
 */
package dev.melriria.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class RequestPokemonListPayload(val nestIndex: Int, val slot: Int) : class_8710 {
    override fun method_56479(): class_8710.class_9154<RequestPokemonListPayload> = ID

    companion object {
        val ID: class_8710.class_9154<RequestPokemonListPayload> =
            class_8710.class_9154(class_2960.method_60655("melriria", "req_pkm"))

        /**
         * The decoder reads nestIndex and then slot, the same order write uses, so changing either
         * order alone would swap the two values.
         */
        val CODEC: class_9139<class_2540, RequestPokemonListPayload> = class_9139.method_56438(
            RequestPokemonListPayload::write,
            { RequestPokemonListPayload(it.readInt(), it.readInt()) }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }

    private fun write(buf: class_2540) {
        buf.method_53002(nestIndex)
        buf.method_53002(slot)
    }
}
