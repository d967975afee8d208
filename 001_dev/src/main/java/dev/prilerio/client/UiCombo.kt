/*
 * Holds a selected option id and shows its display text in a box; clicking the box opens a list
 * that typed characters filter by display text or id, ignoring case. Each call to filtered()
 * rebuilds the list from the current query, so render, overlay, click and scroll all index the
 * same rows while the query is unchanged. Picking a row with the mouse or Enter stores its id,
 * fires onSelect, and closes and unfocuses the combo.
 */
package dev.prilerio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_327
import net.minecraft.class_332

/** Click-to-open searchable dropdown. No external widgets. */
@Environment(EnvType.CLIENT)
class UiCombo(
    var x: Int, var y: Int, var w: Int, var h: Int,
    val options: List<Pair<String, String>>,   // (id, display)
    var value: String,                          // currently selected id
) {
    var focused = false
    var open = false
    private var query = ""
    private var editing = false                 // true once user starts typing a filter; false = show current value
    private var scroll = 0                      // first visible row of the dropdown list
    private val rowH = 13
    private val maxRows = 8
    var onSelect: ((String) -> Unit)? = null

    /**
     * Falls back to the raw id when no option carries it.
     */
    private fun label(): String = options.firstOrNull { it.first == value }?.second ?: value
    private fun filtered(): List<Pair<String, String>> =
        if (query.isBlank()) options
        else options.filter { it.second.contains(query, true) || it.first.contains(query, true) }
    private fun insideBox(mx: Double, my: Double) = mx >= x && mx < x + w && my >= y && my < y + h
    private fun listH(): Int = minOf(filtered().size, maxRows) * rowH

    fun render(ctx: class_332, tr: class_327, mx: Int, my: Int) {
        box(ctx, x, y, w, h, if (focused) -15000786 else -15724520, if (focused) -15795 else -11184794)
        // After the first keystroke or backspace the box shows the query instead of the label,
        // even when that query is empty.
        val shown = if (editing) query else label()
        ctx.method_51433(tr, clipRight(tr, shown, w - 16), x + 4, y + (h - 8) / 2, if (editing && query.isEmpty()) -7829351 else -1, false)
        ctx.method_51433(tr, if (open) "▲" else "▼", x + w - 11, y + (h - 8) / 2, -8052, false)
    }

    /** Dropdown list rendered over other widgets (call last in render). */
    fun renderOverlay(ctx: class_332, tr: class_327, mx: Int, my: Int) {
        if (!open) return
        val f = filtered()
        // At most eight rows are drawn; with 20 matches lh is 8 × 13 = 104 and the corner shows
        // +12.
        val rows = minOf(f.size, maxRows)
        val lx = x; val ly = y + h; val lw = w; val lh = rows * rowH
        ctx.method_25294(lx - 1, ly - 1, lx + lw + 1, ly + lh + 1, -0x1000000)
        ctx.method_25294(lx, ly, lx + lw, ly + lh, -15461345)
        for (i in 0 until rows) {
            // scroll shifts which filtered entries fill the visible rows.
            val idx = scroll + i
            if (idx >= f.size) break
            val ry = ly + i * rowH
            val hover = mx >= lx && mx < lx + lw && my >= ry && my < ry + rowH
            if (hover) ctx.method_25294(lx, ry, lx + lw, ry + rowH, 0x33FFFFFF)
            ctx.method_51433(tr, clipRight(tr, f[idx].second, lw - 6), lx + 4, ry + 3, -1, false)
        }
        if (f.size > maxRows) {
            ctx.method_51433(tr, "+${f.size - maxRows}", lx + lw - 22, ly + lh - 9, -7829351, false)
        }
    }

    /** @return true if consumed. Closed on outside click. */
    fun click(mx: Double, my: Double): Boolean {
        // A click on the box toggles the list, ties focus to it, and resets the filter and scroll.
        if (insideBox(mx, my)) { open = !open; focused = open; editing = false; query = ""; scroll = 0; return true }
        if (open) {
            val f = filtered()
            val rows = minOf(f.size, maxRows)
            val ly = y + h
            if (mx >= x && mx < x + w && my >= ly && my < ly + rows * rowH) {
                // Maps the click to a row: 30 pixels below the box gives row 2, plus scroll.
                val i = ((my - ly) / rowH).toInt() + scroll
                if (i in f.indices) { value = f[i].first; onSelect?.invoke(value); open = false; focused = false; editing = false; query = ""; return true }
            }
            // A click elsewhere closes the list and returns false so other widgets can still
            // handle it.
            open = false; focused = false; editing = false; query = ""
        }
        return false
    }

    fun charTyped(c: Char): Boolean {
        if (!focused) return false
        // Typing reopens the list and resets scroll because the filtered rows change.
        editing = true; open = true; scroll = 0
        query += c
        return true
    }

    fun keyPressed(key: Int): Boolean {
        if (!focused) return false
        when (key) {
            256 -> { open = false; focused = false; editing = false; query = ""; return true } // ESC
            257, 335 -> { // ENTER: pick first filtered match
                val f = filtered()
                // Takes the first match regardless of scroll; with no match the value stays but
                // the combo still closes.
                if (f.isNotEmpty()) { value = f[0].first; onSelect?.invoke(value) }
                open = false; focused = false; editing = false; query = ""
                return true
            }
            259 -> { if (query.isNotEmpty()) query = query.dropLast(1); editing = true; scroll = 0; return true } // BACKSPACE
        }
        return false
    }

    /** Mouse wheel over the open list scrolls it. @return true if consumed. */
    fun mouseScrolled(mx: Double, my: Double, amount: Double): Boolean {
        if (!open) return false
        val f = filtered()
        // A list that fits in eight rows has nothing to scroll.
        if (f.size <= maxRows) return false
        val ly = y + h
        if (mx >= x && mx < x + w && my >= ly && my < ly + maxRows * rowH) {
            // Clamps to 0..size−8, so with 20 matches scroll stays within 0..12; toInt drops
            // fractional wheel steps, so an amount of 0.5 moves nothing.
            scroll = (scroll - amount.toInt()).coerceIn(0, f.size - maxRows)
            return true
        }
        return false
    }
}
