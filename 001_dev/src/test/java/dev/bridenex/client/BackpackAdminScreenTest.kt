/*
 * Tests the bridenex backpack admin panel and its party screen. Each test opens the panel, then
 * feeds admin_sync payloads that carry a kind string (state, msg, party or backups) and a body. It
 * then checks the screens, the drawn text and the admin action payloads sent. sent cuts each
 * bridenex send down to what follows "BpAdminActionPayload", so entries read "(action=...,
 * json=...)". status keeps only text drawn at 149 293. Several tests expect the opening sync as
 * the first send and drop it.
 */
package dev.bridenex.client

import dev.bridenex.client.BackpackTestData.U
import dev.bridenex.client.BackpackTestData.file
import dev.bridenex.client.BackpackTestData.png
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class BackpackAdminScreenTest {
    /**
     * Render target taken from BackpackTestData.
     */
    private val png = png()
    private val open = "recv bridenex:open_admin bool:true"
    /**
     * Panel state with one tier "small" of 3 rows, an empty settings object, one model and one
     * player entry for Steve.
     */
    private val state = "recv bridenex:admin_sync str:state str:@" +
        file("""{"tiers":[{"id":"small","name":"Small","rows":3,"color":9132587}],"settings":{},"models":["leather"],"players":[{"n":"Steve","o":true}]}""")
    /**
     * Party of target U with Pikachu at level 25 in slot 0. The offline test swaps every "true"
     * for "false", and here only "online" holds true.
     */
    private val party = """{"targetUuid":"$U","targetName":"Steve","online":true,"slots":[{"slot":0,"empty":false,"name":"Pikachu","level":25}]}"""

    /**
     * Keeps what follows the payload class name, for example "(action=give,
     * json={"tier":"small"})".
     */
    private fun sent(out: List<String>) = out.filter { it.startsWith(">> send bridenex:") }.map { it.substringAfter("BpAdminActionPayload") }
    private fun status(out: List<String>) = out.filter { it.startsWith("<< text 149 293 ") }.map { it.substringAfter("<< text 149 293 ") }

    @Test
    fun `the panel syncs, lists the tiers to edit, saves, gives and shows the server's status line`() {
        // Save is clicked at 430 290 and give at 360 195, matching the order of the expected
        // sends. The server's status message comes after both.
        val out = Launch.run(listOf(), open, state, "render $png", "click 430 290", "click 360 195",
            "recv bridenex:admin_sync str:msg str:\"Saved ok\"", "render $png")
        assertTrue("<< screen dev.bridenex.client.BackpackAdminScreen" in out)
        // The 3-row tier is shown as 27 next to its rows. With settings empty, the defaults are
        // drawn: OFF and 120s.
        for (t in listOf("163 96 Small", "269 96 27", "335 93 small", "345 113 Small", "367 134 3 แถว (27)", "391 171 (กระดาษ)",
            "147 264 Sort hotbar", "255 264 OFF", "208 284 120s")) assertTrue("<< text $t" in out, t)
        // Save sends the tier back with an empty model added. The empty settings object is filled
        // with sortHotbar false, backupIntervalSec 120, maxBackups 5 and no restricted items.
        assertEquals(listOf("(action=sync, json={})",
            """(action=save, json={"tiers":[{"id":"small","name":"Small","rows":3,"color":9132587,"model":""}],""" +
                """"settings":{"sortHotbar":false,"backupIntervalSec":120,"maxBackups":5,"restrictedItems":[]}})""",
            """(action=give, json={"tier":"small"})"""), sent(out))
        // takeLast(1) is used because earlier renders also draw a status line; the last one must
        // be the server's message.
        assertEquals(listOf("Saved ok"), status(out).takeLast(1))
    }

    @Test
    fun `Save with a new tier lacking an id shows a status line and sends nothing, unreadable state too`() {
        // Clicking at 200 244 adds a tier with no id before Save is clicked.
        val out = Launch.run(listOf(), open, state, "click 200 244", "click 430 290", "render $png")
        // Only the opening sync is sent, so a missing id blocks the save.
        assertEquals(listOf("(action=sync, json={})"), sent(out))
        assertEquals(listOf("ตั้ง id ให้กระเป๋าใหม่ก่อน (a-z, 0-9)"), status(out))
        // The state JSON is truncated and passed inline, not through a file.
        val bad = Launch.run(listOf(), open, "recv bridenex:admin_sync str:state str:{\"tiers\":", "render $png")
        // single() requires exactly one status line. It starts with the fixed prefix, and the
        // parse error's detail follows.
        assertTrue(status(bad).single().startsWith("ข้อมูลผิดรูปแบบ: "))
        assertTrue("<< text 307 94 เลือกกระเป๋า หรือกด + เพิ่ม" in bad)
    }

    @Test
    fun `a picked player's tools send its name, backups list and restore, and a typed name stays across the party`() {
        // One backup entry for Steve at index 0, holding 5 items of the small tier.
        val backups = file("""{"player":"Steve","entries":[{"index":0,"time":"12:00","tier":"small","count":5}]}""")
        // The first two clicks open the player picker and pick Steve. "er" is typed into the tier
        // name field. Five tool clicks follow. The party sync then opens the party screen, and Esc
        // leaves it.
        val out = Launch.run(listOf(), open, state, "click 390 230", "click 300 120", "click 400 117", "type er", "click 330 248",
            "click 390 248", "click 450 248", "click 340 266", "click 440 266", "recv bridenex:admin_sync str:party str:@${file(party)}",
            "key ESCAPE", "render $png", "recv bridenex:admin_sync str:backups str:@$backups", "render $png", "click 450 107")
        // drop(1) skips the panel screen from opening; the picker and the party screen each return
        // to the panel.
        assertEquals(listOf("dev.bridenex.client.BackpackPlayerPickerScreen", "dev.bridenex.client.BackpackAdminScreen",
            "dev.bridenex.client.BackpackPartyScreen", "dev.bridenex.client.BackpackAdminScreen"),
            out.filter { it.startsWith("<< screen") }.drop(1).map { it.substringAfter("<< screen ") })
        // All five tools send only the picked name. Restore adds the backup's index.
        assertEquals(listOf("invsee", "endersee", "pcsee", "backups", "partyOpen").map { """(action=$it, json={"player":"Steve"})""" } +
            """(action=restore, json={"player":"Steve","index":0})""", sent(out).drop(1))
        // "Smaller" is the synced "Small" with the typed "er". It is still drawn after the party
        // screen round trip.
        assertTrue("<< text 153 105 12:00  small (5 ชิ้น)" in out && "<< text 345 113 Smaller" in out)
    }

    @Test
    fun `the party screen lists the slots, Take sends, Release sends on the second click`() {
        // The party sync opens the party screen without the panel being used first. Take is
        // clicked once and Release twice.
        val out = Launch.run(listOf(), open, "recv bridenex:admin_sync str:party str:@${file(party)}", "render $png",
            "click 400 98", "click 450 98", "click 450 98")
        assertTrue("<< screen dev.bridenex.client.BackpackPartyScreen" in out)
        assertTrue("<< text 192 88 Pikachu" in out && out.any { it.startsWith("<< text 192 100 Lv 25") })
        val target = """json={"uuid":"$U","slot":0,"name":"Steve"})"""
        // Only one partyRelease is expected from two Release clicks. Both actions name the target
        // by uuid, slot and name.
        assertEquals(listOf("(action=partyTake, $target", "(action=partyRelease, $target"), sent(out).drop(1))
    }

    @Test
    fun `an offline target's party refuses Take and Release with a status line`() {
        // The same party with online false. One Take and two Release clicks, as in the online
        // test.
        val out = Launch.run(listOf(), open, "recv bridenex:admin_sync str:party str:@${file(party.replace("true", "false"))}",
            "click 400 98", "click 450 98", "click 450 98", "render $png")
        // Nothing beyond the opening sync is sent.
        assertEquals(listOf("(action=sync, json={})"), sent(out))
        assertTrue("<< text 160 289 ต้องออนไลน์เพื่อหยิบ/ปล่อย" in out)
    }
}
