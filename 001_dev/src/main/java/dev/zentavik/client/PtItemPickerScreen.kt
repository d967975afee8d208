/*
 * Lets the user pick one stack from the local player's 36 inventory slots and appends it to the
 * caller's reward list as an `ITEM` reward. The grid shows slots 9–35 in three rows with slots 0–8
 * below them, and `method_25394` and `method_25402` share `rowSlots`/`rowY` so drawing and hit
 * testing agree. A slot click stores the slot index and pre-fills the amount field with that
 * stack's count. The Add button serializes a count-1 copy of the current stack, then calls
 * `parent.onRewardAdded` and switches back to `parent`.
 */
package dev.zentavik.client

import dev.zentavik.config.PtReward
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class PtItemPickerScreen(
    private val parent: PtRewardEditScreen,
    private val rewards: MutableList<PtReward>   // the picked reward is added here
) : class_437(class_2561.method_43470("Pick Item")) {

    private var amountField: class_342? = null
    /**
     * Stores an inventory slot index, not the stack, so `selectedStack` always reads the slot's
     * current contents. -1 means nothing is selected.
     */
    private var selectedSlot = -1
    private var status       = ""

    private val pw       = 340
    private val ph       = 210
    private val px get()  = (field_22789 - pw) / 2
    private val py get()  = (field_22790 - ph) / 2
    private val cell     = 19   // px per slot cell
    private val gridCols = 9
    /**
     * 9 × 19 = 171, so `gridX` is px + (340 − 171) / 2 = px + 84 with integer division.
     */
    private val gridW    get() = gridCols * cell
    private val gridX    get() = px + (pw - gridW) / 2
    private val gridY    get() = py + 28

    // ── Slot layout ───────────────────────────────────────────────────────
    private fun rowSlots(row: Int): IntRange = when (row) {
        0 -> 9..17   // main inv row 1
        1 -> 18..26  // main inv row 2
        2 -> 27..35  // main inv row 3
        else -> 0..8 // hotbar
    }
    /**
     * Row 3 is shifted down 4 pixels, so it starts at gridY + 61 instead of gridY + 57.
     */
    private fun rowY(row: Int) = gridY + row * cell + if (row == 3) 4 else 0

    /**
     * Returns an empty list when `field_1724` is null. Every slot then reads as empty, and nothing
     * can be selected.
     */
    private fun inv(): List<class_1799> =
        class_310.method_1551().field_1724?.method_31548()?.field_7547 ?: emptyList()

    /**
     * The range check covers both the -1 starting value and an inventory shorter than the stored
     * index.
     */
    private fun selectedStack(): class_1799 {
        val i = inv()
        return if (selectedSlot in i.indices) i[selectedSlot] else class_1799.field_8037
    }

    override fun method_25426() {
        super.method_25426()
        amountField = class_342(field_22793, px + 96, py + ph - 52, 60, 14, class_2561.method_43470("")).apply {
            method_47404(class_2561.method_43470("§7จำนวน"))
            method_1880(6)
            method_37063(this)
        }
    }

    override fun method_25420(g: class_332, mx: Int, my: Int, pt: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mx: Int, my: Int, pt: Float) {
        super.method_25420(g, mx, my, pt)
        val px = px; val py = py
        g.ptPanel(px, py, pw, ph)

        // Back
        g.method_25303(field_22793, "§7← Back", px + 12, py + 8, 0xAAAAAA)
        // Title
        g.method_25300(field_22793, "§bเลือกไอเทมรางวัลจากกระเป๋า", px + pw / 2, py + 8, 0xFFFFFF)

        // Draw slot grid
        val items = inv()
        for (row in 0..3) {
            val ry = rowY(row)
            for ((col, slot) in rowSlots(row).withIndex()) {
                val cx = gridX + col * cell
                val stack = items.getOrElse(slot) { class_1799.field_8037 }
                // Each cell is drawn 18 pixels square (cell − 1), leaving a 1-pixel gap. The
                // inclusive hover range covers exactly the drawn area, and the click test in
                // `method_25402` uses the same range.
                val hov = mx in cx..(cx + cell - 1) && my in ry..(ry + cell - 1)
                val sel = slot == selectedSlot

                // Slot background
                val bg = when {
                    sel -> 0xCC2A6A3A.toInt()
                    // Hover highlight is shown only on non-empty slots, matching the click
                    // handler, which selects only non-empty stacks.
                    hov && !stack.method_7960() -> 0x88304060.toInt()
                    else -> 0x55151825
                }
                g.method_25294(cx, ry, cx + cell - 1, ry + cell - 1, bg)
                g.method_25294(cx, ry, cx + cell - 1, ry + 1, 0x33FFFFFF) // top shine
                if (sel) {
                    // selected border
                    g.method_25294(cx, ry, cx + cell - 1, ry + 1, 0xFF55FF88.toInt())
                    g.method_25294(cx, ry + cell - 2, cx + cell - 1, ry + cell - 1, 0xFF55FF88.toInt())
                    g.method_25294(cx, ry, cx + 1, ry + cell - 1, 0xFF55FF88.toInt())
                    g.method_25294(cx + cell - 2, ry, cx + cell - 1, ry + cell - 1, 0xFF55FF88.toInt())
                }

                if (!stack.method_7960()) {
                    g.method_51427(stack, cx + 1, ry + 1)
                    g.method_51431(field_22793, stack, cx + 1, ry + 1)
                }
            }
        }

        // Info: selected item name
        val sel = selectedStack()
        // Starts 6 pixels below the lower edge of the bottom row: gridY + 86, which is py + 114.
        val infoY = rowY(3) + cell + 6
        if (sel.method_7960()) {
            g.method_25300(field_22793, "§7คลิกเลือกไอเทม", px + pw / 2, infoY, 0xFFFFFF)
        } else {
            g.method_25300(field_22793, "§fเพิ่ม: §e${sel.method_7964().string}", px + pw / 2, infoY, 0xFFFFFF)
        }

        // Amount label
        g.method_25303(field_22793, "§7จำนวน:", px + 48, py + ph - 48, 0xFFFFFF)

        // Add button
        val bw = 110; val bh = 20
        // Works out to px+214, py+154. `method_25402` repeats these numbers, so both places must
        // change together.
        val bx = px + pw - bw - 16; val by = py + ph - 56
        val canAdd = !sel.method_7960()
        val bc = if (canAdd) 0xCC22AA44.toInt() else 0x88333333.toInt()
        g.method_25296(bx, by, bx + bw, by + bh, bc, ptDarker(bc))
        g.method_25294(bx, by, bx + bw, by + 1, if (canAdd) 0x5522AA55 else 0x44444444)
        g.method_25300(field_22793, if (canAdd) "§a✔ Add" else "§8เลือกไอเทมก่อน", bx + bw / 2, by + 6, 0xFFFFFF)

        // Status
        if (status.isNotBlank()) {
            g.method_25300(field_22793, status, px + pw / 2, py + ph - 26, 0xFFFFFF)
        }

        super.method_25394(g, mx, my, pt)
    }

    /**
     * A click on an empty slot still returns true, which consumes the click but keeps the previous
     * selection.
     */
    override fun method_25402(mx: Double, my: Double, btn: Int): Boolean {
        if (btn != 0) return super.method_25402(mx, my, btn)
        val imx = mx.toInt(); val imy = my.toInt()

        // Slot clicks
        val items = inv()
        for (row in 0..3) {
            val ry = rowY(row)
            for ((col, slot) in rowSlots(row).withIndex()) {
                val cx = gridX + col * cell
                if (imx in cx..(cx + cell - 1) && imy in ry..(ry + cell - 1)) {
                    val stack = items.getOrElse(slot) { class_1799.field_8037 }
                    if (!stack.method_7960()) {
                        selectedSlot = slot
                        // Replaces whatever the user typed with the stack's count. Typing
                        // afterwards overrides it.
                        amountField?.method_1852(stack.method_7947().toString())
                        PtSounds.click()
                    }
                    return true
                }
            }
        }

        // Add button
        val bw = 110; val bh = 20
        val bx = px + pw - bw - 16; val by = py + ph - 56
        if (imx in bx..(bx + bw) && imy in by..(by + bh)) {
            val sel = selectedStack()
            // Serialization below needs `rm`. When it is null, the else branch runs with the same
            // error as having no selection.
            val rm  = class_310.method_1551().field_1687?.method_30349()
            if (!sel.method_7960() && rm != null) {
                // Non-numeric text falls back to the stack's count, and the result is clamped. For
                // example, "0" becomes 1 and "2000000" becomes 999999.
                val amt = (amountField?.method_1882()?.trim()?.toIntOrNull() ?: sel.method_7947()).coerceIn(1, 999999)
                try {
                    rewards += PtReward().apply {
                        type        = "ITEM"
                        // Serializes a count-1 copy, so the amount lives only in `itemCount`. If
                        // this throws, the `apply` block never finishes and nothing is appended to
                        // `rewards`.
                        itemSnbt    = sel.method_46651(1).method_57358(rm).toString()
                        itemCount   = amt
                        displayName = sel.method_7964().string
                    }
                    PtSounds.click()
                    parent.onRewardAdded("§aเพิ่ม ${sel.method_7964().string} x$amt แล้ว")
                    // `onRewardAdded` runs before the screen switches back to `parent`.
                    class_310.method_1551().method_1507(parent)
                } catch (_: Exception) {
                    PtSounds.error()
                    status = "§cเพิ่มไอเทมไม่สำเร็จ"
                }
                return true
            } else {
                PtSounds.error()
                status = "§cเลือกไอเทมก่อน"
                return true
            }
        }

        return super.method_25402(mx, my, btn)
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // Goes back to `parent` without adding anything and leaves `rewards` untouched.
        if (k == 256) { PtSounds.click(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(k, s, m)
    }

    override fun method_25421() = false
}
