/*
 * Tests the gacha client end to end. It feeds cfg_sync, positions, odds, roll and history payloads
 * read from temp files, and scripts clicks and keys on the admin and pool screens. It then checks
 * the drawn text, the screens opened, the payloads sent and the block-use results. The last test
 * calls Gacha.effectiveChances directly to pin how auto entries share the chance left over.
 */
package dev.garbevan.client

import dev.garbevan.config.Gacha
import dev.garbevan.config.RewardEntry
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class GachaClientTest {
    /**
     * One temp directory per test instance; file() writes each fixture into it and returns its
     * path for a str:@ argument.
     */
    private val dir = Files.createTempDirectory("gacha")
    private fun file(name: String, text: String) = dir.resolve(name).also { Files.writeString(it, text) }
    /**
     * Gacha g1 holds an auto item (chance -1.0) and an eevee at 5.0, so the diamond is drawn as
     * auto 95%.
     */
    private val cfg = file("cfg.json", """{"gachas":[{"id":"g1","name":"&6Lucky Box","x":10,"y":64,"z":10,"pool":[
        {"type":"item","chance":-1.0,"itemNbt":"{id:\"minecraft:diamond\",count:1}","id":"e1"},
        {"type":"pokemon","chance":5.0,"species":"eevee","minPerfectIv":3,"shinyChance":1.0,"id":"e2"}]}]}""")
    /**
     * Places g1 at 10,64,10, the block that the attack and label tests aim at.
     */
    private val positions = file("positions.json", """[{"id":"g1","name":"&6Lucky","dimension":"minecraft:overworld","x":10,"y":64,"z":10}]""")
    private val png = dir.resolve("shot.png")

    /** The admin menu from cfg_sync, then [commands]; Edit of the first gacha is at 351 118. */
    private fun menu(vararg commands: String) = Launch.run(listOf(), "recv garbevan:cfg_sync str:@$cfg", *commands)
    private fun sent(out: List<String>) = out.filter { it.startsWith(">> send") }
    /**
     * Takes the pool array from the last send, so it only means something when a cfg_save went out
     * last.
     */
    private fun pool(out: List<String>) = sent(out).last().substringAfter("\"pool\":")

    @Test
    fun `cfg_sync opens the gacha list whose rename and delete stay local until saved`() {
        // Three backspaces cut Box from Lucky Box before Bag is typed, and cfg_sync packets arrive
        // between the edits without the saved result losing them.
        val out = menu("render $png", "click 351 118", "recv garbevan:cfg_sync str:@$cfg", "click 185 286", "click 391 118",
            "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type Bag", "key ENTER", "click 214 286",
            "recv garbevan:cfg_sync str:@$cfg", "click 444 118", "render $png", "click 377 286")
        assertTrue("<< text 181 116 Lucky Box (10,64,10) พูล:2" in out)
        // a second cfg_sync over the edit screen leaves it open
        assertEquals(listOf("GachaMenuScreen", "GachaEditScreen", "GachaMenuScreen", "TextInputScreen", "GachaMenuScreen", "none",
            "GachaMenuScreen", "none"), out.filter { it.startsWith("<< screen") }.map { it.substringAfterLast('.').removePrefix("<< screen ") })
        // Rename and delete send nothing by themselves; the only send is the save.
        assertEquals(1, sent(out).size)
        assertTrue(sent(out)[0].startsWith(">> send garbevan:cfg_save GachaConfigSavePayload(json={\"gachas\":[{\"id\":\"g1\",\"name\":\"\\u00266Lucky Bag\""))
        // The empty-list hint is drawn after the delete.
        assertTrue(out.any { it.endsWith("(ยังไม่มีกาชา — กด Create Gacha)") })
    }

    @Test
    fun `create gacha designates the next main-hand block use only`() {
        // The offhand use and the later main-hand use on another block show that designating takes
        // one main-hand use.
        val out = menu("click 247 92", "useblock 5 64 5 offhand", "useblock 5 64 5", "useblock 6 64 6")
        // Create sends a save before it waits for a block.
        assertTrue(sent(out)[0].startsWith(">> send garbevan:cfg_save"))
        assertTrue("<< overlay [Gacha] คลิกขวาที่บล็อคเพื่อกำหนดเป็นกาชา" in out && "<< screen none" in out)
        assertEquals(">> send garbevan:designate GachaDesignatePayload(dimension=minecraft:overworld, x=5, y=64, z=5)", sent(out)[1])
        assertEquals(2, sent(out).size)
        assertTrue("<< overlay [Gacha] เลือกบล็อค 5, 64, 5 เป็นกาชา" in out)
        // Only the designating use returns SUCCESS.
        assertEquals(listOf("<< useblock 5 64 5 PASS", "<< useblock 5 64 5 SUCCESS", "<< useblock 6 64 6 PASS"),
            out.filter { it.startsWith("<< useblock") })
    }

    @Test
    fun `pool editor shows shares and adds an inventory item and a species by prefix`() {
        // Five diamonds give the pool editor an inventory item to pick, and the species list lets
        // pi match pikachu.
        val out = menu("give minecraft:diamond 5", "recv garbevan:species str:[\"eevee\",\"pikachu\"]", "click 351 118", "render $png",
            "click 195 90", "click 240 153", "click 289 90", "type pi", "click 200 109", "click 253 242", "click 253 242",
            "click 368 240", "key BACKSPACE", "type 2.5", "click 382 286", "render $png", "click 190 117", "click 198 256",
            "click 185 286", "click 214 286")
        assertTrue("<< text 190 115 Diamond  auto 95%" in out && "<< text 172 135 ● eevee IV3 ✨1%  5%" in out)
        // With eevee fixed at 5, the 95 left splits over three auto rows: 95 / 3 = 31.67.
        assertTrue("<< text 172 175 ● pikachu IV2 ✨2.50%  auto 31.67%" in out)
        assertTrue(pool(out).startsWith("[{\"type\":\"pokemon\",\"chance\":5.0,"))   // the diamond row was deleted
        // The key order {count,id} marks the row added from the inventory, unlike the configured
        // {id,count}.
        assertTrue("{\"type\":\"item\",\"chance\":-1.0,\"itemNbt\":\"{count:1,id:\\\"minecraft:diamond\\\"}\",\"count\":1" in pool(out))
        assertTrue("{\"type\":\"pokemon\",\"chance\":-1.0,\"itemNbt\":\"\",\"count\":1,\"species\":\"pikachu\",\"minPerfectIv\":2,\"shinyChance\":2.5" in pool(out))
    }

    @Test
    fun `entry chance input stores blank or a non-number as auto and clamps to 100`() {
        // diamond: 150 -> 100, count 3; eevee: blank -> -1; then a sum over 100 warns
        val out = menu("click 351 118", "click 190 117", "click 190 133", "type 150", "click 190 180", "key BACKSPACE", "type 3",
            "click 403 256", "render $png", "click 190 137", "click 190 133", "key BACKSPACE", "click 403 256",
            "click 190 117", "click 190 133", "type abc", "click 403 256", "click 185 286", "click 214 286")
        // This render comes after the diamond was clamped to 100 and before eevee was blanked: 100
        // + 5 = 105.
        assertTrue("<< text 224 67 Lucky Box — พูล (2) ⚠ รวม 105%" in out)
        // The last diamond edit typed abc, so the diamond ends as auto while its count of 3 stays.
        assertTrue(pool(out).startsWith("[{\"type\":\"item\",\"chance\":-1.0,\"itemNbt\":\"{id:\\\"minecraft:diamond\\\",count:1}\",\"count\":3"))
        assertTrue("{\"type\":\"pokemon\",\"chance\":-1.0," in pool(out))
    }

    @Test
    fun `settings send the key actions and save each height step`() {
        val out = menu("click 351 118", "click 402 90", "click 203 53", "click 379 53", "click 205 77", "click 300 113",
            "type say {player} {gacha}", "key ENTER", "click 377 160", "click 307 160", "click 307 160", "click 377 182",
            "click 307 204", "click 430 237", "click 280 273", "render $png")
        val s = sent(out)
        // s[0] and s[2] are not checked here.
        assertEquals(">> send garbevan:action GachaActionPayload(action=setkey, gachaId=g1, arg=)", s[1])
        assertEquals(">> send garbevan:action GachaActionPayload(action=getkey, gachaId=g1, arg=)", s[3])
        assertEquals(6, s.size)
        // The settings save carries the typed animation command.
        assertTrue("\"autoAnimation\":false,\"animationCommand\":\"say {player} {gacha}\",\"revealSeconds\":3.0,\"cooldownSeconds\":0.0" in s[4])
        // The last save holds the height offsets after the step clicks.
        assertTrue("\"rewardYOffset\":0.1,\"nameYOffset\":-0.1," in s[5])
        assertTrue(listOf("<< text 338 158 0.0", "<< text 438 233 5.0x", "<< text 438 269 0.1x").all { it in out })
    }

    @Test
    fun `history requests the log and its search keeps matching players`() {
        val hist = file("hist.json", """[{"time":1719000000000,"player":"Steve","reward":"Diamond x1"},{"time":1719000060000,"player":"Alex","reward":"Eevee"}]""")
        // The history payload gives the gacha id and name ahead of the entries file.
        val out = menu("click 351 118", "click 416 286", "recv garbevan:history str:g1 str:\"Lucky Box\" str:@$hist", "click 200 95", "type ste", "render $png")
        assertEquals(">> send garbevan:history_req GachaHistoryRequestPayload(gachaId=g1)", sent(out)[1])
        assertTrue("<< screen dev.garbevan.client.screens.GachaHistoryScreen" in out)
        // Only the start and end of the row are pinned; the time text between them is not.
        assertTrue(out.any { it.startsWith("<< text 154 111 ") && it.endsWith(" Steve → Diamond x1") })
        // Searching ste drops Alex's row entirely.
        assertFalse(out.any { "Alex" in it })
    }

    @Test
    fun `attacking a gacha block asks for its odds, any other block passes through`() {
        val odds = file("odds.json", """[{"type":"item","iconNbt":"{id:\"minecraft:diamond\",count:1}","chance":12.5,"tier":2},
            {"type":"pokemon","species":"cobblemon:eevee","chance":5,"tier":4}]""")
        // The first attack comes before positions arrive and passes; after that, only the block at
        // g1's position is taken.
        val out = Launch.run(listOf(), "attackblock 10 64 10", "recv garbevan:positions str:@$positions", "attackblock 10 64 10",
            "attackblock 10 65 10", "recv garbevan:odds str:g1 str:\"Lucky Box\" str:@$odds", "render $png")
        assertEquals(listOf("<< attackblock 10 64 10 PASS", "<< attackblock 10 64 10 SUCCESS", "<< attackblock 10 65 10 PASS"),
            out.filter { it.startsWith("<< attackblock") })
        // One view request, for the one gacha block attacked after positions arrived.
        assertEquals(listOf(">> send garbevan:view GachaViewRequestPayload(gachaId=g1)"), sent(out))
        assertTrue("<< screen dev.garbevan.client.screens.GachaOddsScreen" in out && "<< sound cobblemon:pc.on 0.6 2.0" in out)
        // Chances are drawn as given, 5 and 12.5, with a % sign.
        assertTrue(listOf("<< text 143 79 ◆", "<< text 133 114 Eevee", "<< text 142 126 5%", "<< text 198 114 Diamond", "<< text 205 126 12.5%")
            .all { it in out })
    }

    @Test
    fun `labels draw near the player and a rolled item floats until its time passes`() {
        val diamond = file("diamond.snbt", """{id:"minecraft:diamond",count:1}""")
        // The last roll lasts 0, so after tick 5 only the label is left; the final aim is far from
        // g1.
        val out = Launch.run(listOf(), "recv garbevan:positions str:@$positions", "aim 10.5 64 4 0 0", "render $png",
            "recv garbevan:roll str:g1 str:item str:@$diamond str:\"\" bool:false varint:3000", "render $png",
            "recv garbevan:roll str:g1 str:pokemon str:\"\" str:eevee bool:true varint:3000", "render $png",
            "recv garbevan:roll str:g1 str:item str:@$diamond str:\"\" bool:false varint:0", "tick 5", "render $png",
            "aim 10.5 64 90 0 0", "render $png")
        // "Lucky": 5 glyph quads; the diamond adds one quad; a Pokémon prize draws nothing; far away nothing at all
        assertEquals(listOf(20, 24, 20, 20, 0), out.filter { it.startsWith("<< world AFTER_ENTITIES:dev.garbevan") }
            .map { it.substringAfter("vertices=").toInt() })
    }

    @Test
    fun `auto entries share what the set chances leave of 100`() {
        // Builds a pool e0, e1, ... from the chances, with -1.0 meaning auto, and returns its
        // effective chances by id.
        fun g(vararg c: Double) = Gacha(pool = c.mapIndexed { i, v -> RewardEntry(chance = v, id = "e$i") }.toMutableList()).effectiveChances()
        // 30 is set, so the 70 left splits 35 and 35.
        assertEquals(mapOf("e0" to 30.0, "e1" to 35.0, "e2" to 35.0), g(30.0, -1.0, -1.0))
        // The set chances sum to 120, so auto gets 0 and the set ones are kept as they are, not
        // scaled.
        assertEquals(mapOf("e0" to 80.0, "e1" to 40.0, "e2" to 0.0), g(80.0, 40.0, -1.0))
        // A set 0 still counts as set, which leaves the full 100 to the one auto entry.
        assertEquals(mapOf("e0" to 0.0, "e1" to 100.0), g(0.0, -1.0))
    }
}
