/*
 * Drives the NPC admin client screens through Launch.run, which takes scripted commands (received
 * packets, clicks at window coordinates, key presses, typing, aiming, renders) and returns the
 * output lines it logged. The run helper starts most tests with an admin_data packet carrying the
 * admin file, so the admin panel is open before the listed clicks run. Assertions then pick sent
 * packets out by their '>> send dalvomex:' prefix and screen changes by '<< screen'. The placed
 * file is received mid-run to check that new data reopens the current editor rather than the
 * panel.
 */
package dev.dalvomex.client

import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class NpcAdminTest {
    /**
     * Writes the JSON to a fresh temp file and returns its path; tests pass that path after
     * 'str:@' and reuse it with a .png suffix as a render target.
     */
    private fun file(json: String) = Files.createTempFile("npc", ".json").also { Files.writeString(it, json) }
    /**
     * One npc n1 and one quest q1, plus single-entry skin, sound and menu lists that editor
     * pickers choose from: the dialogue test saves menu 'main' and the tour test saves arriveSound
     * 'hi'.
     */
    private val admin = file("""{"config":{"npcs":[{"id":"n1","name":"Guide"}],"quests":[{"id":"q1","name":"Intro"}]},
        "skins":["a.png"],"sounds":["hi"],"menus":["main"]}""")
    /**
     * The same npc with a home at 10, 64, -5 and no quests; the editor test receives it after
     * saving and expects '10, 64, -5' drawn.
     */
    private val placed = file("""{"config":{"npcs":[{"id":"n1","name":"Guide","home":{"x":10,"y":64,"z":-5}}],"quests":[]}}""")

    /**
     * Puts the admin_data packet before every script. Tests that must give an item first call
     * Launch.run directly instead.
     */
    private fun run(vararg cmds: String) = Launch.run(listOf(), "recv dalvomex:admin_data str:@$admin", *cmds)
    /**
     * The trailing space makes the path match whole, not as the start of a longer channel name.
     */
    private fun List<String>.sends(path: String) = filter { it.startsWith(">> send dalvomex:$path ") }
    /**
     * Simple class name of the last screen line, e.g. '<< screen
     * dev.dalvomex.client.NpcEditScreen' gives 'NpcEditScreen'; last throws if no screen line
     * exists.
     */
    private fun List<String>.lastScreen() = last { it.startsWith("<< screen") }.substringAfterLast('.')

    @Test
    fun `admin data opens the panel, whose buttons kill, save, edit, remove and close`() {
        val out = run("render $admin.png", "click 300 290", "click 510 115", "click 470 290", "click 170 290", "key ESCAPE", "key ESCAPE")
        assertTrue("<< screen dev.dalvomex.client.NpcAdminScreen" in out && "<< text 126 113 Guide" in out)
        // The panel's kill goes out with an empty defId.
        assertEquals(">> send dalvomex:kill NpcKillPayload(defId=)", out.sends("kill").single())
        // The saved config has an empty npc list while quest q1 stays, so n1 was removed before
        // the save.
        assertTrue(out.sends("admin_save").single().contains("""{"npcs":[],"quests":[{"id":"q1","name":"Intro""""))
        assertTrue("<< screen dev.dalvomex.client.NpcEditScreen" in out)
        // The two ESCAPE presses leave no screen open.
        assertEquals("<< screen none", out.last { it.startsWith("<< screen") })
    }

    @Test
    fun `the npc editor captures, kills and saves, and new data reopens it on the placed npc`() {
        val out = run("click 200 115", "click 150 225", "click 230 80", "click 250 128", "click 250 152", "click 330 152",
            "click 150 292", "click 480 292", "click 150 80", "recv dalvomex:admin_data str:@$placed", "render $placed.png")
        // The map cuts each capture payload down to its kind, so the four capture clicks must send
        // PLACE, WAYPOINT_ADD, CORNER1 and CORNER2 in that order, all for n1 at index 0.
        assertEquals(listOf("PLACE", "WAYPOINT_ADD", "CORNER1", "CORNER2"),
            out.sends("capture").map { it.substringAfter("kind=").substringBefore(", targetId=n1, index=0, configJson={") })
        assertEquals(">> send dalvomex:kill NpcKillPayload(defId=n1)", out.sends("kill").single())
        // One save only, then the placed data arrives: NpcEditScreen stays on top and is redrawn
        // with n1's home coordinates.
        assertEquals(1, out.sends("admin_save").size)
        assertEquals("NpcEditScreen", out.lastScreen())
        assertTrue("<< text 246 222 10, 64, -5" in out)
    }

    @Test
    fun `dialogue choices take their actions, an empty command only gets a hint, and new data reopens the dialogue`() {
        // A diamond is given before the admin data so a give action can take the held stack. For
        // that reason this test calls Launch.run itself.
        val out = Launch.run(listOf(), "give minecraft:diamond 1", "recv dalvomex:admin_data str:@$admin",
            "click 200 115", "click 150 248", "click 150 292", "click 290 282",
            "click 490 262", "click 150 262", "click 490 262", "render $admin.png",
            "click 230 238", "type say hi", "click 490 262", "click 150 262", "click 490 262", "click 150 262", "click 490 262",
            "key ESCAPE", "key ESCAPE", "click 480 292", "click 150 248", "recv dalvomex:admin_data str:@$admin")
        // Clicking with an empty command plays the shield-break sound and draws the hint at 116
        // 277 instead of adding the action.
        assertTrue("<< sound minecraft:item.shield.break 0.6 2.0" in out && "<< text 116 277 ใส่คำสั่งในช่อง Param" in out)
        // The last three screen lines show that the admin data received at the end reopens the
        // dialogue screen.
        assertEquals(listOf("NpcEditScreen", "NpcDialogueScreen", "NpcDialogueScreen"),
            out.filter { it.startsWith("<< screen") }.takeLast(3).map { it.substringAfterLast('.') })
        val saved = out.sends("admin_save").single()
        assertEquals(listOf("OPEN_MENU", "COMMAND", "TELEPORT", "GIVE_DAILY"),
            Regex("\"type\":\"([A-Z_]+)\",\"menu\"").findAll(saved).map { it.groupValues[1] }.toList())
        // The saved actions hold the menu picked from the admin list, the typed command and a
        // teleport target of 0.5, 64.0, 0.5.
        assertTrue(""""menu":"main"""" in saved && """"command":"say hi"""" in saved && """"x":0.5,"y":64.0,"z":0.5""" in saved)
        // The GIVE_DAILY item is the given diamond, written as SNBT.
        assertTrue(""""itemSnbt":"{count:1,id:\"minecraft:diamond\"}"""" in saved)
    }

    @Test
    fun `a quest gets steps, area corners, rewards and a save`() {
        val out = run("click 230 85", "click 200 115", "click 390 80", "click 500 262", "click 150 262", "click 150 262",
            "click 500 262", "click 468 144", "click 494 144", "click 320 290", "type 100", "click 400 290", "click 500 290",
            "recv dalvomex:admin_data str:@$admin")
        // Both quest corner captures target q1 at index 1, the REACH_AREA step that follows the
        // TALK_NPC step at index 0.
        assertEquals(listOf("QUEST_C1", "QUEST_C2"),
            out.sends("capture").map { it.substringAfter("kind=").substringBefore(", targetId=q1, index=1, configJson={") })
        assertTrue(out.sends("admin_save").single().contains(""""steps":[{"type":"TALK_NPC","npcId":"n1"""") &&
            out.sends("admin_save").single().contains(""""type":"REACH_AREA""""))
        // The typed 100 becomes one MONEY reward with moneyAmount 100.0 and the other fields left
        // at their empty defaults, and repeatDaily is true.
        assertTrue(out.sends("admin_save").single().contains(""""rewards":[{"type":"MONEY","itemSnbt":"","itemCount":1,"displayName":"","moneyAmount":100.0,"command":""}],"repeatDaily":true"""))
        assertEquals("NpcQuestScreen", out.lastScreen())
    }

    @Test
    fun `the tour takes toggles, speed, sound, rewards and stops at the player's place`() {
        // aim moves the player and sets the view before the next clicks. The saved stop takes the
        // second aim's place, 12, 65, -7, not the first one's.
        val out = run("click 200 115", "click 230 80", "click 280 222", "click 120 40", "click 427 84", "click 305 102",
            "click 320 208", "type 50", "click 400 208", "aim 10 64 -5 90 0", "click 130 334", "click 200 252", "click 300 122",
            "type Welcome", "aim 12 65 -7 0 0", "click 180 210", "click 180 250", "key ESCAPE", "click 510 334")
        val saved = out.sends("admin_save").single()
        // walkSpeed 0.6 comes from the speed control, and 'hi' is the only sound in the admin
        // data.
        assertTrue(""""tour":{"enabled":true""" in saved && """"walkSpeed":0.6,"arriveSound":"hi","rewards":[{"type":"MONEY"""" in saved)
        assertTrue(""""stops":[{"pos":{"world":"minecraft:overworld","x":12.0,"y":65.0,"z":-7.0""" in saved)
        // The stop's text list ends with 'Welcome' and is followed by a path that starts at the
        // same x of 12.0.
        assertTrue("Welcome\"],\"path\":[{\"world\":\"minecraft:overworld\",\"x\":12.0" in saved)
    }

    @Test
    fun `the trade editor captures an item slot, adds a pokemon and money, saves, and new data reopens it`() {
        // Three diamonds are given before the admin data so an inventory slot can be captured.
        val out = Launch.run(listOf(), "give minecraft:diamond 3", "recv dalvomex:admin_data str:@$admin",
            "click 200 115", "click 150 270", "click 180 292", "click 455 92", "click 160 208", "click 320 235", "click 238 144",
            "click 240 208", "type pika", "click 200 110", "click 420 272", "click 330 130", "click 470 210", "click 460 292",
            "recv dalvomex:admin_data str:@$admin")
        val capture = out.sends("trade_capture").single()
        // The capture is for an input (side IN) taken from an inventory slot at index 0.
        assertTrue("npcId=n1, tradeId=" in capture && ", side=IN, source=SLOT, index=0, count=8, configJson={" in capture)
        val saved = out.sends("admin_save").single()
        // The trade is saved disabled, and the Pokemon input holds 'pikachu' after 'pika' was
        // typed and the next click made.
        assertTrue(""""enabled":false,"inputs":[{"kind":"POKEMON"""" in saved && """"species":"pikachu"""" in saved)
        assertTrue(""""outputs":[{"kind":"MONEY","itemSnbt":"","count":1,"amount":100.0""" in saved)
        assertEquals("NpcTradeEditScreen", out.lastScreen())
        // No output line starts with '!!'.
        assertFalse(out.any { it.startsWith("!!") })
    }
}
