/*
 * Shows a centered grid of 25 nature names, four per row, and writes the clicked one into the
 * StatBlock before returning to the parent screen. Drawing and click handling each work out the
 * cell positions separately from px, py, cols, cellW and cellH, so a layout change must be made in
 * both. Escape also returns to the parent and leaves the block unchanged.
 */
package dev.dravozo.client.screens

import dev.dravozo.config.StatBlock
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class NaturePickScreen(private val parent: class_437, private val b: StatBlock) : class_437(class_2561.method_43470("Pick Nature")) {

    override fun method_25421(): Boolean = false

    /**
     * The panel and grid sizes below are derived from these three values, with cells spaced 2
     * pixels apart on each axis.
     */
    private val cols = 4
    private val cellW = 70
    private val cellH = 18

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(c, mouseX, mouseY, delta)
        val x = px(); val y = py()
        Ui.panel(c, x, y, panelW, panelH)
        c.method_27534(field_22793, Ui.colorize("Pick Nature"), x + panelW / 2, y + 7, 0xFFFFFF)
        c.method_27535(field_22793, Ui.colorize("§7Esc"), x + 8, y + 7, 0xAAAAAA)

        val gx = x + 12
        val gy = y + 30
        // Entry i goes to column i % 4 and row i / 4, so entry 5 ("bold") lands at gx + 72, gy +
        // 20. The current nature is matched case-insensitively and drawn in the green colour.
        NATURES.forEachIndexed { i, n ->
            val col = i % cols; val row = i / cols
            val bx = gx + col * (cellW + 2)
            val by = gy + row * (cellH + 2)
            val sel = b.nature.equals(n, true)
            val label = n.replaceFirstChar { it.uppercase() }
            Ui.button(c, field_22793, intArrayOf(bx, by, cellW, cellH), label, mouseX, mouseY, if (sel) 0xDD27A85B.toInt() else 0xDD4A4A7E.toInt())
        }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            val x = px(); val y = py()
            val gx = x + 12
            val gy = y + 30
            for ((i, n) in NATURES.withIndex()) {
                val col = i % cols; val row = i / cols
                val bx = gx + col * (cellW + 2)
                val by = gy + row * (cellH + 2)
                // Bounds are inclusive on both sides, so a click in the 2-pixel gap between cells
                // hits nothing and falls through to the superclass.
                if (mouseX >= bx && mouseX <= bx + cellW && mouseY >= by && mouseY <= by + cellH) {
                    b.nature = n
                    // A chance of exactly zero is raised to 0.25, so a picked nature never keeps a
                    // zero chance. Any nonzero chance is kept.
                    if (b.natureChance == 0.0) b.natureChance = 0.25
                    field_22787?.method_1507(parent)
                    return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == 256) { field_22787?.method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Ceiling division gives 7 rows for 25 natures over 4 columns, so the panel is 304 wide and 36
     * + 140 + 8 = 184 tall.
     */
    private val rowsN get() = (NATURES.size + cols - 1) / cols
    private val panelW get() = cols * cellW + 24
    private val panelH get() = 36 + rowsN * (cellH + 2) + 8
    /**
     * Centres the panel. The offset goes negative on a screen narrower than the panel.
     */
    private fun px() = (field_22789 - panelW) / 2
    private fun py() = (field_22790 - panelH) / 2

    companion object {
        val NATURES = listOf("hardy", "lonely", "brave", "adamant", "naughty",
            "bold", "docile", "relaxed", "impish", "lax",
            "timid", "hasty", "serious", "jolly", "naive",
            "modest", "mild", "quiet", "bashful", "rash",
            "calm", "gentle", "sassy", "careful", "quirky")
    }
}
