/*
 * Shows the player's 36 inventory slots as a 9×4 grid and lets the user pick a non-empty slot, a
 * count and, when random is set, a percent. It then sends an "additem" EditAction that carries the
 * slot index and returns to the parent. The layout method sizes the panel from the grid and the
 * number of fields and places the text fields, and the render and click handlers rebuild the same
 * cell geometry from gridX and gridY. Stacks are read live from the player's inventory each time,
 * so the selected slot is checked again for emptiness before sending.
 */
package dev.melrito.itemspack.client

import dev.melrito.itemspack.EditAction
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * หน้าเพิ่มไอเท็ม (fixed หรือ random): grid "ของในตัวเรา" + count field + (random) percent box.
 * เลือก slot → กด Add → ส่ง EditAction type "additem" ไป server → กลับ parent.
 */
@Environment(EnvType.CLIENT)
class AddItemScreen(
    private val parent: class_437,
    private val packId: String,
    private val random: Boolean,
) : class_437(class_2561.method_43470("Add Item")) {

    private var countField: class_342? = null
    private var percentField: class_342? = null

    private var px = 0; private var py = 0; private var pw = 0; private var ph = 0
    private var gridX = 0; private var gridY = 0
    /**
     * -1 means nothing is chosen; a slot stays selected even if its stack later empties, and that
     * only blocks sending.
     */
    private var selectedSlot = -1

    override fun method_25426() {
        super.method_25426()
        // Width is 14 * 2 + 9 * 18 = 190.
        pw = PAD * 2 + COLS * CELL
        val fieldsH = if (random) 48 else 26
        // Height adds padding, the title, four grid rows, gaps, the field block and a 24-high
        // button: 158 + 48 = 206 with the percent field and 158 + 26 = 184 without it.
        ph = PAD + TITLE_H + (4 * CELL) + 8 + fieldsH + 8 + 24 + PAD
        px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2
        gridX = px + PAD; gridY = py + PAD + TITLE_H
        // Fields start 10 pixels below the grid, and the render recomputes this value to place
        // their labels.
        val fY = gridY + (4 * CELL) + 10
        countField = class_342(field_22793, px + PAD + 70, fY, 70, 16, class_2561.method_43470("")).apply {
            method_1852("1"); method_37063(this)
        }
        if (random) {
            percentField = class_342(field_22793, px + PAD + 70, fY + 22, 70, 16, class_2561.method_43470("")).apply {
                method_47404(class_2561.method_43470("§7auto")); method_37063(this)
            }
        }
    }

    /** ไอเท็มในตัวเรา: slot 0..8 = hotbar, 9..35 = inventory. */
    private fun stackAt(slot: Int): class_1799 {
        // With no player or a null inventory an empty stack comes back, so callers only need to
        // check for emptiness.
        val player = class_310.method_1551().field_1724 ?: return class_1799.field_8037
        return player.method_31548()?.method_5438(slot) ?: class_1799.field_8037
    }

    override fun method_25420(g: class_332, mx: Int, my: Int, dt: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mx: Int, my: Int, dt: Float) {
        super.method_25420(g, mx, my, dt)
        PackUi.drawPanel(g, px, py, pw, ph)
        g.method_25300(field_22793, "§b+ Add Item — เลือกจากกระเป๋า", px + pw / 2, py + PAD - 6, 0xFFFFFF)

        // grid ของในตัว (rows: 0 = hotbar 0..8, 1-3 = inv 9..35)
        for (i in 0 until 36) {
            // Slots map row by row; for example, slot 10 is column 1, row 1, so its cell x is
            // gridX + 18.
            val col = i % COLS; val row = i / COLS
            val cx = gridX + col * CELL; val cy = gridY + row * CELL
            val hover = mx in cx..(cx + CELL) && my in cy..(cy + CELL)
            val sel = i == selectedSlot
            // The selection colour takes priority over the hover colour.
            g.method_25294(cx, cy, cx + CELL, cy + CELL, if (sel) 0x8833CC55.toInt() else if (hover) 0x55FFFFFF else 0x33000000)
            val stack = stackAt(i)
            if (!stack.method_7960()) {
                g.method_51427(stack, cx + 1, cy + 1)
                g.method_51431(field_22793, stack, cx + 1, cy + 1)
            }
        }

        // fields
        val fY = gridY + (4 * CELL) + 10
        g.method_25303(field_22793, "§7Count:", px + PAD, fY + 4, 0xAAAAAA)
        if (random) g.method_25303(field_22793, "§7Percent:", px + PAD, fY + 26, 0xAAAAAA)

        // The selected stack is read again each frame, so the button label follows changes to the
        // inventory.
        val sel = if (selectedSlot >= 0) stackAt(selectedSlot) else class_1799.field_8037
        hovAdd = PackUi.button(g, px + PAD, py + ph - PAD - 24, pw - PAD * 2, 24, mx, my,
            0xDD33DD55.toInt(), 0xFF55FF77.toInt(),
            if (sel.method_7960()) "§7เลือกไอเทมก่อน" else "§fAdd §7(${sel.method_7964().string})")
        super.method_25394(g, mx, my, dt)
    }

    private var hovAdd = false

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            // เลือก slot
            for (i in 0 until 36) {
                val col = i % COLS; val row = i / COLS
                val cx = gridX + col * CELL; val cy = gridY + row * CELL
                // Inclusive bounds match the render's hover test, so a shared edge pixel goes to
                // the lower slot index, which the loop reaches first and returns on.
                if (mx.toInt() in cx..(cx + CELL) && my.toInt() in cy..(cy + CELL)) {
                    // Clicking an empty cell uses up the click but keeps the previous selection.
                    if (!stackAt(i).method_7960()) selectedSlot = i
                    return true
                }
            }
            if (hovAdd && selectedSlot >= 0 && !stackAt(selectedSlot).method_7960()) {
                // Count is clamped to 1..64 and falls back to 1; for example, "100" gives 64, "0"
                // gives 1 and "abc" gives 1.
                val count = countField?.method_1882()?.toIntOrNull()?.coerceIn(1, 64) ?: 1
                // Percent is clamped to 0.01..100 and is sent as -1.0 when the text is blank or
                // unparseable, or when random is off.
                val percent = if (random) percentField?.method_1882()?.toDoubleOrNull()?.coerceIn(0.01, 100.0) ?: -1.0 else -1.0
                // Only the slot index is sent, not the stack.
                ItemsPackClientNet.sendEdit(EditAction("additem", packId, slot = selectedSlot,
                    percent = percent, count = count))
                class_310.method_1551().method_1507(parent)
                return true
            }
        }
        return super.method_25402(mx, my, b)
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        if (k == 256) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(k, s, m)
    }

    override fun method_25421() = false

    companion object {
        const val COLS = 9; const val ROWS = 4; const val CELL = 18; const val PAD = 14; const val TITLE_H = 18
    }
}
