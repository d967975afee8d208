/*
 * Draws a centered 340×244 panel where the player picks a stack from a four-row slot grid, enters
 * a price and an amount, and sends a GtsSellItemPayload. The layout comes from getters (px, py,
 * gridX, rowY) that are recomputed on every access. The render handler and the click handler each
 * work out the same coordinates on their own, so a change to one must be copied to the other.
 * selectedSlot is the only selection state; selectedStack and ownedTotal are derived from it and
 * the live inventory list each time they are read. The Sell button and the Enter key both go
 * through trySell, which sends the payload and reopens the parent screen when it succeeds.
 */
package dev.fenrelor.client

import dev.fenrelor.network.GtsSellItemPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class GtsSellItemScreen(private val parent: class_437) : class_437(class_2561.method_43470("Sell Item")) {
    /**
     * Created in method_25426 and null before that, which is why every read uses a safe call.
     */
    private var priceField: class_342? = null
    private var amountField: class_342? = null
    /**
     * An index into inv, or -1 when nothing is selected; it is only ever set to a slot that held a
     * non-empty stack when it was clicked.
     */
    private var selectedSlot: Int = -1

    private val panelWidth  = 340
    private val panelHeight = 244
    /**
     * Centers the panel; for example, with field_22789 = 854, px = (854 − 340) / 2 = 257.
     */
    private val px get() = (field_22789  - panelWidth)  / 2
    private val py get() = (field_22790 - panelHeight) / 2

    private val cell = 19
    private val gridCols = 9
    private val gridW get() = gridCols * cell
    /**
     * gridW is 9 × 19 = 171, so the grid starts (340 − 171) / 2 = 84 px into the panel.
     */
    private val gridX get() = px + (panelWidth - gridW) / 2
    private val gridY get() = py + 28  // space below header

    // row index → slot range
    private fun rowSlots(row: Int): IntRange = when (row) {
        // Rows 0–2 show indices 9..35 and row 3 shows 0..8, so the hotbar is drawn beneath the
        // other three rows.
        0 -> 9..17     // top: main inventory
        1 -> 18..26
        2 -> 27..35
        else -> 0..8   // bottom: hotbar (row 3)
    }
    /**
     * Row 3 gets an extra 4 px gap, so the rows sit at gridY + 0, 19, 38 and 61.
     */
    private fun rowY(row: Int) = gridY + row * cell + (if (row == 3) 4 else 0)

    /**
     * Resolved fresh on each access; when there is no player the list is empty, so every lookup
     * below falls back to field_8037.
     */
    private val inv: List<class_1799> get() = class_310.method_1551().field_1724?.method_31548()?.field_7547 ?: emptyList()
    private val selectedStack get() = if (selectedSlot in inv.indices) inv[selectedSlot] else class_1799.field_8037
    /**
     * Sums the counts of every stack that method_31577 matches with the selection, so stacks of 64
     * and 10 give 74; the result is 0 when nothing is selected.
     */
    private val ownedTotal get() = selectedStack.takeIf { !it.method_7960() }
        ?.let { sel -> inv.sumOf { if (!it.method_7960() && class_1799.method_31577(it, sel)) it.method_7947() else 0 } } ?: 0

    override fun method_25426() {
        super.method_25426()
        // priceY is py + 168; method_25394 and method_25402 recompute the same offset as fy for
        // the labels and the Max button, so all three must stay aligned.
        val priceY = py + panelHeight - 76
        priceField = class_342(field_22793, px + 76, priceY, 120, 16, class_2561.method_43470(""))
            .also { it.method_47404(class_2561.method_43470("§7เช่น 10000")); it.method_1880(12); method_37063(it) }
        // The amount field sits 22 px below the price field, level with the Max button drawn at fy
        // + 22.
        amountField = class_342(field_22793, px + 76, priceY + 22, 78, 16, class_2561.method_43470(""))
            .also { it.method_47404(class_2561.method_43470("§7จำนวน")); it.method_1880(6); method_37063(it) }
    }

    override fun method_25420(ctx: class_332, mx: Int, my: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mx: Int, my: Int, delta: Float) {
        // Called directly because the override above is empty; super.method_25394 runs last, so
        // whatever it draws lands over the panel.
        super.method_25420(ctx, mx, my, delta)
        val x = px; val y = py
        // Two translucent outlines come first, then a vertical gradient body and a tinted 22 px
        // header band.
        ctx.method_25294(x-3,y-3,x+panelWidth+3,y+panelHeight+3, 0x55000000)
        ctx.method_25294(x-2,y-2,x+panelWidth+2,y+panelHeight+2, 0x33FFFFFF)
        ctx.method_25296(x,y,x+panelWidth,y+panelHeight, 0xE6222240.toInt(), 0xE6101022.toInt())
        ctx.method_25296(x,y,x+panelWidth,y+22, 0x3A4DA8E1, 0x004DA8E1)
        ctx.method_25294(x,y,x+panelWidth,y+1,0x66FFFFFF);    ctx.method_25294(x,y+1,x+panelWidth,y+2,0x22FFFFFF)
        ctx.method_25294(x,y,x+1,y+panelHeight,0x66FFFFFF);   ctx.method_25294(x,y+panelHeight-1,x+panelWidth,y+panelHeight,0x2EFFFFFF)
        ctx.method_25294(x+panelWidth-1,y,x+panelWidth,y+panelHeight,0x2EFFFFFF)

        ctx.method_25303(field_22793,"§7← Back",x+12,y+8,0xAAAAAA)
        ctx.method_25300(field_22793,"§bSell Item — เลือกไอเทมจากกระเป๋า",x+panelWidth/2,y+8,0xFFFFFF)

        // ── Draw grid ─────────────────────────────────────────────────────────
        val items = inv
        for (row in 0..3) {
            val ry = rowY(row)
            // col is the position within the row's range, so the cell's x position does not depend
            // on the slot number.
            rowSlots(row).forEachIndexed { col, slot ->
                val cx  = gridX + col * cell
                val s   = items.getOrElse(slot) { class_1799.field_8037 }
                // The inclusive bounds cx..cx+18 cover the same 19 px as the click test's until
                // range.
                val hov = mx in cx..(cx+cell-1) && my in ry..(ry+cell-1)
                val isSelected = slot == selectedSlot

                // Selection takes priority over hover, and hover only highlights non-empty cells.
                val bg = when {
                    isSelected              -> 0xCC2A6A3A.toInt()   // green tint selected
                    hov && !s.method_7960() -> 0x88304060.toInt()
                    else                    -> 0x55151825
                }
                ctx.method_25294(cx, ry, cx+cell-1, ry+cell-1, bg)
                ctx.method_25294(cx, ry, cx+cell-1, ry+1, 0x33FFFFFF)
                if (isSelected) {
                    // bright border on selected cell
                    ctx.method_25294(cx, ry, cx+cell-1, ry+1, 0xFF55FF88.toInt())
                    ctx.method_25294(cx, ry+cell-2, cx+cell-1, ry+cell-1, 0xFF55FF88.toInt())
                    ctx.method_25294(cx, ry, cx+1, ry+cell-1, 0xFF55FF88.toInt())
                    ctx.method_25294(cx+cell-2, ry, cx+cell-1, ry+cell-1, 0xFF55FF88.toInt())
                }
                if (!s.method_7960()) {
                    ctx.method_51427(s, cx+1, ry+1)
                    ctx.method_51431(field_22793, s, cx+1, ry+1)
                }
            }
        }

        // ── Selected info ─────────────────────────────────────────────────────
        val infoY = rowY(3) + cell + 6
        // The label shows ownedTotal, which counts every matching stack and not just the selected
        // slot.
        if (selectedStack.method_7960()) {
            ctx.method_25300(field_22793,"§7คลิกเลือกไอเทมที่ต้องการขาย",x+panelWidth/2,infoY,0xFFFFFF)
        } else {
            ctx.method_25300(field_22793,
                "§fขาย: §e${selectedStack.method_7964().string} §7(มีอยู่ทั้งหมด §fx$ownedTotal§7)",
                x+panelWidth/2, infoY, 0xFFFFFF)
        }

        // ── Price row ─────────────────────────────────────────────────────────
        val fy = py + panelHeight - 76
        ctx.method_25303(field_22793,"§7ราคา:",x+20,fy+4,0xCCCCCC)
        // The currency symbol is read from GtsClientState on every frame.
        ctx.method_25303(field_22793,"§7${GtsClientState.currencySymbol}",x+200,fy+4,0xCCCCCC)

        // ── Amount row ────────────────────────────────────────────────────────
        ctx.method_25303(field_22793,"§7จำนวน:",x+20,fy+26,0xCCCCCC)
        val maxW = 36; val maxH = 16
        val maxBtnX = x+158; val maxBtnY = fy+22
        // This hit box (x + 158, fy + 22, 36×16) is repeated with literal numbers in method_25402.
        val maxHov = mx in maxBtnX..(maxBtnX+maxW) && my in maxBtnY..(maxBtnY+maxH)
        ctx.method_25294(maxBtnX,maxBtnY,maxBtnX+maxW,maxBtnY+maxH, if(maxHov) 0xBB335566.toInt() else 0x77223344)
        ctx.method_25300(field_22793,"§bMax",maxBtnX+maxW/2,maxBtnY+4,0xFFFFFF)

        // ── Sell button ───────────────────────────────────────────────────────
        val bw=120; val bh=22
        val bx=x+panelWidth/2-bw/2; val by=py+panelHeight-30
        // Only a selection is needed for the enabled look; price and amount are checked in
        // trySell, so a button that looks enabled can still fail and play the error sound.
        val canSell = !selectedStack.method_7960()
        val hov=mx in bx..(bx+bw) && my in by..(by+bh)
        val sbase = if(canSell){if(hov)0xCC22AA44.toInt()else 0x99115533.toInt()}else 0x88333333.toInt()
        // The gradient runs from sbase to a shade of it darkened to 0.66 by darker.
        ctx.method_25296(bx,by,bx+bw,by+bh, sbase, darker(sbase))
        ctx.method_25294(bx,by,bx+bw,by+1,if(canSell)0x5522AA55 else 0x44444444)
        if (canSell && hov) ctx.method_25294(bx+1,by+bh-1,bx+bw-1,by+bh,0x66FFFFFF)
        ctx.method_25300(field_22793,
            if(canSell)"§a✔ ลงขาย" else "§8เลือกไอเทมก่อน",
            bx+bw/2,by+(bh-field_22793.field_2000)/2,0xFFFFFF)

        super.method_25394(ctx, mx, my, delta)
    }

    override fun method_25402(mx: Double, my: Double, btn: Int): Boolean {
        // Only button 0 is handled here; every other button goes straight to the superclass.
        if (btn != 0) return super.method_25402(mx, my, btn)
        val imx = mx.toInt(); val imy = my.toInt()
        val items = inv

        // Slot grid clicks
        for (row in 0..3) {
            val ry = rowY(row)
            rowSlots(row).forEachIndexed { col, slot ->
                val cx = gridX + col * cell
                // The return inside forEachIndexed exits method_25402 because the lambda is
                // inlined; any click on a cell is consumed, even on an empty one.
                if (imx in cx until cx+cell && imy in ry until ry+cell) {
                    val s = items.getOrElse(slot) { class_1799.field_8037 }
                    if (!s.method_7960()) {
                        selectedSlot = slot
                        // Selecting a slot pre-fills the amount field with the full owned total.
                        amountField?.method_1852(ownedTotal.toString())
                        GtsSounds.click()
                    }
                    return true
                }
            }
        }
        // Max
        val fy = py + panelHeight - 76
        val maxBtnX=px+158; val maxBtnY=fy+22
        // Checked after the grid and before Sell; a click that misses all three falls through to
        // the superclass.
        if (imx in maxBtnX..(maxBtnX+36) && imy in maxBtnY..(maxBtnY+16)) {
            if (!selectedStack.method_7960()) { amountField?.method_1852(ownedTotal.toString()); GtsSounds.click() }
            return true
        }
        // Sell
        val bw=120; val bh=22; val bx=px+panelWidth/2-bw/2; val by=py+panelHeight-30
        if (imx in bx..(bx+bw) && imy in by..(by+bh)) {
            if (trySell()) GtsSounds.click() else GtsSounds.error()
            return true
        }
        return super.method_25402(mx, my, btn)
    }

    private fun trySell(): Boolean {
        val stack = selectedStack
        if (stack.method_7960()) return false
        // A blank or non-numeric price stops the sale before anything is sent.
        val p = priceField?.method_1882()?.trim()?.toDoubleOrNull() ?: return false
        val owned = ownedTotal
        // A blank or invalid amount means everything owned, and the value is then clamped; with 74
        // owned, 100 becomes 74 and 0 becomes 1.
        val a = (amountField?.method_1882()?.trim()?.toIntOrNull() ?: owned).coerceIn(1, owned)
        // Zero and negative prices are refused here.
        if (p <= 0.0 || a <= 0) return false
        // itemId carries the text of method_7964, and selectedSlot is sent alongside it.
        val itemId = stack.method_7964().string
        ClientPlayNetworking.send(GtsSellItemPayload(p, a, selectedSlot, itemId))
        // The screen returns to parent only after the payload has been sent.
        class_310.method_1551().method_1507(parent)
        return true
    }

    /**
     * Keeps alpha and scales each color channel by f; for example, 0xCC22AA44 becomes 0xCC16702C
     * (34→22, 170→112, 68→44).
     */
    private fun darker(argb: Int, f: Float = 0.66f) = argb.let { val a=(it ushr 24) and 255
        val r=(((it ushr 16) and 255)*f).toInt().coerceIn(0,255); val g=(((it ushr 8) and 255)*f).toInt().coerceIn(0,255)
        val b=((it and 255)*f).toInt().coerceIn(0,255); (a shl 24) or (r shl 16) or (g shl 8) or b }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // 256 and 257 are the GLFW Escape and Enter codes; both are handled before super, so Enter
        // runs trySell even while a text field has focus.
        if (k == 256) { GtsSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        if (k == 257) { if (trySell()) GtsSounds.click() else GtsSounds.error(); return true }
        return super.method_25404(k, s, m)
    }

    override fun method_25421() = false
}
