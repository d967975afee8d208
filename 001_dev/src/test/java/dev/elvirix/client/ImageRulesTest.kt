/*
 * Checks download, cache and edit rules in two ways: through scripted sessions, and by calling the
 * client state, edit controller, render math and text parser directly on a client built in this
 * class loader. The chunk tests read the offsets of file_request sends. The manifest tests apply
 * JSON to ImageClientState and inspect its placements, the drag id and the cache folder.
 */
package dev.elvirix.client

import dev.elvirix.client.ImageTestData.H
import dev.elvirix.client.ImageTestData.MANIFEST
import dev.elvirix.client.ImageTestData.file
import dev.elvirix.client.ImageTestData.run
import dev.elvirix.client.ImageTestData.tinyBytes
import dev.elvirix.config.ImageMeta
import java.io.File
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_310
import net.minecraft.class_634
import net.minecraft.class_638
import net.minecraft.class_746
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ImageRulesTest {
    /**
     * Pulls the offset out of each request; a line ending offset=30) gives 30.
     */
    private fun requests(out: List<String>) =
        out.filter { it.startsWith(">> send elvirix:file_request") }.map { it.substringAfter("offset=").dropLast(1).toLong() }

    /** A client in this class loader with the player at the spawn, facing south (towards t1). */
    private fun client() = class_310("Steve").also { mc ->
        mc.field_1687 = class_638()
        mc.field_1724 = class_746(mc.field_1687, class_634(), "Steve").also { it.method_5814(0.5, 64.0, 0.5) }
    }

    @Test
    fun `chunks are asked for at the next offset, a stalled one again after 3 s, and the file assembles`() {
        val a = file(".bin", tinyBytes.copyOfRange(0, 30))
        val b = file(".bin", tinyBytes.copyOfRange(30, 70))
        // The first chunk brings bytes 0 to 30 of 70, so the next request asks for 30. The two
        // ticks right after must not ask again. After 3.1 s without data, the tick asks for 30
        // once more, and the second chunk completes the file.
        val out = run("recv elvirix:open_menu", "tick", "recv elvirix:file_chunk str:$H long:0 long:70 bytes:@$a",
            "tick", "tick", "wait 3100", "tick", "recv elvirix:file_chunk str:$H long:30 long:70 bytes:@$b", "wait 500", "tick")
        assertEquals(listOf(0L, 30L, 30L), requests(out))
        assertTrue(File("config/elvirix-cache/$H.img").readBytes().contentEquals(tinyBytes))
    }

    @Test
    fun `bytes that do not match their hash are discarded and asked for afresh`() {
        // Byte 60 is changed, so the 70 bytes no longer match H.
        val bad = file(".png", tinyBytes.copyOf().also { it[60] = 1 })
        val out = run("recv elvirix:open_menu", "tick", "recv elvirix:file_chunk str:$H long:0 long:70 bytes:@$bad",
            "wait 500", "tick")
        // Neither a cached image nor a partial file may remain, and the download restarts from
        // offset 0.
        assertEquals(emptyList<String>(), File("config/elvirix-cache").list()!!.toList())
        assertEquals(listOf(0L, 0L), requests(out))
    }

    @Test
    fun `a manifest during a drag keeps the dragged placement as dragged, one without it ends the drag`() {
        val mc = client()
        ImageClientState.applyManifest(MANIFEST)
        ImageClientState.editMode = true
        ImageClientState.canEdit = true
        // The camera at 0.5, 65.62, 0.5 with yaw and pitch 0 aims at t1, so the right button press
        // (button 1, action 1) starts dragging it.
        ImageEditController.frameTick(mc.field_1773.method_19418().also { it.place(0.5, 65.62, 0.5, 0f, 0f) })
        assertTrue(ImageEditController.onMouseButton(1, 1))
        // Only t1 has z 3.5 followed by mode holo, so this replace moves t1 alone to z 9.5. The
        // dragged t1 must keep its own z of 3.5.
        ImageClientState.applyManifest(MANIFEST.replace("\"z\":3.5,\"mode\":\"holo\"", "\"z\":9.5,\"mode\":\"holo\""))
        assertEquals(3.5, ImageClientState.manifest.placements.single { it.id == "t1" }.z)
        assertEquals("t1", ImageEditController.draggingId)
        // A manifest without t1 must end the drag.
        ImageClientState.applyManifest("""{"placements":[]}""")
        assertNull(ImageEditController.draggingId)
    }

    @Test
    fun `a manifest keeps the files of its images, placements and slides and prunes the rest`() {
        // Four 40-character names, aaaa… to dddd…, serve as the hashes of an image, a placement, a
        // slide and an unreferenced file.
        val (img, placed, slide, gone) = "abcd".map { it.toString().repeat(40) }
        val dir = ImageTestData.freshCache().apply { mkdirs() }
        // gone gets both a finished .img and a .part file, and both must be pruned.
        listOf("$img.img", "$placed.img", "$slide.img", "$gone.img", "$gone.part").forEach { File(dir, it).writeText("x") }
        ImageClientState.applyManifest("""{"images":[{"hash":"$img"}],"placements":[{"id":"q","hash":"$placed","slideshow":["$slide"]}]}""")
        assertEquals(setOf("$img.img", "$placed.img", "$slide.img"), dir.list()!!.toSet())
    }

    @Test
    fun `quadSize gives the longer edge the scale and keeps the aspect`() {
        fun meta(w: Int, h: Int) = ImageMeta().apply { width = w; height = h }
        // The longer edge gets the scale. 2×1 at scale 2 gives 2 by 2 × 1/2 = 1, and 1×4 at scale
        // 2 gives 2 × 1/4 = 0.5 by 2. Missing meta gives a square.
        assertEquals(2f to 1f, ImageRenderMath.quadSize(meta(2, 1), 2f))
        assertEquals(0.5f to 2f, ImageRenderMath.quadSize(meta(1, 4), 2f))
        assertEquals(3f to 3f, ImageRenderMath.quadSize(null, 3f))
    }

    @Test
    fun `text codes colour, format, hex, gradient and reset, other ampersands and the player name stay text`() {
        // Built for its side effect: a player named Steve for %player%.
        client()
        // Flattens a line into runs, each written as a six-digit colour (or - for none), then b
        // when bold, then the text.
        fun runs(t: class_2561) = buildList {
            t.visitRuns(class_2583.field_24360) { s, text ->
                add((s.color()?.let { "%06x".format(it.rgb()) } ?: "-") + (if (s.bold()) "b" else "") + ":" + text)
            }
        }
        // | splits the input into three trimmed lines. On line one, &a green carries through &l,
        // which adds bold, until &r resets and &#FF8800 sets a hex colour. Line two spreads the &g
        // gradient from red to blue over ab. Line three has no valid code, so the lone & stays and
        // %player% becomes the name.
        val lines = ImageTextParse.lines("&aHi &lB&r&#FF8800x | &g#FF0000#0000FFab|5 & 6 %player%")
        assertEquals(listOf("55ff55:Hi ", "55ff55b:B", "ff8800:x"), runs(lines[0]))
        assertEquals(listOf("ff0000:a", "0000ff:b"), runs(lines[1]))
        assertEquals(listOf("-:5 & 6 Steve"), runs(lines[2]))
        assertEquals("Hi B", ImageTextParse.plainFirstLine("&aHi &lB&r|x"))
        // plainFirstLine strips the codes from the first line only. Lines that are empty once
        // codes are removed give a single line reading ?.
        assertEquals(listOf("-:?"), runs(ImageTextParse.lines("&a|&l").single()))
    }
}
