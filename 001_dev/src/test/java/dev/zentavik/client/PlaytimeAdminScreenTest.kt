/*
 * Drives the playtime admin editor through Launch.run; each run starts with an admin_data recv
 * that carries the config plus a leaderboard of names and minutes. Clicks and typing move between
 * the admin screen, the reward editor and the item picker. The tests then read back the labels
 * drawn on text lines and the config JSON sent with each admin_save. saves cuts that JSON out of
 * the payload text, so assertions can match fragments or pull fields out with regexes. The last
 * test calls ptFmtMin directly.
 */
package dev.zentavik.client

import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

/** The admin editor, the reward editor and the item picker: jobs 5-7. */
class PlaytimeAdminScreenTest {
    /**
     * Writes the text to a new temp .json file, whose path also serves as the base name for render
     * output.
     */
    private fun file(text: String) = Files.createTempFile("pt", ".json").also { Files.writeString(it, text) }
    /**
     * The fifth space-separated part of a text line is its label, with its spaces kept.
     */
    private fun texts(out: List<String>) = out.filter { it.startsWith("<< text ") }.map { it.split(" ", limit = 5)[4] }
    /**
     * Keeps each admin_save and cuts the JSON out of its PlaytimeAdminSavePayload(json=...)
     * wrapper, with dropLast(1) removing the closing parenthesis.
     */
    private fun saves(out: List<String>) = out.filter { it.startsWith(">> send zentavik:admin_save ") }
        .map { it.substringAfter("PlaytimeAdminSavePayload(json=").dropLast(1) }

    /**
     * Builds admin data with one daily milestone (by default d1 at 30 minutes with no rewards),
     * one rank-1 leaderboard prize, and Steve at 60 minutes on the leaderboard.
     */
    private fun admin(daily: String = """{"id":"d1","minutes":30,"rewards":[]}""") = file("""{"config":{"dailyMilestones":[$daily],
        "lifetimeMilestones":[],"leaderboardPrizes":[{"rank":1,"rewards":[]}],"afkEnabled":true,"afkThresholdMinutes":5,
        "reminderMinutes":5},"topNames":["Steve"],"topMinutes":[60]}""")
    private val data = admin()
    /**
     * The tail of a saved config after dailyMilestones when no other field has been edited.
     */
    private val noRewards = """"lifetimeMilestones":[],"leaderboardPrizes":[{"rank":1,"rewards":[]}],"afkEnabled":true,"afkThresholdMinutes":5,"reminderMinutes":5}"""

    @Test
    fun `admin data opens the editor, a row opens its rewards, the cross deletes it, Save sends the config only`() {
        // A row click opens its reward editor and ESCAPE returns from it; the cross at 505 120
        // deletes the milestone before the save at 450 292.
        val out = Launch.run(listOf(), "recv zentavik:admin_data str:@$data", "render $data.png", "click 150 120",
            "key ESCAPE", "click 505 120", "click 300 84", "render $data.png", "click 450 292")
        assertEquals(listOf("<< screen dev.zentavik.client.PlaytimeAdminScreen", "<< screen dev.zentavik.client.PtRewardEditScreen",
            "<< screen dev.zentavik.client.PlaytimeAdminScreen"), out.filter { it.startsWith("<< screen dev.zentavik") })
        // Steve's 60 minutes are drawn on the leaderboard with hours and a 0 minutes part, unlike
        // ptFmtMin's whole-hour form.
        assertTrue(texts(out).containsAll(listOf("30 นาที", "รางวัล 0 รายการ", "อันดับ 1", "#1 Steve 1 ชม. 0 น.")))
        // Only the config is sent, with the deleted milestone leaving an empty list; topNames and
        // topMinutes are not sent back.
        assertEquals(listOf("""{"dailyMilestones":[],$noRewards"""), saves(out))
    }

    @Test
    fun `a second consolation prize is refused`() {
        // The first click at 280 292 adds a consolation prize and opens its editor; after ESCAPE,
        // the second click is refused.
        val out = Launch.run(listOf(), "recv zentavik:admin_data str:@$data", "click 300 84", "click 280 292", "key ESCAPE",
            "click 280 292", "render $data.png", "click 450 292")
        assertEquals(1, out.count { it == "<< screen dev.zentavik.client.PtRewardEditScreen" })
        assertTrue("<< sound minecraft:item.shield.break 0.6 2.0" in out)
        assertTrue("มีรางวัลปลอบใจอยู่แล้ว" in texts(out))
        // The saved prizes keep rank 1 and add a single rank-0 entry.
        assertTrue(saves(out).single().contains(""""leaderboardPrizes":[{"rank":1,"rewards":[]},{"rank":0,"rewards":[]}]"""))
    }

    @Test
    fun `minutes, rank and the AFK fields are clamped`() {
        // Produces five saves, in order: milestone minutes typed as 0, then 9999999; a prize rank
        // typed as 500, then -1; and the AFK fields typed as 500 and 0.
        val out = Launch.run(listOf(), "recv zentavik:admin_data str:@$data",
            "click 150 120", "click 270 70", "key BACKSPACE", "key BACKSPACE", "type 0", "click 450 305",
            "key BACKSPACE", "type 9999999", "click 450 305", "key ESCAPE",
            "click 300 84", "click 150 120", "click 270 70", "key BACKSPACE", "type 500", "click 450 305",
            "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type -1", "click 450 305", "key ESCAPE",
            "click 390 84", "click 150 120", "click 320 148", "key BACKSPACE", "type 500", "click 320 178", "key BACKSPACE",
            "type 0", "click 450 292")
        val s = saves(out)
        // The regex matches only the lowercase "minutes" key, so the first hit is the daily
        // milestone and never afkThresholdMinutes: 0 becomes 1, and 9999999 becomes 525600, the
        // number of minutes in 365 days.
        assertEquals(listOf(1, 525600, 525600, 525600, 525600), s.map { Regex("\"minutes\":(\\d+)").find(it)!!.groupValues[1].toInt() })
        // 500 is cut to 100 and -1 is raised to 0, while the earlier saves still show the
        // untouched rank 1.
        assertEquals(listOf(1, 1, 100, 0, 0), s.map { Regex("\"rank\":(-?\\d+)").find(it)!!.groupValues[1].toInt() })
        // The last save turns AFK off, clamps the threshold to 120 and raises the reminder to 1.
        assertTrue(s.last().endsWith(""""afkEnabled":false,"afkThresholdMinutes":120,"reminderMinutes":1}"""))
    }

    @Test
    fun `+ Add opens a new milestone, money and a command are added and saved`() {
        // + Add at 150 292 opens a new milestone's editor, where an amount and a command are typed
        // and each added with its own button before the save at 450 305.
        val out = Launch.run(listOf(), "recv zentavik:admin_data str:@$data", "click 150 292",
            "click 240 224", "type 250", "click 150 224", "click 240 246", "type give %player% diamond 1", "click 150 246",
            "render $data.png", "click 450 305", "key ESCAPE")
        assertTrue(texts(out).containsAll(listOf("⌚ Milestone", "$ 250 (Impactor)", "/ give %player% diamond 1")))
        val s = saves(out).single()
        // The new milestone starts at 30 minutes, and its rewards keep the order they were added
        // in, with unused fields at their defaults.
        assertTrue(s.contains(""""minutes":30,"rewards":[{"type":"MONEY","itemSnbt":"","itemCount":1,"displayName":"","moneyAmount":250.0,"command":""},{"type":"COMMAND","itemSnbt":"","itemCount":1,"displayName":"","moneyAmount":0.0,"command":"give %player% diamond 1"}]}]"""))
        // ESCAPE after saving returns to the admin screen.
        assertEquals("<< screen dev.zentavik.client.PlaytimeAdminScreen", out.last { it.startsWith("<< screen") })
    }

    @Test
    fun `an empty or non-positive money amount adds nothing`() {
        // Clicks the money add button once with the field empty and once with 0, and both are
        // refused.
        val out = Launch.run(listOf(), "recv zentavik:admin_data str:@$data", "click 150 120", "click 150 224",
            "click 240 224", "type 0", "click 150 224", "render $data.png", "click 450 305")
        // One refusal sound is played for each rejected add.
        assertEquals(2, out.count { it == "<< sound minecraft:item.shield.break 0.6 2.0" })
        assertTrue("ใส่จำนวนเงินก่อน" in texts(out))
        // The saved milestone still has no rewards.
        assertTrue(saves(out).single().startsWith("""{"dailyMilestones":[{"id":"d1","minutes":30,"rewards":[]}]"""))
    }

    @Test
    fun `+ Item picks a stack from the inventory and stores a one-item copy with the amount, and keeps a typed money amount`() {
        // Three diamonds are given for the picker; 250 is typed before the picker opens, and the
        // money add at 150 224 is clicked after returning from it.
        val out = Launch.run(listOf(), "give minecraft:diamond 3", "recv zentavik:admin_data str:@$data", "click 150 120",
            "click 240 224", "type 250", "click 150 200", "click 240 170", "render $data.png", "click 400 238", "render $data.png",
            "click 150 224", "click 450 305")
        assertTrue("<< screen dev.zentavik.client.PtItemPickerScreen" in out)
        assertTrue(texts(out).containsAll(listOf("เพิ่ม: Diamond", "Diamond x3", "เพิ่ม Diamond x3 แล้ว")))
        // The item's SNBT is stored with count 1, and the picked stack's 3 is kept in itemCount.
        assertTrue(saves(out).single().contains(
            """"rewards":[{"type":"ITEM","itemSnbt":"{count:1,id:\"minecraft:diamond\"}","itemCount":3,"displayName":"Diamond""""))
        assertTrue(saves(out).single().contains(""""moneyAmount":250.0"""))
    }

    @Test
    fun `an ITEM reward's SNBT is read back with its components, a bad one falls back to a plain row`() {
        // The first reward has a custom name and lore in its components and an itemCount of 2; the
        // second has only the id minecraft:nope.
        val named = admin("""{"id":"d1","minutes":30,"rewards":[{"type":"ITEM","itemCount":2,
            "itemSnbt":"{id:\"minecraft:diamond\",count:1,components:{\"minecraft:custom_name\":'\"Shiny\"',\"minecraft:lore\":['\"Old\"']}}"},
            {"type":"ITEM","itemSnbt":"{id:\"minecraft:nope\"}"}]}""")
        val out = Launch.run(listOf(), "recv zentavik:admin_data str:@$named", "click 150 120", "scroll 130 100 0", "render $named.png")
        // The named item shows its custom name with the count and its lore line, while the bad
        // SNBT falls back to the plain row Item x1.
        assertTrue(texts(out).containsAll(listOf("Shiny x2", "Old", "Item x1")))
    }

    @Test
    fun `ptFmtMin writes minutes, hours, and hours with minutes`() {
        // 45 stays in minutes, 60 becomes whole hours, and 90 becomes hours with the remaining 30
        // minutes.
        assertEquals(listOf("45 นาที", "1 ชม.", "1 ชม. 30 น."), listOf(45, 60, 90).map(::ptFmtMin))
    }
}
