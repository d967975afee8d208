/*
 * Runs the items pack manager, edit and view screens through Launch.run and checks the pack_edit
 * JSON each action sends. Every run first receives pack_list with one RANDOM pack p1 and one
 * currency, then opens the manager or triggers a view. edits() parses each sent action back into
 * JSON, and pick() flattens the keys a given action uses into one comparable string.
 */
package dev.melrito.itemspack.client

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dev.melrito.itemspack.EditAction
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

/** Manager: Give 120 131, Edit 150 131, + Create 490 36 (then Items Pack 250 224).
 *  Edit: name 250 67, Rename 345 65, Set Icon 403 65, Items 216 90, Random 282 90, entry Delete 440 140,
 *  entry % 390 140 (Set 248 216, Auto 373 216), + Item 193 112, + Pokemon 295 112, + Currency 403 112, Delete Pack 291 305. */
class PackJobsTest {
    private fun file(text: String) = Files.createTempFile("pack", ".json").also { Files.writeString(it, text) }
    /**
     * One RANDOM pack, p1, with a single diamond entry of count 3. The edit-screen test acts on
     * this pack, so index 0 is that entry.
     */
    private val packs = file("""[{"id":"p1","name":"Starter","type":"RANDOM","entries":[{"kind":"ITEM","itemSnbt":"{id:\"minecraft:diamond\",count:1}","count":3}]}]""")
    private val cur = file("""[{"id":"coin","symbol":"$"}]""")
    /**
     * The pack list carries the packs file, the currency file and a flag. It is received before
     * open_manager so the manager has cards to draw.
     */
    private val list = "recv huataewmonitemspack:pack_list str:@$packs str:@$cur bool:true"
    private val png = file("").toString() + ".png"

    private fun manager(vararg cmds: String) = Launch.run(listOf(), list, "recv huataewmonitemspack:open_manager bool:true", *cmds)
    /**
     * A send line ends in "actionJson={...})", so dropping the last character removes the closing
     * parenthesis and leaves a JSON object to parse.
     */
    private fun edits(out: List<String>): List<JsonObject> = out.filter { it.startsWith(">> send huataewmonitemspack:pack_edit ") }
        .map { JsonParser.parseString(it.substringAfter("actionJson=").dropLast(1)).asJsonObject }
    /**
     * Values are read with asString, so numbers appear as the JSON holds them: an amount of 1.0
     * stays "1.0" and a percent of -1 sent as -1.0 shows as "-1.0".
     */
    private fun JsonObject.pick(vararg keys: String) = keys.joinToString(" ") { "$it=" + get(it).asString }

    @Test
    fun `the manager shows a card per pack, Give sends giveself, Create sends a named pack`() {
        // Give at 120 131 sends giveself. + Create and then Items Pack opens the naming step,
        // Daily is typed, and the second click at the same spot is what sends create.
        val out = manager("render $png", "click 120 131", "click 490 36", "click 250 224", "type Daily", "click 250 224")
        assertTrue("<< screen dev.melrito.itemspack.client.ManagerScreen" in out)
        assertTrue(listOf("Starter", "Give", "Edit", "+ Create").all { t -> out.any { it.startsWith("<< text") && it.endsWith(" $t") } })
        // Create carries no packId, so each action is reduced to the keys it actually carries
        // before comparing.
        assertEquals(listOf("action=giveself packId=p1 amount=1.0", "action=create type=ITEMS name=Daily"),
            edits(out).map { if (it["action"].asString == "create") it.pick("action", "type", "name") else it.pick("action", "packId", "amount") })
    }

    @Test
    fun `the edit screen sends each edit of the pack`() {
        // END puts the cursor after "Starter", so typing X gives StarterX. Each BACKSPACE and type
        // pair replaces a field's default with 2, 10 or 20, and the slot 0 in additem comes from
        // the stack the give command hands over.
        val out = manager("give minecraft:diamond 5", "click 150 131", "click 250 67", "key END", "type X", "click 345 65",
            "click 403 65", "click 216 90", "click 390 140", "type 40", "click 248 216", "click 440 140",
            "click 193 112", "click 247 117", "click 340 199", "key BACKSPACE", "type 2", "click 320 256",
            "click 295 112", "click 160 195", "click 320 203", "click 351 269",
            "click 403 112", "click 170 126", "click 400 130", "key BACKSPACE", "type 10", "click 400 152", "key BACKSPACE", "type 20", "click 311 253",
            "click 291 305")
        // Added entries get percent -1.0. Typing 40 and Set gives setpercent 40.0, and remove
        // targets index 0, the only entry. The currency amount equals minAmount, 10.0, though only
        // 10 and 20 were typed.
        assertEquals(listOf(
            "action=rename packId=p1 name=StarterX", "action=seticon packId=p1", "action=settype packId=p1 type=ITEMS",
            "action=setpercent packId=p1 index=0 percent=40.0", "action=remove packId=p1 index=0",
            "action=additem packId=p1 slot=0 count=2 percent=-1.0",
            "action=addpokemon packId=p1 species=eevee level=1 count=1 minPerfectIv=0 shiny=true percent=-1.0",
            "action=addcurrency packId=p1 currencyId=coin amount=10.0 minAmount=10.0 maxAmount=20.0 percent=-1.0",
            "action=delete packId=p1"), edits(out).map {
            // Each action is compared only on the keys it uses. seticon and delete fall to the
            // else branch and show only action and packId.
            when (it["action"].asString) {
                "rename" -> it.pick("action", "packId", "name")
                "settype" -> it.pick("action", "packId", "type")
                "setpercent" -> it.pick("action", "packId", "index", "percent")
                "remove" -> it.pick("action", "packId", "index")
                "additem" -> it.pick("action", "packId", "slot", "count", "percent")
                "addpokemon" -> it.pick("action", "packId", "species", "level", "count", "minPerfectIv", "shiny", "percent")
                "addcurrency" -> it.pick("action", "packId", "currencyId", "amount", "minAmount", "maxAmount", "percent")
                else -> it.pick("action", "packId")
            }
        })
        // After Delete Pack, the last screen shown must be the manager again.
        assertEquals("<< screen dev.melrito.itemspack.client.ManagerScreen", out.last { it.startsWith("<< screen") })
    }

    @Test
    fun `attacking with a pack item asks for its view, pack_view shows rewards, amounts and percents`() {
        // Three entries, one of each kind. Only the Pokémon entry sets a percent, 25.0, and the
        // currency entry spans 50 to 200.
        val pack = file("""{"id":"p1","name":"Starter","type":"RANDOM","entries":[{"kind":"ITEM","itemSnbt":"{id:\"minecraft:diamond\",count:1}","count":3},
            {"kind":"POKEMON","species":"eevee","level":5,"count":1,"percent":25.0},{"kind":"CURRENCY","currencyId":"coin","amount":100.0,"minAmount":50.0,"maxAmount":200.0}]}""")
        // The attack before the give sends nothing. Once a paper carrying pack_id p1 in its custom
        // data is held, the second attack sends exactly one req_view for p1.
        val out = Launch.run(listOf(), list, "keybind key.attack", "tick",
            "give {id:\"minecraft:paper\",count:1,components:{\"minecraft:custom_data\":{huataewmonitemspack:{pack_id:\"p1\"}}}}",
            "keybind key.attack", "recv huataewmonitemspack:pack_view str:@$pack", "render $png")
        assertEquals(listOf(">> send huataewmonitemspack:req_view RequestViewPayload(packId=p1)"), out.filter { it.startsWith(">> send huataewmonitemspack:") })
        assertTrue("<< screen dev.melrito.itemspack.client.ViewScreen" in out)
        val texts = out.filter { it.startsWith("<< text") }.map { it.split(" ", limit = 5)[4] }
        // The first three texts are dropped. The two entries without a percent share what the
        // Pokémon's 25% leaves, (100 - 25) / 2 = 37.5, drawn as 37.50%, and the currency line
        // shows its min-max range with the symbol from the currency file.
        assertEquals(listOf("Diamond", "x3", "37.50%", "Eevee", "x1", "25.00%", "Coin", "50-200 $", "37.50%"), texts.drop(3))
    }

    @Test
    fun `EditAction sends the server's keys, blank names and bad pack views do nothing, an Items pack shows no percent`() {
        // A default EditAction serialized by Gson must produce exactly these keys, in this order.
        assertEquals(listOf("action", "packId", "type", "name", "index", "slot", "percent", "species", "level", "count", "minPerfectIv",
            "shiny", "hiddenAbility", "unbreed", "currencyId", "amount", "minAmount", "maxAmount"),
            JsonParser.parseString(Gson().toJson(EditAction())).asJsonObject.keySet().toList())
        val items = file("""{"id":"p2","name":"Kit","type":"ITEMS","entries":[{"kind":"ITEM","itemSnbt":"{id:\"minecraft:diamond\",count:1}","count":3}]}""")
        // Seven BACKSPACEs after END erase the seven letters of "Starter", so Rename has a blank
        // name. Create is opened and closed without a name, and then the view receives first a
        // malformed "{" and then an ITEMS pack.
        val out = manager("click 150 131", "click 250 67", "key END", *Array(7) { "key BACKSPACE" }, "click 345 65",
            "click 193 112", "click 320 256", "key ESCAPE", "key ESCAPE", "click 490 36", "click 250 224", "click 353 224", "key ESCAPE",
            "recv huataewmonitemspack:pack_view str:{", "recv huataewmonitemspack:pack_view str:@$items", "render $png")
        // None of those steps may send any pack_edit.
        assertEquals(listOf<JsonObject>(), edits(out))
        // The malformed view opens no screen, so ViewScreen appears once, for Kit.
        assertEquals(1, out.count { it == "<< screen dev.melrito.itemspack.client.ViewScreen" })
        // In an ITEMS pack no text ends in %, so no chance column is drawn.
        assertFalse(out.any { it.startsWith("<< text") && it.endsWith("%") })
    }
}
