/*
 * Tests the dralavex battle pass screens. The open_pass payload or the key opens the board. Clicks
 * on the board claim rewards and open Quests or Admin Mode. The admin sub-screens send
 * admin_action payloads. sends strips ">> send dralavex:", so entries read "channel Payload(...)".
 * Most tests start from one state and compare send lists or counts exactly. In that state the
 * player is level 3 of 10, without premium, and the op flag shows Admin Mode.
 */
package dev.dralavex.client

import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

/** The pass jobs from the stand-in client's start; clicks are at the 640×360 scaled window. */
class PassJobsTest {
    private fun file(text: String) = Files.createTempFile("pass", ".json").also { Files.writeString(it, text) }
    /**
     * Rewards exist at levels 1 (free and premium) and 5 (free only). There is one daily quest,
     * d1, at 2 of 5, and one random daily quest.
     */
    private val pass = file("""{"season":{"number":1,"name":"Winter","state":"ACTIVE","daysLeft":12},"level":3,"premium":false,
        "intoLevel":50,"neededLevel":100,"maxLevel":10,"isOp":true,"levels":[{"level":1,"free":{"type":"COMMAND","display":"Kit","hasReward":true},
        "premium":{"type":"COMMAND","display":"VIP","hasReward":true}},{"level":5,"free":{"type":"COMMAND","display":"Gem","hasReward":true}}],
        "quests":[{"id":"d1","category":"DAILY","name":"Catch 5","progress":2,"amount":5,"xp":100}],"dailyRandom":["Catch 10 rare"]}""")
    private val open = "recv dralavex:open_pass str:@$pass"
    /**
     * Admin Mode button on the board; every script uses it right after open.
     */
    private val admin = "click 450 256"
    private fun run(vararg cmds: String) = Launch.run(listOf(), *cmds)
    private fun sends(out: List<String>) = out.filter { it.startsWith(">> send") }.map { it.removePrefix(">> send dralavex:") }

    @Test
    fun `open_pass or the pass key opens the board`() {
        // The board is opened twice, by the payload and by the keybind plus a tick. Only one
        // request_open_pass is expected.
        val out = run(open, "render $pass.png", "keybind key.dralavex.open", "tick")
        assertTrue("<< screen dev.dralavex.client.screens.PassBoardScreen" in out && "<< sound cobblemon:pc.on 0.6 2.0" in out)
        for (t in listOf("Season 1 · Winter", "Level 3/10", "○ FREE", "50/100 XP", "FREE", "PRE", "Kit", "VIP", "Gem", "Admin Mode"))
            // Each string is matched by its end so that its drawn position does not matter.
            assertTrue(out.any { it.startsWith("<< text") && it.endsWith(" $t") }, t)
        assertEquals(listOf("request_open_pass RequestOpenPassPayload(dummy=true)"), sends(out))
    }

    @Test
    fun `a reached free cell claims, locked or unreached cells only fail, Claim All claims all`() {
        // The free level-1 cell is reached and claimable. The two other cells (locked premium,
        // unreached level 5) fail. Claim All follows.
        val out = run(open, "click 130 150", "click 130 200", "click 300 150", "click 310 256")
        assertEquals(listOf("claim_reward ClaimRewardPayload(level=1, premium=false)", "claim_all ClaimAllPayload(dummy=true)"), sends(out))
        // Each failed cell click plays one shield-break sound, so two are expected.
        assertEquals(2, out.count { it == "<< sound minecraft:item.shield.break 0.6 2.0" })
    }

    @Test
    fun `Quests shows the daily quests and Back returns to the board`() {
        // Quests at 380 256; Back at 320 277.
        val out = run(open, "click 380 256", "render $pass.png", "click 320 277")
        // Progress is drawn as "progress/amount  +xp".
        assertTrue("<< text 146 125 Catch 5" in out && "<< text 444 125 2/5  +100" in out)
        assertEquals(listOf("PassBoardScreen", "QuestScreen", "PassBoardScreen"),
            out.filter { it.startsWith("<< screen") }.map { it.substringAfterLast('.') })
    }

    @Test
    fun `pass_sync updates the open board in place`() {
        // pass_sync uses flat keys (seasonNumber, level, intoLevel) unlike open_pass. It marks
        // level 1 free as claimed and moves d1 to 3.
        val sync = file("""{"seasonNumber":1,"seasonName":"Winter","seasonState":"ACTIVE","level":4,"intoLevel":60,"neededLevel":100,"claimedFree":[1],"questProgress":{"d1":3}}""")
        val out = run(open, "recv dralavex:pass_sync str:@$sync", "render $pass.png", "click 380 256", "render $pass.png")
        // ✔ at 148 135 marks the claimed level-1 free reward.
        assertTrue("<< text 82 112 Level 4/10" in out && "<< text 506 115 60/100 XP" in out && "<< text 148 135 ✔" in out)
        assertTrue("<< text 444 125 3/5  +100" in out)
    }

    @Test
    fun `pass_full_sync replaces the state and opens nothing`() {
        // A full sync with no board open opens no screen.
        assertFalse(run("recv dralavex:pass_full_sync str:@$pass").any { it.startsWith("<< screen") })
        // An empty open_pass first, so the full sync's state is the only source of "Level 3/10".
        val out = run("recv dralavex:open_pass str:{}", "recv dralavex:pass_full_sync str:@$pass", "render $pass.png")
        assertTrue("<< text 82 112 Level 3/10" in out)
        // Exactly one screen and one sound, so the full sync refreshes the board without reopening
        // it.
        assertEquals(listOf("<< screen dev.dralavex.client.screens.PassBoardScreen", "<< sound cobblemon:pc.on 0.6 2.0"),
            out.filter { it.startsWith("<< screen") || it.startsWith("<< sound") })
    }

    @Test
    fun `pass_message goes to chat unless blank`() {
        // The second message is a single space and is expected to be dropped.
        val out = run("recv dralavex:pass_message str:\"Season ends soon\"", "recv dralavex:pass_message str:\" \"")
        assertEquals(listOf("<< message Season ends soon"), out.filter { it.startsWith("<< message") })
    }

    @Test
    fun `Esc closes the board and admin screens with close_pass, the ball picker without`() {
        // Esc on the board, then Esc on an admin screen. Each sends close_pass and plays pc.off,
        // giving two of each.
        val out = run(open, "key ESCAPE", open, admin, "key ESCAPE")
        assertEquals(2, sends(out).count { it == "close_pass ClosePassPayload(dummy=true)" })
        assertEquals(2, out.count { it == "<< sound cobblemon:pc.off 0.6 1.8" })
        // The script goes from quest admin into the ball picker, clicks inside it and presses Esc.
        // It expects pc.off but no send.
        val ball = run(open, admin, "click 320 160", "click 190 94", "click 300 138", "click 300 138", "click 200 167", "key ESCAPE")
        assertTrue("<< screen dev.dralavex.client.screens.BallPickerScreen" in ball && "<< sound cobblemon:pc.off 0.6 1.8" in ball)
        assertEquals(emptyList<String>(), sends(ball))
    }

    @Test
    fun `reward edit sets a command or held item, clears, and refuses an empty hand`() {
        // cell is the level-1 free reward cell; set is its Set button.
        val cell = "click 130 135"; val set = "click 240 252"
        // The first Set comes before any item is given and any type is chosen. Three clicks at 300
        // 128 then move to the command type. After that the cell is cleared, and finally set with
        // a held diamond.
        val out = run(open, admin, "click 320 100", cell, "render $pass.png", set, "render $pass.png",
            "click 300 128", "click 300 128", "click 300 128", "click 260 152", "type give %player% diamond", set,
            cell, "click 330 252", cell, "give minecraft:diamond", set)
        assertTrue("<< screen dev.dralavex.client.screens.RewardEditScreen" in out)
        // The first Set produces this message and no send, so exactly three sends are expected.
        assertTrue("<< text 181 226 You must hold an item in hand" in out)
        // The item reward carries the held stack's NBT with count 1.
        assertEquals(listOf(
            """admin_action AdminActionPayload(action=set_reward, json={"level":1,"track":"free","type":"COMMAND","command":"give %player% diamond"})""",
            """admin_action AdminActionPayload(action=clear_reward, json={"level":1,"track":"free"})""",
            """admin_action AdminActionPayload(action=set_reward, json={"level":1,"track":"free","type":"ITEM","itemNbt":"{count:1,id:\"minecraft:diamond\"}","itemId":"minecraft:diamond","display":"Diamond","amount":1})"""),
            sends(out))
    }

    @Test
    fun `Save XP sends rank then catch and defeat per tier`() {
        // Opens the XP editor from admin and saves without edits, so all values are defaults.
        val s = sends(run(open, admin, "click 320 130", "click 240 290"))
        // 20 = rankWin and rankLose plus a catch and a defeat value for each of nine tiers (2 + 9
        // × 2).
        assertEquals(20, s.size)
        assertEquals("""admin_action AdminActionPayload(action=set_xp, json={"which":"rankWin","value":6})""", s[0])
        assertEquals("""admin_action AdminActionPayload(action=set_xp, json={"which":"rankLose","value":3})""", s[1])
        // The last entry is the defeat value of the last tier, ultra_beast.
        assertEquals("""admin_action AdminActionPayload(action=set_xp, json={"which":"defeat","tier":"ultra_beast","value":0})""", s[19])
    }

    @Test
    fun `quest admin removes quests and adds custom and random ones, keeping what was typed across the ball picker`() {
        // The script removes d1 and the random quest at index 0, then builds a custom quest with
        // amount 3 and xp 250 through the ball picker. It sets the random count and adds a random
        // quest.
        val s = sends(run(open, admin, "click 320 160", "click 515 132", "click 515 145", "click 190 94", "click 160 195", "type 3",
            "click 220 195", "type 250", "click 300 138", "click 300 138", "click 200 167", "click 300 98", "click 300 195", "click 340 94", "click 320 118", "click 130 180", "click 380 221"))
            .map { it.removePrefix("admin_action AdminActionPayload(action=") }
        // The custom quest keeps its typed 3 and 250 across the ball picker and goes out as
        // CRAFT_BALL with an empty target. The random quest uses defaults: CATCH, TIER mode, pool
        // common, amount 10, xp 100.
        assertEquals(listOf("""remove_quest, json={"id":"d1","category":"DAILY"})""",
            """remove_random_quest, json={"category":"DAILY","index":0})""",
            """add_quest, json={"category":"DAILY","type":"CRAFT_BALL","target":"","amount":3,"xp":250})""",
            """set_random_count, json={"category":"DAILY","count":0})""",
            """add_random_quest, json={"category":"DAILY","type":"CATCH","mode":"TIER","pool":["common"],"amount":10,"xp":100})"""), s)
    }

    @Test
    fun `settings send the season dates and six settings with defaults`() {
        // Opens Settings and saves twice: the season dates, then the settings.
        val s = sends(run(open, admin, "click 320 190", "click 460 135", "click 200 274"))
        // One season-dates action plus six set_setting actions.
        assertEquals(7, s.size)
        // Start and end are sent empty because none were typed.
        assertEquals("""admin_action AdminActionPayload(action=set_season_dates, json={"name":"Winter","start":"","end":""})""", s[0])
        assertEquals("""admin_action AdminActionPayload(action=set_setting, json={"key":"partyShareRadius","value":"32"})""", s[1])
        assertEquals("""admin_action AdminActionPayload(action=set_setting, json={"key":"premiumLuckPermsNode","value":""})""", s[6])
    }

    @Test
    fun `players and history are asked for and shown`() {
        val players = file("""[{"name":"Steve","level":10,"premium":true},{"name":"Alex","level":4,"premium":false}]""")
        val history = file("""[{"seasonNumber":1,"endedAt":"2025-12-31","entries":[{"name":"Steve","level":50,"premium":true}]}]""")
        // Each list screen sends its request when opened. The reply is then received and rendered.
        val out = run(open, admin, "click 320 220", "recv dralavex:admin_players str:@$players", "render $pass.png",
            "click 340 279", "click 320 250", "recv dralavex:admin_history str:@$history", "render $pass.png")
        // Both requests go out with an empty json.
        assertEquals(listOf("admin_action AdminActionPayload(action=list_players, json=)",
            "admin_action AdminActionPayload(action=list_history, json=)"), sends(out))
        // Players are numbered in the order received, so Alex is "2.".
        assertTrue("<< text 126 125 2. Alex" in out && "<< text 328 113 1. Steve" in out)
        // The history header joins season number, endedAt and the entry count.
        assertTrue("<< text 238 92 Season 1 · 2025-12-31 (1)" in out && "<< text 490 108 Lv50 ✦" in out)
    }

    @Test
    fun `open_pass with bad json opens an empty board`() {
        // Truncated JSON still opens a board.
        val out = run("recv dralavex:open_pass str:{\"level\":", "render $pass.png")
        // An unreadable state draws "Level 0/200".
        assertTrue("<< screen dev.dralavex.client.screens.PassBoardScreen" in out && "<< text 82 112 Level 0/200" in out)
        // No level rewards are drawn.
        assertFalse(out.any { it.endsWith(" Kit") })
    }
}
