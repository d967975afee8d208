/*
 * Tests the GTS market flows: opening, buying, cancelling, claiming expired listings, selling a
 * Pokémon or an item, and the admin price floors. The gts, listings, listing, png, sent and
 * renders helpers come from the package. Opening the market sends req_listings then req_expired,
 * so most send checks drop those two first. Buy and cancel each need a second click at 483 104 to
 * confirm, after which the listings are requested again.
 */
package dev.fenrelor.client

import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GtsJobsTest {
    /**
     * Exact log lines, compared against sent().
     */
    private val reqListings = ">> send fenrelor:req_listings ReqGtsPayload()"
    private val reqExpired = ">> send fenrelor:req_expired ReqGtsExpiredPayload()"

    @Test
    fun `open shows the market, listings fill it, the tab and refresh ask again`() {
        // Open, the tab at 518 64 and the refresh at 200 64. Four list requests are expected, as
        // listings/expired pairs.
        val out = gts(listings(listing("L1", "Alex")), "render $png", "click 518 64", "click 200 64")
        assertTrue("<< screen dev.fenrelor.client.GtsScreen" in out && "<< sound cobblemon:pc.on 0.6 2.0" in out)
        // The card shows name, gender and level, seller, the price with a thousands separator and
        // the currency sign, ability and IV.
        assertTrue(listOf("<< text 153 80 Pikachu ♂ Lv.25", "<< text 153 91 Seller: Alex", "<< text 153 102 25,000 ฿",
            "<< text 257 96 Ability: Static", "<< text 387 80 IV: 31").all { it in out })
        assertEquals(listOf(reqListings, reqExpired, reqListings, reqExpired), out.sent())
    }

    @Test
    fun `buy asks to confirm, then sends the listing and asks for the list`() {
        // The first click asks to confirm; 483 104 confirms.
        val out = gts(listings(listing("L1", "Alex")), "click 498 104", "click 483 104")
        assertEquals(listOf(">> send fenrelor:buy GtsBuyPayload(uuid=L1)", reqListings), out.sent().drop(2))
    }

    @Test
    fun `cancel of an own listing asks to confirm, then sends it`() {
        // Seller "Steve" makes this the player's own listing, so its button cancels instead of
        // buying.
        val out = gts(listings(listing("L2", "Steve")), "click 495 104", "click 483 104")
        assertEquals(listOf(">> send fenrelor:cancel GtsCancelPayload(uuid=L2)", reqListings), out.sent().drop(2))
    }

    @Test
    fun `claim of an own expired listing sends cancel and the card goes`() {
        // One expired listing, preceded by its count. The script selects the card, renders, clicks
        // Claim at 490 104 and renders again.
        val out = gts("recv fenrelor:expired_listings int:1 ${listing("L2", "Steve")}",
            "click 300 104", "render $png", "click 490 104", "render $png")
        // Output is split into the parts ending at each render.
        val (before, after) = out.renders()
        assertTrue("<< text 153 112 Expired!" in before && "<< text 472 99 ⬆ Claim" in before)
        // Claiming sends cancel and then asks only for the expired list.
        assertEquals(listOf(">> send fenrelor:cancel GtsCancelPayload(uuid=L2)", reqExpired), after.sent())
        // The card is gone in the render right after the claim.
        assertTrue("<< text 278 104 No listings found" in after)
    }

    @Test
    fun `sell pokemon lists the picked party slot at the typed price`() {
        // Opens Sell Pokémon and receives a party. It picks slot 0, types 50000 and confirms at
        // 370 250.
        val out = gts("click 396 64",
            "recv fenrelor:party int:2 int:0 str:Pikachu int:25 bool:false bool:false str:cobblemon:pikachu str:\"\" " +
                "int:1 str:\"\" int:0 bool:false bool:true str:\"\" str:\"\"",
            "render $png", "click 170 190", "type 50000", "click 370 250")
        assertTrue("<< text 152 205 Pikachu" in out && "<< text 227 186 —" in out)
        // back on the GTS screen, its init() asks for the lists again, as in the game
        assertEquals(listOf(">> send fenrelor:req_party ReqGtsPartyPayload()",
            ">> send fenrelor:sell_pokemon GtsSellPokemonPayload(slot=0, price=50000.0)", reqListings, reqExpired), out.sent().drop(2))
        // The run ends back on the GTS screen.
        assertEquals("<< screen dev.fenrelor.client.GtsScreen", out.last { it.startsWith("<< screen") })
    }

    @Test
    fun `sell item lists the picked stack with its whole count`() {
        // Five diamonds are given, the stack is picked, 1000 is typed and the sale is confirmed.
        val out = gts("give minecraft:diamond 5", "click 470 64", "click 240 155", "click 260 232", "type 1000", "click 320 280")
        assertTrue("<< screen dev.fenrelor.client.GtsSellItemScreen" in out)
        // amount is the whole stack of 5 and slot is 0. The price goes out as a double.
        assertEquals(listOf(">> send fenrelor:sell_item GtsSellItemPayload(price=1000.0, amount=5, slot=0, displayName=Diamond)", reqListings, reqExpired),
            out.sent().drop(2))
    }

    @Test
    fun `admin floors are shown, saved, and refreshed`() {
        // Only the legendary tier floor and the sixth IV floor are set; the other tier floors are
        // absent.
        val json = Files.createTempFile("gts", ".json").also { Files.writeString(it,
            """{"tierFloors":{"legendary":100000},"ivFloors":[0,0,0,0,0,1000],"maxPrice":10000000,"maxListingsPerPlayer":8,"listingDurationHours":72,"taxPercent":5}""") }
        // The admin tab sends req_admin. The config arrives and is shown. The tax field is changed
        // from 5 to 7 and saved. The same config then arrives again.
        val out = gts(listings(), "click 343 64", "recv fenrelor:admin_config str:@$json", "screen",
            "click 508 244", "key BACKSPACE", "type 7", "click 320 300", "render $png",
            "recv fenrelor:admin_config str:@$json", "render $png")
        // The fields show the synced numbers as plain integers.
        assertTrue("<< widget textfield 440 184 70 14 \"1000\"" in out && "<< widget textfield 230 218 80 14 \"10000000\"" in out)
        // The save fills the absent tier floors with 0.0 and writes floors, maxPrice and tax as
        // doubles (1.0E7). Listing count and duration stay integers.
        assertEquals(listOf(">> send fenrelor:req_admin ReqGtsAdminPayload()",
            ">> send fenrelor:admin_save GtsAdminSavePayload(json={\"tierFloors\":{\"legendary\":100000.0,\"sub_legendary\":0.0," +
                "\"mythical\":0.0,\"paradox\":0.0,\"ultra_beast\":0.0},\"ivFloors\":[0.0,0.0,0.0,0.0,0.0,1000.0],\"maxPrice\":1.0E7," +
                "\"maxListingsPerPlayer\":8,\"listingDurationHours\":72,\"taxPercent\":7.0})"), out.sent().drop(2))
        // The first render is before the second config, while saving; the second is after it.
        val (saving, saved) = out.renders()
        assertTrue("<< text 284 274 กำลังบันทึก..." in saving && "<< text 285 274 บันทึกแล้ว ✔" in saved)
        // The re-sent config puts the tax field back to 5 over the typed 7.
        assertTrue("<< text 444 243 5" in saved)
    }
}
