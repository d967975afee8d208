/*
 * Parses a Blockbench-style model through BbAnimParser.parse with a namespace and a hash. It
 * checks the resulting bone tree, quads, texture ids, animations and display transforms. It also
 * checks how malformed or element-less input behaves.
 */
package dev.ixvonor.bbmodel

import dev.bravilio.client.MpTestData.MODEL
import net.minecraft.class_2960
import net.minecraft.class_310
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BbAnimParserTest {
    /**
     * Uses the instance method_1551 returns, or builds one when that is null, so the texture
     * registered by the parse can be looked up through field_1764.
     */
    private val client = class_310.method_1551() ?: class_310()

    @Test
    fun `a bbmodel file gives its bones, quads, textures, animations and display`() {
        // The namespace and hash become part of the texture ids: texture 0 is registered as
        // bravilio:bbmodel/aa11/0.
        val m = BbAnimParser.parse(MODEL, "bravilio", "aa11")
        val body = m.root.children.single()
        assertEquals("body", body.name)
        // The lookup uses the upper-case name BODY, though the bone is named body.
        assertArrayEquals(floatArrayOf(8f, 0f, 8f), m.pivotOf("BODY"))
        // One quad has texture 0 and the other -1, a face with no texture, which is why
        // hasUntexturedFaces holds and the skin slot is 0.
        assertEquals(listOf(0, -1), body.quads.map { it.texIndex })
        assertTrue(m.hasUntexturedFaces)
        assertEquals(0, m.skinSlot())
        assertEquals(0f to 16f, m.minY to m.maxY)
        val id = class_2960.method_60655("bravilio", "bbmodel/aa11/0")
        assertEquals(listOf(id), m.textures)
        assertNotNull(client.field_1764.get(id))
        val idle = m.animations.getValue("idle")
        assertEquals(BbLoop.LOOP, idle.loop)
        assertEquals(1f, idle.length)
        // The idle animation rotates body with keyframes at y 0 and 90 over a length of 1.
        assertEquals(listOf(0f, 90f), idle.bones.getValue("body").rotation!!.keys.map { it.y })
        val gui = m.displayFor("gui")
        assertEquals(listOf(30f, 45f, 0.5f), listOf(gui.rx, gui.ry, gui.sx))
    }

    @Test
    fun `malformed JSON throws, a file without elements has no quads`() {
        // Truncated JSON must throw, while valid JSON lacking elements parses to a model with zero
        // quads.
        assertThrows(Exception::class.java) { BbAnimParser.parse("""{"elements":[""", "bravilio", "bb22") }
        assertEquals(0, BbAnimParser.parse("""{"outliner":[]}""", "bravilio", "bb22").quadCount)
    }
}
