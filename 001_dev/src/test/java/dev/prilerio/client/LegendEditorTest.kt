/*
 * Drives the legend editor client through Launch.run with scripted commands and checks the
 * returned lines: screens opened, text drawn at coordinates, and payloads sent. Each editor run
 * first receives a config_sync pointing at the temp JSON file and then an open_editor message. The
 * editor is therefore filled before any click lands. The click coordinates assume the layout the
 * render checks expect. The last three tests call LegendConfigManager.fromJson and UiButton
 * directly instead of going through the client.
 */
package dev.prilerio.client

import dev.prilerio.LegendConfigManager
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class LegendEditorTest {
    /**
     * A single Mewtwo entry whose window runs from hour 20 to hour 4, past midnight, which the
     * first test expects shown as 20:00 - 04:00; minPerfectIvs 3 is the header value the save test
     * later overwrites.
     */
    private val legends = Files.createTempFile("legends", ".json").also {
        Files.writeString(it, """{"intervalMinMinutes":45,"intervalMaxMinutes":85,"chancePercent":10,"protectMinutes":5,"bossLevel":70,
            "minPerfectIvs":3,"maxActiveBosses":0,"minOnlinePlayers":1,"entries":[{"pokemon":"mewtwo","displayName":"Mewtwo",
            "hourStart":20,"hourEnd":4,"weather":"ANY","maxY":-1,"biomes":["DEEP_DARK"]}]}""")
    }
    /**
     * The render target is named after the temp JSON path, so each instance writes its image
     * beside its own config.
     */
    private val png = "$legends.png"

    /**
     * The sync is received before open_editor so the editor opens on the synced entries; the given
     * commands run only after both.
     */
    private fun editor(vararg commands: String) =
        Launch.run(listOf(), "recv prilerio:config_sync str:@$legends", "recv prilerio:open_editor bool:true", *commands)

    /**
     * Everything after the first '>> send ' in the joined output, or an empty string if nothing
     * was sent; later lines stay attached, so callers check it with startsWith and contains.
     */
    private fun sent(out: List<String>) = out.joinToString("\n").substringAfter(">> send ", "")

    @Test
    fun `config sync fills the editor it opens`() {
        val out = editor("render $png")
        assertTrue("<< screen dev.prilerio.client.LegendEditorScreen" in out)
        assertTrue(listOf("<< text 165 128 Mewtwo", "<< text 296 128 20:00 - 04:00", "<< text 413 128 ANY", "<< text 480 128 DEEP_DARK").all { it in out })
    }

    @Test
    fun `search keeps matching rows and shows the empty text otherwise`() {
        // Clicks into the search box and filters to mew; three backspaces then empty the box
        // before zzz, which matches no entry.
        val out = editor("click 400 90", "type mew", "render $png", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type zzz", "render $png")
        // Output up to the first render, so the Mewtwo check sees only the mew state; the
        // empty-text check looks past the rendered line at the zzz state.
        val first = out.subList(0, out.indexOfFirst { it.startsWith("<< rendered") })
        assertTrue("<< text 165 128 Mewtwo" in first)
        assertTrue("<< text 92 129 ไม่พบรายการ" in out.subList(first.size + 1, out.size))
    }

    @Test
    fun `editing an entry cycles the weather and clamps the hours`() {
        // Opens the row, cycles weather once from ANY to CLEAR, clears the start hour 20 with two
        // backspaces and types 30, which comes back as 23; the last click returns to the list.
        val out = editor("click 200 130", "click 250 133", "click 220 109", "key BACKSPACE", "key BACKSPACE", "type 30", "click 470 322", "render $png")
        // drop(1) skips the editor screen that open_editor showed, leaving the edit form and the
        // return to the list.
        assertEquals(listOf("<< screen dev.prilerio.client.LegendEntryEditScreen", "<< screen dev.prilerio.client.LegendEditorScreen"),
            out.filter { it.startsWith("<< screen") }.drop(1))
        assertTrue("<< text 296 128 23:00 - 04:00" in out && "<< text 407 128 CLEAR" in out)
    }

    @Test
    fun `add appends arceus and opens its form`() {
        val out = editor("click 110 318", "render $png")
        assertTrue("<< screen dev.prilerio.client.LegendEntryEditScreen" in out)
        assertTrue("<< text 214 82 Arceus" in out && "<< text 214 106 0" in out && "<< text 314 106 23" in out)
    }

    @Test
    fun `save sends the whole config with the header fields clamped`() {
        // The form steps set weather to CLEAR, then the header's min-IV box is cleared and given
        // 9, which the saved JSON shows clamped to 6.
        val out = editor("click 200 130", "click 250 133", "click 470 322", "click 210 90", "key BACKSPACE", "type 9", "click 320 318")
        val json = sent(out)
        assertTrue(json.startsWith("prilerio:save_config LegendSaveConfigPayload(json={"))
        assertTrue("\"minPerfectIvs\": 6" in json && "\"weather\": \"CLEAR\"" in json && "\"pokemon\": \"mewtwo\"" in json)
    }

    @Test
    fun `force spawn sends and close closes`() {
        val out = editor("click 200 318", "click 530 318")
        assertTrue(">> send prilerio:force_spawn LegendForceSpawnPayload(d=true)" in out)
        assertEquals("<< screen none", out.last { it.startsWith("<< screen") })
    }

    @Test
    fun `json that cannot be read gives the default legends`() {
        // Literal unreadable text instead of an @file; the editor still opens, on the default
        // list, which includes Meltan.
        val out = Launch.run(listOf(), "recv prilerio:config_sync str:{oops", "recv prilerio:open_editor bool:true", "render $png")
        assertTrue("<< text 167 254 Meltan" in out)
    }

    @Test
    fun `fromJson fills defaults, reads the legacy interval and mends species names`() {
        // Only the older single intervalMinutes key is given, and it sets both bounds; with no
        // entries key the default list of 94 entries is used.
        val noEntries = LegendConfigManager.fromJson("""{"intervalMinutes":30}""")
        assertEquals(30, noEntries.intervalMinMinutes)
        assertEquals(30, noEntries.intervalMaxMinutes)
        assertEquals(94, noEntries.entries.size)
        assertEquals("tapukoko", LegendConfigManager.fromJson("""{"entries":[{"pokemon":"tapu_koko"}]}""").entries.single().pokemon)
    }

    @Test
    fun `a button takes a click inside only`() {
        var clicks = 0
        // The button spans x 10 to 30 and y 10 to 20: (10, 19) is inside, and (30, 15) sits on the
        // right edge and is refused, so only one click counts.
        val button = UiButton(10, 10, 20, 10, "B", -1) { clicks++ }
        assertTrue(button.click(10.0, 19.0))
        assertFalse(button.click(30.0, 15.0))
        assertEquals(1, clicks)
    }
}
