/*
 * Shows one HistoryEntry as a card: a header with the player name, date, colored rank and damage,
 * then the entry's item strings as a scrollable list, and a Back button that hands parent to
 * method_1507. method_25426 computes the layout from the panel size. The render, wheel and click
 * handlers share the resulting positions, visibleRows and scroll.
 */
package dev.solrovio.client.screens

import dev.solrovio.config.HistoryEntry

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class BossDropCardScreen(
    private val parent: class_437,
    private val entry: HistoryEntry,
    private val dateStr: String
) : class_437(class_2561.method_43470("Drops")) {

    private val panelW = 280
    private val panelH = 230
    private val rowH   = 14

    private var px = 0; private var py = 0
    private var listX = 0; private var listY = 0
    private var listW = 0; private var visibleRows = 0
    private var scroll = 0
    private var scrollAcc = 0.0
    private var bBack = IntArray(4)

    override fun method_25426() {
        px = (field_22789  - panelW) / 2; py = (field_22790 - panelH) / 2
        listX = px + 16; listY = py + 56
        // With panelW 280, the list is 280 - 32 - 6 = 242 wide, leaving room for the scrollbar at
        // listX + listW + 2.
        listW = panelW - 32 - 6
        // The height left between header and footer fits (230 - 56 - 36) / 14 = 9 rows.
        visibleRows = (panelH - 56 - 36) / rowH
        bBack = intArrayOf(px + 16, py + panelH - 26, 70, 18)
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)

        // Header
        c.method_27534(field_22793,
            Ui.colorize("§6§l${Ui.trimEllipsis(field_22793, entry.playerName, 200)}"),
            px + panelW / 2, py + 12, 0xFFFFFF)
        // Ranks 1 to 3 get their own color codes; any other rank, including 0 or negatives, is
        // shown in white as #n.
        val medal = when (entry.rank) { 1 -> "§e#1"; 2 -> "§7#2"; 3 -> "§6#3"; else -> "§f#${entry.rank}" }
        c.method_27534(field_22793,
            Ui.colorize("§7$dateStr  $medal  §c${entry.damage} dmg"),
            px + panelW / 2, py + 28, 0xFFFFFF)

        // "Drops:" label
        c.method_27535(field_22793, Ui.colorize("§7Drops:"), listX, py + 44, 0xAAAAAA)

        // Scrollable item list
        val list = entry.items
        // Clamps scroll to the last full page, so it stays valid for whatever entry.items holds on
        // this frame.
        scroll = scroll.coerceAtMost((list.size - visibleRows).coerceAtLeast(0))
        for (i in 0 until visibleRows) {
            val idx = scroll + i; if (idx >= list.size) break
            val y = listY + i * rowH
            // The band runs from y - 1 to y + rowH - 3, leaving a two-pixel gap between rows.
            c.method_25294(listX, y - 1, listX + listW, y + rowH - 3, 0x882D2D55.toInt())
            c.method_27535(field_22793,
                Ui.colorize("§f• ${Ui.trimEllipsis(field_22793, list[idx], listW - 12)}"),
                listX + 5, y + 2, 0xFFFFFF)
        }
        // Shown in place of rows when the entry has no items; the scrollbar then draws only its
        // track.
        if (list.isEmpty())
            c.method_27535(field_22793, Ui.colorize("§8(no drops this round)"),
                listX + 4, listY + 2, 0xAAAAAA)

        scrollbar(c, listX + listW + 2, listY, visibleRows * rowH, list.size, visibleRows, scroll)
        Ui.button(c, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
    }

    /**
     * Draws a 3-pixel track, and a knob only when the list overflows; the knob's height follows
     * the visible share with a 10-pixel minimum, and its top moves linearly with off. Example: h
     * 126, 20 items and 9 visible give a knob of 126 * 9 / 20 = 56, and at off 11 the knob top is
     * y + 70, touching the bottom.
     */
    private fun scrollbar(c: class_332, x: Int, y: Int, h: Int, total: Int, visible: Int, off: Int) {
        c.method_25294(x, y, x + 3, y + h, 0x33FFFFFF)
        if (total <= visible) return
        val knobH = (h * visible / total).coerceAtLeast(10)
        val knobY = y + (h - knobH) * off / (total - visible).coerceAtLeast(1)
        c.method_25294(x, knobY, x + 3, knobY + knobH, 0xAAFFFFFF.toInt())
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        // Computed from entry.items on each wheel event, using the same truncating accumulator as
        // the grid screen.
        val maxScroll = (entry.items.size - visibleRows).coerceAtLeast(0)
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxScroll)
        return true
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        // Only a left click on Back is handled here; everything else goes to super.
        if (b == 0 && Ui.hit(bBack, mx, my)) { field_22787?.method_1507(parent); return true }
        return super.method_25402(mx, my, b)
    }

    override fun method_25421() = false
}
