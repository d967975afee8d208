/*
 * Runs scripted client sessions through ImageTestData.run, which first feeds the shared manifest
 * with p1 (an image) and t1 (text). It then checks the text, screen, world and send lines each
 * session prints, covering the image menu, downloads, placing, editing and world drawing. Each
 * test builds one command list, runs it once and searches the returned lines. sends() leaves out
 * file_request lines, so those are checked by filtering on ">>" directly. Click commands take
 * screen positions, and a trailing 1 marks the right button.
 */
package dev.elvirix.client

import dev.elvirix.client.ImageTestData.H
import dev.elvirix.client.ImageTestData.file
import dev.elvirix.client.ImageTestData.png
import dev.elvirix.client.ImageTestData.run
import dev.elvirix.client.ImageTestData.sends
import dev.elvirix.client.ImageTestData.tiny
import dev.elvirix.client.ImageTestData.tinyBytes
import java.io.File
import javax.imageio.ImageIO
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ImageJobsTest {
    private fun json(s: String) = file(".json", s.toByteArray())
    /**
     * Builds only the start of an update send. It ends after the id and the given fields with no
     * closing brace, so it is matched with startsWith; update("t1", "") gives the prefix up to
     * "id":"t1",.
     */
    private fun update(id: String, json: String) =
        ">> send elvirix:update ImageUpdatePayload(json={\"id\":\"$id\",$json"

    @Test
    fun `manifest replaces everything, placement_update replaces by id or adds, bad json changes nothing`() {
        // p1 moved to x 10.5 and z 3.5 must read 10, 65, 3 in its row, so the list shows the
        // coordinates without fractions.
        val moved = json("""{"id":"p1","image":"logo.png","hash":"$H","dimension":"minecraft:overworld","x":10.5,"y":65,"z":3.5}""")
        val added = json("""{"id":"p2","text":"New","dimension":"minecraft:overworld","x":1,"y":2,"z":3}""")
        val empty = json("""{"images":[],"placements":[]}""")
        // After the two updates the list holds p1, t1 and p2, giving the count (3). The malformed
        // manifest "{" comes before the first render, which must still show (3). Only the empty
        // manifest brings the count to (0).
        val out = run("recv elvirix:open_menu", "click 330 70", "recv elvirix:placement_update str:@$moved",
            "recv elvirix:placement_update str:@$added", "recv elvirix:manifest str:{", "render $png",
            "recv elvirix:manifest str:@$empty", "render $png")
        assertTrue("<< text 150 90 logo.png (กำแพง)" in out && "<< text 150 102 overworld • 10, 65, 3 • x1.00" in out)
        assertTrue("<< text 150 166 overworld • 1, 2, 3 • x1.00" in out)
        assertEquals(listOf("(3)", "(0)"), out.filter { it.startsWith("<< text 362 66 จุดที่วาง") }.map { it.substringAfterLast(' ') })
        // The image tab count also drops to (0) once the manifest lists no images.
        assertTrue(out.any { it.startsWith("<< text 204 66 รูปในเซิฟ (0)") })
    }

    @Test
    fun `open_menu opens the Image Menu whose rows and buttons work`() {
        // Sends must come in this order: a teleport, then a single delete although 500 95 is
        // clicked twice, then a rescan. After that, 470 300 turns edit mode on and 260 300 ends on
        // the text creation screen.
        val out = run("recv elvirix:open_menu", "render $png", "click 330 70", "render $png", "click 450 95",
            "recv elvirix:open_menu", "click 330 70", "click 500 95", "click 500 95", "click 150 300",
            "click 470 300", "render $png", "click 260 300")
        // The manifest's size of 70 bytes must show as 0KB beside the 2×1 size.
        assertTrue("<< text 150 90 logo.png" in out && "<< text 150 102 2×1 • 0KB" in out)
        assertTrue("<< text 150 90 logo.png (กำแพง)" in out && "<< text 150 102 overworld • 0, 65, 3 • x1.00" in out)
        assertEquals(listOf(">> send elvirix:teleport ImageTeleportPayload(placementId=p1)",
            ">> send elvirix:delete ImageDeletePayload(placementId=p1)", ">> send elvirix:rescan ImageRescanPayload()"), sends(out))
        assertTrue("<< text 433 299 โหมดแก้ไข: เปิด" in out)
        assertEquals("<< screen dev.elvirix.client.TextCreateScreen", out.last { it.startsWith("<< screen") })
    }

    @Test
    fun `an image asked for downloads, passes its SHA-1 check and shows as the thumbnail`() {
        // The chunk carries the whole 70-byte file at offset 0, so only one file_request may be
        // sent. The render comes after two waits and ticks, and by then the cached file must be
        // drawn.
        val out = run("recv elvirix:open_menu", "tick", "recv elvirix:file_chunk str:$H long:0 long:70 bytes:@$tiny",
            "wait 500", "tick", "wait 500", "render $png")
        assertEquals(listOf(">> send elvirix:file_request ImageFileRequestPayload(hash=$H, offset=0)"), out.filter { it.startsWith(">>") })
        assertTrue(File("config/elvirix-cache/$H.img").readBytes().contentEquals(tinyBytes))
        val shot = ImageIO.read(png)
        // Pixel 110 must be red and pixel 135 blue. left shr 16 > 0x80 needs a red channel over
        // 128, and left and 0xFFFF == 0 allows no green or blue. right > 0x80 with right shr 8 ==
        // 0 needs blue over 128 and nothing else.
        val (left, right) = listOf(110, 135).map { shot.getRGB(it, 100) and 0xFFFFFF } // red | blue
        assertTrue(left shr 16 > 0x80 && left and 0xFFFF == 0 && right > 0x80 && right shr 8 == 0)
    }

    @Test
    fun `Holo places a ghost that scroll scales, a right click creates it, a left click cancels`() {
        // Clicking 450 95 closes the menu and starts a ghost at x1.00, and one scroll notch makes
        // it x1.10. The right click sends the create. After reopening, the left click at 300 200
        // must send nothing, which .single() on the sends checks.
        val out = run("recv elvirix:open_menu", "click 450 95", "render $png", "scroll 300 200 1", "render $png",
            "click 300 200 1", "render $png", "recv elvirix:open_menu", "click 450 95", "click 300 200", "render $png")
        assertTrue("<< screen none" in out)
        assertTrue("<< text 235 286 กำลังวาง: logo.png (Holo • x1.00)" in out && "<< text 235 286 กำลังวาง: logo.png (Holo • x1.10)" in out)
        val create = sends(out).single()
        assertTrue(create.startsWith(">> send elvirix:create ImageCreatePayload(json={\"id\":\"ghost\",\"image\":\"logo.png\",\"hash\":\"$H\""))
        // The expected y of 65.62 and z of 6.5 fix where the ghost sits for the scripted camera,
        // and scale 1.1 comes from the single notch.
        assertTrue("\"x\":0.5,\"y\":65.62,\"z\":6.5" in create && "\"scale\":1.1,\"mode\":\"holo\"" in create)
        // Only the two renders before the create show the placing label, so both the create and
        // the cancel remove the ghost.
        assertEquals(2, out.count { "กำลังวาง" in it })
    }

    @Test
    fun `a text hologram previews its lines and is placed, edited with update, never when blank`() {
        val out = run("recv elvirix:open_menu", "click 260 300", "type &aHi %player%", "key ENTER", "type &lLine2",
            "render $png", "click 470 295", "render $png", "click 300 200 1")
        assertTrue("<< text 300 190 Hi Steve" in out && "<< text 305 202 Line2" in out)
        assertTrue(sends(out).single().startsWith(
            ">> send elvirix:create ImageCreatePayload(json={\"id\":\"ghost\",\"image\":\"\",\"hash\":\"\",\"text\":\"\\u0026aHi %player%|\\u0026lLine2\""))
        // Editing t1 from the placements list appends ! to its last line, giving Hello|World! in
        // one update marked transient=true.
        val edit = run("recv elvirix:open_menu", "click 330 70", "click 400 127", "click 180 250", "type !", "click 470 295")
        assertTrue(sends(edit).single().startsWith(update("t1", "\"image\":\"\",\"hash\":\"\",\"text\":\"\\u0026aHello|World!\"")))
        assertTrue(sends(edit).single().endsWith("transient=true)"))
        // Confirming text made only of spaces must leave the text creation screen as the last one
        // shown.
        val blank = run("recv elvirix:open_menu", "click 260 300", "type \"   \"", "click 470 295", "render $png", "click 300 200 1")
        assertEquals("<< screen dev.elvirix.client.TextCreateScreen", blank.last { it.startsWith("<< screen") })
    }

    @Test
    fun `edit mode scales the aimed placement at once then commits, drags, and a locked one shows a notice`() {
        // This is t1 again, now locked, with its manifest scale of 2.
        val locked = json("""{"id":"t1","text":"&aHello|World","dimension":"minecraft:overworld","x":0.5,"y":66,"z":3.5,"mode":"holo","scale":2,"locked":true}""")
        // With edit mode on and the menu closed, the scroll at once sends t1 at 2.2 (2 × 1.1) as
        // transient. Two non-transient updates at the same scale follow before the locked update
        // arrives. After it, the aim label gains a lock and the last click only shows the notice,
        // so exactly three sends remain.
        val out = run("recv elvirix:open_menu", "click 470 300", "key ESCAPE", "render $png", "scroll 300 200 1",
            "tick", "wait 500", "tick", "click 300 200 1", "recv elvirix:placement_update str:@$locked", "render $png",
            "click 300 200 1", "render $png")
        val s = sends(out)
        assertEquals(3, s.size)
        assertTrue(s.all { it.startsWith(update("t1", "")) && "\"scale\":2.2," in it })
        assertEquals(listOf("true)", "false)", "false)"), s.map { it.substringAfter("transient=") })
        assertTrue("<< text 236 286 เล็งอยู่: Hello (Holo • x2.00) 🔒" in out)
        assertTrue(out.any { it.endsWith("🔒 รูปนี้ล็อกอยู่! ย่อตัว+คลิกขวา = ตั้งค่า/ปลดล็อก") })
    }

    @Test
    fun `settings steppers, exact number, mode, toggles, slideshow and duplicate each sync`() {
        // The clicks open p1's settings and step the scale up to 1.1, sent as transient and then
        // committed after the wait. Next, the number input opens, where four backspaces clear the
        // field before 500 is typed. The remaining clicks set the mode, turn on a toggle, open the
        // slideshow and, after ESCAPE, duplicate.
        val out = run("recv elvirix:open_menu", "click 330 70", "click 400 95", "click 490 85", "wait 500", "tick",
            "click 360 85", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type 500", "key ENTER",
            "click 420 195", "click 180 217", "click 400 238", "key ESCAPE", "click 280 238")
        val s = sends(out)
        // Each of the first three sends is cut down to its scale and transient flag, e.g.
        // "scale":1.1, plus /true. The typed 500 is expected back as 100.0.
        assertEquals(listOf("\"scale\":1.1,/true", "\"scale\":1.1,/false", "\"scale\":100.0,/true"),
            s.take(3).map { Regex("\"scale\":[0-9.]+,").find(it)!!.value + "/" + it.substringAfter("transient=").dropLast(1) })
        assertTrue("\"mode\":\"holo\"" in s[3] && "\"fullbright\":true" in s[4])
        assertTrue("<< screen dev.elvirix.client.NumberInputScreen" in out && "<< screen dev.elvirix.client.SlideshowScreen" in out)
        // The duplicate is a create with an empty id that copies p1's image.
        assertTrue(s[5].startsWith(">> send elvirix:create ImageCreatePayload(json={\"id\":\"\",\"image\":\"logo.png\""))
    }

    @Test
    fun `placements of this dimension in range are drawn, text at once, an image once cached`() {
        // f1 lies at z 300, beyond the manifest's renderDistance of 96, and n1 is in the nether,
        // so neither may add vertices.
        val far = json("""{"id":"f1","text":"Far","dimension":"minecraft:overworld","x":0.5,"y":66,"z":300}""")
        val nether = json("""{"id":"n1","text":"Nether","dimension":"minecraft:the_nether","x":0.5,"y":66,"z":3.5}""")
        val out = run("render $png", "recv elvirix:placement_update str:@$far", "recv elvirix:placement_update str:@$nether",
            "render $png", "tick", "recv elvirix:file_chunk str:$H long:0 long:70 bytes:@$tiny", "wait 500",
            "render $png", "wait 500", "render $png")
        // The first render already has vertices from t1's text. The next two must stay equal,
        // because the far, nether and not yet drawn image add none. Only the last render, after
        // the second wait, adds 4 for p1's image quad.
        val counts = out.filter { it.startsWith("<< world AFTER_ENTITIES:dev.elvirix") }.map { it.substringAfter("vertices=").toInt() }
        assertTrue(counts[0] > 0)
        assertEquals(listOf(counts[0], counts[0], counts[0] + 4), counts.drop(1))
    }
}
