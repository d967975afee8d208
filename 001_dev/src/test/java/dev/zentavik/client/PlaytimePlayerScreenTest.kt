/*
 * Drives the player's playtime screen through Launch.run with one zentavik:player_data JSON. It
 * checks the Daily, Lifetime and Leaderboard tabs by the strings each render draws, along with the
 * claim payloads sent and the pixels of a saved render. A later player_data either refreshes the
 * open screen in place or, after Esc, reopens it on the tab last shown.
 */
package dev.zentavik.client

import java.nio.file.Files
import javax.imageio.ImageIO
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

/** The player's rewards screen: jobs 1-4. */
class PlaytimePlayerScreenTest {
    private fun file(text: String) = Files.createTempFile("pt", ".json").also { Files.writeString(it, text) }
    /**
     * The five-part split keeps the drawn string whole, spaces included.
     */
    private fun texts(out: List<String>) = out.filter { it.startsWith("<< text ") }.map { it.split(" ", limit = 5)[4] }
    /** The texts each `render` drew, one list a render. */
    private fun renders(out: List<String>) = out.joinToString("\n").split("<< rendered").dropLast(1).map { texts(it.lines()) }
    private fun sends(out: List<String>) = out.filter { it.startsWith(">> send zentavik:") }

    private val diamond = """{"type":"ITEM","itemSnbt":"{id:\"minecraft:diamond\",count:1}","itemCount":3}"""
    /**
     * dailyMs 1800000 is 30 minutes played today: d1 is done and unclaimed, d2 at 60 minutes has
     * 30 left, d3 is claimed, and d4 has no rewards. pendingPrizeSecondsLeft 90000 holds one whole
     * day of 86400 s, which is the 1 shown on the prize claim button.
     */
    private val json = """{"dailyMs":1800000,"weeklyMs":3600000,"lifetimeMs":7200000,
        "daily":[{"id":"d1","minutes":30,"rewards":[{"type":"MONEY","moneyAmount":100.0}],"completed":true,"claimed":false},
        {"id":"d2","minutes":60,"rewards":[$diamond],"completed":false,"claimed":false},
        {"id":"d3","minutes":10,"rewards":[{"type":"COMMAND","command":"say hi"}],"completed":true,"claimed":true},
        {"id":"d4","minutes":20,"rewards":[],"completed":true,"claimed":false}],
        "lifetime":[{"id":"l1","minutes":60,"completed":true},{"id":"l2","minutes":90,"completed":true}],
        "topNames":["Steve"],"topUuids":["069a79f4-44e9-4726-a5be-fca90e38aaf5"],"topMinutes":[60],"myRank":1,
        "prizes":[{"rank":1,"rewards":[$diamond]}],"isAdmin":true,"currencySymbol":"$","pendingPrizeRank":1,"pendingPrizeSecondsLeft":90000}"""
    private val data = file(json)

    @Test
    fun `player data opens the Daily tab and a second one refreshes it in place`() {
        // Marks d1 as claimed, so the refreshed render shows two claimed rows instead of one.
        val again = file(json.replaceFirst("\"claimed\":false", "\"claimed\":true"))
        val out = Launch.run(listOf(), "recv zentavik:player_data str:@$data", "scroll 240 160 0", "render $data.png",
            "recv zentavik:player_data str:@$again", "render $data.png")
        // One screen open and one open sound: the second payload refreshes the same screen.
        assertEquals(1, out.count { it == "<< screen dev.zentavik.client.PlaytimePlayerScreen" })
        assertEquals(1, out.count { it == "<< sound cobblemon:pc.on 0.6 2.0" })
        val (first, second) = renders(out)
        assertTrue(first.containsAll(listOf("เวลาเล่นวันนี้: 30 นาที (รีเซ็ต 00:00)", "พร้อมรับ!", "อีก 30 นาที", "รับแล้ว",
            "100$", "✦", "Diamond")))
        assertEquals(listOf(1, 2), listOf(first, second).map { t -> t.count { it == "รับแล้ว" } })
    }

    @Test
    fun `Claim sends the row, Claim All an empty id, on the Lifetime tab with daily false`() {
        // On Daily, d2's row is not complete, so its click sends nothing; d1's Claim and Claim All
        // follow, and then the Lifetime tab repeats the pattern with l1 and daily=false.
        val out = Launch.run(listOf(), "recv zentavik:player_data str:@$data", "click 480 160", "click 480 125",
            "click 470 100", "click 365 80", "click 480 125", "click 470 100")
        assertEquals(listOf(">> send zentavik:claim PlaytimeClaimPayload(id=d1, daily=true)",
            ">> send zentavik:claim PlaytimeClaimPayload(id=, daily=true)",
            ">> send zentavik:claim PlaytimeClaimPayload(id=l1, daily=false)",
            ">> send zentavik:claim PlaytimeClaimPayload(id=, daily=false)"), sends(out))
    }

    @Test
    fun `Leaderboard shows heads, the own row and prizes, claims the pending prize and is reopened`() {
        val png = Files.createTempFile("lb", ".png")
        val out = Launch.run(listOf(), "recv zentavik:player_data str:@$data", "click 265 80", "scroll 220 240 0",
            "render $png", "click 420 220", "key ESCAPE", "recv zentavik:player_data str:@$data", "render $data.png")
        val (t, reopened) = renders(out)
        // Steve's list row and the own-rank row both carry ★ #1, since myRank is 1.
        assertEquals(2, t.count { it == "★ #1" })
        assertTrue(t.containsAll(listOf("Steve", "1 ชม.", "★ อันดับ 1", "✔ รับรางวัลอันดับ 1 (เหลือ 1 วัน)", "Diamond")))
        // Steve's head: the player-head item's placeholder beside the rank.
        ImageIO.read(png.toFile()).let { assertTrue(it.getRGB(129, 105) != it.getRGB(118, 105)) }
        // Claiming the pending prize sends one empty claim_prize payload.
        assertEquals(listOf(">> send zentavik:claim_prize PlaytimeClaimPrizePayload()"), sends(out))
        // Reopened on the remembered tab.
        assertTrue("★ อันดับ 1" in reopened)
    }

    @Test
    fun `Admin is offered to admins only and requests the admin data`() {
        val plain = file(json.replace("\"isAdmin\":true", "\"isAdmin\":false"))
        val out = Launch.run(listOf(), "recv zentavik:player_data str:@$data", "click 490 58", "key ESCAPE",
            "recv zentavik:player_data str:@$plain", "render $plain.png", "click 490 58")
        assertEquals(listOf(">> send zentavik:req_admin ReqPlaytimeAdminPayload()"), sends(out))
        // No render happened with admin data, so only the plain render drew text, it never drew
        // Admin, and its click sent nothing.
        assertFalse("Admin" in texts(out))
    }

    @Test
    fun `player or admin JSON that can't be read opens nothing`() {
        // {bad does not parse and [1] is not an object, so neither opens a screen; the final
        // screen command prints none.
        val out = Launch.run(listOf(), "recv zentavik:player_data str:{bad", "recv zentavik:admin_data str:[1]", "screen")
        assertFalse(out.any { "dev.zentavik" in it })
        assertTrue("<< screen none" in out)
    }
}
