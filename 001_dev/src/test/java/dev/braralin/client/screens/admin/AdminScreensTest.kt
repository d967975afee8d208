/*
 * Drives the braralin admin screens through Launch.run and checks two things: the text they draw
 * and the admin requests they send back. Each test scripts received payloads, clicks, typing and
 * renders in a fixed order. Every test opens the ranked menu first and then clicks into Admin
 * mode. Two helpers reduce the output log. texts keeps the string that follows the coordinates on
 * each "<< text" line. requests turns each admin_request send into "action(jsonData)". The
 * expected request lists are in send order, so an extra or reordered click changes what the
 * assertions see.
 */
package dev.braralin.client.screens.admin

import com.google.gson.JsonParser
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

/** The admin screens reached from the ranked menu's Admin mode: jobs 10 to 12. */
class AdminScreensTest {
    /**
     * Writes the text to a new temp .json file and returns its path. Payloads below pass that path
     * after "@" instead of inline JSON.
     */
    private fun file(text: String) = Files.createTempFile("admin", ".json").also { Files.writeString(it, text) }
    /**
     * Splitting into at most five parts keeps any spaces in the drawn string: "<< text 10 20 สนาม
     * #1" gives "สนาม #1".
     */
    private fun texts(out: List<String>) = out.filter { it.startsWith("<< text ") }.map { it.split(" ", limit = 5)[4] }
    /**
     * For a line ending "action=arena_delete, jsonData=1)" this takes arena_delete, then "1)"
     * minus its last character, giving "arena_delete(1)". An empty jsonData gives a form like
     * "open_admin()".
     */
    private fun requests(out: List<String>) = out.filter { it.startsWith(">> send braralin:admin_request") }
        .map { it.substringAfter("action=").substringBefore(", jsonData=") + "(" + it.substringAfter("jsonData=").dropLast(1) + ")" }

    /**
     * Menu state with isAdmin true and a single tier-0 reward of a diamond. The Tier Reward test
     * expects that diamond to come back as tier 0's first item.
     */
    private val menu = file("""{"isAdmin":true,"tierRewards":[{"tier":0,"rewards":[{"itemId":"minecraft:diamond"}]}]}""")
    /**
     * Opening sequence spread into every run below. The first two tests expect open_admin() as
     * their first request.
     */
    private val admin = arrayOf("recv braralin:open_rank_menu str:@$menu", "click 399 283")
    /**
     * Fragment without outer braces, so it can be wrapped alone or spliced together with a
     * pendingArena. It holds arena #1 from 5,64,5 to 9,64,9 and season 3. These read back as "P1:
     * 5, 64, 5 (?)" and "สนาม: 1 | Season: 3".
     */
    private val arena = """"arenas":[{"id":1,"pos1":{"x":5,"y":64,"z":5},"pos2":{"x":9,"y":64,"z":9}}],"season":{"seasonNumber":3}"""

    @Test
    fun `Battle Field lists the synced arenas, deletes one, and drives a pending arena`() {
        val data = file("{$arena}")
        // Same arenas, plus a pending arena that has only pos1 set. This is why the render shows
        // "Pos1 ✓" but no tick for Pos2.
        val pending = file("""{$arena,"pendingArena":{"pos1":{"x":3,"y":64,"z":3}}}""")
        // Seven admin requests are expected from this script. The last four come after the pending
        // sync, from the four clicks along y 130.
        val out = Launch.run(listOf(), *admin, "recv braralin:admin_data_sync str:@$data", "render $data.png", "click 234 99",
            "render $data.png", "click 477 81", "click 320 295", "recv braralin:admin_data_sync str:@$pending", "render $data.png",
            "click 181 130", "click 269 130", "click 357 130", "click 459 130")
        assertTrue(texts(out).containsAll(listOf("สนาม: 1 | Season: 3", "สนาม #1", "P1: 5, 64, 5 (?)", "P2: 9, 64, 9", "Pos1 ✓", "Pos2 ยืน")))
        // The two arena_set_pos1() entries come from separate clicks: one before the pending sync
        // and one after it.
        assertEquals(listOf("open_admin()", "arena_delete(1)", "arena_set_pos1()", "arena_set_pos1()", "arena_set_pos2()",
            "arena_confirm()", "arena_cancel()"), requests(out))
    }

    @Test
    fun `Ban List adds and removes species, toggles a form and steps a type cap, Season saves, Season History lists`() {
        // One banned species, one banned form, and a mythical cap of 6. Legendary has no entry in
        // typeLimits.
        val data = file("""{"banList":{"bannedSpecies":["mewtwo"],"bannedForms":["tera"],"typeLimits":{"mythical":6}}}""")
        val history = file("""[{"seasonNumber":2,"entries":[{"playerName":"Steve","tier":4}]}]""")
        // After the Ban List edits, Esc returns to the admin menu. The script then types the
        // season end and the open hours, saves, and opens Season History.
        val out = Launch.run(listOf(), *admin, "recv braralin:admin_data_sync str:@$data", "click 234 159", "click 266 97",
            "type Charizard", "click 428 96", "click 237 120", "click 214 171", "click 319 171", "click 407 224", "click 463 224",
            "click 463 260", "click 407 260", "key ESCAPE", "click 398 159", "click 330 157", "type 31/12/2025", "click 330 195",
            "type 15:00-24:00", "click 320 247", "key ESCAPE", "click 234 219",
            "recv braralin:season_history_sync str:@$history", "click 170 60", "render $data.png")
        // "Charizard" is typed but sent as "charizard". Each cap step sends the resulting value.
        // Legendary starts from no entry and sends -1, then 0. Mythical starts at 6 and sends 6,
        // then 5.
        assertEquals(listOf("open_admin()", "ban_add_species(charizard)", "ban_remove_species(mewtwo)", "ban_add_form(mega)",
            "ban_remove_form(tera)", "ban_set_type_limit(legendary:-1)", "ban_set_type_limit(legendary:0)",
            "ban_set_type_limit(mythical:6)", "ban_set_type_limit(mythical:5)", "set_season_end(31/12/2025)",
            "set_daily_open_time(15:00-24:00)", "request_season_history()"), requests(out))
        // Steve's history entry has tier 4, and the test expects it drawn as "Master (0)".
        assertTrue(texts(out).containsAll(listOf("Season 2", "Steve", "Master (0)")))
    }

    @Test
    fun `Reward SS saves an entry's typed ranks and an item, the held item, a Pokemon and currency, Tier Reward saves five tiers`() {
        // The currency list is synced before the menu opens, with one key, its symbol "$" and its
        // color as an int. The order inside the payload is the one tested at the end of this
        // class.
        val out = Launch.run(listOf(), "recv braralin:currency_list_sync int:1 str:impactor:dollars str:$ int:16755200", *admin,
            "click 398 99", "click 226 318", "click 375 70", "key BACKSPACE", "type 5", "click 450 70", "key BACKSPACE",
            "key BACKSPACE", "type 20", "click 355 119", "click 400 130", "type minecraft:diamond", "click 370 166",
            "give minecraft:emerald 2", "click 355 133", "click 450 162", "click 370 180",
            "click 413 147", "click 240 110", "type eev", "click 200 127", "click 400 251",
            "click 471 161", "click 420 190", "type 100", "click 370 208", "click 370 314", "key ESCAPE",
            "click 398 219", "click 165 80", "click 196 245", "click 300 256", "type minecraft:emerald", "click 226 292", "click 320 322")
        // The destructuring needs at least three requests. The first is ignored; the second
        // carries set_rewards and the third set_tier_rewards.
        val (_, rewards, tiers) = requests(out)
        // Only the prefix up to the first reward is compared. It confirms that the typed 5 and 20
        // land as rankMin and rankMax.
        assertEquals("""set_rewards([{"rankMin":5,"rankMax":20,"rewards":[""", rewards.substringBefore("{\"isPokemon\""))
        // Removes "set_rewards(" and the trailing ")" so Gson can parse the array, then takes the
        // first rank entry's rewards.
        val entry = JsonParser.parseString(rewards.substringAfter("(").dropLast(1)).asJsonArray[0].asJsonObject["rewards"].asJsonArray
        // Expected in the order they were added: the typed item, the held emerald stack, "eev"
        // resolved to eevee, and 100 dollars.
        assertEquals(listOf("minecraft:diamond 1", "minecraft:emerald 2", "eevee 1", "impactor:dollars 100"), entry.map {
            val r = it.asJsonObject
            // Takes the first non-empty of the three id keys. Every reward must carry all three as
            // strings, because Gson returns null for a missing key and asString would then fail.
            listOf("itemId", "pokemonSpecies", "currencyId").map { k -> r[k].asString }.first { s -> s.isNotEmpty() } + " " +
                (if (r["isCurrency"].asBoolean) r["currencyAmount"] else r["amount"]).asString
        })
        // The held stack is saved with its NBT string, so the count of 2 survives.
        assertEquals("{count:2,id:\"minecraft:emerald\"}", entry[1].asJsonObject["stackNbt"].asString)
        val tierList = JsonParser.parseString(tiers.substringAfter("set_tier_rewards(").dropLast(1)).asJsonArray
        // All five tiers, 0 to 4, are sent even though the menu state listed only tier 0.
        assertEquals(listOf(0, 1, 2, 3, 4), tierList.map { it.asJsonObject["tier"].asInt })
        // Tier 0 keeps the diamond from the synced menu and adds the typed emerald after it.
        assertEquals(listOf("minecraft:diamond", "minecraft:emerald"),
            tierList[0].asJsonObject["rewards"].asJsonArray.map { it.asJsonObject["itemId"].asString })
    }

    @Test
    fun `currencies arrive as all keys, then all symbols, then all colors`() {
        // One rank entry whose only reward is 5 of the second currency, impactor:tokens.
        val data = file("""{"rewards":[{"rankMin":1,"rewards":[{"isCurrency":true,"currencyId":"impactor:tokens","currencyAmount":5}]}]}""")
        // Two currencies laid out by position: both keys, then both symbols ($, T), then both
        // colors (1, 2).
        val out = Launch.run(listOf(), "recv braralin:currency_list_sync int:2 str:impactor:dollars str:impactor:tokens str:$ str:T int:1 int:2",
            "recv braralin:open_rank_menu str:@$data", "click 326 257", "render $data.png")
        // "5T" pairs the amount with the second symbol. That only happens if the second key is
        // matched to the second symbol, as the layout requires.
        assertTrue("5T" in texts(out))
    }
}
