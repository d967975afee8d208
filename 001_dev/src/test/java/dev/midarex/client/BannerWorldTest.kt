/*
 * Draws the banner block in the world through Launch.run and checks the labels and animations it
 * emits. The featured and pity packets set the species name, odds and counter text. A block placed
 * with summon data plays the active animation for a fixed tick span. A direct call to
 * BannerBlockRenderer records each vertex's colour and light to show which bones are tinted and
 * full-bright. CabinetShape's encoding of cell offsets is checked as a round trip.
 */
package dev.midarex.client

import dev.midarex.block.BannerBlockEntity
import dev.midarex.block.BannerBlocks
import dev.midarex.block.CabinetShape
import dev.midarex.config.RarityTier
import java.nio.file.Files
import net.minecraft.class_2338
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

/** The banner in the world, drawn with the placeholder geo file (main resources) that has the bones the labels use. */
class BannerWorldTest {
    private fun file(text: String) = Files.createTempFile("banner", ".json").also { Files.writeString(it, text) }
    private val png = Files.createTempFile("banner", ".png")
    /**
     * Keeps only label and animation lines, in emitted order, so both renders are compared
     * together.
     */
    private fun world(out: List<String>) = out.filter { it.startsWith("<< text") || it.startsWith("<< animation") }

    @Test
    fun `featured and pity set the banner's name, odds and counter labels`() {
        // Three JSON files hold species by tier key, a 0.1 value shown as the "0.1%" odds, and a
        // third tier map.
        val featured = "recv midarex:featured str:@${file("""{"pokemon_legendary":"mewtwo"}""")} " +
            "str:@${file("""{"legendary":0.1}""")} str:@${file("""{"legendary":1.0}""")}"
        val out = Launch.run(listOf(), "block 0 64 0 midarex:banner_display", "render $png",
            featured, "recv midarex:pity varint:42 varint:100", "render $png")
        assertTrue(out.any { it.startsWith("<< world dev.midarex.client.BannerBlockRenderer vertices=") })
        // Before featured arrives only the counter shows, as 0/100. After pity 42 of 100, the
        // second render shows the counter, name and odds.
        assertEquals(listOf("<< text 1.25 0.75 0.00 0/100", "<< animation main RawAnimation[idle:loop]",
            "<< text 1.40 0.75 0.00 42/100", "<< text 0.93 3.80 0.50 Mewtwo", "<< text 1.17 3.55 0.50 โอกาส 0.1%",
            "<< animation main RawAnimation[idle:loop]"), world(out))
    }

    @Test
    fun `a summon labels the summon bone and plays active for 105 ticks from rollStart`() {
        // rollStart is 2. The active animation starts on tick 2 and is still playing after 104
        // more ticks, at tick 106. One more tick, at tick 107, is 105 ticks after the start and
        // returns to idle.
        val out = Launch.run(listOf(), "block 0 64 0 midarex:banner_display " +
            "{modelType:gacha_machine,summonSpecies:mewtwo,summonShiny:1b,summonTier:legendary,rollStart:2L}",
            "render $png", "tick 2", "render $png", "tick 104", "render $png", "tick", "render $png")
        assertTrue("<< text 0.93 2.42 0.50 Mewtwo" in out)
        assertEquals(listOf("idle:loop", "active:play_once", "active:play_once", "idle:loop"),
            out.filter { it.startsWith("<< animation main") }.map { it.substringAfter('[').removeSuffix("]") })
    }

    @Test
    fun `the tier bone is drawn full-bright in the summoned tier's tint, other bones as lit`() {
        class_310("Steve")   // the text renderer the pity label uses
        BannerBlocks.register()
        // Renders a fresh block entity with the given summon tier and returns one colour and light
        // pair per vertex, in draw order.
        fun draw(tier: String): List<IntArray> {
            val be = BannerBlockEntity(class_2338(0, 0, 0), BannerBlocks.BLOCK.method_9564()).apply { summonTierId = tier }
            val vertices = mutableListOf<IntArray>()   // colour, light
            val vc = object : class_4588 {
                override fun method_22912(x: Float, y: Float, z: Float) = this.also { vertices += intArrayOf(0, 0) }
                // Packs the colour as ARGB. For example, a=255, r=255, g=0, b=0 gives 0xFFFF0000,
                // which is compared against RarityTier's tint.
                override fun method_1336(r: Int, g: Int, b: Int, a: Int) = this.also { vertices.last()[0] = a shl 24 or (r shl 16) or (g shl 8) or b }
                override fun method_22913(u: Float, v: Float) = this
                override fun method_60796(u: Int, v: Int) = this
                // Packs the light with u in the low 16 bits and v in the high bits. 0xF000F0 is
                // therefore u=0xF0 and v=0xF0.
                override fun method_22921(u: Int, v: Int) = this.also { vertices.last()[1] = u or (v shl 16) }
                override fun method_22914(x: Float, y: Float, z: Float) = this
            }
            // The renderer is given 0 as its light value, so a vertex light of 0 means that vertex
            // used the light passed in.
            BannerBlockRenderer().method_3569(be, 0f, class_4587(), object : class_4597 { override fun getBuffer(layer: net.minecraft.class_1921) = vc }, 0, 0)
            return vertices
        }
        val tint = RarityTier.LEGENDARY.tint
        val summoned = draw("legendary")
        val tinted = summoned.filter { it[0] == tint }
        assertEquals(48, tinted.size)   // the tier cube's 24 vertices, in the model pass and the glow pass
        assertTrue(tinted.all { it[1] == 0xF000F0 })
        assertEquals(24, summoned.count { it[1] == 0 })   // the body's cube keeps the light it was given
        // An empty tier id draws no tinted vertex, and 48 vertices keep the given light.
        val none = draw("")
        assertTrue(none.none { it[0] == tint })
        assertEquals(48, none.count { it[1] == 0 })
    }

    @Test
    fun `cabinet cell offsets encode to distinct part codes and decode back`() {
        // Builds 3 × 4 × 3 = 36 offsets, with x and z from -1 to 1 and y from 0 to 3.
        val offsets = (-1..1).flatMap { x -> (0..3).flatMap { y -> (-1..1).map { z -> class_2338(x, y, z) } } }
        val codes = offsets.map { CabinetShape.encode(it) }
        assertEquals(offsets.size, codes.toSet().size)
        assertTrue(codes.all { it in 0..CabinetShape.MAX_CODE })
        // Decoding in order must give back the same offsets, so the encoding is one-to-one over
        // this box.
        assertEquals(offsets, codes.map { CabinetShape.decode(it) })
    }
}
