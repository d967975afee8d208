/*
 * Shows the 36 slots of the local inventory as a 9×4 grid and lets the user pick a non-empty slot
 * and a count. It then appends an ITEM ComposeReward holding that slot index to
 * ComposeDraft.rewards and reopens parent. Layout is computed once in method_25426 and shared by
 * rendering and click handling, which both rebuild each cell's rectangle from gridX and gridY the
 * same way. Render records whether Add is hovered and method_25402 relies on that flag, while grid
 * clicks are tested against the click coordinates directly.
 */
package dev.melrito.mail.client

import dev.melrito.mail.ComposeReward
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/** Pick one item from the player's own inventory grid + count → adds an ITEM reward. */
@Environment(EnvType.CLIENT)
class ComposeAddItemScreen(private val parent: class_437) : class_437(class_2561.method_43470("Add Item")) {
    /**
     * With CELL 18 and PAD 14 the panel is 28 + 9 × 18 = 190 wide and 28 + 18 + 72 + 66 = 184
     * tall; the extra 66 holds the count row and the Add button.
     */
    companion object { const val COLS = 9; const val ROWS = 4; const val CELL = 18; const val PAD = 14; const val TITLE_H = 18 }

    private var countField: class_342? = null
    private var px = 0; private var py = 0; private var pw = 0; private var ph = 0
    private var gridX = 0; private var gridY = 0
    /**
     * -1 means nothing is selected; only a click on a slot that holds a stack sets it.
     */
    private var selectedSlot = -1 // player inventory slot 0..35
    private var hovAdd = false

    override fun method_25426() {
        super.method_25426()
        pw = PAD * 2 + COLS * CELL; ph = PAD * 2 + TITLE_H + ROWS * CELL + 66
        px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2
        gridX = px + PAD; gridY = py + PAD + TITLE_H
        // The count field sits 70 pixels right of the grid edge and 10 pixels below the grid,
        // starting at 1.
        countField = class_342(field_22793, px + PAD + 70, gridY + ROWS * CELL + 10, 70, 16, class_2561.method_43470(""))
            .apply { method_1852("1"); method_37063(this) }
    }

    /** Stack in the given player inventory slot, or EMPTY when there is no player. */
    private fun stackAt(slot: Int): class_1799 {
        // The slot goes straight to method_5438; callers pass only 0..35 or a selectedSlot already
        // in that range.
        val inv = class_310.method_1551().field_1724?.method_31548() ?: return class_1799.field_8037
        return inv.method_5438(slot)
    }

    override fun method_25420(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The background is drawn explicitly through super, since the local method_25420 override
        // draws nothing.
        super.method_25420(g, mouseX, mouseY, delta)
        MailUi.drawPanel(g, px, py, pw, ph, 0x3AC040FF, 0xC040FF)
        g.method_25300(field_22793, "§dAdd Item", px + pw / 2, py + PAD - 6, 0xFFFFFF)

        // 4 rows × 9 = 36 cells, cell index = inventory slot.
        for (i in 0 until 36) {
            val col = i % COLS
            val row = i / COLS
            val inventorySlot = i // 0..35 maps straight to inventory getStack index
            val cx = gridX + col * CELL
            val cy = gridY + row * CELL
            // Inclusive bounds make the shared edge of two cells hover both; a click on that edge
            // goes to the lower index because the click loop returns on its first match.
            val hov = mouseX in cx..(cx + CELL) && mouseY in cy..(cy + CELL)
            // The selection colour takes precedence over the hover colour.
            g.method_25294(cx, cy, cx + CELL, cy + CELL, if (inventorySlot == selectedSlot) 0x8833CC55.toInt() else if (hov) 0x55FFFFFF else 0x33000000)
            val s = stackAt(inventorySlot)
            if (!s.method_7960()) {
                g.method_51427(s, cx + 1, cy + 1)
                g.method_51431(field_22793, s, cx + 1, cy + 1)
            }
        }
        // Count label.
        g.method_25303(field_22793, "§7Count:", px + PAD, gridY + ROWS * CELL + 14, 0xAAAAAA)

        // The stack is re-read every frame, so if the selected slot empties, the button reverts to
        // the prompt.
        val sel = if (selectedSlot >= 0) stackAt(selectedSlot) else class_1799.field_8037
        hovAdd = MailUi.button(g, px + PAD, py + ph - PAD - 24, pw - PAD * 2, 24, mouseX, mouseY,
            0xBB11AA33.toInt(), 0xFF55FF77.toInt(), if (sel.method_7960()) "§7Select an item" else "§fAdd (${sel.method_7964().string})")

        // Called last so that the count field draws over the panel.
        super.method_25394(g, mouseX, mouseY, delta)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // Grid: only usable (non-empty) cells can become the selection.
            for (inventorySlot in 0 until 36) {
                val col = inventorySlot % COLS
                val row = inventorySlot / COLS
                val cx = gridX + col * CELL
                val cy = gridY + row * CELL
                if (mouseX.toInt() in cx..(cx + CELL) && mouseY.toInt() in cy..(cy + CELL)) {
                    // Clicking an empty cell consumes the click but leaves the previous selection
                    // in place.
                    if (!stackAt(inventorySlot).method_7960()) selectedSlot = inventorySlot
                    return true
                }
            }
            // The slot is checked again because the inventory can change after selection; if it is
            // now empty, the click falls through to super.
            if (hovAdd && selectedSlot >= 0 && !stackAt(selectedSlot).method_7960()) {
                MailSounds.click()
                // Unparseable text becomes 1 and the result is clamped, so 0 gives 1 and 100 gives
                // 64.
                val count = (countField?.method_1882()?.toIntOrNull() ?: 1).coerceIn(1, 64)
                // Only the slot index and the count are stored here, not the stack itself.
                ComposeDraft.rewards.add(ComposeReward("ITEM", slot = selectedSlot, count = count))
                class_310.method_1551().method_1507(parent)
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 plays the close sound and returns to parent without adding anything.
        if (keyCode == 256) { MailSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false
}
