/*
 * Exercises the boss client screens through Launch.run, and every run starts with a cfg_sync recv
 * that loads one boss, b1, and one pool, p1. Tests click and type through the boss list, the
 * editor, the species and form pickers, spawn times, rewards, combat and history. They then check
 * the order of screens, the drawn text and the messages sent on the solrovio channel. Saved
 * configs are matched by JSON fragments, so the key order the client writes is part of each check.
 * One test calls into the running game from a second thread by reflection, and the last one feeds
 * battle health updates.
 */
package dev.solrovio.client

import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class BossClientTest {
    /**
     * Every JSON and png file of a test instance lives in this temp directory.
     */
    private val dir = Files.createTempDirectory("solrovio")
    private fun file(name: String, text: String): Path = dir.resolve(name).also { Files.writeString(it, text) }

    private val cfg = file("cfg.json", """{"bosses":[{"id":"b1","name":"Mewtwo","species":"mewtwo","hasSpawn":true,"y":64,"days":[1,3],
        "spawnTimes":[{"hour":20,"minute":0}],"rewards":[{"type":"item","itemNbt":"{id:\"minecraft:diamond\",count:1}","chance":100.0,"id":"r1"}]},
        {"id":"p1","name":"Legends","isPool":true}]}""")
    private val icon = """{id:"minecraft:nether_star",count:1}"""
    /**
     * Eight backspaces clear a short text field before new text is typed.
     */
    private val erase = Array(8) { "key BACKSPACE" }

    /**
     * op adds the --op launch flag, which decides whether a history row opens the drop card; every
     * run begins with the shared config sync.
     */
    private fun run(vararg commands: String, op: Boolean = false): List<String> =
        Launch.run(if (op) listOf("--op") else listOf(), "recv solrovio:cfg_sync str:@$cfg", *commands)

    /** What the client sent to solrovio, a config save shortened to "cfg_save". */
    private fun List<String>.sent() = filter { it.startsWith(">> send solrovio:") }
        .map { it.removePrefix(">> send solrovio:").let { s -> if (s.startsWith("cfg_save")) "cfg_save" else s } }
    private fun List<String>.saves() = filter { it.startsWith(">> send solrovio:cfg_save") }
    /**
     * Keeps the simple class name of each solrovio screen opened, in order.
     */
    private fun List<String>.screens() = filter { it.startsWith("<< screen dev.solrovio") }.map { it.substringAfterLast('.') }

    @Test
    fun `the boss list creates, deletes and saves after sending the config`() {
        // Creates a boss, then a pool, deletes b1 and saves; the sent list shows a cfg_save ahead
        // of each action and one more for the final save.
        val out = run("render $dir/m.png", "click 284 89", "click 258 150", "click 284 89", "click 253 182", "click 454 115", "click 209 285")
        // List rows show name, species and coordinates, with x and z drawn as 0 when the config
        // has none; pools show as [Random] with a member count.
        assertTrue("<< text 171 115 Mewtwo — mewtwo (0,64,0)" in out && "<< text 171 137 [Random] Legends — 0 mons" in out)
        assertEquals(listOf("cfg_save", "action BossActionPayload(action=create, bossId=, arg=)",
            "cfg_save", "action BossActionPayload(action=create, bossId=, arg=pool)",
            "cfg_save", "action BossActionPayload(action=delete, bossId=b1, arg=)", "cfg_save"), out.sent())
    }

    @Test
    fun `spawn times arrive with cfg_sync and leave with cfg_save`() {
        // A plain save writes the synced days and spawnTimes back unchanged.
        assertTrue(""""days":[1,3],"spawnTimes":[{"hour":20,"minute":0}]""" in run("click 209 285").saves().single())
    }

    @Test
    fun `the editor picks species and form and sends its actions`() {
        val forms = file("forms.json", """{"mewtwo":[["Normal",""],["Mega X","mega_x"]]}""")
        // The species and forms lists arrive first; the steps then search with m, pick mewtwo and
        // the Mega X form, send setspawn and forcekill, reopen b1 after a fresh sync for
        // forcespawn, and later work in the editor for p1, whose actions carry bossId p1.
        val out = run("recv solrovio:species str:@${file("species.json", """["bulbasaur","mewtwo"]""")}", "recv solrovio:forms str:@$forms",
            "click 361 115", "recv solrovio:cfg_sync str:@$cfg", "click 281 47", "type m", "render $dir/s.png", "click 200 112",
            "click 289 67", "render $dir/f.png", "click 220 118", "click 221 107", "click 426 173", "click 426 193",
            "click 221 215", "click 369 295", "click 185 326", "click 361 115", "click 204 255",
            "recv solrovio:cfg_sync str:@$cfg", "click 361 137", "click 273 133", "click 185 326", "click 369 111", "click 201 111")
        assertEquals(listOf("BossMenuScreen", "BossEditScreen", "SpeciesPickScreen", "BossEditScreen", "FormPickScreen", "BossEditScreen",
            "BossMenuScreen", "BossEditScreen", "BossMenuScreen", "PoolEditScreen", "BossEditScreen", "PoolEditScreen"), out.screens())
        // Typing m keeps mewtwo and drops bulbasaur, which has no m; the form row shows the form
        // label Mega X, not its id.
        assertTrue("<< text 190 112 • mewtwo" in out && out.none { "• bulbasaur" in it } && "<< text 210 118 • Mega X" in out)
        // The second save carries the chosen form id together with the edited numbers checked here
        // and on the next line.
        assertTrue(""""form":"mega_x","hp":50000,"hpPerPlayer":30000,"maxIv":false""" in out.saves()[1])
        assertTrue(""""minPartyLevel":51,"fightDelaySeconds":330""" in out.saves()[1])
        assertEquals(listOf("cfg_save", "action BossActionPayload(action=setspawn, bossId=b1, arg=)",
            "action BossActionPayload(action=forcekill, bossId=b1, arg=)", "cfg_save",
            "cfg_save", "action BossActionPayload(action=forcespawn, bossId=b1, arg=)",
            "cfg_save", "action BossActionPayload(action=forcekill, bossId=p1, arg=)",
            "cfg_save", "action BossActionPayload(action=forcespawn, bossId=p1, arg=)"), out.sent())
        // The fourth save links a boss to the pool through poolParentId.
        assertTrue(""""poolParentId":"p1"""" in out.saves()[3])
        assertTrue("<< screen none" in out)
    }

    @Test
    fun `spawn times are added sorted without duplicates, with weekdays, and saved by the editor`() {
        val out = run("click 361 115", "click 280 235", "click 215 77", "click 365 77", "click 365 77", "click 408 77", "click 408 77",
            "click 195 101", "click 233 101", "render $dir/t.png", "click 421 148", "click 205 296", "click 185 326")
        // The new time 11:10 is listed ahead of the existing 20:00, and both rows name the same
        // weekdays.
        assertEquals(listOf("<< text 192 133 11:10 — Sun, Wed", "<< text 192 149 20:00 — Sun, Wed"), out.filter { " — Sun" in it })
        // The single save keeps only 11:10, so 20:00 was removed, and stores the days as [3,0]
        // while they are shown as Sun, Wed.
        assertTrue(""""days":[3,0],"spawnTimes":[{"hour":11,"minute":10}]""" in out.saves().single())
    }

    @Test
    fun `an inventory item becomes a reward and opens its editor`() {
        // Five diamonds are given so the inventory picker has an item; the amount is then erased
        // and set to 3 through the text input.
        val out = run("give minecraft:diamond 5", "click 361 115", "click 367 255", "click 206 279", "click 244 157",
            "click 294 78", *erase, "type 3", "key ENTER", "click 260 122", "click 403 321",
            "click 295 279", "render $dir/c.png", "click 216 321", "click 416 279")
        assertEquals(listOf("BossMenuScreen", "BossEditScreen", "RewardsScreen", "AddItemScreen", "RewardsScreen", "RewardEditScreen",
            "TextInputScreen", "RewardEditScreen", "RewardsScreen", "RewardEditScreen", "RewardsScreen", "BossEditScreen"), out.screens())
        assertTrue("<< text 297 56 Amount: 5" in out)
        // The reward stores the item as SNBT with count 1 and keeps the amount of 3 separately in
        // count, together with the display name.
        assertTrue(""""itemNbt":"{count:1,id:\"minecraft:diamond\"}","displayName":"Diamond","count":3""" in out.saves().single())
        // An added reward is visibleToAll and carries no bosscoin field.
        assertTrue(""""visibleToAll":true""" in out.saves().single() && "bosscoin" !in out.saves().single())
    }

    @Test
    fun `glow colour and drop chance are kept in range`() {
        val glow = arrayOf("click 280 127", *erase)
        // Opens the first reward's editor, clicks its chance field and clears it.
        val chance = arrayOf("click 367 255", "click 198 98", "click 287 210", *erase)
        // The first save sets a valid colour; the second types 12zz56 and a chance of 0, and the
        // third a chance of 500.
        val out = run("click 361 115", *glow, "type 00ff00", "key ENTER", "click 185 326", "click 361 115", *glow, "type 12zz56", "key ENTER",
            *chance, "type 0", "key ENTER", "click 403 321", "click 416 279", *chance, "type 500", "key ENTER", "click 403 321", "click 416 279")
        // A valid hex colour is stored upper-cased with a leading #.
        assertTrue(""""glowColor":"#00FF00"""" in out.saves()[0])
        // The invalid 12zz56 leaves #FF5555 in place, next to the default size, dimension and
        // coordinates.
        assertTrue(""""glowColor":"#FF5555","size":2.0,"dimension":"minecraft:overworld","x":0,"y":64""" in out.saves()[1])
        // A chance of 0 is raised to 0.01, and 500 is lowered to 100.0.
        assertTrue(""""chance":0.01""" in out.saves()[1])
        assertTrue(""""chance":100.0""" in out.saves()[2])
    }

    @Test
    fun `combat asks for the legal pool and offers its ability and moves`() {
        val legal = file("legal.json", """{"species":"mewtwo","form":"","moves":["psychic","recover"],"abilities":["pressure"]}""")
        // Opening combat asks for the legal pool of mewtwo's current form, and the legal reply
        // fills the ability and move lists.
        val out = run("click 361 115", "click 228 275", "recv solrovio:legal str:@$legal", "click 285 139", "render $dir/a.png",
            "click 220 113", "click 291 163", "click 290 129", "render $dir/m.png", "click 220 113", "click 215 249", "click 205 264")
        assertEquals("legal_req BossLegalRequestPayload(species=mewtwo, form=)", out.sent().first())
        assertTrue("<< text 200 113 • Pressure" in out && "<< text 200 113 • Psychic" in out && out.any { it.endsWith(" Recover") })
        // The last save holds the picked ability and only psychic among the moves.
        assertTrue(""""ability":"pressure","moves":["psychic"]""" in out.saves().last())
    }

    /**
     * One history entry: Steve, rank 1, 12345 damage and one item.
     */
    private val hist = file("hist.json", """[{"time":1719000000000,"playerName":"Steve","rank":1,"damage":12345,"items":["Diamond x1"]}]""")

    @Test
    fun `history is asked for, filtered by player and opens a drop card for an operator, whose Back keeps the filter`() {
        // Typing stx matches nothing and shows (no history); a backspace and then e give ste,
        // which matches Steve regardless of case. As an operator the row click then opens the drop
        // card, and its Back at 230 278 returns with the filter still ste.
        val out = run("click 361 115", "click 210 295", "recv solrovio:hist str:Mewtwo str:@$hist", "type stx", "render $dir/h.png",
            "key BACKSPACE", "type e", "click 250 120", "render $dir/d.png", "click 230 278", "render $dir/h.png", op = true)
        // The history request carries both the boss id and the boss name.
        assertEquals(listOf("hist_req BossHistoryRequestPayload(bossId=b1, bossName=Mewtwo)"), out.sent())
        assertTrue("<< text 160 114 (no history)" in out)
        assertEquals(listOf("BossDropCardScreen", "BossHistoryScreen"), out.screens().takeLast(2))
        assertTrue("<< text 160 92 ste" in out)
        assertTrue("<< text 304 77 Steve" in out && out.any { it.endsWith("  #1  12345 dmg") } && "<< text 201 123 • Diamond x1" in out)
    }

    @Test
    fun `without permission level 2 a history row opens nothing`() {
        val out = run("click 361 115", "click 210 295", "recv solrovio:hist str:Mewtwo str:@$hist", "click 250 120")
        // Without --op the row click leaves the history screen as the last one opened.
        assertEquals("BossHistoryScreen", out.screens().last())
    }

    @Test
    fun `a reward card shows the chance and rank range`() {
        val rewards = file("rewards.json", """[{"type":"item","itemNbt":"{id:\"minecraft:diamond\",count:1}","chance":100.0,"id":"r1"}]""")
        // A card recv opens the reward card with no prior sync, and the click at 307 303 closes
        // it.
        val out = Launch.run(listOf(), "recv solrovio:card str:b1 str:Mewtwo str:@$rewards", "render $dir/r.png", "click 307 303")
        val opened = out.indexOf("<< screen dev.solrovio.client.screens.RewardCardScreen")
        // The opening sound is the very next line after the screen change.
        assertEquals("<< sound cobblemon:pc.on 0.6 2.0", out[opened + 1])
        // A reward with no rank bounds is shown as Rank 1-1 under its 100% chance.
        assertTrue("<< text 128 74 ★☆☆☆☆" in out && "<< text 130 158 100%" in out && "<< text 125 169 Rank 1-1" in out)
        assertTrue(out.indexOf("<< screen none") > opened)
    }

    @Test
    fun `the invite panel's state is read and its buttons send panel_action`() {
        val snbt = file("icon.snbt", icon)
        var out = listOf<String>()
        // The game runs on its own thread so the test can call into it while each wait 2000 holds
        // the run open; out is written by that thread and read only after game.join(), which makes
        // the write visible.
        val game = Thread {
            out = Launch.run(listOf(), "recv solrovio:panel str:b1 str:Mewtwo str:@$snbt bool:false bool:false", "wait 2000",
                "recv solrovio:panel str:b1 str:Mewtwo str:@$snbt bool:true bool:false", "wait 2000")
        }.apply { start() }
        // as melrito's quick menu does: by reflection, in the game's class loader
        fun bridge(joined: String): Class<*> {
            repeat(300) {
                val c = Class.forName("dev.solrovio.client.BossMenuBridge", true, game.contextClassLoader)
                if ((c.getMethod("state").invoke(null) as Array<*>).toList() == listOf("b1", "Mewtwo", icon, joined, "0")) return c
                Thread.sleep(10)
            }
            error("the panel state never arrived")
        }
        // With the first panel, joined is "0", and join and reward are sent; after the second
        // panel, whose first bool is true, joined reads "1" and leave is sent.
        bridge("0").getMethod("act", String::class.java).run { invoke(null, "join"); invoke(null, "reward") }
        bridge("1").getMethod("act", String::class.java).invoke(null, "leave")
        game.join()
        assertEquals(listOf("join", "reward", "leave").map { "panel_action BossPanelActionPayload(action=$it, bossId=b1)" }, out.sent())
    }

    @Test
    fun `in a marked boss battle a rise of the opponent's HP is hidden`() {
        // This id is marked as a boss battle by the recv below.
        val boss = "11111111-1111-1111-1111-111111111111"
        val out = Launch.run(listOf(), "recv solrovio:battle_mark str:$boss", "battle $boss", "battlehp p2a 100", "battlehp p2a 120",
            "battlehp p2a 80", "battlehp p1a 150", "battle 22222222-2222-2222-2222-222222222222", "battlehp p2a 200")
        // In the marked battle, p2a's rise from 100 to 120 is dropped while the fall to 80 and
        // p1a's 150 get through; in the unmarked battle, p2a's 200 gets through.
        assertEquals(listOf("p2a 100.0", "p2a 80.0", "p1a 150.0", "p2a 200.0"),
            out.filter { it.startsWith("<< battle health ") }.map { it.removePrefix("<< battle health ") })
    }
}
