/*
 * Checks that each daycare payload codec writes a value into a fresh class_9129 and reads back an
 * equal value with no bytes left over. roundTrip does the encode, the decode and both checks, and
 * the one test feeds it sample sync, Pokémon list and unbreed list payloads.
 */
package dev.melriria.network

import net.minecraft.class_9129
import net.minecraft.class_9139
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DaycareCodecsTest {
    /**
     * Equality alone would pass even if bytes were left unread, so the readableBytes check also
     * catches a codec that writes a field it never reads back.
     */
    private fun <T> roundTrip(codec: class_9139<in class_9129, T>, value: T) {
        val buf = class_9129()
        codec.encode(buf, value)
        assertEquals(value, codec.decode(buf))
        assertEquals(0, buf.readableBytes())
    }

    private val pkm = PokemonSummaryPacket("c1", "eevee", "FEMALE", "bold", "adaptability", true, 12, "{id:\"minecraft:egg\"}",
        mapOf("hp" to 31, "spd" to 7), true, "minecraft:everstone")

    @Test
    fun `sync, pkm_list and unbreed_list decode what they encode`() {
        val nest = NestPacket(2, "pikachu", "a1", "eevee", "b1", "MALE", "FEMALE", "adamant", "jolly", "static", "run_away",
            mapOf("hp" to 31), mapOf("atk" to 5, "def" to 6), 0.5f, 1234L, 1800000L, true, "pichu", true, "timid",
            "{id:\"a\"}", "{id:\"b\"}", "everstone", "power_weight", true, "Field", "Fairy")
        roundTrip(DaycareSyncPayload.CODEC, DaycareSyncPayload(listOf(nest, nest.copy(index = 1)),
            listOf(EggPacket("egg1", "pichu", true, "timid", true, 0.25f, false)), 50000.5, 10000.0, true, 10, 1800, 1200, 4096,
            false, true, false, 2500.0))
        // Each copy changes one field, so the two list elements differ and a codec that repeats
        // the first element fails.
        roundTrip(PokemonListPayload.CODEC, PokemonListPayload(1, listOf(pkm, pkm.copy(uuid = "c2", unbreedable = false))))
        roundTrip(UnbreedListPayload.CODEC, UnbreedListPayload(listOf(pkm, pkm.copy(uuid = "c2", shiny = false))))
    }
}
