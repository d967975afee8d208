/*
 * Checks the banner config menu through Launch.run scripts. A cfg_sync packet carrying a JSON file
 * opens BannerMenuScreen, clicks and typing then edit the general, tier, display-size, pity,
 * announcement, ticket and history sections, and Save & Close sends cfg_save. The helper saved
 * pulls that single cfg_save out of the output, at reads a dotted path, and within compares a
 * partial expected config against the saved one. Coordinates are taken at the 640×360 scaled
 * window.
 */
package dev.midarex.client

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dev.midarex.config.BannerConfig
import dev.midarex.config.RarityTier
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

/** The config menu jobs from the stand-in client's start; clicks are at the 640×360 scaled window. */
class BannerMenuTest {
    private fun file(text: String) = Files.createTempFile("banner", ".json").also { Files.writeString(it, text) }
    /**
     * Sets one tier, legendary, with rate 0.1 and pool mewtwo, and a pity threshold of 100. The
     * saved config is checked against these values.
     */
    private val cfgText = """{"enabled":true,"rerollIntervalSeconds":3600,"tiers":{"legendary":{"rate":0.1,"pool":["mewtwo"]}},
        "pity":{"enabled":true,"threshold":100,"tiers":["legendary"],"resetTiers":["legendary"]},
        "announce":{"tiers":["legendary"],"rollMessage":"{player} {tier} {species}","pityMessage":"x","rerollMessage":"y"}}"""
    /**
     * The str:@ argument hands the temp file's JSON over as the packet string.
     */
    private val sync = "recv midarex:cfg_sync str:@${file(cfgText)}"
    /**
     * Save & Close is at 260 282 and Cancel is at 370 282.
     */
    private val save = "click 260 282"
    /**
     * Empties a text field before typing. n matches the length of the current text, for example 4
     * for "3600" or 3 for "0.1".
     */
    private fun clear(n: Int) = Array(n) { "key BACKSPACE" }
    private fun run(vararg cmds: String) = Launch.run(listOf(), *cmds)

    /** The config that cfg_save sent (one save expected). */
    private fun saved(out: List<String>): JsonObject {
        // single fails the test unless exactly one cfg_save was sent. The JSON lies between
        // "(json=" and the closing parenthesis.
        val line = out.single { it.startsWith(">> send midarex:cfg_save") }
        return JsonParser.parseString(line.substringAfter("(json=").removeSuffix(")")).asJsonObject
    }

    /**
     * A missing key gives null, and the next step's asJsonObject then fails.
     */
    private fun at(o: JsonObject, path: String): JsonElement =
        path.split('.').fold(o as JsonElement) { e, k -> e.asJsonObject.get(k) }

    /** Every value of [part] stands the same in [whole]. */
    private fun within(part: JsonElement, whole: JsonElement?): Boolean =
        if (part is JsonObject) whole is JsonObject && part.entrySet().all { (k, v) -> within(v, whole.get(k)) } else part == whole

    @Test
    fun `cfg_sync opens the menu, Save & Close sends the same config, Cancel nothing`() {
        val out = run(sync, save)
        assertTrue("<< screen dev.midarex.client.screens.BannerMenuScreen" in out && "<< screen none" in out)
        // within is used because the saved config can also carry default fields that cfgText
        // leaves out.
        assertTrue(within(JsonParser.parseString(cfgText), saved(out)))
        val cancel = run(sync, "click 370 282")
        assertTrue("<< screen none" in cancel && cancel.none { it.startsWith(">> send") })
    }

    @Test
    fun `cfg_sync while a banner screen is open only reloads it`() {
        val off = file("""{"enabled":false}""")
        // The second sync arrives while GeneralSectionScreen is open. Only two screens are
        // recorded, so no new menu opens, and the render shows the reloaded enabled=false.
        val out = run(sync, "click 300 86", "recv midarex:cfg_sync str:@$off", "render $off.png")
        assertEquals(listOf("BannerMenuScreen", "GeneralSectionScreen"), out.filter { it.startsWith("<< screen") }.map { it.substringAfterLast('.') })
        assertTrue(out.any { it.endsWith(" Banner enabled:  OFF") })
    }

    @Test
    fun `cfg_sync it can't read opens the menu with the defaults`() {
        // Truncated JSON falls back to BannerConfig's defaults. assertEquals requires an exact
        // match, not just containment.
        val out = run("recv midarex:cfg_sync str:{\"enabled\":", save)
        assertTrue("<< screen dev.midarex.client.screens.BannerMenuScreen" in out)
        assertEquals(JsonParser.parseString(Gson().toJson(BannerConfig())), saved(out))
    }

    @Test
    fun `general, tier and display size settings go into cfg_save`() {
        // Opens General, toggles enabled, retypes the interval as 30 and goes back. It then opens
        // legendary, types rate, shiny chance, hidden-ability chance and IV count, and goes back
        // twice. Finally it opens display size, slides legendary, slides sublegendary, clicks
        // Reset at 460 130 and goes back.
        val out = run(sync, "click 300 86", "click 300 150", "click 300 205", *clear(4), "type 30", "click 200 235",
            "click 300 110", "click 300 100",
            "click 300 135", *clear(3), "type 2.5", "click 300 169", *clear(3), "type 0.5",
            "click 300 203", *clear(3), "type 0.25", "click 300 237", *clear(1), "type 4",
            "click 200 262", "click 200 285",
            "click 300 134", "click 301 101", "click 301 131", "click 460 130", "click 160 295", save)
        val c = saved(out)
        assertEquals(false, c["enabled"].asBoolean)
        assertEquals(60, c["rerollIntervalSeconds"].asLong)   // 30 is below the minimum
        assertTrue(within(JsonParser.parseString("""{"rate":2.5,"shinyChance":0.5,"hiddenAbilityChance":0.25,"minPerfectIv":4,
            "pool":["mewtwo"],"displayScale":2.6}"""), at(c, "tiers.legendary")))
        assertEquals(1.0, at(c, "tiers.sublegendary.displayScale").asDouble)   // slid, then Reset
    }

    @Test
    fun `typed and slid values are held to their ranges`() {
        // Out-of-range typed values are clamped as follows: 150 becomes 100.0, 2 becomes 1.0, -1
        // becomes 0.0 and 9 becomes 6. The display-size clicks at 376 and 226 reach the slider
        // bounds 5.0 and 0.1. A pity threshold typed as 0 is raised to 1.
        val out = run(sync, "click 300 110", "click 300 100",
            "click 300 135", *clear(3), "type 150", "click 300 169", *clear(3), "type 2",
            "click 300 203", *clear(3), "type -1", "click 300 237", *clear(1), "type 9", "click 200 262", "click 200 285",
            "click 300 134", "click 376 101", "click 226 131", "click 160 295",
            "click 300 158", "click 300 124", *clear(3), "type 0", "click 200 295", save)
        val c = saved(out)
        assertTrue(within(JsonParser.parseString("""{"rate":100.0,"shinyChance":1.0,"hiddenAbilityChance":0.0,"minPerfectIv":6,
            "displayScale":5.0}"""), at(c, "tiers.legendary")))
        assertEquals(0.1, at(c, "tiers.sublegendary.displayScale").asDouble)
        assertEquals(1, at(c, "pity.threshold").asInt)
    }

    @Test
    fun `display size lists the six tiers that have bones`() {
        // The order matters: it is the order the display-size screen lists the tiers.
        assertEquals(listOf("legendary", "sublegendary", "mythical", "paradox", "ultrabeast", "ultrarare"), RarityTier.getDisplayed().map { it.id })
    }

    @Test
    fun `pity and announcement settings go into cfg_save`() {
        // Turns pity off, sets the threshold to 50, adds sublegendary to the pity tiers and
        // removes legendary from the reset tiers. In announcements it swaps legendary for
        // sublegendary, appends "!" to the roll message and replaces the one-character pity and
        // reroll messages.
        val out = run(sync, "click 300 158", "click 300 85", "click 300 124", *clear(3), "type 50",
            "click 320 160", "click 220 232", "click 200 295",
            "click 300 182", "click 300 102", "click 220 102", "click 300 178", "type !", "click 300 216", *clear(1), "type guaranteed",
            "click 300 254", *clear(1), "type refreshed", "click 200 290", save)
        assertTrue(within(JsonParser.parseString("""{"pity":{"enabled":false,"threshold":50,"tiers":["legendary","sublegendary"],"resetTiers":[]},
            "announce":{"tiers":["sublegendary"],"rollMessage":"{player} {tier} {species}!","pityMessage":"guaranteed",
            "rerollMessage":"refreshed"}}"""), saved(out)))
    }

    @Test
    fun `the ticket section shows whether a ticket is set and sends get and set`() {
        val ticket = file("""{"ticket":{"itemNbt":"{id:\"minecraft:paper\"}"}}""")
        // The ticket section is at 300 206. Its buttons at 300 168 and 300 196 send get and set in
        // that order.
        val out = run("recv midarex:cfg_sync str:@$ticket", "click 300 206", "render $ticket.png", "click 300 168", "click 300 196")
        assertTrue(out.any { it.endsWith(" ตั้งค่าแล้ว: YES") })
        assertEquals(listOf(">> send midarex:ticket_action BannerTicketActionPayload(action=get)",
            ">> send midarex:ticket_action BannerTicketActionPayload(action=set)"), out.filter { it.startsWith(">> send") })
        // cfg_text has no ticket entry, so the same section shows NO.
        assertTrue(run(sync, "click 300 206", "render $ticket.png").any { it.endsWith(" ตั้งค่าแล้ว: NO") })
    }

    @Test
    fun `menu_data fills the history, searched and filtered, and the pity standings`() {
        // The Steve entry is a legendary that is neither guaranteed nor failed. The Alex entry is
        // a guaranteed rare that failed.
        val history = file("""[{"time":1733800000000,"player":"Steve","tier":"legendary","species":"mewtwo","guaranteed":false,"success":true},
            {"time":1733800060000,"player":"Alex","tier":"rare","species":"eevee","guaranteed":true,"success":false}]""")
        val pity = file("""[{"player":"Steve","count":42},{"player":"Alex","count":100}]""")
        // Opens history and renders both rows. It then searches "al" and renders, clears the
        // search, switches the filter at 400 97 and renders again. Last it goes back and opens
        // pity standings.
        val out = run(sync, "recv midarex:menu_data str:@$history str:@$pity", "click 300 230", "render $pity.png",
            "click 200 97", "type al", "render $pity.png", "key BACKSPACE", "key BACKSPACE", "click 400 97", "render $pity.png",
            "click 160 277", "click 300 254", "render $pity.png")
        val time = SimpleDateFormat("MM/dd HH:mm")   // local time, as the screen shows it
        val steve = "<< text 154 109 ${time.format(Date(1733800000000))} Steve Legendary mewtwo "
        val alex = "${time.format(Date(1733800060000))} Alex Rare eevee ★✗"
        val rows = out.filter { it.startsWith("<< text 154 1") }
        // The expected rows are both entries unfiltered, then only Alex for the search "al", then
        // only Steve for the Legendary filter. Steve's row ends in a space where Alex's ends in
        // ★✗.
        assertEquals(listOf(steve, "<< text 154 120 $alex", "<< text 154 109 $alex", steve), rows)
        assertTrue("<< text 383 93 Filter: Legendary" in out)
        // Standings list each count against the threshold of 100 from cfgText.
        assertTrue("<< text 184 105 1. Steve  42/100" in out && "<< text 184 117 2. Alex  100/100" in out)
    }
}
