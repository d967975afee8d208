/*
 * Drives the world-quest client through Launch with scripted commands, then checks the lines it
 * reports: texts drawn at fixed points, and payloads sent on the ixnedor:action channel. Each test
 * builds a state file from WqTestData.STATE with one field changed and delivers it as an
 * ixnedor:state packet. It then clicks, types and renders, and sends() reduces the output to the
 * payload fields. The cases cover colour codes, unreadable state, the rest countdown, splitting of
 * big saves, config clamping, and the quest editor's checks on names, fishing and donations.
 */
package dev.ixnedor.client

import dev.ixnedor.client.WqTestData.png
import dev.ixnedor.client.WqTestData.run
import dev.ixnedor.client.WqTestData.sends
import dev.ixnedor.client.WqTestData.state
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WorldQuestRulesTest {
    /**
     * Every admin test starts with this state delivery and the same click at 280,88 before its own
     * commands; STATE carries isOp true.
     */
    private fun admin(st: java.io.File) = arrayOf("recv ixnedor:state str:@$st bool:true", "click 280 88")

    @Test
    fun `only valid &x codes become section codes`() {
        // The leaderboard title &eTop becomes &bA&zB: &b is a known code and leaves no visible
        // character, while &z is not and stays literal, so the exact text drawn is A&zB.
        val out = run("recv ixnedor:state str:@${state("&eTop", "&bA&zB")} bool:true", "render $png")
        assertTrue("<< text 172 146 A&zB" in out)
    }

    @Test
    fun `state JSON that can't be read leaves an empty idle view`() {
        // The first state is the valid example with an active quest; the second cannot be parsed,
        // yet it still replaces the first. The render therefore shows both empty-list notices and
        // no Admin or Donate button.
        val out = run("recv ixnedor:state str:@${state()} bool:false", "recv ixnedor:state str:{bad bool:true", "render $png")
        assertTrue("<< text 254 94 ยังไม่มีเควสที่กำลังทำ" in out && "<< text 263 120 ยังไม่มีเควสที่จบไป" in out)
        assertTrue(out.none { it.endsWith(" Admin") || it.endsWith(" Donate ") })
    }

    @Test
    fun `a resting quest counts down and shows the last champion's streak, End Quest is off`() {
        // Both history entries share this champion, so the same player won the last two quests and
        // the streak line counts 2.
        val uuid = "\"championUuid\":\"00000000-0000-0000-0000-00000000000a\",\"championName\":\"Alex\",\"total\":900"
        // The phase becomes REST with the next start 95,000,000 ms ahead, about 26.4 hours, which
        // the countdown shows as 1 day and 2 whole hours.
        val st = state("\"phase\":\"ACTIVE\"", "\"phase\":\"REST\",\"nextStartAtMs\":${System.currentTimeMillis() + 95_000_000}," +
            "\"history\":[{\"questName\":\"Old\",$uuid},{\"questName\":\"Older\",$uuid}]")
        val out = run("recv ixnedor:state str:@$st bool:true", "render $png", "click 280 88", "click 420 122")
        assertTrue("<< text 242 110 เควสถัดไปเริ่มใน 1 วัน 2 ชม." in out)
        assertTrue("<< text 318 164 Alex" in out && "<< text 264 192 ★ แชมป์ 2 สมัยซ้อน ★" in out)
        // The clicks after the render produce no payload, because End Quest does not act while the
        // quest rests.
        assertEquals(listOf<String>(), sends(out))
    }

    @Test
    fun `a quest over 8000 chars goes in 8000-char parts`() {
        // The escaped quotes make this a JSON string inside the preset's json field. With 9000 x's
        // the quest text exceeds 8000 chars and needs two parts, so big_begin announces 2 for
        // quest_save.
        val big = "{\\\"id\\\":\\\"quest_1\\\",\\\"name\\\":\\\"Catch 5\\\",\\\"note\\\":\\\"" + "x".repeat(9000) + "\\\"}"
        val out = run(*admin(state("\"json\":\"{}\"", "\"json\":\"$big\"")), "click 390 225", "click 470 310")
        val s = sends(out)
        // The two strips drop each part's content: the first part begins with { and the second
        // starts inside the run of x's, since the 8000-char cut lands there.
        assertEquals(listOf("action=big_begin, arg=2/quest_save", "action=big_part", "action=big_part"), s.map { it.substringBefore(", arg={").substringBefore(", arg=x") })
        val parts = s.drop(1).map { it.removePrefix("action=big_part, arg=") }
        assertEquals(8000, parts[0].length)
        // Joining the parts back checks that the cut loses nothing and keeps the order.
        assertTrue((parts[0] + parts[1]).startsWith("{\"id\":\"quest_1\"") && "\"note\":\"${"x".repeat(9000)}\"" in parts[0] + parts[1])
    }

    @Test
    fun `config numbers are clamped to 1-30 days and hours 0-23`() {
        // A cfgJson with restDays 0 and startHour 99 is inserted just before isOp; the save must
        // carry them clamped to 1 and 23.
        val st = state("\"isOp\"", "\"cfgJson\":\"{\\\"restDays\\\":0,\\\"startHour\\\":99}\",\"isOp\"")
        val out = run(*admin(st), "click 320 209", "click 470 310")
        assertTrue(sends(out).single().startsWith("action=config_save, arg={\"restDays\":1,\"startHour\":23,"))
    }

    @Test
    fun `a quest without a name is refused and nothing is sent`() {
        val out = run(*admin(state()), "click 420 209", "click 470 310", "render $png")
        assertTrue("<< text 114 309 ต้องตั้งชื่อเควสก่อน" in out)
        // The refusal comes before any payload is built, so the output has no send at all.
        assertEquals(listOf<String>(), sends(out))
    }

    @Test
    fun `a fishing quest picks only fishable species and types`() {
        // magikarp is the only entry of fishableSpecies, so exactly one "+ magikarp" row may be
        // drawn at 158,95.
        val out = run(*admin(state()), "click 420 209", "click 200 60", "type Fish", "click 365 60", "click 365 60", "click 365 60",
            "click 250 103", "render $png", "key ESCAPE", "click 430 103", "click 430 112", "click 310 112", "render $png",
            "click 430 265", "click 470 310")
        assertEquals(listOf("<< text 158 95 + magikarp"), out.filter { it.startsWith("<< text 158 95 ") })
        assertTrue("<< text 413 107 ✔ Water" in out && "<< text 310 107 Fire" in out)
        // Fire is drawn in the type list, but the saved typeFilter holds only water.
        assertTrue(sends(out).single().let { "\"type\":\"FISHING\"" in it && "\"typeFilter\":[\"water\"]" in it })
    }

    @Test
    fun `a donate quest takes its items from the inventory, rewards by id or picked, and currency`() {
        // Four diamonds are given first so the editor has an inventory stack to take. The quest
        // gets points per item, a reward row of items and a currency reward.
        val out = run("give minecraft:diamond 4", *admin(state()), "click 420 209", "click 200 60", "type Donate [1]",
            "click 365 60", "click 365 60", "click 250 103", "click 200 285", "click 240 195", "screen",
            "click 440 101", "key BACKSPACE", "type 6", "click 440 285",
            "click 150 227", "click 200 208", "type diamond", "click 405 208", "click 460 208", "click 240 170", "click 400 235",
            "click 250 246", "type impactor:dollars", "click 380 246", "type 100", "click 440 287", "click 470 310")
        val save = sends(out).single()
        // back from the picker the list is built again: the new row's points field shows 1, and what is typed there is saved
        assertTrue("<< widget textfield 414 98 52 14 \"1\"" in out && "\"donatePoints\":{\"minecraft:diamond\":6}" in save)
        // r1 lists diamond typed by id with count 1, then the inventory stack with its count 4 and
        // SNBT, and currency impactor:dollars at 100.0.
        assertTrue("\"r1\":{\"items\":[{\"itemId\":\"diamond\",\"count\":1},{\"itemId\":\"minecraft:diamond\",\"count\":4," +
            "\"itemSnbt\":\"{count:1,id:\\\"minecraft:diamond\\\"}\"}],\"currencyId\":\"impactor:dollars\",\"amount\":100.0}" in save)
    }
}
