/*
 * Defines a server-to-client payload carrying a slot number and a list of Pokemon summaries. Its
 * ID sits under the melriria namespace, and its codec is built from a writer lambda and a reader
 * lambda. The writer emits the slot, the list size, then each summary's fields. The reader takes
 * them back in the same order to rebuild the payload. register() adds ID and CODEC to the
 * play-phase server-to-client payload registry.
 */
package dev.melriria.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * S2C packet: server sends a list of Pokemon in [PokemonSummaryPacket] form
 * to the client, together with the [slot] index the list belongs to.
 */
data class PokemonListPayload(
    val slot: Int,
    val list: List<PokemonSummaryPacket>,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<PokemonListPayload> = ID

    companion object {
        val ID: class_8710.class_9154<PokemonListPayload> =
            class_8710.class_9154(class_2960.method_60655("melriria", "pkm_list"))
        val CODEC: class_9139<class_2540, PokemonListPayload> =
            class_9139.method_56438(
                { p, buf ->
                    buf.method_53002(p.slot)
                    // The size goes before the entries so the reader knows how many summaries to
                    // parse; an empty list sends only 0 here.
                    buf.method_53002(p.list.size)
                    p.list.forEach { s ->
                        buf.method_10814(s.uuid); buf.method_10814(s.species)
                        buf.method_10814(s.gender); buf.method_10814(s.nature)
                        buf.method_10814(s.ability); buf.method_52964(s.shiny)
                        buf.method_53002(s.level); buf.method_10814(s.icon)
                        // The IV map uses the shared writeStrMap layout, a count followed by
                        // key/value pairs, which the reader undoes with readStrMap.
                        buf.writeStrMap(s.ivs); buf.method_52964(s.unbreedable)
                        buf.method_10814(s.heldItem)
                    }
                },
                {
                    val v = it.readInt()
                    val n = it.readInt()
                    // Builds exactly n summaries, reading each one's fields in the writer's order;
                    // if the two orders differ, every later field is misread.
                    val l = (0 until n).map { _ ->
                        PokemonSummaryPacket(
                            uuid = it.method_19772(),
                            species = it.method_19772(),
                            gender = it.method_19772(),
                            nature = it.method_19772(),
                            ability = it.method_19772(),
                            shiny = it.readBoolean(),
                            level = it.readInt(),
                            icon = it.method_19772(),
                            ivs = it.readStrMap(),
                            unbreedable = it.readBoolean(),
                            heldItem = it.method_19772(),
                        )
                    }
                    // The first int read, v, is the slot written first by the writer.
                    PokemonListPayload(v, l)
                },
            )
        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
