/*
 * Runs the trade client screens on trade_data built from one template: npc n1 with a balance, one
 * trade t1 whose inputs vary per test and whose output is 500 money, and a party of pikachu in
 * slot 0 and eevee in slot 1. Tests follow screen changes, drawn text and trade_do sends. The last
 * test calls NpcPartyDto.failsFor directly.
 */
package dev.dalvomex.client

import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class NpcTradeTest {
    private fun file(json: String) = Files.createTempFile("trade", ".json").also { Files.writeString(it, json) }
    /**
     * where is pasted in raw before 'trades', so it must be empty or a run of JSON members ending
     * in a comma. The default balance of 1500 is drawn as '1,500'.
     */
    private fun trade(inputs: String, where: String = "", balance: Int = 1500) = file("""{"npcId":"n1","balance":$balance,$where
        "trades":[{"id":"t1","inputs":[$inputs],"outputs":[{"kind":"MONEY","amount":500}]}],
        "party":[{"slot":0,"species":"pikachu"},{"slot":1,"species":"eevee"}]}""")
    /**
     * An input needing two diamonds; tests that fill it give three.
     */
    private val diamonds = """{"kind":"ITEM","count":2,"itemSnbt":"{id:\"minecraft:diamond\",count:1}"}"""
    /**
     * Turns each screen line into the simple class name, or 'none' when the screen closes.
     */
    private fun List<String>.screens() = filter { it.startsWith("<< screen") }.map { it.substringAfter("<< screen ").substringAfterLast('.') }

    @Test
    fun `trade data opens the list, and a filled deal with a picked pokemon is sent`() {
        val data = trade("""$diamonds,{"kind":"POKEMON","species":"pikachu"}""")
        val out = Launch.run(listOf(), "give minecraft:diamond 3", "recv dalvomex:trade_data str:@$data", "render $data.png",
            "click 460 118", "click 470 114", "click 460 138", "render $data.png", "click 300 130", "click 450 284")
        assertTrue("<< text 468 66 1,500" in out)
        assertTrue("<< text 193 126 pikachu" in out && "<< text 426 148 คนละตัว" in out) // eevee shown with why it fails
        assertEquals(listOf("screen NpcTradeScreen", "screen NpcTradeDealScreen", "screen NpcPartyPickScreen",
            "screen NpcTradeDealScreen", "screen NpcTradeScreen"), out.screens().map { "screen $it" })
        // Nothing but trade_do is sent, and its selection pairs input 1, the Pokemon want, with
        // party slot 0.
        assertEquals(listOf(""">> send dalvomex:trade_do NpcTradeDoPayload(npcId=n1, tradeId=t1, selection={"pokemon":[{"i":1,"slot":0}]})"""),
            out.filter { it.startsWith(">> send dalvomex:") })
    }

    @Test
    fun `a deal is ready only once every item is in and the balance covers the money`() {
        val data = trade("""$diamonds,{"kind":"MONEY","amount":1000}""")
        val out = Launch.run(listOf(), "give minecraft:diamond 3", "recv dalvomex:trade_data str:@$data", "click 460 118",
            "click 436 114", "click 450 284", "render $data.png", "click 460 114", "render $data.png", "click 450 284")
        // Before the second click on the item row, the status at 142 280 shows the not-ready text
        // and confirm sends nothing. After that click the ready text shows and the single trade_do
        // goes out.
        assertEquals(listOf("<< text 142 280 ยังใส่ของไม่ครบ", "<< text 142 280 พร้อมแลกแล้ว"), out.filter { it.startsWith("<< text 142 280") })
        assertEquals(1, out.count { it.startsWith(">> send dalvomex:trade_do") })
        // Replaces the diamond input with 2000 money, more than the 1500 balance, so the status
        // stays not ready and confirm sends nothing.
        val poor = trade(diamonds.replace("ITEM\",\"count\":2", "MONEY\",\"amount\":2000,\"count\":1"))
        val broke = Launch.run(listOf(), "recv dalvomex:trade_data str:@$poor", "click 460 118", "render $poor.png", "click 450 284")
        assertTrue("<< text 142 280 ยังใส่ของไม่ครบ" in broke && broke.none { it.startsWith(">> send dalvomex:trade_do") })
    }

    @Test
    fun `the trade screens close in another world or out of reach, and never with no npc world`() {
        // Opens the list, clicks the trade, applies the moves and ticks twice so the distance
        // check can run, then returns only the screen names.
        fun screensAfter(where: String, vararg moves: String) =
            Launch.run(listOf(), "recv dalvomex:trade_data str:@${trade(diamonds, where)}", "click 460 118", *moves, "tick 2").screens()
        // With npcWorld set to another world, the list closes before the deal screen opens.
        assertEquals(listOf("NpcTradeScreen", "none"), screensAfter(""""npcWorld":"minecraft:the_nether","""))
        val here = """"npcWorld":"minecraft:overworld","npcX":0.5,"npcY":64,"npcZ":0.5,"reach":8,"""
        // The npc is at 0.5, 64, 0.5 with reach 8. Standing at x 6 (5.5 away) keeps the deal open,
        // at x 9 (8.5 away) it closes, and with no npcWorld given even x 500 keeps it open.
        assertEquals(listOf("NpcTradeScreen", "NpcTradeDealScreen"), screensAfter(here, "aim 6 64 0.5 0 0"))
        assertEquals("none", screensAfter(here, "aim 9 64 0.5 0 0").last())
        assertEquals(listOf("NpcTradeScreen", "NpcTradeDealScreen"), screensAfter("", "aim 500 64 0.5 0 0"))
    }

    @Test
    fun `trade data that is not json keeps the last list`() {
        // 'oops' doesn't parse, so the render still shows the first data's balance and its x2
        // count.
        val out = Launch.run(listOf(), "recv dalvomex:trade_data str:@${trade(diamonds)}", "recv dalvomex:trade_data str:oops",
            "render ${Files.createTempFile("trade", ".png")}")
        assertTrue("<< text 468 66 1,500" in out && "<< text 165 119 x2" in out)
    }

    @Test
    fun `a party pokemon fails the first want it does not meet`() {
        // A Pokemon want for species 'Pikachu' with only the named conditions set, passed
        // positionally in the constructor's order.
        fun want(form: String = "", shiny: Boolean = false, level: Int = 0, ivs: Int = 0, ha: Boolean = false, unbreed: Boolean = false) =
            NpcTradeEntryDto("POKEMON", 1, 0.0, "", "", "Pikachu", level, shiny, form, ha, ivs, unbreed)
        val mon = NpcPartyDto(0, "", "pikachu", "alola", 20, false, true, 3, false, "")
        // Case is ignored for species and form ('Pikachu' against 'pikachu', 'Alola' against
        // 'alola'), and level 20 and 3 IVs meet wants of exactly 20 and 3, so nothing fails.
        assertNull(mon.failsFor(want(form = "Alola", level = 20, ivs = 3, ha = true)))
        // Each later want breaks one condition and gets that condition's message. The eevee gets
        // the species message even though it meets every other condition.
        assertEquals("คนละตัว", NpcPartyDto(0, "", "eevee", "", 50, true, true, 6, true, "").failsFor(want()))
        assertEquals("ต้องเป็น Form galar", mon.failsFor(want(form = "galar")))
        assertEquals("ต้อง Shiny", mon.failsFor(want(shiny = true)))
        assertEquals("ต้อง Lv.21 ขึ้นไป", mon.failsFor(want(level = 21)))
        assertEquals("ต้อง IV 4/6 ขึ้นไป", mon.failsFor(want(ivs = 4)))
        assertEquals("ต้องเป็น Unbreed", mon.failsFor(want(unbreed = true)))
        assertEquals("ต้องมี HA", NpcPartyDto(0, "", "pikachu", "", 1, false, false, 0, false, "").failsFor(want(ha = true)))
    }
}
