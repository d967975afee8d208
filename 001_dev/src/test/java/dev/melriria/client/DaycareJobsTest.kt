/*
 * Drives the daycare client through melriria packets and clicks on a 640x360 window. It checks the
 * screens opened, the texts drawn, the error sounds and the payloads sent. sync() builds one nest
 * with parent A and two stored eggs, and its parameters change parent B, the cycle and the
 * balance. daycare() sends that sync and then show before the test's commands. Claims, hatches,
 * deletes and replacing a running pair wait for a confirm click, and too little balance stops a
 * claim or delete with an error sound.
 */
package dev.melriria.client

import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class DaycareJobsTest {
    private val png = Files.createTempFile("daycare", ".png")

    // One nest (parent A Pikachu; parent B and the cycle as given), egg1 unclaimed, egg2 claimed and ready; the player owns it.
    private fun sync(balance: Int = 50000, parentB: String = "str:\"\" str:\"\"", cycle: String = "long:0 long:0") =
        "recv melriria:sync int:1 int:0 str:pikachu str:a1 $parentB str:MALE str:\"\" str:adamant str:\"\" str:static str:\"\" " +
            "int:1 str:hp int:31 int:0 float:0 $cycle bool:false str:\"\" bool:false str:\"\" str:\"\" str:\"\" str:\"\" str:\"\" bool:false " +
            "str:Field str:\"\" int:2 str:egg1 str:pichu bool:false str:timid bool:false float:0 bool:false " +
            "str:egg2 str:pichu bool:false str:jolly bool:true float:1 bool:true double:$balance double:10000 bool:true " +
            "int:10 int:1800 int:1200 int:4096 bool:true bool:true bool:true double:2500"

    /**
     * Two party Pokemon: c1 an Eevee and c2 a Ditto whose last flag is true, the one refused as
     * unbreedable.
     */
    private val pkmList = "recv melriria:pkm_list int:0 int:2 str:c1 str:eevee str:FEMALE str:bold str:adaptability bool:false int:12 " +
        "str:\"\" int:0 bool:false str:\"\" str:c2 str:ditto str:\"\" str:calm str:limber bool:false int:30 str:\"\" int:0 bool:true str:\"\""

    // Points in the 640x360 window: parent A box, the eggs in storage, the modal's confirm button, the grid's first two cells.
    private val parentA = "260 147"; private val egg1 = "278 250"; private val egg2 = "298 250"; private val confirm = "click 260 224"
    private val cell1 = "click 240 130"; private val cell2 = "click 320 130"

    /**
     * first defaults to the 50000-balance sync and is sent before show, so a test can swap in
     * another sync.
     */
    private fun daycare(vararg cmds: String, first: String = sync()) =
        Launch.run(listOf(), first, "recv melriria:show bool:true", *cmds)

    private fun sends(out: List<String>) = out.filter { it.startsWith(">> send melriria:") }
    /**
     * Matches a drawn text line ending in the given text, wherever it was drawn.
     */
    private fun List<String>.drew(text: String) = any { it.startsWith("<< text ") && it.endsWith(" $text") }

    @Test
    fun `show after a sync opens the daycare with the nest and storage, ESC closes it`() {
        // The render formats 50000 with a thousands separator and shows 2 of 10 eggs in storage.
        // ESC closes the screen and sends exactly one close payload.
        val out = daycare("render $png", "key ESCAPE")
        assertTrue("<< screen dev.melriria.client.DaycareScreen" in out && out.any { it.startsWith("<< sound cobblemon:pc.on") })
        listOf("Pikachu ♂", "Nature: Adamant", "Ability: Static", "Held: -", "EggGroup: Field", "Hp: 31  Atk: 0  Def: 0",
            "◎ 50,000", "Egg Storage  (2/10)", "⚙ Admin").forEach { assertTrue(out.drew(it), it) }
        assertEquals(listOf(">> send melriria:close CloseDaycarePayload(d=true)"), sends(out))
    }

    @Test
    fun `show opens nothing before a sync or over another screen`() {
        // Without a sync, show opens nothing. With a sync but an unbreed list received first, show
        // does not open the daycare either.
        assertTrue("<< screen none" in Launch.run(listOf(), "recv melriria:show bool:true", "screen"))
        val out = Launch.run(listOf(), sync(), "recv melriria:unbreed_list int:0", "recv melriria:show bool:true", "screen")
        assertFalse(out.any { "DaycareScreen" in it })
    }

    @Test
    fun `picking a party Pokemon sets the parent`() {
        // Clicking parent A requests the party list for nest 0, slot 0. Picking the first cell
        // sets c1 there, and the daycare stays open.
        val out = daycare("click $parentA", pkmList, cell1)
        assertEquals(listOf(">> send melriria:req_pkm RequestPokemonListPayload(nestIndex=0, slot=0)",
            ">> send melriria:set_parent SetParentPayload(nestIndex=0, slot=0, pokemonUuid=c1)"), sends(out))
        assertEquals("<< screen dev.melriria.client.DaycareScreen", out.last { it.startsWith("<< screen") })
    }

    @Test
    fun `an unbreedable pick is refused with a notice`() {
        // Picking c2 plays the error sound, draws the refusal notice and sends only the list
        // request.
        val out = daycare("click $parentA", pkmList, cell2, "render $png")
        assertTrue("<< sound minecraft:item.shield.break 0.6 2.0" in out && out.drew("โปเกม่อนตัวนี้ถูก Unbreed ไม่สามารถผสมพันธุ์ได้"))
        assertEquals(1, sends(out).size)
    }

    @Test
    fun `on a running nest the pick waits for the confirm`() {
        // A second parent and a non-zero cycle make the nest running, so the pick first draws a
        // confirm question and set_parent follows only the confirm click.
        val out = daycare("click $parentA", pkmList, cell1, "render $png", confirm,
            first = sync(parentB = "str:eevee str:b1", cycle = "long:1 long:1800000"))
        // Comparing indices checks that set_parent comes after the question was drawn, not before.
        val pick = out.indexOfFirst { it.startsWith(">> send melriria:set_parent") }
        assertTrue(pick > out.indexOfFirst { it.endsWith(" เปลี่ยนโปเกม่อน?") } && out.drew("เปลี่ยนโปเกม่อน?"))
        assertEquals(">> send melriria:set_parent SetParentPayload(nestIndex=0, slot=0, pokemonUuid=c1)", out[pick])
    }

    @Test
    fun `right-clicking a parent removes it`() {
        // The trailing 1 makes it a right-click.
        assertEquals(listOf(">> send melriria:rm_parent RemoveParentPayload(nestIndex=0, slot=0)"), sends(daycare("click $parentA 1")))
    }

    @Test
    fun `an unclaimed egg is claimed after the confirm`() {
        // A left click on the unclaimed egg opens the confirm, and only the confirm sends the
        // claim.
        assertEquals(listOf(">> send melriria:claim ClaimEggPayload(eggId=egg1)"), sends(daycare("click $egg1", confirm)))
    }

    @Test
    fun `a ready egg is hatched after the confirm`() {
        // The same click on the ready egg leads to a hatch instead of a claim.
        assertEquals(listOf(">> send melriria:hatch HatchEggPayload(eggId=egg2)"), sends(daycare("click $egg2", confirm)))
    }

    @Test
    fun `right-clicking an egg deletes it after the confirm`() {
        // A right-click on an egg asks to delete it, whether or not it was claimed.
        assertEquals(listOf(">> send melriria:del_stored DeleteStoredEggPayload(eggId=egg1)"), sends(daycare("click $egg1 1", confirm)))
    }

    @Test
    fun `claim and delete on too little balance send nothing`() {
        // A balance of 1000 is below the claim cost of 10000 and the delete cost of 2500 in the
        // sync. Both confirms fail with one error sound each, and nothing is sent.
        val out = daycare("click $egg1", confirm, "click $egg1 1", confirm, first = sync(balance = 1000))
        assertTrue(sends(out).isEmpty())
        assertEquals(2, out.count { it.startsWith("<< sound minecraft:item.shield.break") })
    }

    @Test
    fun `server feedback shows in the daycare`() {
        assertTrue(daycare("recv melriria:feedback bool:true str:Saved", "render $png").drew("Saved"))
    }

    @Test
    fun `the owner's admin screen saves the synced settings`() {
        // Opening admin and saving at once sends the synced settings unchanged, and then the
        // daycare screen returns.
        val out = daycare("click 510 305", "click 250 292")
        assertTrue("<< screen dev.melriria.client.AdminScreen" in out)
        assertEquals(listOf(">> send melriria:admin_cfg AdminUpdateConfigPayload(breedingDurSec=1800, hatchDurSec=1200, shinyOneIn=4096, " +
            "claimCost=10000.0, maxEggStorage=10, nestCount=1, requireEggGroupCompat=true, enableInheritance=true, " +
            "requireOppositeGender=true, deleteCost=2500.0)"), sends(out))
        assertEquals("<< screen dev.melriria.client.DaycareScreen", out.last { it.startsWith("<< screen") })
    }

    @Test
    fun `an admin field that is not a number sends its default`() {
        // Replacing the nest count with abc sends the default 4, not the synced 1.
        val out = daycare("click 510 305", "click 400 200", "key BACKSPACE", "type abc", "click 250 292")
        assertTrue(sends(out).single().contains("nestCount=4,"))
    }

    @Test
    fun `unbreed list opens once, tags a breedable pick after the warning, refuses an unbreedable one`() {
        val list = "recv melriria:unbreed_list int:2 str:c1 str:eevee str:FEMALE str:bold str:adaptability bool:false int:12 str:\"\" int:0 " +
            "bool:false str:\"\" str:c2 str:ditto str:\"\" str:calm str:limber bool:false int:30 str:\"\" int:0 bool:true str:\"\""
        // The list arrives twice, yet the unbreed screen opens once. c2 is refused with the error
        // sound, and c1 shows Unbreed: Eevee and is tagged only after the click at 380,229.
        val out = Launch.run(listOf(), list, list, cell2, cell1, "render $png", "click 380 229")
        assertEquals(1, out.count { it == "<< screen dev.melriria.client.UnbreedScreen" })
        assertTrue("<< sound minecraft:item.shield.break 0.6 2.0" in out && out.drew("Unbreed: Eevee"))
        assertEquals(listOf(">> send melriria:tag_unbreed TagUnbreedPayload(pokemonUuid=c1)"), sends(out))
    }
}
