/*
 * Drives ranked-match screens through Launch.run. Each script line is a step: a received payload
 * ("recv channel type:value"), a click at screen coordinates, a key press, or a render to a PNG
 * path. Launch.run returns the output lines that the assertions check. Those lines are picked by
 * prefix: "<< text" for drawn strings, ">> send" for outgoing payloads, "<< screen" for screen
 * changes and "<< message" for chat. JSON payloads go in through temp files passed as "str:@path",
 * and the team file's path plus ".png" also serves as a render target.
 */
package dev.braralin.client

import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

/** A ranked match from the queue to the result: jobs 2 to 7. */
class MatchFlowTest {
    /**
     * Writes the text to a new temp file and returns its Path, because also yields the receiver
     * and not the result of the write.
     */
    private fun file(text: String) = Files.createTempFile("match", ".json").also { Files.writeString(it, text) }
    /**
     * Text lines read "<< text X Y content". Splitting with limit 5 keeps the spaces inside the
     * content, so "<< text 10 20 Steve ชนะ Alex" gives "Steve ชนะ Alex" at index 4.
     */
    private fun texts(out: List<String>) = out.filter { it.startsWith("<< text ") }.map { it.split(" ", limit = 5)[4] }
    /**
     * Drops the ">>" and "send" tokens and leaves "channel Payload(...)". A line with no space
     * yields an empty string.
     */
    private fun sends(out: List<String>) = out.filter { it.startsWith(">> send") }.map { it.substringAfter(" ", "").substringAfter(" ") }
    /**
     * Holds four empty Pokémon entries, so the four rows clicked in the selection test are slots 0
     * to 3.
     */
    private val team = file("""{"myPokemon":[{},{},{},{}],"opponentName":"Alex"}""")

    @Test
    fun `the queue screen cancels, keeps the HUD line after Esc, and readies once a match is found`() {
        // The button at 320 258 cancels while queued and toggles ready once match_found has
        // arrived. Esc closes the queue screen without cancelling. Each QUEUED or CANCELLED status
        // swaps between the queue screen and the open rank menu.
        val out = Launch.run(listOf(), "recv braralin:matchmaking_status str:QUEUED str:\"\"", "click 320 258",
            "recv braralin:matchmaking_status str:QUEUED str:\"\"", "key ESCAPE", "render $team.png",
            "recv braralin:open_rank_menu str:{}", "recv braralin:matchmaking_status str:QUEUED str:\"\"",
            "recv braralin:matchmaking_status str:CANCELLED str:\"\"",
            "recv braralin:match_found str:Alex str:00000000-0000-0000-0000-000000000002",
            "click 320 258", "click 320 258", "recv braralin:match_ready_update bool:true bool:true", "render $team.png")
        // One cancel comes first, then the two ready clicks send true and then false, so the same
        // button toggles.
        assertEquals(listOf("braralin:cancel_queue CancelQueuePayload(dummy=true)", "braralin:match_ready MatchReadyPayload(ready=true)",
            "braralin:match_ready MatchReadyPayload(ready=false)"), sends(out))
        // Keeps the class name after the last dot. "<< screen none" has no dot, so
        // substringAfterLast returns it whole and substringAfter strips it to "none".
        assertEquals(listOf("MatchmakingScreen", "none", "MatchmakingScreen", "none", "MainRankScreen", "MatchmakingScreen",
            "MainRankScreen", "MatchmakingScreen"), out.filter { it.startsWith("<< screen") }.map { it.substringAfterLast('.').substringAfter("<< screen ") })
        // The render runs after Esc with no screen open, so the "Matchmaking." line is drawn
        // outside the queue screen.
        assertTrue(texts(out).any { it.startsWith("Matchmaking.") })
        // Both flags of match_ready_update are true, so the final render shows two "Ready!"
        // labels.
        assertEquals(2, texts(out).count { it == "Ready!" })
        assertTrue("Alex" in texts(out))
    }

    @Test
    fun `four picked rows and Ready send the picks, un-ready says so, the server's update lights my bar`() {
        val png = File.createTempFile("select", ".png")
        // The rows sit 32 pixels apart from y 80. The first Ready click sends the picks and ready,
        // the second un-readies, and the third sends both again. Clicking a row while ready sends
        // ready=false.
        val out = Launch.run(listOf(), "recv braralin:open_select_battle str:@$team", "click 140 80", "click 140 112",
            "click 140 144", "click 140 176", "click 320 321", "click 320 321", "click 320 321", "click 140 80",
            "recv braralin:select_battle_update bool:true bool:false", "render $png", "key ESCAPE", "screen")
        assertEquals(listOf("braralin:pokemon_selection PokemonSelectionPayload(selectedSlots=[0, 1, 2, 3], starterSlots=[])",
            "braralin:select_ready SelectReadyPayload(ready=true)", "braralin:select_ready SelectReadyPayload(ready=false)",
            "braralin:pokemon_selection PokemonSelectionPayload(selectedSlots=[0, 1, 2, 3], starterSlots=[])",
            "braralin:select_ready SelectReadyPayload(ready=true)", "braralin:select_ready SelectReadyPayload(ready=false)"), sends(out))
        // Neither Esc nor the screen query closes the selection screen.
        assertEquals("<< screen dev.braralin.client.screens.SelectBattleScreen", out.last { it.startsWith("<< screen") })
        val image = ImageIO.read(png)
        // A pixel counts as green when green minus red is above 80: for 0x20C020, 0xC0 minus 0x20
        // is 160.
        val green = { rgb: Int -> (rgb shr 8 and 0xFF) - (rgb shr 16 and 0xFF) > 80 }
        // The update set the first flag and not the second, so the left bar at x 100 is lit and
        // the right one at x 400 is not.
        assertTrue(green(image.getRGB(100, 23)) && !green(image.getRGB(400, 23)))
    }

    @Test
    fun `two starters and Confirm send every pick of the team with the starters, and close`() {
        val starters = file("""{"pokemon":[{},{}]}""")
        // The first Confirm comes before any starter is chosen. Only the second Confirm, made
        // after two starters, sends anything.
        val out = Launch.run(listOf(), "recv braralin:open_select_battle str:@$team", "recv braralin:open_start_select str:@$starters",
            "click 320 285", "click 280 130", "click 358 130", "click 320 285")
        // A single send shows the early Confirm sent nothing, and starterSlots carry the two picks
        // beside all four team slots.
        assertEquals(listOf("braralin:pokemon_selection PokemonSelectionPayload(selectedSlots=[0, 1, 2, 3], starterSlots=[0, 1])"), sends(out))
        assertEquals("<< screen none", out.last { it.startsWith("<< screen") })
    }

    @Test
    fun `the result screen says who won and the new rank, and a click closes it, but not over another screen`() {
        // The three ints are points, tier and tier points: 10 becomes "+10 pts", tier 1 becomes
        // "Silver" and 50 becomes "(50/100)". The second result arrives while an admin screen is
        // open.
        val out = Launch.run(listOf(), "recv braralin:battle_result str:Steve str:Alex bool:false int:10 int:1 int:50",
            "render $team.png", "click 10 10", "recv braralin:open_rank_menu str:{\"isAdmin\":true}", "click 399 283",
            "click 398 219", "click 165 80", "click 320 245",
            "recv braralin:battle_result str:Steve str:Alex bool:false int:10 int:1 int:50")
        assertTrue(texts(out).containsAll(listOf("VICTORY!", "Steve ชนะ Alex", "คะแนน Rank: +10 pts", "อันดับ: Silver (50/100)")))
        // The first result opens its screen, and the click at 10 10 closes it.
        assertEquals(listOf("<< screen dev.braralin.client.screens.BattleResultScreen", "<< screen none"),
            out.filter { it.startsWith("<< screen") }.take(2))
        assertEquals("<< screen dev.braralin.client.screens.admin.RankAddPokemonScreen", out.last { it.startsWith("<< screen") })
        // Over another screen, a result only adds this chat line and leaves RankAddPokemonScreen
        // in place.
        assertEquals("<< message [Ranked] จบ battle แล้ว — กด G เพื่อดูคะแนนใหม่", out.last())
    }

    @Test
    fun `a draw, a timeout and a loss read as such, and Enter or Esc close the result`() {
        // A true flag makes a draw, the winner string "หมดเวลา" makes a timeout, and Alex winning
        // makes a defeat. Tier 4 reads as Master and shows a rating in place of points.
        val out = Launch.run(listOf(), "recv braralin:battle_result str:Alex str:Steve bool:true int:0 int:4 int:1300",
            "render $team.png", "key ENTER", "recv braralin:battle_result str:หมดเวลา str:Steve bool:false int:0 int:0 int:20",
            "render $team.png", "key ESCAPE", "recv braralin:battle_result str:Alex str:Steve bool:false int:-5 int:0 int:20",
            "render $team.png", "key ESCAPE")
        assertTrue(texts(out).containsAll(listOf("DRAW", "vs", "อันดับ: Master (Rating: 1300)", "TIMEOUT",
            "ทั้งคู่ AFK หมดเวลา", "DEFEAT", "Alex ชนะ Steve", "คะแนน Rank: -5 pts", "อันดับ: Bronze (20/100)")))
        // Steve never wins here, so VICTORY is never drawn.
        assertTrue("VICTORY!" !in texts(out))
        // Enter, Esc and Esc each close one result.
        assertEquals(3, out.count { it == "<< screen none" })
    }

    @Test
    fun `a cancelled battle ends the queue with the reason, a forced close says nothing`() {
        // battle_cancelled ends the queue and shows its reason, while close_rank_screen shuts the
        // menu.
        val out = Launch.run(listOf(), "recv braralin:matchmaking_status str:QUEUED str:\"\"", "recv braralin:battle_cancelled str:Left",
            "render $team.png", "recv braralin:open_rank_menu str:{}", "recv braralin:close_rank_screen str:\"\"")
        // The forced close adds no chat line.
        assertEquals(listOf("<< message Left"), out.filter { it.startsWith("<< message") })
        // Once the queue has ended, the render draws no Matchmaking line.
        assertTrue(texts(out).none { it.startsWith("Matchmaking") })
        assertEquals(listOf("MatchmakingScreen", "none", "MainRankScreen", "none"),
            out.filter { it.startsWith("<< screen") }.map { it.substringAfterLast('.').substringAfter("<< screen ") })
    }

    @Test
    fun `the season reward lists the rewards, Claim sends the claim, then a click closes`() {
        // One item reward with an amount and one Pokémon reward given by species.
        val rewards = file("""[{"itemId":"minecraft:diamond","amount":3},{"isPokemon":true,"pokemonSpecies":"eevee"}]""")
        val png = File.createTempFile("season", ".png")
        // The ints are the season number and the rank: 3 gives "Season 3" and 1 gives "#1". The
        // click at 320 289 claims and the click at 10 10 closes.
        val out = Launch.run(listOf(), "recv braralin:season_reward_claim int:3 int:1 str:@$rewards", "render $png",
            "click 320 289", "render $team.png", "click 10 10")
        // "✓ Claimed" shows in the second render, after the claim click.
        assertTrue(texts(out).containsAll(listOf("✦ Season 3 ✦ จบแล้ว!", "#1", "Diamond ×3", "Eevee (Perfect IV 0)", "✓ Claimed")))
        assertEquals(listOf("braralin:claim_season_reward ClaimSeasonRewardPayload(dummy=true)"), sends(out))
        assertEquals("<< screen none", out.last { it.startsWith("<< screen") })
        // Eevee's icon: the stand-in makes no Pokémon item, so the poke ball's placeholder box is drawn.
        val image = ImageIO.read(png)
        assertTrue(image.getRGB(162, 146) != image.getRGB(160, 146))
    }
}
