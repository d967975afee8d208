/*
 * Drives the stall shop screen from stall pushes. It covers buying, the owner's controls, listing
 * and restocking from the inventory, withdrawing, closing by distance, and listing limits. Each
 * test checks the sent actions and the drawn text.
 */
package dev.bravilio.client

import dev.bravilio.client.MpTestData.K
import dev.bravilio.client.MpTestData.OWN
import dev.bravilio.client.MpTestData.STALL
import dev.bravilio.client.MpTestData.STATE
import dev.bravilio.client.MpTestData.file
import dev.bravilio.client.MpTestData.png
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class MpStallScreenTest {
    private val stall = file(STALL)
    private val own = file(OWN)
    private val png = png()
    /**
     * Keeps "name, json=...)" after the payload prefix.
     */
    private fun sends(out: List<String>) =
        out.filter { it.startsWith(">> send bravilio:action") }.map { it.removePrefix(">> send bravilio:action MpActionPayload(action=") }

    @Test
    fun `a stall push opens the shop, Buy and the owner's buttons send their actions`() {
        // Buy comes from the first push. Two owner pushes then reopen the screen for set_open,
        // renaming by typing 2 after the field's current name, removing l1, rendering the Sales
        // tab, renewing and closing.
        val out = Launch.run(listOf(), "recv bravilio:data str:stall str:@$stall", "click 450 120", "key ESCAPE", "tick",
            "recv bravilio:data str:stall str:@$own", "click 190 283", "click 320 94", "click 200 94", "type 2", "click 440 94",
            "click 470 122", "click 450 94", "render $png", "click 388 94", "click 385 283", "click 380 224",
            "recv bravilio:data str:stall str:@$own", "click 447 283", "click 380 230")
        // Each of the three pushes opens the shop.
        assertEquals(3, out.count { it == "<< screen dev.bravilio.client.MpStallScreen" })
        // close_stall carries an empty object, while every other action here carries the key K.
        assertEquals(listOf(
            "buy, json={\"key\":\"$K\",\"id\":\"l1\"})",
            "set_open, json={\"key\":\"$K\",\"open\":true})",
            "rename_shop, json={\"key\":\"$K\",\"name\":\"Shop2\"})",
            "remove_listing, json={\"key\":\"$K\",\"id\":\"l1\"})",
            "renew_stall, json={\"key\":\"$K\"})",
            "close_stall, json={})"), sends(out))
        assertTrue("<< text 160 279 ขายไปแล้ว 0 รายการ" in out) // the Sales tab
    }

    @Test
    fun `the shop closes more than 8 blocks from its stall, and bad JSON opens nothing`() {
        // Aiming at z 4 keeps the shop open, and after aiming at z 1 the next tick closes it.
        val out = Launch.run(listOf(), "recv bravilio:data str:state str:@${file(STATE)}", "aim 10.5 64 4 0 0",
            "recv bravilio:data str:stall str:@$stall", "tick", "aim 10.5 64 1 0 0", "tick")
        assertEquals(listOf("<< screen dev.bravilio.client.MpStallScreen", "<< screen none"), out.filter { it.startsWith("<< screen") })
        // The JSON is cut off after the key name.
        val bad = Launch.run(listOf(), "recv bravilio:data str:stall str:{\"key\":", "screen")
        // No screen opens.
        assertEquals(listOf("<< screen none"), bad.filter { it.startsWith("<< screen") })
    }

    @Test
    fun `the owner lists, restocks and withdraws stock`() {
        // A stack of 16 in inventory slot 3.
        val inv = file("""{"items":[{"slot":3,"count":16,"name":"Iron"}]}""")
        // Listing reads the inventory, picks slot 3 and sets price 5, and restocking picks the
        // same slot. Withdraw opens its own screen, where two clicks end in amount 2.
        val out = Launch.run(listOf(), "recv bravilio:data str:stall str:@$own", "click 257 283",
            "recv bravilio:data str:inventory str:@$inv", "click 168 100", "click 250 260", "type 5", "click 446 282",
            "click 429 122", "click 168 100", "click 446 282", "click 449 122", "click 396 184", "click 390 214")
        // Listing sends bundle 1 and amount 0, and restocking sends the whole stack of 16.
        assertEquals(listOf(
            "my_inventory, json={\"key\":\"$K\"})",
            "list_item, json={\"key\":\"$K\",\"slot\":3,\"bundle\":1,\"amount\":0,\"price\":5.0,\"note\":\"\"})",
            "my_inventory, json={\"key\":\"$K\"})",
            "add_stock, json={\"key\":\"$K\",\"id\":\"l1\",\"slot\":3,\"amount\":16})",
            "withdraw_stock, json={\"key\":\"$K\",\"id\":\"l1\",\"amount\":2})"), sends(out))
        assertTrue("<< screen dev.bravilio.client.MpWithdrawScreen" in out)
        // After the withdraw, the last screen is the shop again.
        assertEquals("<< screen dev.bravilio.client.MpStallScreen", out.last { it.startsWith("<< screen") })
    }

    @Test
    fun `a state push keeps the open stall's listing limit apart from the config's`() {
        // The stall's own listingLimit of 40.
        val limited = file(STALL.replace("\"open\"", "\"listingLimit\":40,\"open\""))
        // The config's limit of 30.
        val state = file(STATE.replace("\"isOp\":true", "\"isOp\":true,\"maxListingsPerStall\":30"))
        val out = Launch.run(listOf(), "recv bravilio:data str:stall str:@$limited", "recv bravilio:data str:state str:@$state",
            "aim 10.5 64 8 0 0", "render $png", "key ESCAPE", "recv bravilio:data str:open_menu str:{}", "click 320 162", "click 455 290")
        // The shop shows the stall's 40 and not the config's 30.
        assertTrue("<< text 160 279 1/40 รายการ" in out)
        // The config screen sends 30 as a double, so the two limits stay apart.
        assertTrue(sends(out).single().contains("\"maxListingsPerStall\":30.0"))
    }
}
