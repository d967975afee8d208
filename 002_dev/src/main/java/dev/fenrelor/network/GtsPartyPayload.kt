/*
 * Sends a list of GtsPartySlot values from server to client as a count followed by each slot's
 * fields. The decoder rebuilds the slots by reading those fields back in the same order.
 */
package dev.fenrelor.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class GtsPartyPayload(val slots: List<GtsPartySlot>) : class_8710 {
    override fun method_56479(): class_8710.class_9154<GtsPartyPayload> = ID
    companion object {
        val ID: class_8710.class_9154<GtsPartyPayload> = class_8710.class_9154(class_2960.method_60655("fenrelor", "party"))
        val CODEC: class_9139<class_2540, GtsPartyPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_53002(p.slots.size)
                p.slots.forEach { s ->
                    buf.method_53002(s.slot)
                    buf.method_10814(s.pokemonName)
                    buf.method_53002(s.level)
                    buf.method_52964(s.isShiny)
                    buf.method_52964(s.isEmpty)
                    buf.method_10814(s.speciesId)
                    // iconNbt is sent as raw UTF-8 bytes, not as a string field. The reader turns
                    // those bytes back into a String with the same charset.
                    buf.method_10813(s.iconNbt.toByteArray(Charsets.UTF_8))
                }
            },
            { buf ->
                val n = buf.readInt()
                GtsPartyPayload((0 until n).map {
                    // Constructor arguments follow the write order: slot, name, level, shiny,
                    // empty, speciesId, then icon.
                    GtsPartySlot(buf.readInt(), buf.method_19772(), buf.readInt(),
                        buf.readBoolean(), buf.readBoolean(), buf.method_19772(), String(buf.method_10795(), Charsets.UTF_8))
                })
            }
        )
        fun register() { PayloadTypeRegistry.playS2C().register(ID, CODEC) }
    }
}
