/*
 * Shows a centred panel with a search box and a scrollable grid of item icons, fed by a registry
 * list that is built once and shared by all instances. Each render filters that list by the typed
 * query, clamps the scroll, draws the visible rows and rebuilds the click rectangles. Mouse clicks
 * test against the rectangles from the last render, so a pick needs at least one frame drawn
 * first. Typing or key handling in the search box resets the scroll to the top.
 */
package dev.melrito.client

import dev.gardaren.client.TField

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7923

/**
 * Searchable picker over every non-air registry item, rendered as item icons.
 * Selecting an icon calls [onPick] with its namespaced id and returns to [parent]. Uses
 * [TField] for the search box and [method_51427] for the icon sprites.
 */
@Environment(EnvType.CLIENT)
class MenuIconPickScreen(
    private val parent: class_437,
    private val onPick: (String) -> Unit
) : class_437(class_2561.method_43470("Pick Icon")) {

    /**
     * nameLower is computed once when the list is built, so filtering on each frame does no
     * lowercasing of names.
     */
    @Environment(EnvType.CLIENT)
    private class Entry(val stack: class_1799, val id: String, val nameLower: String)

    @Environment(EnvType.CLIENT)
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    /**
     * Cleared and refilled on every render, with one entry per visible cell.
     */
    private val hits = ArrayList<Hit>()
    private val pw = 360
    private val ph = 240
    private val cell = 20
    private val perRow = 15
    private var scroll = 0
    /**
     * Keeps the fractional part of wheel input so that small deltas add up to whole rows.
     */
    private var scrollAcc = 0.0
    private var query = ""
    private lateinit var search: TField
    private var hoveredName: String = ""

    override fun method_25426() {
        super.method_25426()
        search = TField(px + 14, py + 26, pw - 28, 15, "§7ค้นหาไอเทม (ชื่อ/id)...", 48).apply { focused = true }
    }

    override fun method_25421(): Boolean = false

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        hits.clear(); hoveredName = ""
        drawPanel(ctx)
        ctx.method_25300(field_22793, "§bเลือกไอคอน (ไอเทม)", px + pw / 2, py + 9, 0xFFFFFF)

        query = search.text
        search.render(ctx, field_22793)

        val items = filtered()
        val gy = py + 46
        val gridH = (py + ph - 24) - gy
        val rowStep = cell + 2
        // With ph 240 the grid is 170 pixels high and rowStep is 22, so maxRows is 7; at least one
        // row is kept even if the grid height is smaller than a row.
        val maxRows = (gridH / rowStep).coerceAtLeast(1)
        val totalRows = (items.size + perRow - 1) / perRow
        // The upper bound is applied here, on the next frame, because wheel scrolling only clamps
        // at zero. For 200 items totalRows is 14, so scroll stays in 0..7.
        scroll = scroll.coerceIn(0, (totalRows - maxRows).coerceAtLeast(0))
        // The grid is 15*22-2 = 328 pixels wide, so gx2 = px + 16, which centres it in the
        // 360-pixel panel.
        val gx2 = px + (pw - (perRow * rowStep - 2)) / 2

        for (idx in items.indices) {
            val row = idx / perRow - scroll
            if (row < 0 || row >= maxRows) continue
            val col = idx % perRow
            val cx = gx2 + col * rowStep; val cy = gy + row * rowStep
            val e = items[idx]
            val hov = mouseX in cx..(cx + cell) && mouseY in cy..(cy + cell)
            ctx.method_25294(cx, cy, cx + cell, cy + cell, if (hov) 0x992E6DAA.toInt() else 0x44203050)
            ctx.method_51427(e.stack, cx + 2, cy + 2)
            if (hov) hoveredName = "§f" + e.stack.method_7964().string + " §8" + e.id
            // The pick callback runs before the screen switches back to the parent.
            hits.add(Hit(cx, cy, cell, cell) { onPick(e.id); class_310.method_1551().method_1507(parent) })
        }

        val footer = hoveredName.ifBlank { "§7[ESC] ยกเลิก · พิมพ์เพื่อค้นหา" }
        ctx.method_25300(field_22793, trim(footer, pw - 20), px + pw / 2, py + ph - 13, 0xFFFFFF)
    }

    private fun filtered(): List<Entry> {
        val q = query.trim().lowercase()
        val all = all()
        // An empty or whitespace query returns the full cached list. Otherwise it matches on the
        // lowercase display name or the id.
        return if (q.isEmpty()) all else all.filter { q in it.nameLower || q in it.id }
    }

    private fun trim(s: String, maxW: Int): String {
        if (field_22793.method_1727(s) <= maxW) return s
        var t = s
        // Drops one character at a time until the text plus the ellipsis fits. If nothing fits,
        // only the ellipsis is returned.
        while (t.isNotEmpty() && field_22793.method_1727(t + "…") > maxW) t = t.dropLast(1)
        return t + "…"
    }

    private fun drawPanel(ctx: class_332) {
        val x = px; val y = py
        ctx.method_25294(x - 3, y - 3, x + pw + 3, y + ph + 3, 0x55000000)
        ctx.method_25294(x - 2, y - 2, x + pw + 2, y + ph + 2, 0x33FFFFFF)
        ctx.method_25296(x, y, x + pw, y + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        ctx.method_25296(x, y, x + pw, y + 18, 0x3A4DA8E1, 0x004DA8E1)
        ctx.method_25294(x, y, x + pw, y + 1, 0x66FFFFFF); ctx.method_25294(x, y, x + 1, y + ph, 0x66FFFFFF)
        ctx.method_25294(x + pw - 1, y, x + pw, y + ph, 0x2EFFFFFF); ctx.method_25294(x, y + ph - 1, x + pw, y + ph, 0x2EFFFFFF)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            search.click(mouseX, mouseY)
            // The search box always sees the click. The first matching cell consumes it.
            for (h in hits) if (mouseX >= h.x && mouseX < h.x + h.w && mouseY >= h.y && mouseY < h.y + h.h) { h.action(); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        scrollAcc += verticalAmount
        // toInt truncates toward zero. For example, 0.4 then 0.4 gives step 0, and a third 0.4
        // gives 1.2, so step is 1 and 0.2 carries over. Positive input moves toward row 0.
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceAtLeast(0); return true
    }
    /**
     * Scroll resets so that the new results start at the top.
     */
    override fun method_25400(c: Char, modifiers: Int): Boolean { if (search.charTyped(c)) { scroll = 0; return true }; return super.method_25400(c, modifiers) }
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // 256 is the GLFW Escape key code, matching the footer hint.
        if (keyCode == 256) { method_25419(); return true }
        if (search.keyPressed(keyCode)) { scroll = 0; return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
    override fun method_25419() { class_310.method_1551().method_1507(parent) }

    /**
     * Recomputed from the current screen size on each access, so the panel and the click
     * rectangles follow a resize.
     */
    private val px: Int get() = (field_22789 - pw) / 2
    private val py: Int get() = (field_22790 - ph) / 2

    companion object {
        /**
         * Shared across all instances and filled on the first call to all(), skipping
         * minecraft:air.
         */
        private var all: List<Entry>? = null
        private fun all(): List<Entry> = all ?: class_7923.field_41178.mapNotNull { item ->
            val id = class_7923.field_41178.method_10221(item).toString()
            if (id == "minecraft:air") return@mapNotNull null
            val stack = item.method_7854()
            Entry(stack, id, stack.method_7964().string.lowercase())
        }.also { all = it }
    }
}
