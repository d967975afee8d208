/*
 * Carries two lists of slot numbers, selectedSlots and starterSlots, from client to server under
 * the "braralin" / "pokemon_selection" ID. register() adds the ID and codec to Fabric's
 * client-to-server payload registry.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class PokemonSelectionPayload(
    val selectedSlots: List<Int>,
    val starterSlots: List<Int>
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<PokemonSelectionPayload> = ID

    companion object {
        val ID: class_8710.class_9154<PokemonSelectionPayload> =
            class_8710.class_9154(class_2960.method_60655("braralin", "pokemon_selection"))

        val CODEC: class_9139<class_2540, PokemonSelectionPayload> = class_9139.method_56438(
            { value, buf ->
                buf.method_53002(value.selectedSlots.size)
                // Each list is written as its size followed by its elements, with the selected
                // list before the starters; for selected [1, 3] and starters [0], the ints sent
                // are 2, 1, 3, 1, 0.
                value.selectedSlots.forEach { buf.method_53002(it) }
                buf.method_53002(value.starterSlots.size)
                value.starterSlots.forEach { buf.method_53002(it) }
            },
            { buf ->
                val selected = (0 until buf.readInt()).map { buf.readInt() }
                // The reader mirrors that order: it reads a count, then that many ints. An empty
                // list round-trips as a lone 0, and a negative count gives an empty list.
                val starters = (0 until buf.readInt()).map { buf.readInt() }
                PokemonSelectionPayload(selected, starters)
            }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
