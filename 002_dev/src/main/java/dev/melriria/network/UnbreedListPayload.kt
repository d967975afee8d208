/*
 * Payload carrying a list of PokemonSummaryPacket under the id melriria:unbreed_list, registered
 * for server-to-client use by register. CODEC writes an int count and then each entry's fields in
 * a fixed order. The decoder reads the count and rebuilds every entry by reading the same fields
 * in the same order, passing them to the constructor by position.
 */
package dev.melriria.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Sent server→client with a list of unbreed Pokemon.
 * Reuses [PokemonSummaryPacket] as the element type.
 */
data class UnbreedListPayload(val list: List<PokemonSummaryPacket>) : class_8710 {

    override fun method_56479(): class_8710.class_9154<UnbreedListPayload> = ID

    companion object {
        val ID: class_8710.class_9154<UnbreedListPayload> =
            class_8710.class_9154(class_2960.method_60655("melriria", "unbreed_list"))

        val CODEC: class_9139<class_2540, UnbreedListPayload> =
            class_9139.method_56438(
                { p, buf ->
                    buf.method_53002(p.list.size)
                    // The order is uuid, species, gender, nature, ability, shiny, level, icon,
                    // ivs, unbreedable, heldItem. Changing it on one side alone shifts every later
                    // read.
                    for (s in p.list) {
                        buf.method_10814(s.uuid); buf.method_10814(s.species)
                        buf.method_10814(s.gender); buf.method_10814(s.nature)
                        buf.method_10814(s.ability); buf.method_52964(s.shiny)
                        buf.method_53002(s.level); buf.method_10814(s.icon)
                        buf.writeStrMap(s.ivs)
                        buf.method_52964(s.unbreedable); buf.method_10814(s.heldItem)
                    }
                },
                { buf ->
                    val size = buf.readInt()
                    // The count read from the buffer drives the loop, so a count of 0 gives an
                    // empty list.
                    val list = (0 until size).map {
                        PokemonSummaryPacket(
                            buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.method_19772(),
                            buf.method_19772(), buf.readBoolean(), buf.readInt(), buf.method_19772(),
                            buf.readStrMap(), buf.readBoolean(), buf.method_19772()
                        )
                    }
                    UnbreedListPayload(list)
                }
            )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
