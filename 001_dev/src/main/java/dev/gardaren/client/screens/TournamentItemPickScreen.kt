/*
 * Lets the player pick a reward item from their own inventory. Each frame draws a 9×4 grid from
 * the live player inventory. Clicking a filled cell selects its slot and copies the stack count
 * into the amount field. Add passes onPick the item's registry id, the SNBT of a one-item copy and
 * the amount, then returns to the parent. The selection is a slot index, not a stack, so Add uses
 * whatever is in that slot when it is clicked. Hit rectangles are rebuilt on every frame, as are
 * the highlight and the labels.
 */
package dev.gardaren.client.screens

import dev.gardaren.client.TField
import dev.gardaren.client.TUi
import dev.gardaren.client.TournamentSounds

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7923

/**
 * เลือกไอเทมรางวัลจากกระเป๋า: คลิกช่อง ตั้งจำนวน แล้ว Add → onPick(itemId, stackNbt, amount) และกลับ parent.
 * stackNbt is the SNBT of one item of the stack (the amount travels separately).
 */
@Environment(EnvType.CLIENT)
class TournamentItemPickScreen(
    private val parent: class_437,
    private val onPick: (itemId: String, stackNbt: String, amount: Int) -> Unit,
) : class_437(class_2561.method_43470("Pick Item")) {
    /**
     * A click matches the left and top edges but not the right and bottom.
     */
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    private val hits = ArrayList<Hit>()
    private val pw = 340
    private val ph = 210
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    private val cell = 19
    /**
     * Centres the grid: 9×19 = 171 px, so a 340 px panel leaves an 84 px inset.
     */
    private val gridX get() = px + (pw - 9 * cell) / 2
    /**
     * -1 means nothing is selected; selected() then gives the empty stack.
     */
    private var selectedSlot = -1
    private var status = ""
    /**
     * Created in init. Re-running init moves the field and keeps its text.
     */
    private lateinit var amount: TField

    /** Row 0-2 = main inventory (slots 9-35), row 3 = hotbar (0-8), set a little apart. */
    private fun slotAt(row: Int, col: Int) = if (row == 3) col else 9 + row * 9 + col
    /**
     * The hotbar row sits 4 px below the three main rows.
     */
    private fun rowY(row: Int) = py + 28 + row * cell + if (row == 3) 4 else 0

    /**
     * With no player this is an empty list, so every cell draws as empty.
     */
    private fun inv(): List<class_1799> =
        class_310.method_1551().field_1724?.method_31548()?.field_7547 ?: emptyList()

    private fun selected(): class_1799 = inv().getOrElse(selectedSlot) { class_1799.field_8037 }

    override fun method_25426() {
        val keep = if (::amount.isInitialized) amount.text else ""
        amount = TField(px + 96, py + ph - 54, 60, placeholder = "จำนวน", maxLen = 6).also { it.text = keep }
    }

    override fun method_25421() = false

    override fun method_25394(ctx: class_332, mx: Int, my: Int, pt: Float) {
        super.method_25394(ctx, mx, my, pt)
        hits.clear()
        TUi.panel(ctx, px, py, pw, ph)
        TUi.c(ctx, field_22793, "§bเลือกไอเทมรางวัลจากกระเป๋า", px + pw / 2, py + 8, 0xFFFFFF)

        val items = inv()
        for (row in 0..3) for (col in 0..8) {
            val slot = slotAt(row, col)
            val cx = gridX + col * cell; val ry = rowY(row)
            val stack = items.getOrElse(slot) { class_1799.field_8037 }
            // The hover area is the same (cell-1)-px square that is drawn.
            val hov = mx in cx until (cx + cell - 1) && my in ry until (ry + cell - 1)
            val bg = when {
                slot == selectedSlot -> 0xCC2A6A3A.toInt()
                hov && !stack.method_7960() -> 0x88304060.toInt()
                else -> 0x55151825
            }
            ctx.method_25294(cx, ry, cx + cell - 1, ry + cell - 1, bg)
            ctx.method_25294(cx, ry, cx + cell - 1, ry + 1, if (slot == selectedSlot) 0xFF55FF88.toInt() else 0x33FFFFFF)
            if (!stack.method_7960()) {
                ctx.method_51427(stack, cx + 1, ry + 1)
                ctx.method_51431(field_22793, stack, cx + 1, ry + 1)
                // Only filled cells are clickable. The action fixes this frame's slot and stack
                // count.
                hits.add(Hit(cx, ry, cell - 1, cell - 1) {
                    selectedSlot = slot; status = ""
                    amount.text = stack.method_7947().toString()
                })
            }
        }

        val sel = selected()
        val infoY = rowY(3) + cell + 6
        TUi.c(ctx, field_22793, if (sel.method_7960()) "§7คลิกเลือกไอเทม" else "§fเพิ่ม: §e${sel.method_7964().getString()}", px + pw / 2, infoY, 0xFFFFFF)

        TUi.t(ctx, field_22793, "§7จำนวน:", px + 48, py + ph - 50, 0xFFFFFF)
        amount.render(ctx, field_22793)
        // canAdd changes only the colour and label. The Add hit is always added, and add() checks
        // again.
        val canAdd = !sel.method_7960()
        TUi.btn(ctx, field_22793, px + pw - 126, py + ph - 56, 110, 18, mx, my,
            if (canAdd) 0xCC22AA44.toInt() else 0x88333333.toInt(), 0xFF55FF77.toInt(), if (canAdd) "§a✔ Add" else "§8เลือกไอเทมก่อน")
        hits.add(Hit(px + pw - 126, py + ph - 56, 110, 18) { add() })
        TUi.btn(ctx, field_22793, px + 12, py + 6, 46, 15, mx, my, 0xBB444455.toInt(), 0xFF9090A0.toInt(), "§7Back")
        hits.add(Hit(px + 12, py + 6, 46, 15) { back() })

        if (status.isNotBlank()) TUi.c(ctx, field_22793, status, px + pw / 2, py + ph - 26, 0xFFFFFF)
    }

    private fun add() {
        val sel = selected()
        val reg = class_310.method_1551().field_1687?.method_30349()
        // Needs both a selected item and a world with registries; otherwise only the status
        // changes.
        if (sel.method_7960() || reg == null) { status = "§cเลือกไอเทมก่อน"; return }
        try {
            val id = class_7923.field_41178.method_10221(sel.method_7909()).toString()
            // A copy with count 1 keeps the stack's own count out of the SNBT; the amount goes
            // separately.
            val snbt = sel.method_46651(1).method_57358(reg).toString()
            // Uses the typed number, else the stack count when the field is blank or not a number,
            // then clamps to 1..999999. "0" gives 1; "" with 16 items gives 16.
            onPick(id, snbt, (amount.text.trim().toIntOrNull() ?: sel.method_7947()).coerceIn(1, 999999))
            back()
        } catch (_: Exception) {
            status = "§cเพิ่มไอเทมไม่สำเร็จ"
        }
    }

    private fun back() { class_310.method_1551().method_1507(parent) }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            // The field gets the left click first, before the grid and buttons.
            if (amount.click(mx, my)) return true
            for (h in hits) if (mx >= h.x && mx < h.x + h.w && my >= h.y && my < h.y + h.h) {
                TournamentSounds.click(); h.action(); return true
            }
        }
        return super.method_25402(mx, my, b)
    }

    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        // Only digits go to the field; everything else falls through to the base handler.
        if (chr.isDigit() && amount.charTyped(chr)) return true
        return super.method_25400(chr, modifiers)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape (GLFW 256) returns to the parent here rather than closing through the base
        // handler.
        if (keyCode == 256) { back(); return true }
        if (amount.keyPressed(keyCode)) return true
        return super.method_25404(keyCode, scanCode, modifiers)
    }
}
