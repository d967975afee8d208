/*
 * Tests how a player's back visual is drawn and how a custom model is fetched for it. The manifest
 * names model leather with its SHA-1 and size, and back_visual asks for that model. The first
 * render then sends one model_request, and model_chunk messages carry text by offset until the
 * model is whole. drawn() reads the number after the last '=' in each feature-renderer world line:
 * 48 for the default box, 8 for the leather model and 0 when nothing is drawn.
 */
package dev.bridenex.client

import dev.bridenex.client.BackpackTestData.U
import dev.bridenex.client.BackpackTestData.file
import dev.bridenex.client.BackpackTestData.png
import java.security.MessageDigest
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import standin.Launch

class BackpackVisualTest {
    private val png = png()
    /**
     * One 8×9×3 element with north and south faces on texture 0, the model's only texture.
     */
    private val model = """{"textures":[{"name":"leather.png","source":"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="}],""" +
        """"elements":[{"uuid":"e1","from":[0,0,0],"to":[8,9,3],"faces":{"north":{"uv":[0,0,8,9],"texture":0},"south":{"uv":[0,0,8,9],"texture":0}}}],"outliner":["e1"]}"""
    /**
     * Lowercase hex, two digits per byte, as the manifest and the expected request carry it.
     */
    private val sha1 = MessageDigest.getInstance("SHA-1").digest(model.toByteArray()).joinToString("") { "%02x".format(it) }
    /**
     * size uses model.length, which equals the byte count only because the model text is ASCII.
     */
    private val manifest = "recv bridenex:model_manifest str:@${file("""[{"name":"leather","sha1":"$sha1","size":${model.length}}]""")}"
    /**
     * back_visual for U with tier small, visible true, int 255 and model leather.
     */
    private val leather = "recv bridenex:back_visual str:$U str:small bool:true int:255 str:leather"
    private val request = ">> send bridenex:model_request BpModelRequestPayload(name=leather, sha1=$sha1)"

    private fun drawn(out: List<String>) =
        out.filter { it.startsWith("<< world dev.bridenex.client.BackpackFeatureRenderer") }.map { it.substringAfterLast('=').toInt() }

    /**
     * Each chunk is read from its own file; total is always the whole model's length.
     */
    private fun chunk(offset: Int, text: String, sha: String = sha1) =
        "recv bridenex:model_chunk str:leather str:$sha int:$offset int:${model.length} str:@${file(text)}"

    @Test
    fun `a visible back visual draws a tinted box on the player's back, hidden or tierless nothing`() {
        val bulk = file("""[{"uuid":"$U","tier":"small","visible":true,"color":16777215,"model":""}]""")
        // Renders before any data, after a visible bulk entry, then after hidden, tierless and
        // visible back_visual messages: 0, 48, 0, 0, 48.
        val out = Launch.run(listOf(), "render $png", "recv bridenex:visual_bulk str:@$bulk", "render $png",
            "recv bridenex:back_visual str:$U str:small bool:false int:255 str:", "render $png",
            "recv bridenex:back_visual str:$U str: bool:true int:255 str:", "render $png",
            "recv bridenex:back_visual str:$U str:small bool:true int:255 str:", "render $png")
        assertEquals(listOf(0, 48, 0, 0, 48), drawn(out))
    }

    @Test
    fun `a custom model is asked for once while drawing and drawn once its chunk arrives`() {
        // Two renders before the chunk both draw the default box yet send one request; after the
        // single full chunk the model draws.
        val out = Launch.run(listOf(), manifest, leather, "render $png", "render $png", chunk(0, model), "render $png")
        assertEquals(1, out.count { it == request })
        assertEquals(listOf(48, 48, 8), drawn(out))
    }

    @Test
    fun `chunks join by offset in any order, a SHA-1 mismatch is discarded and not asked again`() {
        // The second half arrives first, so joining has to go by offset, not arrival order.
        val half = model.length / 2
        val joined = Launch.run(listOf(), manifest, leather, "render $png", chunk(half, model.substring(half)), "render $png",
            chunk(0, model.substring(0, half)), "render $png")
        assertEquals(listOf(48, 48, 8), drawn(joined))
        // One changed letter keeps the length but breaks the hash. After 100 ticks the default box
        // still draws and no second request is sent.
        val bad = Launch.run(listOf(), manifest, leather, "render $png", chunk(0, model.replace("leather.png", "leathxr.png")),
            "render $png", "tick 100", "render $png")
        assertEquals(listOf(48, 48, 48), drawn(bad))
        assertEquals(1, bad.count { it == request })
    }
}
