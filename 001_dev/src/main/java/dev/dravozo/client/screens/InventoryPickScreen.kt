/*
 * Shows the player's 36 inventory slots as a 9 by 4 grid. A left click on a non-empty cell turns
 * that stack into an ItemMatcher, hands it to onPick and returns to parent. Drawing and click
 * handling both work out cell positions from the same px, py, gridX and gridY helpers, so a layout
 * change stays consistent in both. slotAt puts the three main rows first and the hotbar last.
 * Escape returns to parent without calling onPick.
 */
package dev.dravozo.client.screens

import dev.dravozo.config.ItemMatcher
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class InventoryPickScreen(private val parent: class_437, private val onPick: (ItemMatcher) -> Unit) :
    class_437(class_2561.method_43470("Pick Item")) {

    override fun method_25421(): Boolean = false

    private val cell = 18
    private val cols = 9; private val rows = 4   // 3 main + 1 hotbar
    /**
     * 9 * 18 + 38 = 200, so gridX leaves (200 - 162) / 2 = 19 px of margin on each side of the
     * grid.
     */
    private val panelW = cols * cell + 38
    private val panelH = 150

    /**
     * Centres the panel in the current screen size; with an odd leftover width or height, integer
     * division shifts it one pixel left or up.
     */
    private fun px(): Int = (field_22789 - panelW) / 2
    private fun py(): Int = (field_22790 - panelH) / 2
    private fun gridX(): Int = px() + (panelW - cols * cell) / 2
    private fun gridY(): Int = py() + 34

    /** row 0..2 = main inventory slots 9..35, row 3 = hotbar 0..8 */
    private fun slotAt(row: Int, col: Int): Int = if (row < 3) 9 + row * cols + col else col

    /**
     * If the client, player or inventory is missing, this falls back to class_1799.field_8037, so
     * cells draw blank and clicks on them do nothing.
     */
    private fun stackAt(row: Int, col: Int): class_1799 =
        field_22787?.field_1724?.method_31548()?.method_5438(slotAt(row, col)) ?: class_1799.field_8037

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(g, mouseX, mouseY, delta)
        val px = px(); val py = py()
        Ui.panel(g, px, py, panelW, panelH)
        g.method_27534(field_22793, Ui.colorize("Pick Item"), px + panelW / 2, py + 7, 0xFFFFFF)
        g.method_27535(field_22793, Ui.colorize("§7Esc"), px + 8, py + 7, 0xAAAAAA)
        g.method_27534(field_22793, Ui.colorize("§7คลิกไอเทมในกระเป๋าเพื่อใช้เป็นชิ้นของเซ็ต"), px + panelW / 2, py + 22, 0x999999)

        val gx = gridX(); val gy = gridY()
        // Keeps the hovered non-empty stack so its tooltip can be drawn after the whole grid, on
        // top of the cells.
        var hovered: class_1799? = null
        for (row in 0 until rows) for (col in 0 until cols) {
            val cx = gx + col * cell; val cy = gy + row * cell
            val hov = mouseX in cx..(cx + cell) && mouseY in cy..(cy + cell)
            g.method_25294(cx, cy, cx + cell, cy + cell, if (hov) 0x66FFFFFF else 0x33000000)
            Ui.sep(g, cx, cy + cell - 1, cx + cell)
            val st = stackAt(row, col)
            if (!st.method_7960()) {
                g.method_51427(st, cx + 1, cy + 1)
                g.method_51431(field_22793, st, cx + 1, cy + 1)
                if (hov) hovered = st
            }
        }
        hovered?.let { g.method_51446(field_22793, it, mouseX, mouseY) }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 picks; other buttons, and clicks that miss a filled cell, go to the
        // superclass.
        if (button == 0) {
            val gx = gridX(); val gy = gridY()
            // Cells are scanned row by row and the first one whose inclusive bounds contain the
            // point handles the click and returns, so a point on a shared border goes to the
            // earlier cell.
            for (row in 0 until rows) for (col in 0 until cols) {
                val cx = gx + col * cell; val cy = gy + row * cell
                if (mouseX in cx.toDouble()..(cx + cell).toDouble() && mouseY in cy.toDouble()..(cy + cell).toDouble()) {
                    val st = stackAt(row, col)
                    if (!st.method_7960()) {
                        // When the world's registries are unavailable, snbt keeps whatever
                        // ItemMatcher.of gave it.
                        val matcher = ItemMatcher.of(st)
                        // Store the full stack NBT when registries are available; fall back to empty on failure
                        field_22787?.field_1687?.method_30349()?.let { reg ->
                            matcher.snbt = try { st.method_57358(reg).toString() } catch (e: Throwable) { "" }
                        }
                        // onPick runs before switching back, so the parent already holds the
                        // picked matcher when it is shown again.
                        onPick(matcher)
                        field_22787?.method_1507(parent)
                        return true
                    }
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // 256 = GLFW escape key
        if (keyCode == 256) { field_22787?.method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
}
