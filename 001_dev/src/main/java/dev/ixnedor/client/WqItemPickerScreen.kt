/*
 * Shows a centred panel with the local player's inventory as four rows of nine cells. A left click
 * picks a non-empty slot and an amount, and Add appends a JSON object with itemId, count and
 * itemSnbt to the items array the caller passed in. The draw routine and the click handler each
 * recompute the same geometry from px, py, gridX, rowSlots and rowY, so a layout change must be
 * made in both. selectedSlot is the only selection state: a click sets it, selectedStack reads it
 * back, and it drives both the info line and whether Add is enabled.
 */
package dev.ixnedor.client

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import net.minecraft.class_7923

// ===== หน้าเลือกไอเทมจากกระเป๋าเพื่อเพิ่มเป็นรางวัล =====
// คลิกไอเทมในกระเป๋า → ใส่จำนวน → "Add" = เพิ่มลงรายการรางวัล แล้วกลับไปหน้า RewardSlot
@Environment(EnvType.CLIENT)
class WqItemPickerScreen(private val parent: WqRewardSlotScreen, private val items: JsonArray) : class_437(class_2561.method_43470("Pick Item")) {
    /**
     * Created in method_25426 and null before then, which is why both uses go through ?.
     */
    private var amountField: class_342? = null
    /**
     * -1 means nothing is chosen; otherwise it is a raw inventory index, so the top three rows
     * hold 9 to 35 and the hotbar row holds 0 to 8.
     */
    private var selectedSlot = -1
    /**
     * Error text shown near the bottom of the panel; blank hides it, and nothing resets it once it
     * is set.
     */
    private var status = ""
    private val pw = 340
    private val ph = 210
    private val cell = 19
    /**
     * Recomputed from the screen size on every read, so the panel stays centred after a resize;
     * for example, a 480 by 270 screen gives px 70 and py 30.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    /**
     * Nine cells of 19 pixels span 171, so the grid starts (340 - 171) / 2 = 84 pixels into the
     * panel.
     */
    private val gridX get() = px + (pw - 9 * cell) / 2
    private val gridY get() = py + 28

    /**
     * Maps a display row to inventory indices so the three storage rows sit on top and the hotbar
     * is drawn last, as row 3.
     */
    private fun rowSlots(row: Int): IntRange = when (row) {
        0 -> 9..17; 1 -> 18..26; 2 -> 27..35; else -> 0..8      // hotbar = 0..8
    }
    /**
     * Row 3 is pushed down 4 extra pixels to set the hotbar apart; with gridY = py + 28 it starts
     * at py + 28 + 57 + 4 = py + 89.
     */
    private fun rowY(row: Int): Int = gridY + row * cell + if (row == 3) 4 else 0

    /**
     * Yields an empty list when there is no player, so every index check below fails and each cell
     * reads as empty.
     */
    private fun inv(): List<class_1799> = class_310.method_1551().field_1724?.method_31548()?.field_7547 ?: emptyList()
    /**
     * Falls back to the empty stack for -1 or for an index the current list doesn't have.
     */
    private fun selectedStack(): class_1799 { val l = inv(); return if (selectedSlot in l.indices) l[selectedSlot] else class_1799.field_8037 }

    override fun method_25421() = false

    override fun method_25426() {
        super.method_25426()
        // The amount field is placed at px + 96, py + 158, just right of the label drawn at x + 48
        // in the draw routine.
        val f = class_342(field_22793, px + 96, py + ph - 52, 60, 14, class_2561.method_43470(""))
        f.method_47404(class_2561.method_43470("§7จำนวน")); f.method_1880(6); method_37063(f); amountField = f
    }

    /**
     * Scales each colour channel by f and keeps alpha; 0xCC22AA44 becomes 0xCC16702C, which is the
     * bottom colour of the Add button's gradient.
     */
    private fun darker(c: Int, f: Float = 0.66f): Int {
        val a = (c ushr 24) and 0xFF
        val r = (((c ushr 16) and 0xFF) * f).toInt()
        val g = (((c ushr 8) and 0xFF) * f).toInt()
        val b = ((c and 0xFF) * f).toInt()
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The backdrop is drawn here, before the panel, because the override above draws nothing.
        super.method_25420(ctx, mouseX, mouseY, delta)
        val x = px; val y = py
        ctx.method_25294(x - 3, y - 3, x + pw + 3, y + ph + 3, 0x55000000)
        ctx.method_25294(x - 2, y - 2, x + pw + 2, y + ph + 2, 0x33FFFFFF)
        ctx.method_25296(x, y, x + pw, y + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        ctx.method_25296(x, y, x + pw, y + 22, 0x3A4DA8E1, 0x004DA8E1)
        ctx.method_25294(x, y, x + pw, y + 1, 0x66FFFFFF)
        ctx.method_25294(x, y, x + 1, y + ph, 0x66FFFFFF)
        val tr = field_22793
        ctx.method_25303(tr, "§7‹ Back", x + 8, y + 7, 0xAAAAAA)
        ctx.method_25300(tr, "§bเลือกไอเทมรางวัลจากกระเป๋า", x + pw / 2, y + 7, 0xFFFFFF)

        val main = inv()
        var hovered: class_1799? = null
        for (row in 0..3) {
            val ry = rowY(row)
            for (slot in rowSlots(row)) {
                val cx = gridX + (slot - rowSlots(row).first) * cell
                val stack = if (slot in main.indices) main[slot] else class_1799.field_8037
                // Half-open ranges mean two neighbouring cells never both count as hovered.
                val hov = mouseX in cx until cx + cell && mouseY in ry until ry + cell
                val sel = slot == selectedSlot
                // Selection takes precedence over hover, and empty slots get no hover tint.
                val bg = when {
                    sel -> 0xCC2A6A3A.toInt()
                    hov && !stack.method_7960() -> 0x88304060.toInt()
                    else -> 0x55151825
                }
                ctx.method_25294(cx, ry, cx + cell - 1, ry + cell - 1, bg)
                ctx.method_25294(cx, ry, cx + cell - 1, ry + 1, 0x33FFFFFF)
                if (sel) {
                    ctx.method_25294(cx, ry, cx + cell - 1, ry + 1, 0xFF55FF88.toInt())
                    ctx.method_25294(cx, ry + cell - 2, cx + cell - 1, ry + cell - 1, 0xFF55FF88.toInt())
                    ctx.method_25294(cx, ry, cx + 1, ry + cell - 1, 0xFF55FF88.toInt())
                    ctx.method_25294(cx + cell - 2, ry, cx + cell - 1, ry + cell - 1, 0xFF55FF88.toInt())
                }
                if (!stack.method_7960()) {
                    ctx.method_51427(stack, cx + 1, ry + 1)
                    ctx.method_51431(tr, stack, cx + 1, ry + 1)
                    if (hov) hovered = stack
                }
            }
        }

        val sel = selectedStack()
        // Sits just below the hotbar: py + 89 + 19 + 6 = py + 114.
        val infoY = rowY(3) + cell + 6
        if (sel.method_7960()) ctx.method_25300(tr, "§7คลิกเลือกไอเทม", x + pw / 2, infoY, 0xFFFFFF)
        else ctx.method_27534(tr, class_2561.method_43470("เพิ่ม: ").method_10852(sel.method_7964()), x + pw / 2, infoY, 0xFFFFFF)

        ctx.method_25303(tr, "§7จำนวน:", x + 48, y + ph - 48, 0xFFFFFF)
        val bw = 110; val bh = 20
        // The Add button spans px + 214 to px + 324 and py + 154 to py + 174; the click handler
        // repeats these numbers.
        val bx = x + pw - bw - 16; val by = y + ph - 56
        val canAdd = !sel.method_7960()
        val base = if (canAdd) 0xCC22AA44.toInt() else 0x88333333.toInt()
        ctx.method_25296(bx, by, bx + bw, by + bh, base, darker(base))
        ctx.method_25294(bx, by, bx + bw, by + 1, if (canAdd) 0x5522AA55 else 0x44444444)
        ctx.method_25300(tr, if (canAdd) "§fAdd" else "§8เลือกไอเทมก่อน", bx + bw / 2, by + 6, 0xFFFFFF)
        if (status.isNotBlank()) ctx.method_25300(tr, status, x + pw / 2, y + ph - 26, 0xFFFFFF)
        // Superclass drawing comes after the panel so the amount field appears on top of it.
        super.method_25394(ctx, mouseX, mouseY, delta)
        // The tooltip is drawn last so nothing covers it, and only for a non-empty hovered cell.
        hovered?.let { ctx.method_51446(tr, it, mouseX, mouseY) }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only left clicks select cells or press buttons; other buttons go to the superclass.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt()
        // Hit box around the Back label drawn at x + 8, y + 7.
        if (mx in (px + 8..px + 48) && my in (py + 4..py + 16)) { back(); return true }
        val main = inv()
        for (row in 0..3) {
            val ry = rowY(row)
            for (slot in rowSlots(row)) {
                val cx = gridX + (slot - rowSlots(row).first) * cell
                if (mx in cx until cx + cell && my in ry until ry + cell) {
                    val stack = if (slot in main.indices) main[slot] else class_1799.field_8037
                    // A click on an empty cell is consumed without changing the selection.
                    if (!stack.method_7960()) {
                        selectedSlot = slot
                        // Preloads the amount with the full stack count, overwriting whatever was
                        // typed.
                        amountField?.method_1852(stack.method_7947().toString())
                        WqSounds.click()
                    }
                    return true
                }
            }
        }
        // ปุ่ม Add
        val bw = 110; val bh = 20
        val bx = px + pw - bw - 16; val by = py + ph - 56
        if (mx in bx..bx + bw && my in by..by + bh) {
            val sel = selectedStack()
            val rm = class_310.method_1551().field_1687?.method_30349()
            // Also rejected when no world is loaded, because rm is needed to serialize the stack.
            if (sel.method_7960() || rm == null) { status = "§cเลือกไอเทมก่อน"; return true }
            // Blank or non-numeric text falls back to the stack count, and the result is clamped,
            // so 0 becomes 1 and 2000000 becomes 999999.
            val amt = (amountField?.method_1882()?.trim()?.toIntOrNull() ?: sel.method_7947()).coerceIn(1, 999999)
            try {
                val o = JsonObject()
                o.addProperty("itemId", class_7923.field_41178.method_10221(sel.method_7909()).toString())
                o.addProperty("count", amt)
                // Serialized from sel.method_46651(1) with rm, so the amount lives only in count,
                // not in this text.
                o.addProperty("itemSnbt", sel.method_46651(1).method_57358(rm).toString())
                // Mutates the array the caller owns, so the parent sees the new entry without
                // anything being returned.
                items.add(o)
                WqSounds.click()
                parent.onPicked("§aเพิ่ม ${sel.method_7964().string} x$amt แล้ว")
                class_310.method_1551().method_1507(parent)
            } catch (e: Exception) {
                // If building the entry throws, items.add hasn't run and nothing is appended; the
                // screen stays open showing the error.
                status = "§cเพิ่มไอเทมไม่สำเร็จ"
            }
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Shared by the Back label and Esc; Add switches screens itself after notifying the parent.
     */
    private fun back() { WqSounds.click(); class_310.method_1551().method_1507(parent) }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        if (k == 256) { back(); return true }   // esc = back
        return super.method_25404(k, s, m)
    }
}
