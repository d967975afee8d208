/*
 * Opens each tournament screen from gardaren:open payloads, drives it with clicks, keys and
 * typing, and checks drawn text, pixels, the screen left open and the actions sent. sent() turns
 * each sent action into "action json" so the expected lists read as the protocol does. Sync
 * payloads update an open screen and close shuts it. The bridge test reads card state by
 * reflection through a separate class loader.
 */
package dev.gardaren.client

import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class TournamentScreensTest {
    private fun file(json: String) = Files.createTempFile("gardaren", ".json").also { Files.writeString(it, json) }
    private fun run(vararg cmds: String) = Launch.run(listOf(), *cmds)
    /** The actions sent, as "action json". */
    private fun sent(out: List<String>) = out.filter { it.startsWith(">> send gardaren:action") }
        .map { it.substringAfter("action=").removeSuffix(")").replace(", jsonData=", " ") }

    /**
     * One admin-visible tournament, OPEN and in REGISTER, with 3 of 16 places taken.
     */
    private val menu = file("""{"isAdmin":true,"tournaments":[{"id":"t1","name":"§6Cup","state":"OPEN","phase":"REGISTER","count":3,"maxPlayers":16}]}""")
    /**
     * The admin payload: one tournament, one arena and one currency for the editor and reward
     * tests.
     */
    private val admin = file("""{"tournaments":[{"id":"t1","name":"Cup","state":"OPEN"}],"globals":{"arenas":[{"id":1}]},"currencies":["impactor:pokedollars"]}""")

    @Test
    fun `menu card and header buttons send their actions, and a sync refreshes the card`() {
        val running = file("""{"isAdmin":true,"tournaments":[{"id":"t1","name":"Cup","state":"RUNNING","phase":"CLOSED","registered":true}]}""")
        // After the sync to RUNNING and registered, the card buttons at 470 and 330 change from
        // rules and register to bracket and join.
        val out = run("recv gardaren:open str:menu str:@$menu", "render $menu.png",
            "click 470 120", "click 400 120", "click 330 120", "click 100 60", "click 480 60",
            "recv gardaren:sync str:menu str:@$running", "click 470 120", "click 330 120")
        // The §6 colour code is not part of the drawn name.
        assertTrue("<< screen dev.gardaren.client.screens.TournamentMenuScreen" in out && "<< text 108 85 Cup" in out)
        assertEquals(listOf("rules {\"id\":\"t1\"}", "participants {\"id\":\"t1\"}", "register {\"id\":\"t1\"}", "history {}",
            "adminOpen {}", "bracket {\"id\":\"t1\"}", "join {\"id\":\"t1\"}"), sent(out))
    }

    @Test
    fun `for a non-admin there is no Admin or Players, and the card buttons follow phase and state`() {
        // t2 is registered in CHECKIN; t3 is registered but eliminated while its state is PREP.
        val m = file("""{"isAdmin":false,"tournaments":[{"id":"t2","name":"A","phase":"CHECKIN","registered":true},
            {"id":"t3","name":"B","state":"PREP","registered":true,"eliminated":true}]}""")
        // Cards sit 62 pixels apart: y 120 is t2 and y 182 is t3.
        val out = run("recv gardaren:open str:menu str:@$m", "render $m.png", "click 400 120", "click 400 182", "click 470 182")
        // Neither header button is drawn for a non-admin.
        assertFalse(out.any { it.endsWith(" Admin") || it.endsWith(" Players") })
        assertEquals(listOf("checkin {\"id\":\"t2\"}", "spectate {\"id\":\"t3\"}", "bracket {\"id\":\"t3\"}"), sent(out))
    }

    @Test
    fun `rules draw forbidding lines in red and Back returns to the menu sending nothing`() {
        val rules = file("""{"name":"Cup","lines":["ห้ามใช้ OHKO","Level 50"],"banned":["mewtwo"]}""")
        val out = run("recv gardaren:open str:rules str:@$rules", "render $rules.png", "click 300 290")
        assertTrue("<< text 122 89 ห้ามใช้ OHKO" in out && "<< text 122 103 Level 50" in out)
        val img = ImageIO.read(File("$rules.png"))
        // Looks along x 122 to 200, three pixels below the text's y, for any pixel with red above
        // 200 and green below 120.
        fun red(y: Int) = (122..200).any { x -> img.getRGB(x, y + 3).let { (it shr 16 and 255) > 200 && (it shr 8 and 255) < 120 } }
        // The first rule line is red and the Level 50 line is not.
        assertTrue(red(89)); assertFalse(red(103))
        // Back opens the menu locally, and the next line checks that no action went out.
        assertEquals("<< screen dev.gardaren.client.screens.TournamentMenuScreen", out.last())
        assertTrue(sent(out).isEmpty())
    }

    @Test
    fun `bracket draws the tree, a sync redraws it and Back closes it`() {
        val b = file("""{"name":"Cup","players":{"u1":"Steve"},"bracket":{"rounds":[{"matches":[{"p1":"u1","p2":"BYE","p1Name":"Steve","winner":"u1"}]}]}}""")
        // The sync carries only a name, which replaces the title with Final.
        val out = run("recv gardaren:open str:bracket str:@$b", "render $b.png",
            "recv gardaren:sync str:bracket str:{\"name\":\"Final\"}", "render $b.png", "click 540 40")
        // Steve and BYE come from the first render and the Final title from the second.
        assertTrue("<< text 88 106 Steve" in out && "<< text 88 126 BYE" in out && "<< text 64 41 Final · Bracket" in out)
        // The button at 540 40 closes the screen rather than returning to the menu.
        assertEquals("<< screen none", out.last())
    }

    @Test
    fun `participants add a typed name, ignore an empty one, remove after confirming and go back`() {
        val p = file("""{"id":"t1","name":"Cup","canEdit":true,"players":[{"name":"Steve","uuid":"u1"}]}""")
        // The first add at 400 130 comes while the field is empty and sends nothing. Then 350 100
        // asks to remove Steve and 320 100 confirms.
        val out = run("recv gardaren:open str:participants str:@$p", "click 400 130", "click 400 110", "type Alex",
            "click 400 130", "click 350 100", "click 320 100", "click 300 290")
        // Back is sent as an open action with empty JSON.
        assertEquals(listOf("adminAddPlayer {\"id\":\"t1\",\"name\":\"Alex\"}", "adminRemovePlayer {\"id\":\"t1\",\"uuid\":\"u1\"}", "open {}"), sent(out))
    }

    @Test
    fun `prep shows countdown, opponent and arena, and Join and Spectate send`() {
        // 120 seconds are drawn as 2:00 and arena 1 as Arena 1.
        val p = file("""{"id":"t1","name":"Cup","secondsUntilMatches":120,"opponent":"Alex","arena":1}""")
        val out = run("recv gardaren:open str:prep str:@$p", "render $p.png", "click 450 235", "click 450 255")
        assertTrue("<< text 509 137 2:00" in out && "<< text 426 163 คู่: Alex" in out && "<< text 426 175 สนาม: Arena 1" in out)
        assertEquals(listOf("join {\"id\":\"t1\"}", "spectate {\"id\":\"t1\"}"), sent(out))
    }

    @Test
    fun `team and lead picks send their slots, ESC closes neither, and the opponent's ready shows`() {
        val sel = file("""{"matchId":"m1","pick":1,"opponentName":"Alex","myPokemon":[{"displayName":"Pikachu"},{"displayName":"Eevee"}]}""")
        val start = file("""{"matchId":"m1","leads":1,"pokemon":[{"displayName":"Pikachu"}]}""")
        // Each ESCAPE comes before a pick; 200 100 picks the first Pokémon and 320 150 the only
        // lead.
        val out = run("recv gardaren:open str:select str:@$sel", "key ESCAPE", "click 200 100", "click 320 290",
            "recv gardaren:sync str:selectUpdate str:{\"opp\":true}", "render $sel.png",
            "recv gardaren:open str:startselect str:@$start", "key ESCAPE", "click 320 150", "click 330 260")
        // No screen ever closed, so neither ESCAPE closed its screen; the ready text comes from
        // the opp flag of selectUpdate.
        assertTrue("<< text 269 286 ✓ Ready (คู่พร้อม)" in out && "<< screen none" !in out)
        // Slots are zero-based, so the first Pokémon is 0.
        assertEquals(listOf("selectReady {\"matchId\":\"m1\",\"slots\":[0]}", "starters {\"matchId\":\"m1\",\"starters\":[0]}"), sent(out))
    }

    /** Starts the client on [cmds] in its own loader, then hands melrito's way in (the bridge, by reflection) to [then]. */
    private fun withBridge(vararg cmds: String, then: (Class<*>) -> Unit): List<String> =
        Launch.run(listOf(), { loader -> then(loader.loadClass("dev.gardaren.client.TournamentMenuBridge")) }, *cmds)

    @Test
    fun `a card sync reaches melrito's panel through the bridge, ready sends cardReady, a blank match clears it`() {
        val card = file("""{"matchId":"m1","name":"Cup","opponent":"Alex","arena":1,"secs":30}""")
        // The state array holds the card's matchId, name, opponent, arena and secs as strings,
        // followed by four more values.
        val out = withBridge("recv gardaren:sync str:card str:@$card") { bridge ->
            assertEquals(listOf("m1", "Cup", "Alex", "1", "30", "NORMAL", "0", "0", ""), (bridge.getMethod("state").invoke(null) as Array<*>).toList())
            // invoke with a null receiver calls act as a static method of the bridge class.
            bridge.getMethod("act", String::class.java).invoke(null, "ready")
        }
        assertEquals(listOf("cardReady {\"matchId\":\"m1\"}"), sent(out))
        // A fresh run, since withBridge starts the client anew; the blank matchId clears the card,
        // so state() returns null.
        withBridge("recv gardaren:sync str:card str:@$card", "recv gardaren:sync str:card str:{\"matchId\":\"\"}") { bridge ->
            assertNull(bridge.getMethod("state").invoke(null))
        }
    }

    @Test
    fun `admin starts and deletes, and the editor saves dates, format and a coloured name`() {
        // Clicks on the first row force-start and delete t1, then 400 95 opens its editor, where
        // the date and the time are typed into two fields.
        val out = run("recv gardaren:open str:admin str:@$admin", "click 330 95", "click 460 95", "click 400 95",
            "click 100 95", "type 01/01/2026", "click 180 95", "type 18:00", "click 195 170",
            "click 510 60", "click 315 130", "click 330 262", "click 400 308")
        assertTrue("<< screen dev.gardaren.client.screens.TournamentNameColorScreen" in out)
        val s = sent(out)
        // Force start and delete go out before the editor's save.
        assertEquals(listOf("adminForceStart {\"id\":\"t1\"}", "adminDelete {\"id\":\"t1\"}"), s.take(2))
        // The colour is stored as §x followed by a § before each hex digit of ff5555, and the date
        // and time fields are joined by one space.
        assertTrue(s[2].startsWith("adminSave {") && "\"name\":\"§x§f§f§5§5§5§5Cup\"" in s[2]
            && "\"registerStart\":\"01/01/2026 18:00\"" in s[2] && "\"battleType\":\"DOUBLE\"" in s[2])
    }

    @Test
    fun `rewards add a picked inventory item whose SNBT decodes, a currency and a species, then save`() {
        // The two diamonds are picked as one reward with amount 2.
        val out = run("give minecraft:diamond 2", "recv gardaren:open str:admin str:@$admin", "click 400 95", "click 300 308",
            "click 130 267", "click 240 170", "click 380 235", "click 300 267", "render $admin.png",
            "click 210 267", "click 200 125", "click 400 260", "click 390 290")
        // the row's name comes from decoding the stored stackNbt (undecoded it would read minecraft:diamond)
        assertTrue("<< text 142 108 Diamond x2" in out)
        // Rewards keep the order they were added in: item, currency, pokemon; the pokemon has zero
        // perfect IVs and every flag false.
        assertTrue(sent(out).single().contains("\"first\":[{\"type\":\"item\",\"itemId\":\"minecraft:diamond\",\"stackNbt\":\"{count:1,id:\\\"minecraft:diamond\\\"}\",\"amount\":2}," +
            "{\"type\":\"currency\",\"isCurrency\":true,\"currencyId\":\"impactor:pokedollars\",\"currencyAmount\":100}," +
            "{\"type\":\"pokemon\",\"isPokemon\":true,\"pokemonSpecies\":\"bulbasaur\",\"minPerfectIv\":0,\"isShiny\":false,\"isUnbreed\":false,\"hiddenAbility\":false,\"amount\":1}]"))
    }

    @Test
    fun `rules and bans toggle a rule, cap a category, ban a species of the registry and save`() {
        // The species search finds Blastoise in the registry; it is shown as Blastoise and saved
        // in lower case.
        val out = run("recv gardaren:open str:admin str:@$admin", "click 400 95", "click 100 308", "click 278 96", "click 493 96",
            "click 130 270", "render $admin.png", "click 200 112", "click 400 210", "click 440 284", "click 390 292")
        assertTrue("<< text 174 113 Blastoise" in out)
        // The save ends with the rules block: legendary capped at 0, blastoise banned and banOhko
        // false.
        assertTrue(sent(out).single().endsWith("\"rules\":{\"groupCaps\":[],\"typeLimits\":{\"legendary\":0},\"banSpecies\":[\"blastoise\"],\"banOhko\":false}}"))
    }

    @Test
    fun `settings save the globals and the Arenas tab sends arena and point actions`() {
        // The settings save comes first; the later clicks are on the Arenas tab.
        val out = run("recv gardaren:open str:admin str:@$admin", "click 400 95", "click 220 308", "click 400 310",
            "click 200 62", "click 450 85", "click 180 106", "click 490 106", "click 120 285")
        val s = sent(out)
        assertTrue(s[0].startsWith("adminSaveSettings {\"announcements\":{\"checkin\":{\"enabled\":true,\"text\":\"\"}") &&
            s[0].endsWith("\"sounds\":{\"win\":\"\",\"lose\":\"\",\"yourTurn\":\"\",\"start\":\"\"},\"registerOpenInterval\":30,\"registerReminderInterval\":60}"))
        // Arena and point actions carry an empty tournament id.
        assertEquals(listOf("adminAddArena {\"id\":\"\"}", "adminSetArena {\"id\":\"\",\"arena\":1,\"slot\":1}",
            "adminDelArena {\"id\":\"\",\"arena\":1}", "adminSetPoint {\"id\":\"\",\"point\":\"ready\"}"), s.drop(1))
    }

    @Test
    fun `history lists past tournaments and Back returns to the menu`() {
        val h = file("""{"tournaments":[{"name":"Cup","champion":"Steve"}]}""")
        // Each history line reads name · champion.
        val out = run("recv gardaren:open str:history str:@$h", "render $h.png", "click 300 285")
        assertTrue("<< screen dev.gardaren.client.screens.TournamentHistoryScreen" in out && "<< text 146 93 Cup · Steve" in out)
        assertEquals("<< screen dev.gardaren.client.screens.TournamentMenuScreen", out.last())
    }

    @Test
    fun `close shuts the screen and shows the reason in red`() {
        val out = run("recv gardaren:open str:menu str:@$menu", "recv gardaren:close str:\"Match cancelled\"")
        // The screen closes before the message is shown.
        assertEquals(listOf("<< screen none", "<< message Match cancelled"), out.takeLast(2))
    }

    @Test
    fun `bad json opens each screen empty, and the menu keeps its previous list`() {
        val kinds = listOf("rules", "bracket", "participants", "prep", "select", "startselect", "admin", "history")
        // Bad menu, good menu, then a bad menu again, so the render after the second bad one must
        // still show Cup.
        val out = run("recv gardaren:open str:menu str:{", "render $menu.png", "recv gardaren:open str:menu str:@$menu",
            "recv gardaren:open str:menu str:{", "render $menu.png", *kinds.flatMap { listOf("recv gardaren:open str:$it str:{", "render $menu.png") }.toTypedArray())
        // No line starting with !! was printed for any bad payload.
        assertFalse(out.any { it.startsWith("!!") })
        // The empty texts are drawn for the first bad menu and for the bad history.
        assertTrue("<< text 260 180 ยังไม่มีทัวร์นาเมนต์" in out && "<< text 108 85 Cup" in out && "<< text 275 180 ยังไม่มีประวัติ" in out)
        // Three menu opens plus one screen for each of the eight kinds makes 11.
        assertEquals(kinds.size + 3, out.count { it.startsWith("<< screen dev.gardaren.client.screens.Tournament") })
    }
}
