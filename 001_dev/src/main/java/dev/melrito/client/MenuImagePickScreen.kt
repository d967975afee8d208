/*
 * Draws a centered panel with a five-column grid of thumbnails listed by MenuImageCache, and asks
 * the cache for that list when the screen initializes. Each render pass redraws everything, clamps
 * scroll and rebuilds hits, so clicks only match cells drawn in the latest frame.
 */
package dev.melrito.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * พิคเกอร์เลือกรูปจาก config/huataewmonmenu/images/
 * กดรูปเพื่อส่งชื่อไฟล์ให้ onPick แล้วกลับไปหน้าก่อนหน้า
 */
@Environment(EnvType.CLIENT)
class MenuImagePickScreen(
    private val parent: class_437,
    private val onPick: (String) -> Unit
) : class_437(class_2561.method_43470("Pick Image")) {

    /**
     * px and py are getters, so the panel is re-centered from the current screen dimension fields
     * every time they are read.
     */
    private val pw = 360; private val ph = 240
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    private val cell = 60; private val pad = 8; private val perRow = 5
    /**
     * scroll counts whole rows skipped, and scrollAcc keeps wheel movement that has not yet added
     * up to a full row.
     */
    private var scroll = 0
    private var scrollAcc = 0.0

    private val hits = ArrayList<Hit>()

    protected override fun method_25426() {
        super.method_25426()
        MenuImageCache.requestList()   // ขอรายชื่อไฟล์รูป
    }

    override fun method_25421() = false

    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        hits.clear()
        drawPanel(ctx)
        ctx.method_25300(field_22793, "§bเลือกรูปจากโฟลเดอร์ config", px + pw / 2, py + 9, 0xFFFFFF)

        val names = MenuImageCache.available
        if (names.isEmpty()) {
            ctx.method_25300(field_22793, "§7ยังไม่มีไฟล์รูป — วางไฟล์ใน config/huataewmonmenu/images/",
                px + pw / 2, py + ph / 2, 0xAAAAAA)
        }

        // กริด
        val gridY = py + 28
        val gridBottom = py + ph - 26
        /**
         * With ph 240 the grid spans 186 px, and 186 / 68 gives 2 visible rows; at least one row
         * is always kept.
         */
        val rowsFit = ((gridBottom - gridY) / (cell + pad)).coerceAtLeast(1)
        val totalRows = (names.size + perRow - 1) / perRow
        val maxScroll = (totalRows - rowsFit).coerceAtLeast(0)
        /**
         * The wheel handler only clamps at zero, so the upper bound is applied here each frame; 12
         * names make 3 rows and a maxScroll of 1.
         */
        scroll = scroll.coerceIn(0, maxScroll)
        /**
         * The grid is 5 * 68 - 8 = 332 px wide, which leaves a 14 px margin on each side of the
         * 360 px panel.
         */
        val startX = px + (pw - (perRow * (cell + pad) - pad)) / 2

        for ((i, name) in names.withIndex()) {
            val row = i / perRow - scroll; val col = i % perRow
            if (row < 0 || row >= rowsFit) continue
            val cx = startX + col * (cell + pad); val cy = gridY + row * (cell + pad)
            val hov = mouseX in cx..(cx + cell) && mouseY in cy..(cy + cell)
            ctx.method_25296(cx, cy, cx + cell, cy + cell, if (hov) 0xCC2E6DAA.toInt() else 0x88203050.toInt(), 0x66101828)
            ctx.method_25294(cx, cy, cx + cell, cy + 1, 0x55FFFFFF)
            val tex = MenuImageCache.get(name)
            if (tex != null) {
                // If the cache has no size for the image, the texture is treated as cell by cell
                // pixels.
                val (nw, nh) = MenuImageCache.size(name) ?: (cell to cell)
                val box = cell - 16
                // Fits the image in a 44 px box and keeps its aspect ratio: a 128x64 image gets
                // scale 0.34375 and is drawn at 44x22.
                val scale = minOf(box.toFloat() / nw, box.toFloat() / nh)
                val dw = (nw * scale).toInt().coerceAtLeast(1); val dh = (nh * scale).toInt().coerceAtLeast(1)
                // Centering uses cell - 14 so the image stays above the name strip drawn along the
                // bottom of the cell.
                val dx = cx + (cell - dw) / 2; val dy = cy + 2 + (cell - 14 - dh) / 2
                ctx.method_25293(tex, dx, dy, dw, dh, 0f, 0f, nw, nh, nw, nh)
            } else {
                ctx.method_25300(field_22793, "§8...", cx + cell / 2, cy + cell / 2 - 8, 0x888888)
            }
            ctx.method_25294(cx, cy + cell - 11, cx + cell, cy + cell, 0x99000000.toInt())
            ctx.method_25300(field_22793, "§f${trim(name.substringBeforeLast('.'), cell - 4)}", cx + cell / 2, cy + cell - 10, 0xFFFFFF)
            // Each closure keeps its own name, and onPick runs before the parent screen is
            // restored.
            hits.add(Hit(cx, cy, cell, cell) { onPick(name); class_310.method_1551().method_1507(parent) })
        }

        ctx.method_25300(field_22793, "§7[ESC] ยกเลิก" + (if (maxScroll > 0) " §8· ▲▼ เลื่อน" else ""), px + pw / 2, py + ph - 14, 0xAAAAAA)
    }

    // ตัดข้อความให้กว้างไม่เกิน maxW โดยต่อท้ายด้วย …
    private fun trim(s: String, maxW: Int): String {
        if (field_22793.method_1727(s) <= maxW) return s
        var t = s
        // Characters are dropped until the text plus the ellipsis fits; if nothing fits, only the
        // ellipsis is returned.
        while (t.isNotEmpty() && field_22793.method_1727(t + "…") > maxW) t = t.dropLast(1)
        return t + "…"
    }

    private fun drawPanel(ctx: class_332) {
        ctx.method_25294(px - 3, py - 3, px + pw + 3, py + ph + 3, 0x55000000)
        ctx.method_25294(px - 2, py - 2, px + pw + 2, py + ph + 2, 0x33FFFFFF)
        ctx.method_25296(px, py, px + pw, py + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        ctx.method_25296(px, py, px + pw, py + 18, 0x3A4DA8E1, 0x004DA8E1)
        ctx.method_25294(px,      py,      px + pw,     py + 1,      0x66FFFFFF)
        ctx.method_25294(px,      py,      px + 1,      py + ph,     0x66FFFFFF)
        ctx.method_25294(px + pw - 1, py,  px + pw,     py + ph,     0x2EFFFFFF)
        ctx.method_25294(px,      py + ph - 1, px + pw, py + ph,     0x2EFFFFFF)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 selects a cell, and the first hit that contains the point wins.
        if (button == 0) for (h in hits) {
            if (mouseX >= h.x && mouseX < (h.x + h.w) && mouseY >= h.y && mouseY < (h.y + h.h)) { h.action(); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        // Three wheel deltas of 0.4 add up to 1.2, which gives a step of 1 row and keeps 0.2 for
        // later events.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceAtLeast(0); return true
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == 256) { method_25419(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25419() { class_310.method_1551().method_1507(parent) }
}
