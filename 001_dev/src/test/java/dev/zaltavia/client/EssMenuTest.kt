/*
 * Replays player input on the Essentials menus through Launch.run and checks the lines it prints.
 * Each run first receives a zaltavia:cfg payload built from a temp JSON file, then clicks, keys,
 * typed text and renders run in order, so each click lands on whatever screen the earlier steps
 * left open. "<< screen", "<< text" and "<< sound" lines show what opened, was drawn or was
 * played, and ">> send" lines show payloads to the server. Edits made on several cards go out
 * together in the single save_cfg payload that Save sends.
 */
package dev.zaltavia.client

import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class EssMenuTest {
    /**
     * Only chat and one announce schedule, entry1 every 15 minutes, are given; missing groups and
     * fields load at their defaults, which is why the save later carries scheduleEnabled.
     */
    private val cfg = Files.createTempFile("zaltavia", ".json").also {
        Files.writeString(it, """{"chat":{"enabled":true,"format":"{prefix} {name} §7» {message}","messageColor":"§f","notifyOtherMods":true},
            "announce":{"schedules":[{"id":"entry1","enabled":true,"intervalMinutes":15,"messages":["§fhello"],"random":false}],"categories":[]}}""")
    }
    /**
     * 43200 is the seconds into the day, noon, which falls on a 15-minute boundary, so entry1 is
     * shown 15:00 away.
     */
    private fun run(vararg cmds: String) = Launch.run(listOf(), "recv zaltavia:cfg str:@$cfg int:43200", *cmds)
    /**
     * Keeps screens of this package only, cut to their simple class names, so "<< screen none" is
     * left out.
     */
    private fun screens(out: List<String>) = out.filter { it.startsWith("<< screen dev.zaltavia") }.map { it.substringAfterLast('.') }
    private fun saved(out: List<String>) = out.filter { it.startsWith(">> send zaltavia:save_cfg") }

    @Test
    fun `cfg opens the six cards, a card opens its screen, Esc and Back return sending nothing`() {
        // Chat card, Esc, Announce card, its Back, then a click that closes the menu: Menu → Chat
        // → Menu → Announce → Menu → none, with nothing sent.
        val out = run("render $cfg.png", "click 238 130", "key ESCAPE", "click 402 212", "click 160 265", "click 200 285")
        assertTrue(listOf("Chat", "Showcase", "Whisper", "Mention", "Staff", "Announce").all { n -> out.any { it.endsWith(" $n") } })
        assertEquals(listOf("EssMenuScreen", "EssChatScreen", "EssMenuScreen", "EssAnnounceScreen", "EssMenuScreen"), screens(out))
        assertEquals("<< screen none", out.last())
        assertFalse(out.any { it.startsWith(">> send") })
    }

    @Test
    fun `a chat toggle then Save sends the whole config and says so on the action bar`() {
        val out = run("click 238 130", "click 300 92", "click 470 290")
        assertTrue(saved(out).single().contains("""json={"chat":{"enabled":false,"format":"{prefix} {name} §7» {message}","""))
        assertTrue(saved(out).single().contains(""""announce":{"scheduleEnabled":true"""))
        assertEquals("<< overlay [Essentials] ส่งบันทึกแล้ว", out.last())
        val big = Files.createTempFile("zaltavia", ".json").also { Files.writeString(it, """{"announce":{"schedules":[{"id":"e","messages":["${"x".repeat(40000)}"]}]}}""") }
        val long = Launch.run(listOf(), "recv zaltavia:cfg str:@$big int:43200", "click 238 130", "click 300 92", "click 470 290")
        assertTrue(saved(long).single().contains("x".repeat(40000)))
    }

    @Test
    fun `steppers stop at their bounds`() {
        // maxPerMessage starts at 3, so three presses down go 3 → 2 → 1 → 1 and hold at the floor;
        // back on the menu, seven presses raise flySpeedBudget to its cap of 4.0, and one Save
        // carries both edits.
        val out = run("click 320 130", *Array(3) { "click 288 132" }, "click 150 295",
            "click 320 212", *Array(7) { "click 374 156" }, "click 470 271")
        assertTrue(saved(out).single().contains(""""maxPerMessage":1,"""))
        assertTrue(saved(out).single().contains(""""flySpeedBudget":4.0,"""))
    }

    @Test
    fun `Pick filters the sound registry, a row plays and stores the sound, Test plays it`() {
        val out = run("click 238 212", "click 410 92", "type pling", "render $cfg.png", "click 200 112", "click 460 92", "click 470 312")
        assertEquals(listOf("EssMenuScreen", "EssMentionScreen", "SoundPickScreen", "EssMentionScreen"), screens(out))
        assertTrue("<< text 150 110 block.note_block.pling" in out && out.any { it.contains("ผลลัพธ์ 1 เสียง") })
        // One play when the row is picked and one from Test.
        assertEquals(2, out.count { it == "<< sound minecraft:block.note_block.pling 0.8 1.2" })
        assertTrue(saved(out).single().contains(""""sound":"minecraft:block.note_block.pling","soundVolume":0.8"""))
    }

    @Test
    fun `mention Test shows the title with the player's name and plays the mention sound`() {
        val out = run("click 238 212", "click 400 312")
        assertEquals(listOf("<< title Steve", "<< subtitle กำลังเรียกหาคุณ", "<< sound minecraft:block.note_block.bell 0.8 1.2"), out.takeLast(3))
    }

    @Test
    fun `schedules list the time to the next run, Test sends the action, edit, Add and Del are saved`() {
        val out = run("click 402 212", "click 300 170", "render $cfg.png", "click 390 90",
            "click 340 90", "click 366 120", "click 440 160", "click 200 250", "type bye", "click 200 176", "click 480 160", "key ESCAPE",
            "click 220 292", "key ESCAPE", "render $cfg.png", "click 440 112", "click 470 292")
        // 900 s to the next quarter hour; 14:5x allows for seconds that pass before the render.
        assertTrue(out.any { Regex("<< text 148 88 .*entry1 · ทุก 15m · อีก (15:00|14:5.)").matches(it) })
        assertTrue(">> send zaltavia:action EssActionPayload(action=announce:entry1)" in out)
        assertTrue(out.any { it.contains("entry1 · ทุก 16m") } && out.any { it.contains("entry2 · ทุก 15m") })
        // entry2, added and then deleted, is not saved, while the interval edit from 15 to 16 is.
        assertTrue(saved(out).single().contains(""""schedules":[{"id":"entry1","enabled":true,"intervalMinutes":16,"messages":["§fข้อความใหม่bye"],"random":false}]"""))
    }

    @Test
    fun `spawn alerts Add opens cat1, its edits and throttle bounds are saved, Del removes`() {
        // Add opens cat1's editor. A second Add is left with Esc and removed by Del, so only cat1
        // is saved, with the typed label and throttleSeconds 5 after five steps down and one up.
        val out = run("click 402 212", "click 300 194", "click 220 292", "click 300 118", "type paradox",
            *Array(5) { "click 288 208" }, "click 374 208", "key ESCAPE", "click 220 292", "key ESCAPE", "click 440 112", "click 470 292")
        assertEquals(listOf("EssCategoryEditScreen", "EssCategoryListScreen", "EssCategoryEditScreen", "EssCategoryListScreen"), screens(out).drop(3))
        assertTrue(saved(out).single().contains(""""categories":[{"id":"cat1","enabled":true,"label":"paradox","message":"§f{species} §7โผล่ที่ §f{x} {y} {z} §7({dimension})","throttleSeconds":5}]"""))
    }

    @Test
    fun `limit and cooldown payloads feed ShowcaseLimit`() {
        val out = Launch.run(listOf(), { loader ->
            val limit = loader.loadClass("dev.zaltavia.client.ShowcaseLimit")
            // Static methods are invoked with a null receiver; first picks the first method of
            // that name, so overloads are not told apart.
            fun call(name: String, vararg args: Any): Any = limit.methods.first { it.name == name }.invoke(null, *args)
            assertEquals(listOf(true, false), listOf(call("hasRoom", "[poke1]"), call("hasRoom", "[poke1] [poke2]")))
            // The 30 s cooldown reads 29 to 31 as time passes and rounds; within it, a message
            // with a showcase token is blocked.
            assertTrue(call("cooldownLeft") as Int in 29..31 && call("blockSend", "[item]") == true)
        }, "recv zaltavia:limit int:2 str:\"&cMax {max}\" str:\"&cWait {sec}s\" str:\"&cOne item\"", "recv zaltavia:cooldown int:30")
        assertFalse(out.any { it.startsWith("!!") || it.startsWith("<< unhandled") })
    }
}
