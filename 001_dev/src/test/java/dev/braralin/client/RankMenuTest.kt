/*
 * Opens the ranked menu from an open_rank_menu payload and follows its buttons into Start, Reward,
 * History, Ban List and Admin mode. It checks drawn text, sent payloads, chat overlays and screen
 * changes in Launch.run's output. The shared menu JSON gives a Silver player with a win this
 * season, one leaderboard entry, a two-Pokémon party, admin rights and one tier reward. Its path
 * plus ".png" serves as a render target.
 */
package dev.braralin.client

import java.nio.file.Files
import javax.imageio.ImageIO
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

/** The ranked menu and the screens it opens: jobs 1, 8 and 9. */
class RankMenuTest {
    private fun file(text: String) = Files.createTempFile("rank", ".json").also { Files.writeString(it, text) }
    private fun texts(out: List<String>) = out.filter { it.startsWith("<< text ") }.map { it.split(" ", limit = 5)[4] }
    /**
     * Keeps whole lines with the ">> send" prefix, unlike the helper in MatchFlowTest.
     */
    private fun sends(out: List<String>) = out.filter { it.startsWith(">> send") }

    private val menu = file("""{"playerData":{"playerName":"Steve","tier":1,"tierPoints":40,"hasWonThisSeason":true,
        "matchHistory":[{"opponentName":"Alex","myPokemon":["pikachu"],"won":true}]},
        "leaderboard":[{"uuid":"00000000-0000-0000-0000-000000000002","playerName":"Alex","tier":2}],
        "party":[{"displayName":"Pikachu","iconNbt":"{id:\"minecraft:diamond\",count:1}"},{"displayName":"Eevee"}],
        "isAdmin":true,"seasonEndDate":"31/12/2025","seasonNumber":3,
        "tierRewards":[{"tier":0,"rewards":[{"itemId":"minecraft:diamond"}]}],
        "banList":{"bannedSpecies":["mewtwo"],"bannedForms":["mega"],"typeLimits":{"legendary":1}}}""")

    @Test
    fun `the menu shows the player's rank, Start asks then joins the queue, Admin mode opens the admin screen`() {
        val png = java.io.File.createTempFile("menu", ".png")
        // Start is clicked twice with a different answer at y 203 each time, and only one answer
        // joins, so a single join_queue goes out before Admin mode.
        val out = Launch.run(listOf(), "recv braralin:open_rank_menu str:@$menu", "tick", "render $png",
            "click 399 229", "click 370 203", "click 399 229", "click 270 203", "click 399 283")
        assertTrue("<< screen dev.braralin.client.screens.MainRankScreen" in out)
        // Pikachu's icon comes from its iconNbt, Eevee has none: its first letter stands in.
        assertTrue(texts(out).containsAll(listOf("Season 3", "Alex", "Silver", "40/100", "E", "⚙ Admin mode", "Season จบ: 31/12/2025")))
        assertTrue("P" !in texts(out))
        // Alex's head: the skin lookup completes offline, then the face is drawn beside the name.
        ImageIO.read(png).let { assertTrue(it.getRGB(135, 100) != it.getRGB(131, 100)) }
        // Admin mode sends open_admin with empty jsonData.
        assertEquals(listOf(">> send braralin:join_queue JoinQueuePayload(dummy=true)",
            ">> send braralin:admin_request AdminRequestPayload(action=open_admin, jsonData=)"), sends(out))
        // The admin screen opens after the request and is the last output line.
        assertEquals("<< screen dev.braralin.client.screens.admin.AdminScreen", out.last())
    }

    @Test
    fun `text that is not JSON opens the menu with the state it had`() {
        // The payload text is not JSON, so the menu opens with the values it already held.
        val out = Launch.run(listOf(), "recv braralin:open_rank_menu str:\"not json\"", "render $menu.png")
        assertTrue("<< screen dev.braralin.client.screens.MainRankScreen" in out)
        // With no earlier payload, those values read as Season 1 and Bronze at 0/100.
        assertTrue(texts(out).containsAll(listOf("Season 1", "Bronze", "0/100")))
    }

    @Test
    fun `Reward shows the tier strip and a reached tier's Claim sends it once`() {
        // 326 257 opens Reward. The tier buttons sit 63 pixels apart from x 193, so 193 292 claims
        // Bronze.
        val out = Launch.run(listOf(), "recv braralin:open_rank_menu str:@$menu", "click 326 257", "render $menu.png",
            "click 193 292", "render $menu.png")
        assertTrue("<< screen dev.braralin.client.screens.RewardViewScreen" in out)
        // Silver has no reward and shows Empty, Gold is above tier 1 and shows Locked, and Bronze
        // turns Claimed after the click.
        assertTrue(texts(out).containsAll(listOf("Bronze", "✦ Claim", "Empty", "Gold", "🔒 Locked", "Master", "Claimed")))
        assertEquals(listOf(">> send braralin:claim_tier_reward ClaimTierRewardPayload(tierIdx=0)"), sends(out))
    }

    @Test
    fun `a tier is claimed only when reached, unclaimed, with rewards, and Bronze only after a win`() {
        // Gives rewards to tiers 0, 1, 2 and 4, and none to tier 3.
        val rewards = (0..4).filter { it != 3 }.joinToString(",") { """{"tier":$it,"rewards":[{"itemId":"minecraft:diamond"}]}""" }
        val data = file("""{"playerData":{"tier":3,"hasWonThisSeason":false},"tierRewards":[$rewards],"claimedTiers":[1]}""")
        // The clicks go in this order: Bronze without a win, the claimed Silver, Gold twice, tier
        // 3 without rewards, and Master above tier 3.
        val out = Launch.run(listOf(), "recv braralin:open_rank_menu str:@$data", "click 326 257",
            "click 193 292", "click 256 292", "click 319 292", "click 319 292", "click 382 292", "click 445 292")
        // Only Gold passes every rule: it is reached, unclaimed and has rewards.
        assertEquals(listOf(">> send braralin:claim_tier_reward ClaimTierRewardPayload(tierIdx=2)"), sends(out))
        // The second claimed-tier overlay comes from the repeat Gold click, so a tier counts as
        // claimed as soon as its claim is sent.
        assertEquals(listOf("<< overlay คุณต้องชนะ Ranked Battle อย่างน้อย 1 ครั้งก่อนถึงจะรับรางวัล Bronze ได้",
            "<< overlay คุณรับรางวัล Tier นี้ไปแล้ว", "<< overlay คุณรับรางวัล Tier นี้ไปแล้ว",
            "<< overlay ยังไม่มีรางวัลกำหนดไว้สำหรับ Tier นี้", "<< overlay คุณยังไม่ถึง Tier Master ใน Season นี้"),
            out.filter { it.startsWith("<< overlay") })
    }

    @Test
    fun `History and Ban List show the player's matches and the season's bans`() {
        // Esc leaves History, so the next click reaches the menu's Ban List button.
        val out = Launch.run(listOf(), "recv braralin:open_rank_menu str:@$menu", "click 398 257", "render $menu.png",
            "key ESCAPE", "click 470 257", "render $menu.png")
        assertTrue("<< screen dev.braralin.client.screens.MatchHistoryScreen" in out)
        assertTrue("<< screen dev.braralin.client.screens.BanListScreen" in out)
        // "Mega Evolution" comes from the "mega" form, and "Legendary" with its cap of 1 comes
        // from typeLimits.
        assertTrue(texts(out).containsAll(listOf("Steve", "Alex", "WIN", "+0", "โปเกม่อนที่แบน:", "Mega Evolution",
            "Legendary", "สูงสุด 1 ตัว")))
    }
}
