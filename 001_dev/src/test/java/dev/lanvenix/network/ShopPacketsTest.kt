/*
 * Round-trips shop payloads through their stream codecs on a fresh buffer. Each check requires
 * that decoding gives an equal value and consumes every byte written. The sample item and limits
 * use non-empty, mostly distinct values, so a field that is dropped or read out of order changes
 * the decoded value.
 */
package dev.lanvenix.network

import net.minecraft.class_9129
import net.minecraft.class_9139
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ShopPacketsTest {
    /**
     * Equality alone would miss a decoder that reads less than the encoder wrote; the
     * zero-readable-bytes check catches that.
     */
    private fun <T> roundTrip(codec: class_9139<in class_9129, T>, value: T) {
        val buf = class_9129()
        codec.encode(buf, value)
        assertEquals(value, codec.decode(buf))
        assertEquals(0, buf.readableBytes())
    }

    /**
     * Every reset field differs from its default, so swapped limit fields would show.
     */
    private val limit = PurchaseLimitPacket("WEEKLY", 5, 6, 30, 7)
    private val item = ShopItemPacket("ball", "cobblemon:poke_ball", 3, "§cBall", listOf("a", "b"), 16, "{}", "{id:x}", true, "pikachu", 2,
        12.5, 4.0, listOf("vip", "mvp"), "grp", 1, limit, PurchaseLimitPacket("DAILY", 9, 1, 2, 3), PurchaseLimitPacket("NONE", 0, 0, 0, 1), 4, 1, 2, 3)

    @Test
    fun `a shop sync with nested categories survives encode and decode`() {
        val sub = ShopCategoryPacket("gems", "Gems", "minecraft:emerald", 0, "https://x/a.png", "d", "", "", 5.0, 1, listOf(item))
        // Two copies of item and a nested sub-category exercise lists and recursion, and two
        // currency options exercise the trailing currency list.
        roundTrip(ShopSyncPayload.CODEC, ShopSyncPayload("Shop", 6, 5, true, false, true, "$", 1000.0,
            listOf(ShopCategoryPacket("ores", "Ores", "minecraft:diamond", 2, "", "", "impactor:pokedollars", "$", 1000.0, 0, listOf(item, item), listOf(sub))),
            listOf(CurrencyOption("impactor:pokedollars", "$"), CurrencyOption("gems:coin", "G")), 12.5))
    }

    @Test
    fun `an admin upsert survives encode and decode`() {
        roundTrip(AdminUpsertItemPayload.CODEC, AdminUpsertItemPayload("ores", item))
    }
}
