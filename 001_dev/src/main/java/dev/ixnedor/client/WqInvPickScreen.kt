/*
 * Lets the player pick a non-empty stack from their own inventory, shown as three main rows with
 * the hotbar below. A left click on a filled cell plays a sound, passes that stack to onPick, then
 * reopens the parent screen. Drawing and click handling both lay out cells with rowSlots, rowY,
 * gridX and cell, so hover and click areas only line up if those stay shared. The background is
 * drawn once at the start of the draw, the base render runs after the grid, and the tooltip comes
 * last.
 */
package dev.ixnedor.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/** In-game inventory grid picker. */
@Environment(EnvType.CLIENT)
class WqInvPickScreen(
    private val parent: class_437,
    private val title: String,
    private val onPick: (class_1799) -> Unit,
) : class_437(class_2561.method_43470("Pick")) {

    private val pw = 340
    private val ph = 160
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    private val cell = 19
    /**
     * Nine cells of 19 px are 171 px wide, so with pw 340 the grid starts (340 - 171) / 2 = 84 px
     * in from the panel edge.
     */
    private val gridX get() = px + (pw - cell * 9) / 2
    private val gridY get() = py + 28

    override fun method_25421() = false

    override fun method_25420(gfx: class_332, mx: Int, my: Int, d: Float) {
        // background is drawn once at the start of method_25394
    }

    /**
     * Maps a display row to inventory indices. forEachIndexed then turns each index into a column
     * 0..8, so every row must span exactly nine slots.
     */
    private fun rowSlots(row: Int): IntRange = when (row) {
        0 -> 9..17   // main inventory row 1
        1 -> 18..26
        2 -> 27..35
        else -> 0..8 // hotbar
    }

    /**
     * Adds a 4 px gap above the hotbar, so row 3 sits at gridY + 61 instead of gridY + 57.
     */
    private fun rowY(row: Int): Int = gridY + row * cell + (if (row == 3) 4 else 0)

    override fun method_25394(gfx: class_332, mx: Int, my: Int, d: Float) {
        super.method_25420(gfx, mx, my, d)
        val x = px; val y = py
        gfx.method_25294(x - 3, y - 3, x + pw + 3, y + ph + 3, 0x55000000)
        gfx.method_25294(x - 2, y - 2, x + pw + 2, y + ph + 2, 0x33FFFFFF)
        gfx.method_25296(x, y, x + pw, y + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        gfx.method_25296(x, y, x + pw, y + 22, 0x3A4DA8E1, 0x004DA8E1)
        gfx.method_25294(x, y, x + pw, y + 1, 0x66FFFFFF)
        gfx.method_25294(x, y, x + 1, y + ph, 0x66FFFFFF)
        val tr = field_22793
        gfx.method_25303(tr, "§7‹ Back", x + 8, y + 7, 0xAAAAAA)
        gfx.method_25300(tr, title, x + pw / 2, y + 7, 0xFFFFFF)

        val main = inv()
        var hovered: class_1799? = null
        for (row in 0..3) {
            val ry = rowY(row)
            rowSlots(row).forEachIndexed { col, slot ->
                val cx = gridX + col * cell
                // Any index outside the list falls back to the empty stack. This covers the empty
                // list that inv() returns when there is no player.
                val stack = if (slot in main.indices) main[slot] else class_1799.field_8037
                // Uses inclusive bounds cx..cx + 18. The click handler's until bounds cover the
                // same 19 px.
                val hov = mx in cx..(cx + cell - 1) && my in ry..(ry + cell - 1)
                // Only filled cells get the hover highlight, matching the rule that empty cells
                // cannot be picked.
                gfx.method_25294(cx, ry, cx + cell - 1, ry + cell - 1, if (hov && !stack.method_7960()) 0x88304060.toInt() else 0x55151825)
                gfx.method_25294(cx, ry, cx + cell - 1, ry + 1, 0x33FFFFFF)
                if (!stack.method_7960()) {
                    gfx.method_51427(stack, cx + 1, ry + 1)
                    gfx.method_51431(tr, stack, cx + 1, ry + 1)
                    if (hov) hovered = stack
                }
            }
        }
        // The base render runs after the grid, so its widgets draw over the grid and the tooltip
        // draws over both.
        super.method_25394(gfx, mx, my, d)
        hovered?.let { gfx.method_51446(tr, it, mx, my) }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button picks or goes back; other buttons go straight to the base handler.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt()
        if (mx in (px + 8)..(px + 48) && my in (py + 4)..(py + 16)) { back(); return true }
        val main = inv()
        for (row in 0..3) {
            val ry = rowY(row)
            rowSlots(row).forEachIndexed { col, slot ->
                val cx = gridX + col * cell
                // Because forEachIndexed is inline, this return true exits method_25402 itself. A
                // click on an empty cell is therefore consumed without picking anything.
                if (mx in cx until (cx + cell) && my in ry until (ry + cell)) {
                    val stack = if (slot in main.indices) main[slot] else class_1799.field_8037
                    if (!stack.method_7960()) {
                        // onPick runs while this screen is still current, before the parent screen
                        // is reopened.
                        WqSounds.click(); onPick(stack); class_310.method_1551().method_1507(parent)
                    }
                    return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * With no player, this gives an empty list, so every cell draws and acts as empty.
     */
    private fun inv(): List<class_1799> =
        class_310.method_1551().field_1724?.method_31548()?.field_7547 ?: emptyList()

    private fun back() { WqSounds.click(); class_310.method_1551().method_1507(parent) }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // 256 is the GLFW Escape key code.
        if (k == 256) { back(); return true }
        return super.method_25404(k, s, m)
    }
}
