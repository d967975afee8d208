/*
 * Shows the non-empty stacks of the player's inventory in a scrollable nine-column grid, and turns
 * a left-clicked stack into an encoded string plus a display name for onPick. method_25426 lays
 * out the panel and refills items, which the render and click handlers then read. Both handlers
 * map a cell to a stack with the same formula, where scroll counts rows. The wheel handler and
 * render both clamp scroll to the rows beyond the three visible ones, and a pick hands parent to
 * method_1507 before onPick runs.
 */
package dev.solrovio.client.screens

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/** Picks an item from the player's inventory to use as a reward. */
@Environment(EnvType.CLIENT)
class AddItemScreen(
    private val parent: class_437,
    private val onPick: (nbt: String, name: String) -> Unit
) : class_437(class_2561.method_43470("Add Item")) {

    private val cols       = 9
    private val cell       = 18
    private val visRows    = 3
    /**
     * Nine 18-pixel cells plus margins give 162 + 32 + 8 = 202 wide, and panelH is 3 * 18 + 70 =
     * 124.
     */
    private val panelW     = cols * cell + 32 + 8
    private val panelH     = visRows * cell + 70

    private var px = 0; private var py = 0
    private var gridX = 0; private var gridY = 0
    private var scroll = 0
    private var scrollAcc = 0.0
    private var bBack  = IntArray(4)
    private val items = mutableListOf<class_1799>()

    override fun method_25426() {
        // Centers the panel within field_22789 by field_22790, then places the grid and Back
        // button relative to it; bBack holds x, y, width and height.
        px = (field_22789 - panelW) / 2; py = (field_22790 - panelH) / 2
        gridX = px + 16; gridY = py + 30
        bBack = intArrayOf(px + 16, py + panelH - 24, 70, 18)
        // Clearing first keeps a repeated call from duplicating stacks; if the player or inventory
        // is absent, the grid stays empty.
        items.clear()
        val inv = field_22787?.field_1724?.method_31548() ?: return
        for (i in 0 until inv.method_5439()) {
            val s = inv.method_5438(i)
            if (!s.method_7960()) items += s
        }
    }

    /**
     * Ceiling division: 10 items over 9 columns gives (10 + 8) / 9 = 2 rows, and 0 items gives 0.
     */
    private fun totalRows() = (items.size + cols - 1) / cols

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        c.method_27534(field_22793, Ui.colorize("§6§lAdd Reward Item"),
            px + panelW / 2, py + 12, 0xFFFFFF)

        // Pulls scroll back into range if items was rebuilt with fewer rows; with 2 rows and 3
        // visible, the limit is 0.
        scroll = scroll.coerceAtMost((totalRows() - visRows).coerceAtLeast(0))

        var hovered: class_1799? = null
        for (r in 0 until visRows) for (col in 0 until cols) {
            // Because scroll counts rows, with scroll 1 the cell in row 0, column 2 shows item 11.
            val idx = (scroll + r) * cols + col
            if (idx >= items.size) continue
            val x = gridX + col * cell; val y = gridY + r * cell
            val isHover = mouseX in x until x + cell && mouseY in y until y + cell
            c.method_25294(x, y, x + cell - 1, y + cell - 1,
                if (isHover) 0xBB3D3D6B.toInt() else 0x882D2D55.toInt())
            val s = items[idx]
            c.method_51427(s, x + 1, y + 1)
            c.method_51431(field_22793, s, x + 1, y + 1)
            if (isHover) hovered = s
        }

        scrollbar(c, gridX + cols * cell + 2, gridY, visRows * cell, totalRows(), visRows, scroll)
        Ui.button(c, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
        // Drawn last so the hovered stack's tooltip sits above the grid and the button.
        hovered?.let { c.method_51446(field_22793, it, mouseX, mouseY) }
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        // Fractional wheel deltas accumulate, and only whole steps move the grid; three deltas of
        // 0.4 give steps 0, 0 and 1 and leave about 0.2. A positive delta lowers scroll toward the
        // top row.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, (totalRows() - visRows).coerceAtLeast(0))
        return true
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            if (Ui.hit(bBack, mx, my)) { field_22787?.method_1507(parent); return true }
            val world = field_22787?.field_1687
            val registries = world?.method_30349()
            for (r in 0 until visRows) for (col in 0 until cols) {
                val idx = (scroll + r) * cols + col
                if (idx >= items.size) continue
                val x = gridX + col * cell; val y = gridY + r * cell
                // A null registries skips every cell, so the click falls through to super.
                if (mx < x || mx >= x + cell || my < y || my >= y + cell || registries == null) continue
                val nbt = try {
                    // Encodes a one-item copy, so the stack in the inventory keeps its count; any
                    // failure yields an empty string.
                    items[idx].method_7972().also { it.method_7939(1) }.method_57358(registries).toString()
                } catch (_: Exception) { "" }
                // First tooltip line, falling back to the item's display name.
                val name = try {
                    val tip = items[idx].method_7950(class_1792.class_9635.field_51353,
                        field_22787?.field_1724, class_1836.field_41070)
                    tip.firstOrNull()?.string?.trim()?.ifBlank { null } ?: items[idx].method_7964().string
                } catch (_: Exception) {
                    try { items[idx].method_7964().string } catch (_: Exception) { "" }
                }
                // A blank encoding picks nothing but still consumes the click.
                if (nbt.isNotBlank()) { field_22787?.method_1507(parent); onPick(nbt, name) }
                return true
            }
        }
        return super.method_25402(mx, my, b)
    }

    override fun method_25421() = false
}
