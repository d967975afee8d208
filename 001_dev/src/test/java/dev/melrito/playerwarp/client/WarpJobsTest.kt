/*
 * Drives Launch.run with scripts of received packets, clicks, typing, key presses and renders,
 * then checks the screens opened, the text drawn and the payloads sent on the huataewmonplayerwarp
 * channel. Each script starts with open_warp and then a warp_list from list, because the warp card
 * and the buttons are built from that list. The assertions keep the exact order of sends, so each
 * return to the warp screen shows up as one more list request.
 */
package dev.melrito.playerwarp.client

import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

/** Warps: first card 150 110 (right-click for settings: Party 375 156, Delete 300 234), + Create Warp 160 298,
 *  Admin Mode 460 298; confirm screens: Warp/Create/Delete 250 224..206; Admin: Save 410 170, new tier 250 280 / 345 280,
 *  Add 465 278, first tier's ✗ 480 216. */
class WarpJobsTest {
    private val open = "recv huataewmonplayerwarp:open_warp bool:true"
    /**
     * Builds one warp_list packet holding the single warp w1, "Shop" by Alex. Callers can change
     * its category, operator flag, balance, count and tier list. The tier list "int:0" is empty,
     * while "int:1 str:group.vip int:5" holds one tier. The three doubles and two ints after str:$
     * come back unchanged in admin_config when an operator clicks Save.
     */
    private fun list(category: String = "OTHER", op: Boolean = false, balance: Int = 1500, count: Int = 0, tiers: String = "int:0") =
        "recv huataewmonplayerwarp:warp_list int:1 str:w1 str:Shop str:069a79f4-44e9-4726-a5be-fca90e38aaf5 str:Alex str:PUBLIC str:$category " +
            "long:0 bool:$op double:$balance int:$count int:3 str:$ double:100 double:10 double:5 int:3 int:3 $tiers"
    /**
     * Every render in this class writes over the same temporary image.
     */
    private val png = Files.createTempFile("warp", ".png").toString()
    /**
     * Drops the shared prefix, so expected entries read as "channel Payload(...)".
     */
    private fun sent(out: List<String>) = out.filter { it.startsWith(">> send huataewmonplayerwarp:") }.map { it.removePrefix(">> send huataewmonplayerwarp:") }

    @Test
    fun `the warp screen asks for the list, shows a card, and Warp uses it`() {
        // The script renders the list, clicks the first card, renders the confirm screen and then
        // presses Warp at 250 224.
        val out = Launch.run(listOf(), open, list(), "render $png", "click 150 110", "render $png", "click 250 224")
        assertTrue("<< screen dev.melrito.playerwarp.client.PlayerWarpScreen" in out && "<< text 138 126 Shop" in out && "<< text 137 137 By Alex" in out)
        // The 10 in this text is the use cost, the second double in list.
        assertTrue("<< text 276 176 ค่าใช้จ่าย: 10 $" in out)
        assertEquals(listOf("req_warp RequestWarpListPayload(dummy=true)", "warp_action WarpActionPayload(action=use, arg1=w1, arg2=)"), sent(out))
    }

    @Test
    fun `own warps are created, made party and deleted, an operator saves settings and adds and removes tiers`() {
        // SELF makes w1 the player's own warp, which enables its settings menu. The trailing 1 on
        // "click 150 110 1" opens that menu, as the class comment describes for right-clicks.
        val out = Launch.run(listOf(), open, list("SELF", op = true, tiers = "int:1 str:group.vip int:5"), "click 160 298", "type Home", "click 250 228",
            "click 150 110 1", "click 375 156", "click 150 110 1", "click 300 234", "click 250 206",
            "click 460 298", "click 410 170", "click 250 280", "type group.mvp", "click 345 280", "type 8", "click 465 278", "click 480 216")
        // each return to the warp screen runs its init() again, which asks for the list, as in the game
        val req = "req_warp RequestWarpListPayload(dummy=true)"
        assertEquals(listOf(req, "warp_action WarpActionPayload(action=create, arg1=Home, arg2=)", req,
            "warp_action WarpActionPayload(action=settype, arg1=w1, arg2=PARTY)", req, "warp_action WarpActionPayload(action=delete, arg1=w1, arg2=)", req,
            "admin_config AdminConfigPayload(createCost=100.0, useCost=10.0, taxPercent=5.0, defaultLimit=3, warpDelaySeconds=3)",
            "warp_action WarpActionPayload(action=tier_add, arg1=group.mvp, arg2=8)", "warp_action WarpActionPayload(action=tier_remove, arg1=group.vip, arg2=)"), sent(out))
    }

    @Test
    fun `without money, room, op or ownership nothing is sent, an own warp is free, a blank name creates nothing`() {
        // Balance 5 against a use cost of 10 leaves the player 5 short, and count 3 gives no room
        // to create. After ESC, list("SELF") resets count to 0, so Create opens, but confirming a
        // blank name sends nothing.
        val out = Launch.run(listOf(), open, list(balance = 5, count = 3), "render $png", "click 160 298", "click 460 298", "click 150 110 1",
            "click 150 110", "render $png", "click 250 224", "key ESCAPE", list("SELF"), "click 150 110", "render $png",
            "key ESCAPE", "click 160 298", "click 250 228")
        // distinct folds the repeated list requests into one, so any other send would fail this
        // check.
        assertEquals(listOf("req_warp RequestWarpListPayload(dummy=true)"), sent(out).distinct())
        assertEquals(listOf("PlayerWarpScreen", "WarpConfirmScreen", "PlayerWarpScreen", "WarpConfirmScreen", "PlayerWarpScreen", "WarpCreateScreen"),
            out.filter { it.startsWith("<< screen dev.melrito.playerwarp") }.map { it.substringAfterLast('.') })
        // The shortfall is worked out as 10 − 5 = 5, and the own warp has no cost.
        assertTrue(out.any { it.endsWith("เงินไม่พอ! ขาดอีก 5 $") } && out.any { it.endsWith("ฟรี ไม่มีค่าใช้จ่าย") })
        assertFalse(out.any { it.endsWith(" ⚙ Admin Mode") || it.endsWith(" + Create Warp") })
    }
}
