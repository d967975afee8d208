/*
 * Drives the equipment sets editor. Each run syncs the same one-set config, gives a diamond helmet
 * and opens the menu, then clicks through the list, the set editor, piece and tier stats, effects
 * or the item editor. Edits stay on a copy until Save, which sends one cfg_save with the whole
 * config as JSON and closes, while Esc throws the copy away. saved pulls the first set back out of
 * that JSON so tests can check fields.
 */
package dev.dravozo.client.screens

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class SetsEditorTest {
    private val equip = Files.createTempFile("equip", ".json").also {
        Files.writeString(it, """{"version":1,"sets":[{"id":"ab12cd34","display":"Fire Set",
            "pieces":[{"slot":"head","matcher":{"item":"minecraft:diamond_helmet","snbt":""},"stats":{"shinyAdd":0.2,"ivFloors":{"hp":31}}}],
            "tiers":{"2":{"catchAdd":0.5}},"glowColor":"#FF4400"}]}""")
    }
    private val png = "$equip.png"

    /** The sets list on the example config, then the commands; Edit (330 110) opens "Fire Set". */
    private fun editor(vararg commands: String) =
        Launch.run(listOf(), "recv dravozo:cfg_sync str:@$equip", "give minecraft:diamond_helmet", "recv dravozo:open_menu byte:0", *commands)

    /**
     * Backspace presses to clear a field before typing; the count matches the old text, e.g. 8 for
     * 'Fire Set'.
     */
    private fun bs(n: Int) = Array(n) { "key BACKSPACE" }

    private fun sent(out: List<String>) = out.filter { it.startsWith(">> send") }

    /** The first set of the config Save sent. */
    private fun saved(out: List<String>): JsonObject {
        // Expects exactly one send, takes the JSON after 'json=' and removes the one closing
        // parenthesis.
        val json = sent(out).single().substringAfter("EquipConfigSavePayload(json=").removeSuffix(")")
        return JsonParser.parseString(json).asJsonObject["sets"].asJsonArray[0].asJsonObject
    }

    /**
     * The piece for a slot, or null when the set has none there.
     */
    private fun JsonObject.piece(slot: String) = this["pieces"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["slot"].asString == slot }

    @Test
    fun `the list shows the synced sets, New Set adds one and Save sends the config and closes`() {
        // Renders the list, adds a set with New Set, renders again, then saves; 'screen' logs the
        // current screen last.
        val out = editor("render $png", "click 210 270", "render $png", "click 430 270", "screen")
        assertTrue("<< screen dev.dravozo.client.screens.SetsListScreen" in out)
        // Counts follow the pieces: Fire Set with its one piece shows (1/4), and the new empty set
        // (0/4).
        assertTrue(listOf("<< text 186 106 Fire Set  (1/4)", "<< text 326 106 Edit", "<< text 373 106 Copy", "<< text 420 106 Delete").all { it in out })
        assertTrue("<< text 186 132 Set 2  (0/4)" in out)
        val json = sent(out).single()
        assertTrue(json.startsWith(">> send dravozo:cfg_save ") && "\"display\":\"Fire Set\"" in json && "\"display\":\"Set 2\"" in json)
        assertEquals("<< screen none", out.last())
    }

    @Test
    fun `Esc drops the edited copy and sends nothing`() {
        // After Esc the menu is opened and rendered again, and no line mentions Set 2, so the new
        // set was not kept.
        val out = editor("click 210 270", "key ESCAPE", "screen", "recv dravozo:open_menu byte:0", "render $png")
        assertTrue("<< screen none" in out)
        assertTrue(sent(out).isEmpty())
        assertTrue(out.none { "Set 2" in it })
    }

    @Test
    fun `cfg_sync json that does not parse gives an empty list`() {
        // The cut-off config still opens the list, but no set row with a count is drawn.
        val out = Launch.run(listOf(), "recv dravozo:cfg_sync str:{\"sets\":[", "recv dravozo:open_menu byte:0", "render $png")
        assertTrue("<< screen dev.dravozo.client.screens.SetsListScreen" in out)
        assertTrue(out.none { it.startsWith("<< text") && "(" in it && "/4)" in it })
    }

    @Test
    fun `editing a set renames it, picks items, edits piece and tier stats and clears a piece, all sent by Save`() {
        // After the rename, the saved set shows typed percents as fractions (50 becomes 0.5), with
        // head shiny 0 and natureChance 0.25. The legs matcher keeps the held helmet's full SNBT
        // and chest has no piece. Tier 2's catch is 0 and tier 3 has shiny 0.2.
        val out = editor("click 330 110", "click 300 110", *bs(8), "type Blaze Set",
            "click 320 178", "click 247 201", "click 320 154", "click 247 201", "click 458 154",
            "click 366 130", "click 430 100", "click 250 105", "click 400 148", *bs(2), "type 50",
            "click 430 100", "click 250 105", "click 350 176", "click 430 127", "click 450 120", "click 437 276",
            "click 184 245", "click 200 276", "click 437 276", "click 305 245", "click 430 100", "click 250 105", "click 437 276",
            "click 454 268", "click 430 270")
        val set = saved(out)
        assertEquals("Blaze Set", set["display"].asString)
        val head = set.piece("head")!!["stats"].asJsonObject
        assertEquals(listOf(0.0, 0.5, 0.25), listOf("shinyAdd", "catchAdd", "natureChance").map { head[it].asDouble })
        assertEquals("adamant", head["nature"].asString)
        assertEquals("""{"item":"minecraft:diamond_helmet","snbt":"{count:1,id:\"minecraft:diamond_helmet\"}"}""", set.piece("legs")!!["matcher"].toString())
        assertEquals(null, set.piece("chest"))
        val tiers = set["tiers"].asJsonObject
        assertEquals(0.0, tiers["2"].asJsonObject["catchAdd"].asDouble)
        assertEquals(0.2, tiers["3"].asJsonObject["shinyAdd"].asDouble)
    }

    @Test
    fun `an IV floor above 31 is kept as 31, 0 removes it`() {
        // Runs the editor twice, typing 40 and then 0 into the head's HP floor, and returns the
        // saved ivFloors each time: 40 is kept as 31, and 0 leaves an empty object.
        val head = listOf("40", "0").map { typed ->
            val out = editor("click 330 110", "click 366 130", "click 400 148", *bs(2), "type $typed", "click 437 276", "click 454 268", "click 430 270")
            saved(out).piece("head")!!["stats"].asJsonObject["ivFloors"].toString()
        }
        assertEquals(listOf("""{"hp":31}""", "{}"), head)
    }

    @Test
    fun `set effects are edited on the FX screen and saved`() {
        // The sound and particle fields take short names ('hurt', 'flame') and save full ids. The
        // toggles leave notify false and aura true.
        val out = editor("click 330 110", "click 180 268", "click 440 118", "click 300 145", *bs(7), "type hurt", "click 440 171",
            "click 300 199", *bs(14), "type flame", "click 300 225", *bs(7), "type #00AAFF", "click 440 262", "click 454 268", "click 430 270")
        val set = saved(out)
        assertEquals(listOf("false", "\"minecraft:entity.player.hurt\"", "true", "\"minecraft:flame\"", "\"#00AAFF\""),
            listOf("notify", "sound", "aura", "particle", "glowColor").map { set[it].toString() })
    }

    @Test
    fun `Give on the head row asks the server for the piece`() {
        val out = editor("click 330 110", "click 416 130")
        // Give sends the set id, slot and matcher item, with cmd -1 and the matcher's empty snbt.
        assertEquals(listOf(">> send dravozo:gift EquipGiftPayload(setId=ab12cd34, slot=head, itemId=minecraft:diamond_helmet, cmd=-1, snbt=)"), sent(out))
    }

    @Test
    fun `Give on a row without an item and Apply with an empty hand send nothing`() {
        // The rows at 154 and 178 have no item, so Give sends nothing. Apply is tried in a run
        // where nothing was ever given.
        val give = editor("click 330 110", "click 416 154", "click 416 178")
        val apply = Launch.run(listOf(), "recv dravozo:open_menu byte:0", "click 278 270", "click 420 290", "render $png")
        assertTrue(sent(give).isEmpty() && sent(apply).isEmpty())
        // Apply with an empty hand draws its hint at 269 73.
        assertTrue("<< text 269 73 ถือไอเทมในมือก่อน" in apply)
    }

    @Test
    fun `the item editor is filled from the held stack and Apply sends name and lore`() {
        // The held helmet carries a custom name and edited lore, which fill the editor fields, as
        // the widget lines show.
        val out = Launch.run(listOf(),
            """give {id:"minecraft:diamond_helmet",count:1,components:{"minecraft:custom_name":'"Flame"',"dravozo:edited_lore":'[{"text":"Hot","start":"#FF4400"}]'}}""",
            "recv dravozo:open_menu byte:0", "click 278 270", "screen",
            "click 370 104", "type #FF4400", "click 420 104", "type #FFCC00", "click 470 104", "click 200 142", "type Forged", "render $png", "click 420 290")
        assertTrue(listOf("<< widget textfield 163 98 180 14 \"Flame\"", "<< widget textfield 163 118 180 14 \"Hot\"",
            "<< widget textfield 349 118 48 14 \"#FF4400\"").all { it in out })
        assertTrue("<< text 181 212 Flame" in out && "<< text 135 234 Forged" in out)
        // The name gets both typed colours and gradient true. Hot keeps its start colour with no
        // end, and the typed line 'Forged' has no colours.
        assertEquals(listOf(""">> send dravozo:item_edit EquipItemEditPayload(json={"name":{"text":"Flame","start":"#FF4400","end":"#FFCC00","gradient":true},""" +
            """"lore":[{"text":"Hot","start":"#FF4400","end":"","gradient":false},{"text":"Forged","start":"","end":"","gradient":false}]})"""), sent(out))
    }
}
