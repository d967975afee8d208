/*
 * Tests the GTS market rules. An own listing is matched by seller name in any case and offers
 * Cancel. Type filters and search narrow the cards, and the search survives a trip to the sell
 * screen. Bad prices and bad admin fields send nothing. Listing payloads come back equal from a
 * codec round trip. Card titles are picked out of each render's text by cards() and compared per
 * render.
 */
package dev.fenrelor.client

import dev.fenrelor.network.GtsExpiredListingsPayload
import dev.fenrelor.network.GtsListingInfo
import dev.fenrelor.network.GtsListingsPayload
import net.minecraft.class_2540
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GtsRulesTest {
    /**
     * Card titles contain " Lv.25" or " x3". Splitting into at most five parts keeps the whole
     * title, for example "Diamond x3".
     */
    private fun List<String>.cards() = filter { it.contains(" Lv.25") || it.contains(" x3") }.map { it.split(" ", limit = 5)[4] }

    @Test
    fun `own listings draw and act as Cancel whatever the name's case, others' as Buy, and My Listings keeps the own`() {
        // L2's seller is "steve" in lower case. The script selects Alex's card, then steve's,
        // cancels and confirms it, and opens My Listings.
        val out = gts(listings(listing("L1", "Alex"), listing("L2", "steve")), "click 300 104", "render $png",
            "click 300 165", "render $png", "click 495 165", "click 483 165", "click 200 64", "render $png")
        // Three renders: Alex's card selected, steve's card selected, and the My Listings tab.
        val (alex, mine, tab) = out.renders()
        assertTrue(alex.any { it.endsWith(" Buy") } && alex.none { it.endsWith("Cancel") })
        assertTrue(mine.any { it.endsWith("✖ Cancel") } && mine.none { it.endsWith(" Buy") })
        // Cancel is sent for L2, and buy is never sent.
        assertTrue(">> send fenrelor:cancel GtsCancelPayload(uuid=L2)" in out && out.none { "fenrelor:buy" in it })
        // My Listings shows steve's listing and not Alex's.
        assertTrue("<< text 153 91 Seller: steve" in tab && tab.none { it.endsWith("Seller: Alex") })
    }

    @Test
    fun `type filters and search on name, item and seller narrow the cards, and the search stays after Sell and back`() {
        // L3 is an item listing by Bob with an empty name, drawn as "Diamond x3". The script
        // clicks two type filters, then a third before searching. It searches "bob", "pika" and
        // "diam", then opens Sell and leaves it with Esc.
        val out = gts(listings(listing("L1", "Alex"), listing("L3", "Bob", name = "", pokemon = false, item = "minecraft:diamond|Diamond")),
            "click 248 337", "render $png", "click 193 337", "render $png", "click 138 337", "click 200 45",
            "type bob", "render $png", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type pika", "render $png",
            "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type diam", "render $png",
            "click 396 64", "key ESCAPE", "render $png")
        // Six renders: item filter, Pokémon filter, seller search, name search, item search, and
        // the same item search after the return.
        assertEquals(listOf(listOf("Diamond x3"), listOf("Pikachu ♂ Lv.25"), listOf("Diamond x3"), listOf("Pikachu ♂ Lv.25"),
            listOf("Diamond x3"), listOf("Diamond x3")), out.renders().map { it.cards() })
        // The typed "diam" is still drawn after coming back.
        assertTrue(out.renders().last().any { it.endsWith(" diam") })
    }

    @Test
    fun `a price that is not a number or not above 0 sends nothing`() {
        // A one-slot party. The price is first "abc" with the confirm click, then "0" with ENTER.
        val out = gts("click 396 64", "recv fenrelor:party int:1 int:0 str:Pikachu int:25 bool:false bool:false str:\"\" str:\"\"",
            "click 170 190", "click 320 224", "type abc", "click 370 250", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE",
            "type 0", "key ENTER")
        assertTrue(out.none { "sell_pokemon" in it })
        // Each refused price plays one shield-break sound.
        assertEquals(2, out.count { it == "<< sound minecraft:item.shield.break 0.6 2.0" })
        // The run stays on the sell screen.
        assertEquals("<< screen dev.fenrelor.client.GtsSellPokemonScreen", out.last { it.startsWith("<< screen") })
    }

    @Test
    fun `admin JSON it can't read shows the defaults, and a field that is not a number saves nothing`() {
        // Unreadable admin JSON, then "x" is added to the field at 508 244 and Save is clicked.
        val out = gts("recv fenrelor:admin_config str:{bad", "screen", "click 508 244", "type x", "click 320 300")
        // 15 fields hold the defaults: five tier floors, six IV floors, then maxPrice, listings
        // per player, duration and tax.
        assertEquals(listOf("100000", "100000", "100000", "50000", "50000", "0", "0", "0", "0", "0", "0", "10000000", "8", "72", "0"),
            out.filter { it.startsWith("<< widget textfield") }.map { it.substringAfter('"').removeSuffix("\"") })
        // Nothing is saved, and the refusal sound plays.
        assertTrue(out.none { "admin_save" in it } && "<< sound minecraft:item.shield.break 0.6 2.0" in out)
    }

    @Test
    fun `listings and expired_listings decode what their codecs encode`() {
        // The fields are set by position, and every one is filled so the round trip is compared in
        // full.
        val l = GtsListingInfo("L9", "Alex", "u9", 12.5, true, "Eevee", 7, true, "minecraft:apple|Apple", 2, "Bold",
            "Run Away", "FEMALE", "Normal", 70, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, "{\"a\":1}", "{id:\"x\"}", 99L, true)
        // Two listings that differ only in listingUuid, plus the currency sign and a flag.
        val p = GtsListingsPayload(listOf(l, l.copy(listingUuid = "L8")), "฿", true)
        val buf = class_2540().also { GtsListingsPayload.CODEC.encode(it, p) }
        // Equality compares the whole payload, so any field dropped or reordered by the codec
        // fails here.
        assertEquals(p, GtsListingsPayload.CODEC.decode(buf))
        val e = GtsExpiredListingsPayload(listOf(l))
        // The expired payload gets the same encode-then-decode check with one listing.
        assertEquals(e, GtsExpiredListingsPayload.CODEC.decode(class_2540().also { GtsExpiredListingsPayload.CODEC.encode(it, e) }))
    }
}
