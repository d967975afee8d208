/*
 * Checks the veltanix clearlag admin client through ClearlagTestData.run, which opens the menu
 * from a menu_data file before replaying commands. Clicks come from that object's layout
 * constants. The flows cover the Clear tab, the item whitelist, chunk limits, item bans and the
 * top lag chunks list. Each checks drawn text, opened screens and payloads sent. Since saved()
 * reads the last save payload, each flow ends with the main Save to see what the config kept.
 */
package dev.veltanix.client

import dev.veltanix.client.ClearlagTestData.ADD_ALL
import dev.veltanix.client.ClearlagTestData.BANS
import dev.veltanix.client.ClearlagTestData.BAN_ADD
import dev.veltanix.client.ClearlagTestData.BAN_SAVE
import dev.veltanix.client.ClearlagTestData.CLEAR_NOW
import dev.veltanix.client.ClearlagTestData.INTERVAL
import dev.veltanix.client.ClearlagTestData.LIMITS
import dev.veltanix.client.ClearlagTestData.LIMIT_ADD
import dev.veltanix.client.ClearlagTestData.PICK_FIRST
import dev.veltanix.client.ClearlagTestData.ROW1_EDIT
import dev.veltanix.client.ClearlagTestData.ROW1_X
import dev.veltanix.client.ClearlagTestData.SAVE
import dev.veltanix.client.ClearlagTestData.TOP_LAG
import dev.veltanix.client.ClearlagTestData.USE
import dev.veltanix.client.ClearlagTestData.WHITELIST
import dev.veltanix.client.ClearlagTestData.dim
import dev.veltanix.client.ClearlagTestData.png
import dev.veltanix.client.ClearlagTestData.run
import dev.veltanix.client.ClearlagTestData.saved
import dev.veltanix.client.ClearlagTestData.sends
import dev.veltanix.client.ClearlagTestData.menu
import dev.veltanix.client.ClearlagTestData.top
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ClearlagJobsTest {
    @Test
    fun `menu_data opens the Clear tab with its settings and countdown, and later on the last tab used`() {
        // Limits is chosen before the second menu_data, and the reopened menu shows the hopper row
        // with its limit of 8, the last tab used.
        val out = run("render $png", LIMITS, "recv veltanix:menu_data str:@$menu", "render $png")
        assertEquals("<< screen dev.veltanix.client.ClearlagAdminScreen", out.first { it.startsWith("<< screen") })
        assertTrue("<< text 158 91 ON" in out && "<< text 201 92 ล้างทุก 10 นาที (ตามนาฬิกา)" in out && "<< text 398 92 เว้นไอเทมใหม่ 30 วิ" in out)
        // Ten ON/OFF labels, counted across the toggle columns at x 287, 502 and 505.
        assertEquals(10, out.count { it.matches(Regex("<< text (287|50[25]) \\d+ (ON|OFF)")) })
        // nextClearInSeconds 300 shows as 5:00, or 4:59 if a second passes before the render;
        // lastClearAt 0 gets its own text instead of a time.
        assertTrue(out.any { it.matches(Regex("<< text 104 255 รอบถัดไป: (5:00|4:59)")) } && "<< text 230 255 ยังไม่เคยล้าง" in out)
        assertTrue("<< text 128 106 สูงสุด 8 ต่อ chunk" in out)
    }

    @Test
    fun `Save sends the config only, Clear Now sends save then clear_now, the interval box opens NumberInputScreen`() {
        // The interval box opens a number input prefilled with 10, and Escape closes it without
        // sending.
        val out = run(INTERVAL, "screen", "key ESCAPE", SAVE, CLEAR_NOW)
        assertTrue("<< widget textfield 220 172 200 16 \"10\"" in out)
        val sent = sends(out)
        // Save sends once, and Clear Now sends the same save again and then clear_now, three sends
        // in all.
        assertEquals(3, sent.size)
        assertTrue(sent[0].startsWith(">> send veltanix:save ClearlagSavePayload(json={\"enabled\":true,\"intervalMinutes\":10,"))
        // The save carries only the config: no stats and not the server's dimension list.
        assertTrue("stats" !in sent[0] && "dimensions\":[\"minecraft:overworld\"" !in sent[0])
        assertEquals(listOf(sent[0], ">> send veltanix:clear_now ClearlagNowPayload()"), sent.drop(1))
    }

    @Test
    fun `Item Whitelist removes and adds search results, and the main Save keeps it`() {
        // The search for emerald is added with Add All, the diamond entry is removed, and Escape
        // returns to the admin screen before Save.
        val out = run(WHITELIST, "render $png", "click 150 288", "type emerald", "render $png", ADD_ALL, "click 490 88",
            "key ESCAPE", SAVE)
        assertTrue("<< screen dev.veltanix.client.WhitelistScreen" in out && "<< text 148 93 minecraft:diamond" in out)
        assertTrue("<< text 390 299 Add All Results (3)" in out)
        assertEquals("<< screen dev.veltanix.client.ClearlagAdminScreen", out.last { it.startsWith("<< screen") })
        // The three emerald ids are saved in the order of the search results, and diamond is gone.
        assertTrue("\"protectedItems\":[\"minecraft:emerald_ore\",\"minecraft:emerald_block\",\"minecraft:emerald\"]" in saved(out))
    }

    @Test
    fun `Limits tab adds a placeable item at 5, edits and removes rules`() {
        // PICK_FIRST picks barrier and the number input proposes 5; editing row 1 and typing 0
        // after the existing 8 gives hopper 80.
        val out = run(LIMITS, LIMIT_ADD, "render $png", PICK_FIRST, "screen", "key ENTER", ROW1_EDIT, "type 0", "key ENTER",
            "render $png", SAVE, ROW1_X, SAVE)
        assertTrue("<< text 138 104 minecraft:barrier" in out && "<< widget textfield 220 172 200 16 \"5\"" in out)
        assertTrue("<< text 128 106 สูงสุด 80 ต่อ chunk" in out && "<< text 128 132 สูงสุด 5 ต่อ chunk" in out)
        // Each save's chunkLimits array up to its closing bracket: the first with hopper 80 and
        // barrier 5, the second after ROW1_X removed the hopper row.
        val saves = sends(out).map { it.substringAfter("\"chunkLimits\":").substringBefore("],") }
        assertEquals(listOf("""[{"itemId":"minecraft:hopper","limit":80},{"itemId":"minecraft:barrier","limit":5}""",
            """[{"itemId":"minecraft:barrier","limit":5}"""), saves)
    }

    @Test
    fun `Bans tab adds every search result with the ticked dimensions and Edit rewrites a rule`() {
        // Add All on the rod search selects two items; dims 0 and 2 give overworld and the_end,
        // and USE leaves blockUse false; editing row 1 then ticks overworld on the tnt rule.
        val out = run(BANS, BAN_ADD, "type rod", ADD_ALL, "render $png", dim(0), dim(2), USE, BAN_SAVE, "render $png",
            ROW1_EDIT, dim(0), BAN_SAVE, SAVE)
        assertTrue("<< text 263 62 🚫 ตั้งกฎแบน 2 ไอเทม" in out && "<< text 142 144 ✘ The Nether (minecraft:the_nether)" in out)
        assertTrue("<< text 128 122 Blaze Rod P U" in out && "<< text 128 132 ห้ามใน: overworld, the_end" in out)
        // New rules are appended after tnt, and the edited tnt rule keeps the_nether first and
        // adds overworld after it.
        assertTrue(saved(out).endsWith("""{"itemId":"minecraft:tnt","dimensions":["minecraft:the_nether","minecraft:overworld"],"blockPlace":true,"blockUse":true},""" +
            """{"itemId":"minecraft:blaze_rod","dimensions":["minecraft:overworld","minecraft:the_end"],"blockPlace":true,"blockUse":false},""" +
            """{"itemId":"minecraft:fishing_rod","dimensions":["minecraft:overworld","minecraft:the_end"],"blockPlace":true,"blockUse":false}]}"""))
    }

    @Test
    fun `Top Lag Chunks saves and asks, top_chunks lists the chunks, Esc returns and TP teleports and closes`() {
        // TOP_LAG saves and then asks for chunks; chunk (3, -5) is shown as (56, -72), which is 16
        // times each chunk coordinate plus 8.
        val out = run(TOP_LAG, "recv veltanix:top_chunks str:@$top", "render $png", "key ESCAPE",
            "recv veltanix:top_chunks str:@$top", "click 500 78")
        // The payload name between the colon and the first space of each send.
        assertEquals(listOf("save", "req_top_chunks", "tp_chunk"), sends(out).map { it.substringAfter(":").substringBefore(' ') })
        assertTrue("<< text 106 72 #1 overworld (56, -72)" in out && "<< text 106 81 120 = ไอเทม 100 • ม็อบ 10 • โปเกมอน 5 • อื่น 5" in out)
        assertEquals(">> send veltanix:tp_chunk ClearlagTpChunkPayload(dimension=minecraft:overworld, chunkX=3, chunkZ=-5)", sends(out).last())
        // Escape returns to the admin screen; TP sends tp_chunk and leaves no screen open.
        assertEquals(listOf("ClearlagAdminScreen", "TopChunksScreen", "ClearlagAdminScreen", "TopChunksScreen", "none"),
            out.filter { it.startsWith("<< screen") }.map { it.substringAfterLast('.').substringAfter("screen ") })
    }
}
