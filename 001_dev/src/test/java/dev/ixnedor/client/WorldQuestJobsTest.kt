/*
 * Tests the world quest client. State payloads either open the quest panel or only store it.
 * Boards fetch a model mesh and have their world vertices counted. The mouse wheel picks between a
 * board's list and the hotbar, and the admin tab's buttons and editors send actions. Fixtures and
 * output helpers come from WqTestData, and most admin tests start from the admin commands.
 */
package dev.ixnedor.client

import dev.ixnedor.client.WqTestData.board
import dev.ixnedor.client.WqTestData.png
import dev.ixnedor.client.WqTestData.run
import dev.ixnedor.client.WqTestData.sends
import dev.ixnedor.client.WqTestData.state
import dev.ixnedor.client.WqTestData.world
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WorldQuestJobsTest {
    /**
     * One state per test instance, shared by the admin commands below.
     */
    private val st = state()
    // the Admin tab, then its Quests / Queue / Config / + New Quest row
    private val admin = arrayOf("recv ixnedor:state str:@$st bool:true", "click 280 88")

    @Test
    fun `state is stored, and with openUi opens the quest panel`() {
        // The screen command between the two state packets prints none, so bool:false opened
        // nothing.
        val out = run("recv ixnedor:state str:@$st bool:false", "screen", "recv ixnedor:state str:@$st bool:true", "render $png")
        assertEquals(listOf("<< screen none", "<< screen dev.ixnedor.client.WorldQuestScreen"), out.filter { it.startsWith("<< screen") })
        // Opening plays the sound once.
        assertEquals(1, out.count { it == "<< sound cobblemon:pc.on 0.6 2.0" })
        // [1] is the diamond's icon, not text; &e made §e leaves "Top"
        assertTrue("<< text 296 102 Donate " in out && out.none { "[1]" in it })
        // 250 of 1000 is drawn as 25%.
        assertTrue("<< text 274 129 250 / 1000  (25%)" in out && "<< text 172 146 Top" in out)
        assertTrue("<< text 175 166 ♛1" in out && "<< text 205 166 Alex" in out && "<< text 418 166 120 pts" in out)
        // The player's own row is drawn at the bottom, ranked #3 with 40 pts.
        assertTrue("<< text 175 260 You" in out && "<< text 196 260 #3" in out && "<< text 424 260 40 pts" in out)
    }

    @Test
    fun `Rewards and Info show the quest's rewards and donate points, Donate sends and closes`() {
        // The Rewards and Info screens are each left with ESCAPE before the next click.
        val out = run("recv ixnedor:state str:@$st bool:true", "click 430 148", "render $png", "key ESCAPE",
            "click 365 285", "render $png", "key ESCAPE", "click 290 285")
        assertTrue("<< screen dev.ixnedor.client.WqRewardViewScreen" in out && "<< text 144 104 อันดับ 1" in out && "<< text 233 109 3" in out)
        assertTrue("<< screen dev.ixnedor.client.WqDonateInfoScreen" in out && "<< text 196 101 Diamond" in out && "<< text 396 101 +5 แต้ม/ชิ้น" in out)
        assertEquals(listOf("action=donate, arg="), sends(out))
        // Donate closes the panel after sending.
        assertEquals("<< screen none", out.last { it.startsWith("<< screen") })
    }

    @Test
    fun `boards ask for their model once, then draw its mesh and, front on, the panel`() {
        // Two renders before the model arrives still send only one request.
        val out = run("recv ixnedor:state str:@$st bool:false", "render $png", "render $png",
            "recv ixnedor:model str:h1 str:@$board", "render $png", "aim 0.5 64 6 0 0", "render $png", "aim 0.5 64 50 0 0", "render $png")
        assertEquals(listOf(">> send ixnedor:model_req WqModelReqPayload(hash=h1)"), out.filter { it.startsWith(">> send") })
        // One world vertex count per render: the panel alone, the same again, with the mesh, from
        // behind, and far away.
        val (panel, again, both, behind, far) = world(out)
        assertTrue(panel > 0 && again == panel && both > panel)
        assertEquals(listOf(4, 0), listOf(behind, far)) // the mesh's one face alone; out of range nothing
    }

    @Test
    fun `the wheel scrolls the aimed board's list, else the hotbar`() {
        // Nine rows, P0 to P7 and then Maximilian, with amounts from 100 down to 92.
        val rows = (0..8).joinToString(",") { """{"name":"${if (it == 8) "Maximilian" else "P$it"}","amount":${100 - it}}""" }
        val st9 = state(""""leaderboard":[{"name":"Alex","amount":120}]""", """"leaderboard":[$rows]""")
        // The first two scrolls come while the board is aimed at; the later aim turns the view
        // away, so the last scroll moves the hotbar.
        val out = run("recv ixnedor:state str:@$st9 bool:false", "render $png", "scroll 320 180 -1", "render $png",
            "scroll 320 180 -1", "render $png", "aim 0.5 64 0.5 180 0", "render $png", "scroll 320 180 -1")
        // Four renders give four counts, and the fourth is not read.
        val (top, down, floor) = world(out)
        assertTrue(down != top && floor == down) // a row down; then no further than the last row
        assertEquals(listOf("<< hotbar 1"), out.filter { it.startsWith("<< hotbar") })
    }

    @Test
    fun `admin buttons send their actions`() {
        val q = state(""""presets"""", """"queue":[{"id":"quest_2","name":"Fish 3","json":"{}"}],"presets"""")
        val out = run("recv ixnedor:state str:@$q bool:true", "click 280 88", "click 420 122", "click 240 146", "click 390 146",
            "click 220 194", "click 320 194", "click 420 194", "click 240 178", "click 377 178", "click 358 225", "click 424 225",
            "click 250 209", "click 425 225", "click 448 225", "click 190 209", "click 320 225",
            *admin, "click 250 122")
        // Actions without an argument come first, then those carrying a scale, tilt, quest id or
        // queue index.
        assertEquals(listOf("force_end", "board_here", "board_clear", "board_flip", "board_bg", "reload").map { "action=$it, arg=" } +
            listOf("action=board_scale, arg=2.5", "action=board_tilt, arg=-30", "action=queue_add, arg=quest_1",
                "action=quest_delete, arg=quest_1", "action=queue_up, arg=0", "action=queue_remove, arg=0",
                "action=start, arg=quest_1", "action=quickstart, arg="), sends(out))
        // Two of the clicked actions close the panel.
        assertEquals(2, out.count { it == "<< screen none" })
    }

    @Test
    fun `the quest editor saves a catch quest with a species from Cobblemon's registry`() {
        // The species field matches pika, and 200 97 picks the suggestion.
        val out = run(*admin, "click 420 209", "click 200 60", "type Catch 5", "click 250 103", "type pika", "render $png",
            "click 200 97", "click 420 296", "click 470 310")
        assertTrue("<< text 158 95 + pikachu" in out)
        val save = sends(out).single()
        assertTrue(save.startsWith("action=quest_save, arg={") && "\"name\":\"Catch 5\"" in save && "\"type\":\"CATCH\"" in save)
        // The picked species is saved in lower case in speciesFilter.
        assertTrue("\"speciesFilter\":[\"pikachu\"]" in save)
    }

    @Test
    fun `the config editor saves the numbers and the nine texts`() {
        // Opening the config editor and saving at once sends its defaults.
        val out = run(*admin, "click 320 209", "click 470 310")
        // Two numbers and nine empty texts, in this order.
        assertEquals(listOf("action=config_save, arg={\"restDays\":2,\"startHour\":0," + listOf("boardHeader", "lbTitle",
            "nextStartText", "championCardTitle", "streakText", "prevText", "idleLine1", "idleLine2", "ptsUnit")
            .joinToString(",") { "\"$it\":\"\"" } + "}"), sends(out))
    }
}
