/*
 * Presents a titled list of (value, label) pairs, marks the entry whose value equals current, and
 * on a click passes that value to onPick before reopening parent. The setup method computes the
 * layout and scrolls so the current entry lands near the middle. Drawing rebuilds rowRects from
 * the rows that fit, and the click handler tests only those. Scroll input moves by whole rows and
 * carries the remainder in scrollAcc.
 */
package dev.solrovio.client.screens

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/** Generic scrollable single-select list (used for move picking). */
@Environment(EnvType.CLIENT)
class ListPickScreen(
    private val parent: class_437,
    private val title: String,
    private val options: List<Pair<String, String>>, // (value, label)
    private val current: String,
    private val onPick: (String) -> Unit,
) : class_437(class_2561.method_43470("Pick")) {

    private val panelW = 280; private val panelH = 230
    private val rowH = 14

    private var px = 0; private var py = 0
    private var listX = 0; private var listY = 0; private var listW = 0; private var visibleRows = 0
    private var scroll = 0
    private var scrollAcc = 0.0
    private var bBack = IntArray(4)

    private val rowRects = ArrayList<Pair<String, IntArray>>()

    override fun method_25421() = false

    override fun method_25426() {
        px = (field_22789 - panelW) / 2; py = (field_22790 - panelH) / 2
        listX = px + 16; listY = py + 34; listW = panelW - 32 - 6
        // (230 - 34 - 36) / 14 = 11 visible rows.
        visibleRows = ((panelH - 34 - 36) / rowH)
        bBack = intArrayOf(px + 16, py + panelH - 26, 70, 18)
        // indexOfFirst gives -1 when current is absent, which leaves scroll at 0.
        val ci = options.indexOfFirst { it.first == current }
        // Current at index 23 with 11 rows gives scroll 18, the sixth visible row. The draw step
        // lowers this if it is past maxOff.
        if (ci >= visibleRows) scroll = ci - visibleRows / 2
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        c.method_27534(field_22793, Ui.colorize("§6§l$title"), px + panelW / 2, py + 12, 0xFFFFFF)

        rowRects.clear()
        // The loop below then exits at once because index 0 is already past the end.
        if (options.isEmpty()) {
            c.method_27534(field_22793, Ui.colorize("§7Loading… (re-open if empty)"), px + panelW / 2, py + 60, 0xFFFFFF)
        }
        val maxOff = (options.size - visibleRows).coerceAtLeast(0)
        if (scroll > maxOff) scroll = maxOff

        for (i in 0 until visibleRows) {
            val idx = scroll + i
            if (idx >= options.size) break
            val (value, label) = options[idx]
            val y = listY + i * rowH
            val hover = mouseX in (listX..(listX + listW)) && mouseY in (y - 2..y + rowH - 2)
            // Selection wins over hover, so the current entry keeps its mark under the pointer.
            val sel = value == current
            val txt = when {
                sel -> "§a✔ $label"
                hover -> "§f➤ $label"
                else -> "§7• $label"
            }
            c.method_27535(field_22793, Ui.colorize(txt), listX + 4, y, 0xFFFFFF)
            rowRects.add(value to intArrayOf(listX, y - 2, listW, rowH))
        }
        scrollbar(c, listX + listW + 2, listY, visibleRows * rowH, options.size, visibleRows, scroll)

        Ui.button(c, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
    }

    private fun scrollbar(c: class_332, x: Int, y: Int, h: Int, total: Int, visible: Int, off: Int) {
        if (total <= visible) return
        // A 154 px track showing 11 of 44 rows gives a 38 px knob, whose top moves (154 - 38) *
        // off / 33 down.
        val knobH = (h * visible / total).coerceAtLeast(8)
        val knobY = y + (h - knobH) * off / (total - visible).coerceAtLeast(1)
        c.method_25294(x, y, x + 3, y + h, 0x40000000)
        c.method_25294(x, knobY, x + 3, knobY + knobH, 0xFFAAAAAA.toInt())
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val maxOff = (options.size - visibleRows).coerceAtLeast(0)
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxOff)
        return true
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            // The first recorded row under the pointer wins, and onPick runs before parent is
            // shown again.
            for ((value, r) in rowRects) if (Ui.hit(r, mx, my)) {
                onPick(value); field_22787?.method_1507(parent); return true
            }
            if (Ui.hit(bBack, mx, my)) { field_22787?.method_1507(parent); return true }
        }
        return super.method_25402(mx, my, b)
    }
}
