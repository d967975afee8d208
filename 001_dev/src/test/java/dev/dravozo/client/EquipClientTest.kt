/*
 * Checks the equipment-set client against a config with one set, 'Fire Set'. Its head piece adds
 * shiny and an HP IV floor, and a 2-piece tier adds catch rate. The lazy tooltip run hovers that
 * piece in the inventory picker, so both tooltip tests read the same output lines and the same
 * rendered PNG. The last test sends glow_sync and reads players' glow colours by reflection.
 */
package dev.dravozo.client

import java.io.File
import java.nio.file.Files
import java.util.UUID
import javax.imageio.ImageIO
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class EquipClientTest {
    private val equip = Files.createTempFile("equip", ".json").also {
        Files.writeString(it, """{"version":1,"sets":[{"id":"ab12cd34","display":"Fire Set",
            "pieces":[{"slot":"head","matcher":{"item":"minecraft:diamond_helmet","snbt":""},"stats":{"shinyAdd":0.2,"ivFloors":{"hp":31}}}],
            "tiers":{"2":{"catchAdd":0.5}},"glowColor":"#FF4400"}]}""")
    }
    /**
     * Render target beside the config file, read back as an image to sample colours.
     */
    private val png = "$equip.png"

    /** Hovers a set piece (with edited lore) in the inventory picker, which draws its tooltip. */
    private val tooltip by lazy {
        Launch.run(listOf(), "recv dravozo:cfg_sync str:@$equip",
            """give {id:"minecraft:diamond_helmet",count:1,components:{"dravozo:set_piece":"ab12cd34|head","dravozo:edited_lore":'[{"text":"Hot","start":"#FF4400"}]'}}""",
            "recv dravozo:open_menu byte:0", "click 330 110", "click 320 130", "click 247 201 1", "render $png")
    }

    @Test
    fun `a set piece's tooltip shows the edited lore, the set, the piece stats and the tier bonus`() {
        // Keeps the tooltip lines drawn at x 259 and drops their y, leaving the texts in draw
        // order.
        val lines = tooltip.filter { it.startsWith("<< text 259 ") }.map { it.substringAfter("<< text 259 ").substringAfter(' ') }
        // Fractions are shown as percents (shiny 0.2 as +20%, catch 0.5 as +50%), while the HP
        // floor 31 shows as +31.
        assertEquals(listOf("Diamond Helmet", "Hot", "◆ Fire Set  (0/1)", "─".repeat(22), "Piece", "• Shiny: +20%", "• HP IV Min: +31",
            "─".repeat(22), "Set (2)", "• Catch Rate: +50%", "─".repeat(22)), lines)
    }

    @Test
    fun `tier bonuses are grey below their piece count, piece stats are not`() {
        // png.also { tooltip } forces the lazy run first, so the PNG exists before it is read.
        val image = ImageIO.read(File(png.also { tooltip }))
        fun colors(text: String): Set<Int> {
            // Finds the one text line for this label and takes its x and y.
            val (x, y) = tooltip.single { it.startsWith("<< text ") && it.endsWith(" $text") }.split(' ').drop(2).take(2).map { it.toInt() }
            // Samples a 40×8 box from the text origin and keeps RGB without alpha.
            return (x until x + 40).flatMap { i -> (y until y + 8).map { j -> image.getRGB(i, j) and 0xFFFFFF } }.toSet()
        }
        // The set has one piece, so its 2-piece tier can't be met: the heading and the bonus
        // contain 0x6A6A6A, while the piece stat line does not.
        assertTrue(0x6A6A6A in colors("Set (2)") && 0x6A6A6A in colors("• Catch Rate: +50%"))
        assertTrue(0x66D9FF in colors("• Shiny: +20%") && 0x6A6A6A !in colors("• Shiny: +20%"))
    }

    @Test
    fun `glow_sync sets the player's glow colour through the mixin, others keep theirs, a non-UUID key is skipped`() {
        // UUID derived from the offline name; the glow file maps it to a colour next to a key that
        // is not a UUID.
        val steve = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".toByteArray())
        val glow = Files.createTempFile("glow", ".json").also { Files.writeString(it, """{"not-a-uuid":255,"$steve":16729088}""") }
        val colors = ArrayList<Any>()
        // after the commands, still in the world: the player's colour and another player's
        Launch.run(listOf(), { loader ->
            val mc = loader.loadClass("net.minecraft.class_310")
            // The client object comes from class_310's static method_1551, and field_1724 on it is
            // the player.
            val client = mc.getMethod("method_1551").invoke(null)
            val player = mc.getField("field_1724").get(client)
            // A second class_746 is built from the client's field_1687, the player's field_3944
            // and another name, so the glow file has no entry for it.
            val alex = loader.loadClass("net.minecraft.class_746").constructors.single()
                .newInstance(mc.getField("field_1687").get(client), player.javaClass.getField("field_3944").get(player), "Alex")
            // method_22861 is read from both, in order.
            listOf(player, alex).mapTo(colors) { it.javaClass.getMethod("method_22861").invoke(it) }
        }, "recv dravozo:glow_sync str:@$glow")
        // The local player gets the synced value, the other keeps 0xFFFFFF, and the bad key does
        // not stop the sync.
        assertEquals(listOf<Any>(16729088, 0xFFFFFF), colors)
    }
}
