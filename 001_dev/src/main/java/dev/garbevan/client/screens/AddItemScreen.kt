/*
 * Shows the non-empty stacks of the player's inventory in a scrollable 9-wide grid and hands back
 * the clicked one as a string. method_25426 lays out the panel and refills items. method_25394
 * draws the visible rows and a hover tooltip. method_25401 and method_25402 share the scroll
 * offset, so wheel moves and clicks map onto the same rows that were drawn. A left click on a cell
 * copies that stack with count 1, encodes it with the world's registries, passes the text to
 * onPick and returns to parent; Back returns without calling onPick.
 */
package dev.garbevan.client.screens

import java.util.ArrayList

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Item picker — lets the player choose an item from their inventory.
 * The picked stack (count set to 1) is encoded to NBT and the resulting
 * string is passed back through onPick.
 */
@Environment(EnvType.CLIENT)
class AddItemScreen(
    private val parent: class_437,
    private val onPick: (String) -> Unit
) : class_437(class_2561.method_43470("Add Item")) {

    private val cols = 9
    private val cell = 18
    private val visRows = 3

    /**
     * The panel is 9 × 18 + 32 + 8 = 202 px wide and 3 × 18 + 70 = 124 px tall.
     */
    private val panelW = cols * cell + 32 + 8
    private val panelH = visRows * cell + 70
    private var panelX = 0
    private var panelY = 0
    private var gridX = 0
    private var gridY = 0

    /**
     * Counted in whole grid rows skipped from the top, not in pixels.
     */
    private var scroll = 0
    /**
     * Holds the fractional part of wheel deltas so that small deltas add up to a full row step.
     */
    private var scrollAcc = 0.0
    private var bBack = IntArray(4)

    private val items = ArrayList<class_1799>()

    override fun method_25426() {
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
        gridX = panelX + 16
        gridY = panelY + 30
        // Stored as x, y, width, height, with the button 24 px above the panel's bottom edge.
        bBack = intArrayOf(panelX + 16, panelY + panelH - 24, 70, 18)

        // Cleared before refilling so each call rebuilds the list; if the client or player is
        // absent, the list stays empty.
        items.clear()
        val inv = field_22787?.field_1724?.method_31548() ?: return
        for (i in 0 until inv.method_5439()) {
            val s = inv.method_5438(i)
            if (!s.method_7960()) items.add(s)
        }
    }

    /**
     * Ceiling division: 10 items give (10 + 8) / 9 = 2 rows, and 0 items give 0 rows.
     */
    private fun totalRows(): Int = (items.size + cols - 1) / cols

    override fun method_25394(c: class_332, mx: Int, my: Int, partial: Float) {
        super.method_25394(c, mx, my, partial)
        Ui.panel(c, panelX, panelY, panelW, panelH)
        c.method_27534(field_22793, Ui.colorize("§6§lเลือกไอเทมจากกระเป๋า"), panelX + panelW / 2, panelY + 12, 0xFFFFFF)

        // Clamps scroll when the row count has shrunk; for example, 5 rows with 3 visible allow
        // offsets 0..2.
        val maxOff = (totalRows() - visRows).coerceAtLeast(0)
        if (scroll > maxOff) scroll = maxOff

        var hovered: class_1799? = null
        for (r in 0 until visRows) for (col in 0 until cols) {
            // Row-major index: scroll 1, r 0, col 2 gives 1 * 9 + 2 = 11.
            val idx = (scroll + r) * cols + col
            if (idx >= items.size) continue
            val x = gridX + col * cell
            val y = gridY + r * cell
            val isHover = mx >= x && mx < x + cell && my >= y && my < y + cell
            c.method_25294(x, y, x + cell - 1, y + cell - 1, if (isHover) 0xBB3D3D6B.toInt() else 0x882D2D55.toInt())
            val stack = items[idx]
            c.method_51427(stack, x + 1, y + 1)
            c.method_51431(field_22793, stack, x + 1, y + 1)
            if (isHover) hovered = stack
        }
        scrollbar(c, gridX + cols * cell + 2, gridY, visRows * cell, totalRows(), visRows, scroll)

        Ui.button(c, field_22793, bBack, "§7‹ Back", mx, my)

        // The tooltip is drawn last so it sits above the grid and the button.
        hovered?.let { c.method_51446(field_22793, it, mx, my) }
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val maxOff = (totalRows() - visRows).coerceAtLeast(0)
        // A positive v lowers scroll; three deltas of 0.4 step once on the third event and leave
        // 0.2. toInt truncates toward zero, so negative deltas accumulate the same way.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxOff)
        return true
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            if (Ui.hit(bBack, mx, my)) { field_22787?.method_1507(parent); return true }
            // grid click -> pick that item
            val registries = field_22787?.field_1687?.method_30349()
            for (r in 0 until visRows) for (col in 0 until cols) {
                val idx = (scroll + r) * cols + col
                if (idx >= items.size) continue
                val x = gridX + col * cell
                val y = gridY + r * cell
                // Encoding needs registries; when they are null, no cell returns and the click
                // falls through to super.
                if (mx >= x && mx < x + cell && my >= y && my < y + cell && registries != null) {
                    // A failed encode yields an empty string, so the click is consumed without
                    // calling onPick or leaving the screen.
                    val nbt = try {
                        // encode a copy with count 1
                        val tag = items[idx].method_7972().also { it.method_7939(1) }
                            .method_57358(registries)
                        tag.toString()
                    } catch (e: Exception) { "" }
                    if (nbt.isNotBlank()) { onPick(nbt); field_22787?.method_1507(parent) }
                    return true
                }
            }
        }
        return super.method_25402(mx, my, b)
    }
    override fun method_25421() = false
}
