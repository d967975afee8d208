/*
 * Checks the backpack on the inventory screen: wearing it in the back slot, the storage panel that
 * B shows left of the inventory, per-slot keys and the model eye. Most tests build commands with
 * open and worn from BackpackTestData. They then read either the log (clickslot lines and bridenex
 * sends) or pixels of rendered PNGs at offsets from the screen's left L and top T. Storage index i
 * is handler slot 47 + i, so cell(27) hits slot 74. The last test runs SlotRulesProbe inside a
 * GameLoader with mixins applied and compares its report lines.
 */
package dev.bridenex.client

import dev.bridenex.client.BackpackTestData.L
import dev.bridenex.client.BackpackTestData.T
import dev.bridenex.client.BackpackTestData.open
import dev.bridenex.client.BackpackTestData.png
import dev.bridenex.client.BackpackTestData.worn
import java.io.File
import java.nio.file.Path
import javax.imageio.ImageIO
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.GameLoader
import standin.Launch

class BackpackInventoryTest {
    /**
     * Three paths so renders at different moments can be compared. A later render to the same path
     * replaces the earlier one; the first test renders pngs[2] twice and expects 0 rows, the state
     * after B hides the panel.
     */
    private val pngs = List(3) { png() }
    private fun sent(out: List<String>) = out.filter { it.startsWith(">> send bridenex:") || it.startsWith(">> clickslot") }
    /**
     * Masking off alpha leaves 0xRRGGBB for comparing with literals.
     */
    private fun rgb(png: Path, x: Int, y: Int) = ImageIO.read(png.toFile()).getRGB(x, y) and 0xFFFFFF

    /** Storage slot [i]'s centre on screen. */
    private fun cell(i: Int) = "${L - 165 + i % 9 * 18} ${T + 16 + i / 9 * 18}"

    /** Storage rows drawn left of the inventory. */
    private fun rows(png: Path) = (0 until 6).count { rgb(png, L - 100, T + 17 + it * 18) != rgb(png, 5, 5) }

    @Test
    fun `worn in the back slot, B shows 3 rows whose first 27 slots take items, B again hides them`() {
        // After worn, the stone is in the hotbar's second slot. It is picked at L+34, tried on
        // cell(27) (slot 74, past size 27) and placed in cell(0) (slot 47).
        val out = Launch.run(listOf(), *worn(27, "give minecraft:stone 3"), "render ${pngs[0]}", "key B", "render ${pngs[1]}",
            "click ${L + 34} ${T + 150}", "click ${cell(27)}", "click ${cell(0)}", "render ${pngs[2]}", "key B", "render ${pngs[2]}")
        assertEquals(0x18883E, rgb(pngs[0], L + 83, T + 35)) // the eye, green (not hovered)
        assertTrue(rgb(pngs[0], L + 76, T + 43) != rgb(pngs[0], L + 75, T + 43)) // the back-slot cell
        // 0 rows before B, 27 / 9 = 3 after it, 0 after the second B.
        assertEquals(listOf(0, 3, 0), pngs.map { rows(it) })
        // slot 74 (the 28th) takes no click; 47 takes the stone
        assertEquals(listOf(36, 46, 37, 47).map { ">> clickslot 0 $it 0 PICKUP" }, sent(out))
        // The stone's count is drawn at the first storage cell exactly once, on the render before
        // the second B hides the panel.
        assertEquals(1, out.count { it == "<< text ${L - 162} ${T + 17} 3" })
    }

    @Test
    fun `hovering B1 shows its stored dirt x5 in the tooltip`() {
        // A zero scroll at the hotbar's first slot, where B1 lies, puts the pointer there for the
        // render's tooltip.
        val out = Launch.run(listOf(), *open(), "scroll ${L + 16} ${T + 150} 0", "render ${pngs[0]}")
        // The count 5 is the dirt that open puts in the backpack's container.
        assertTrue("<< text 260 235 Backpack" in out && "<< text 273 256 5" in out)
    }

    @Test
    fun `R sorts, Q drops from a filled backpack slot (Ctrl whole), Shift+right moves, Shift+left drag quick-moves`() {
        // Centres of hotbar slots 2 to 4: x = L + 16 + it × 18 for it = 1..3.
        val hotbar = (1..3).map { "${L + 16 + it * 18} ${T + 150}" }
        // The stone goes to slot 47, then R, Q and Ctrl+Q act on it. A shift right-drag covers
        // hotbar[1], hotbar[2] twice and cell(0); a shift left-drag covers hotbar[1] and
        // hotbar[2].
        val out = Launch.run(listOf(), *worn(27, "give minecraft:stone 3", "give minecraft:dirt 2", "give minecraft:cobblestone 4"),
            "key B", "click ${hotbar[0]}", "click ${cell(0)}", "key R", "key Q", "hold LEFT_CONTROL", "key Q", "release LEFT_CONTROL",
            "hold LEFT_SHIFT", "drag 1 ${hotbar[1]} ${hotbar[2]} ${hotbar[2]} ${cell(0)}", "drag 0 ${hotbar[1]} ${hotbar[2]}")
        // drop(4) skips the PICKUP clicks for wearing B1 (36, 46) and placing the stone (37, 47).
        // The right drag passes hotbar[2] twice yet sends one move for 39.
        assertEquals(listOf(
            ">> send bridenex:sort BpSortPayload(syncId=0, slotId=47)",
            ">> send bridenex:drop BpDropPayload(syncId=0, slotId=47, whole=false)",
            ">> send bridenex:drop BpDropPayload(syncId=0, slotId=47, whole=true)",
            ">> send bridenex:move BpMovePayload(syncId=0, slotId=38)",
            ">> send bridenex:move BpMovePayload(syncId=0, slotId=39)",
            ">> send bridenex:move BpMovePayload(syncId=0, slotId=47)",
            ">> clickslot 0 38 0 QUICK_MOVE",
            ">> clickslot 0 39 0 QUICK_MOVE",
        ), sent(out).drop(4))
    }

    @Test
    fun `the eye sends toggle_model false and turns red, then true`() {
        // No backpack is given; two eye clicks send false then true, and the render between them
        // sees the hidden state.
        val out = Launch.run(listOf(), "keybind key.inventory", "click ${L + 82} ${T + 34}", "render ${pngs[0]}", "click ${L + 82} ${T + 34}")
        assertEquals(listOf(false, true).map { ">> send bridenex:toggle_model BpToggleModelPayload(visible=$it)" }, sent(out))
        // Red after hiding, against the green 0x18883E the first test reads at rest.
        assertEquals(0xC0303E, rgb(pngs[0], L + 82, T + 34))
    }

    @Test
    fun `the panel has ceil(size div 9) rows, at most 6`() {
        // ceil(10 / 9) = 2 rows; 60 slots would need 7 but the panel stops at 6.
        for ((size, n) in listOf(10 to 2, 60 to 6)) {
            Launch.run(listOf(), *worn(size), "key B", "render ${pngs[0]}")
            assertEquals(n, rows(pngs[0]), "size $size")
        }
    }

    @Test
    fun `storage slots take only up to the size and no backpack, THROW picks up, inserts stop before them`() {
        // Hands GameLoader the test's own class path as URLs.
        val urls = System.getProperty("java.class.path").split(File.pathSeparator).map { File(it).toURI().toURL() }.toTypedArray()
        val thread = Thread.currentThread()
        val previous = thread.contextClassLoader
        // The context class loader is swapped to the loader for the probe run and put back after
        // use closes it.
        val results = GameLoader(urls).use { loader ->
            thread.contextClassLoader = loader
            // Applied before SlotRulesProbe is loaded, so the probe's cast of h to
            // ScreenHandlerInvoker holds.
            loader.applyMixins()
            // Called by reflection on the loader's copy of the class with a null receiver, since
            // run is static; the result comes back untyped and is compared as a list.
            loader.loadClass("dev.bridenex.client.SlotRulesProbe").getMethod("run").invoke(null)
        }
        thread.contextClassLoader = previous
        // 73 is storage index 26, the last of 27; 74 would be the 28th.
        assertEquals(listOf(
            "73 takes paper: true", "74 takes paper: false", "47 takes a backpack: false",
            "THROW on 47: 5 gold, cursor empty", "THROW on the hotbar: 3 paper",
            "insert 46..100: false, 4 paper left",
        ), results)
    }
}
