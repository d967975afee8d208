/*
 * Covers how the clearlag admin client checks and edits its rules: unreadable payloads, toggles,
 * number boxes with ranges, the limits preset, the conditions a ban rule needs, and which items
 * each picker offers. Each flow runs through ClearlagTestData.run with its layout constants. The
 * results are read from the saved JSON or from the rendered lines.
 */
package dev.veltanix.client

import dev.veltanix.client.ClearlagTestData.ADD_ALL
import dev.veltanix.client.ClearlagTestData.BANS
import dev.veltanix.client.ClearlagTestData.BAN_ADD
import dev.veltanix.client.ClearlagTestData.BAN_CANCEL
import dev.veltanix.client.ClearlagTestData.BAN_SAVE
import dev.veltanix.client.ClearlagTestData.CAP
import dev.veltanix.client.ClearlagTestData.GRACE
import dev.veltanix.client.ClearlagTestData.INTERVAL
import dev.veltanix.client.ClearlagTestData.LIMITS
import dev.veltanix.client.ClearlagTestData.LIMIT_ADD
import dev.veltanix.client.ClearlagTestData.PICK_FIRST
import dev.veltanix.client.ClearlagTestData.PLACE
import dev.veltanix.client.ClearlagTestData.PRESET
import dev.veltanix.client.ClearlagTestData.SAVE
import dev.veltanix.client.ClearlagTestData.USE
import dev.veltanix.client.ClearlagTestData.dim
import dev.veltanix.client.ClearlagTestData.png
import dev.veltanix.client.ClearlagTestData.run
import dev.veltanix.client.ClearlagTestData.saved
import dev.veltanix.client.ClearlagTestData.sends
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class ClearlagRulesTest {
    @Test
    fun `menu or top-chunk json the client can't read opens no screen`() {
        // Both payloads are cut off mid-JSON and passed as literal text; neither opens a veltanix
        // screen.
        val out = Launch.run(listOf(), "recv veltanix:menu_data str:{\"config\":", "recv veltanix:top_chunks str:[1,", "screen")
        assertFalse(out.any { "dev.veltanix" in it })
        assertTrue("<< screen none" in out)
    }

    @Test
    fun `each toggle flips its own setting in the saved json`() {
        // Five toggle rows 19 pixels apart, each clicked in both columns, flip ten settings.
        val toggles = listOf(120, 139, 158, 177, 196).flatMap { y -> listOf("click 280 $y", "click 498 $y") }
        val out = run("click 150 95", *toggles.toTypedArray(), "click 250 215", LIMITS, "click 300 256", SAVE)
        // The whole head of the saved JSON up to chunkLimits is compared, so field order is fixed
        // along with the values.
        assertEquals("""{"enabled":false,"intervalMinutes":10,"itemGraceSeconds":30,"clearItems":false,"clearXpOrbs":false,""" +
            """"clearHostile":false,"clearAnimals":true,"clearVillagers":false,"clearWildPokemon":false,"clearEmptyBoats":false,""" +
            """"protectTamed":false,"protectLeashed":false,"broadcastResult":false,"entityCapEnabled":true,"entityCap":2500,""" +
            """"protectedItems":["minecraft:diamond"],"opBypass":false,""", saved(out).substringBefore("\"chunkLimits\""))
    }

    @Test
    fun `number boxes clamp to their ranges and take a value inside`() {
        val clear = arrayOf("hold LEFT_CONTROL", "key A", "release LEFT_CONTROL")   // Ctrl+A: typing replaces the value
        // Interval 500 comes back as 180, grace 45 is kept, cap 7 is raised to 100, and a later
        // grace of 601 becomes 600.
        val out = run(INTERVAL, *clear, "type 500", "key ENTER", GRACE, *clear, "type 45", "key ENTER", CAP, *clear, "type 7",
            "key ENTER", SAVE, GRACE, *clear, "type 601", "key ENTER", SAVE)
        // Exactly two sends are expected, one per Save.
        val (first, second) = sends(out)
        assertTrue(""""intervalMinutes":180,"itemGraceSeconds":45,""" in first && ""","entityCap":100,""" in first)
        assertTrue(""""itemGraceSeconds":600,""" in second)
    }

    @Test
    fun `Preset adds the seven rules once and keeps a rule already there`() {
        // Preset pressed twice still saves seven rules, and the hopper rule already at 8 appears
        // once, first.
        val out = run(LIMITS, PRESET, PRESET, SAVE)
        assertEquals("""[{"itemId":"minecraft:hopper","limit":8},{"itemId":"minecraft:observer","limit":10},""" +
            """{"itemId":"minecraft:redstone","limit":30},{"itemId":"minecraft:piston","limit":20},""" +
            """{"itemId":"minecraft:sticky_piston","limit":20},{"itemId":"minecraft:comparator","limit":20},""" +
            """{"itemId":"minecraft:repeater","limit":20}]""", saved(out).substringAfter("\"chunkLimits\":").substringBefore(",\"itemBans\""))
    }

    @Test
    fun `BanEditScreen adds nothing with no dimension ticked, with both toggles off, or on Cancel`() {
        val pick = arrayOf(BAN_ADD, "type diamond_sword", ADD_ALL)
        // Four tries on diamond_sword: no dimension ticked, a dimension with Place and Use both
        // turned off, Cancel, and Escape; none adds a rule.
        val out = run(BANS, *pick, BAN_SAVE, *pick, dim(1), PLACE, USE, BAN_SAVE, *pick, dim(1), BAN_CANCEL, *pick, dim(1),
            "key ESCAPE", SAVE)
        assertEquals(4, out.count { it == "<< screen dev.veltanix.client.BanEditScreen" })
        assertTrue(saved(out).endsWith(""""itemBans":[{"itemId":"minecraft:tnt","dimensions":["minecraft:the_nether"],"blockPlace":true,"blockUse":true}]}"""))
    }

    @Test
    fun `the chunk-limit picker lists placeable items only and has no Add All, the ban picker lists all`() {
        // Seven backspaces clear diamond before hopper is typed.
        val out = run(LIMITS, LIMIT_ADD, "type diamond", "render $png", *Array(7) { "key BACKSPACE" }, "type hopper", "render $png",
            "key ESCAPE", BANS, BAN_ADD, "type diamond", "render $png")
        // Splitting at each rendered line gives the output before each of the three renders; the
        // piece after the last render is dropped.
        val (limitsDiamond, limitsHopper, bansDiamond) = out.joinToString("\n").split("<< rendered")
        // Plain diamond is absent from the limit picker while diamond_block is listed; the ban
        // picker lists plain diamond and offers Add All.
        assertFalse(limitsDiamond.contains(" minecraft:diamond\n") || "Add All" in limitsDiamond + limitsHopper)
        assertTrue(" minecraft:diamond_block\n" in limitsDiamond && " minecraft:hopper\n" in limitsHopper)
        assertTrue(" minecraft:diamond\n" in bansDiamond && "Add All Results" in bansDiamond)
    }
}
