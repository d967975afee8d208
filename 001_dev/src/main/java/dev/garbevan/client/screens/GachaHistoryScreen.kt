/*
 * Shows one gacha's history rows in a scrollable list that can be filtered by a player-name search
 * box. method_25426 places the list, search box and Back button relative to a panel centred from
 * field_22789 and field_22790. Each draw filters the rows again, clamps scroll to the filtered
 * size and renders at most visibleRows entries. The wheel, click, char and key handlers only
 * change searchText, searchFocused and scroll, and the next draw reads them.
 */
package dev.garbevan.client.screens

import dev.garbevan.client.HistoryRow

import java.text.SimpleDateFormat
import java.util.Date

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class GachaHistoryScreen(
    private val gachaName: String,
    private val rows: List<HistoryRow>,
) : class_437(class_2561.method_43470("Gacha History")) {

    private val panelW = 360; private val panelH = 230
    private var px = 0; private var py = 0
    private val rowH = 11
    /**
     * Layout values stay 0 until method_25426 fills them in.
     */
    private var listX = 0; private var listY = 0; private var listW = 0; private var visibleRows = 0
    private var bBack = IntArray(4); private var bSearch = IntArray(4)
    private var searchText = ""; private var searchFocused = false
    private var scroll = 0
    /**
     * Keeps the fractional part of wheel deltas, so several small deltas add up to one whole row.
     */
    private var scrollAcc = 0.0

    private val fmt = SimpleDateFormat("MM/dd HH:mm")

    override fun method_25426() {
        px = (field_22789 - panelW) / 2
        py = (field_22790 - panelH) / 2
        listX = px + 14; listY = py + 46; listW = panelW - 28 - 6
        // (230 - 46 - 30) / 11 = 154 / 11 gives 14 visible rows.
        visibleRows = (panelH - 46 - 30) / rowH
        bSearch = intArrayOf(px + 14, py + 24, panelW - 28, 16)
        bBack = intArrayOf(px + 14, py + panelH - 24, 70, 18)
    }

    /**
     * Matches a case-insensitive substring of the player name; a blank or whitespace-only query
     * returns the unfiltered rows.
     */
    private fun filtered(): List<HistoryRow> {
        val q = searchText.trim().lowercase()
        if (q.isEmpty()) return rows
        return rows.filter { it.player.lowercase().contains(q) }
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        c.method_27535(field_22793, Ui.colorize("§6§l${Ui.trimEllipsis(field_22793, gachaName, 200)} §7— History"), px+14, py+12, 0xFFFFFF)

        // search box
        c.method_25294(bSearch[0], bSearch[1], bSearch[0]+bSearch[2], bSearch[1]+bSearch[3], 0x882D2D55.toInt())
        Ui.border(c, bSearch[0], bSearch[1], bSearch[2], bSearch[3], if (searchFocused) 0x55FFFFFF else 0x33FFFFFF)
        // The grey placeholder shows only when the box is empty and unfocused; while focused, a
        // yellow caret is added after the text.
        val shown = if (searchText.isEmpty() && !searchFocused) "§8ค้นหาชื่อผู้เล่น…" else "§f$searchText${if (searchFocused) "§e|" else ""}"
        c.method_27535(field_22793, Ui.colorize(Ui.trimEllipsis(field_22793, shown, bSearch[2]-8)), bSearch[0]+4, bSearch[1]+4, 0xFFFFFF)

        val list = filtered()
        // For example, 20 matches and 14 visible rows give maxOff 6; with 14 or fewer matches it
        // is 0.
        val maxOff = (list.size - visibleRows).coerceAtLeast(0)
        // The clamp is needed because a narrower filter can leave scroll past the end of the
        // shorter list.
        scroll = scroll.coerceIn(0, maxOff)
        for (i in 0 until visibleRows) {
            val idx = scroll + i
            if (idx >= list.size) break
            val e = list[idx]
            val y = listY + i * rowH
            val line = "§8" + fmt.format(Date(e.time)) + " §f" + e.player + " §7→ §f" + e.reward
            c.method_27535(field_22793, Ui.colorize(Ui.trimEllipsis(field_22793, line, listW)), listX, y, 0xFFFFFF)
        }
        if (list.isEmpty()) {
            c.method_27535(field_22793, Ui.colorize("§8(ยังไม่มีประวัติ)"), listX, listY, 0xAAAAAA)
        }
        scrollbar(c, listX + listW + 2, listY, visibleRows*rowH, list.size, visibleRows, scroll)

        Ui.button(c, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
    }

    override fun method_25421() = false

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val maxOff = (filtered().size - visibleRows).coerceAtLeast(0)
        // Example: deltas of 0.4, 0.4 and 0.4 make no step until the third, which steps 1 and
        // leaves 0.2. A positive v lowers scroll.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxOff); return true
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            // Any left click outside the search box unfocuses it before the Back button is
            // checked.
            if (Ui.hit(bSearch, mx, my)) { searchFocused = true; return true } else searchFocused = false
            if (Ui.hit(bBack, mx, my)) { this.method_25419(); return true }
        }
        return super.method_25402(mx, my, b)
    }

    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        // Only letters, digits, '_', ' ' and '-' are typed, and only while the box is focused.
        if (searchFocused && (chr.isLetterOrDigit() || chr == '_' || chr == ' ' || chr == '-')) {
            // At 32 characters the input is ignored but still consumed. Each accepted edit resets
            // scroll to the top of the new match list.
            if (searchText.length < 32) { searchText += chr; scroll = 0 }
            return true
        }
        return super.method_25400(chr, modifiers)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (searchFocused) {
            when (keyCode) {
                // Key 259 removes the last character. The other listed keys only unfocus the box
                // and keep the text, so while it is focused they never reach super.
                259 -> { if (searchText.isNotEmpty()) { searchText = searchText.dropLast(1); scroll = 0 } ; return true }
                257, 335, 256 -> { searchFocused = false; return true }
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
}
