/*
 * Decodes a JSON list of history entries once, then on every frame filters them by the search text
 * against the player name or the formatted date, draws one scrolled page of rows, and handles
 * wheel and click input. method_25426 rebuilds the layout and the search field each time it runs.
 * The render pass clamps the scroll offset and refills rowRects, and the click handler tests
 * against those rectangles, so clicks only reach rows drawn in the last frame. The isOp flag gates
 * row highlighting, drop counts and opening an entry's drops.
 */
package dev.solrovio.client.screens

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dev.solrovio.config.HistoryEntry
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * Shows the 7-day history for one boss. Rows can be searched by player name
 * or date. For OPs each row is clickable and opens BossDropCardScreen for
 * that entry.
 */
@Environment(EnvType.CLIENT)
class BossHistoryScreen(
    private val parent: class_437?,
    private val bossName: String,
    json: String,
) : class_437(class_2561.method_43470("Boss History")) {

    // Malformed or null JSON yields an empty history.
    private val entries: List<HistoryEntry> = try {
        // The anonymous TypeToken keeps the List element type, so Gson builds HistoryEntry objects
        // rather than untyped maps.
        Gson().fromJson(json, object : TypeToken<List<HistoryEntry>>() {}.type) ?: emptyList()
    } catch (_: Exception) { emptyList() }

    companion object {
        /**
         * The year is omitted, and this same string is both shown and searched, so the query
         * "14/05" matches 14 May of any year.
         */
        private val FMT = DateTimeFormatter.ofPattern("dd/MM HH:mm")
    }

    private val panelW = 360
    private val panelH = 244
    private val rowH   = 20

    private var px = 0; private var py = 0
    private var listX = 0; private var listY = 0; private var listW = 0; private var visibleRows = 0
    private var scroll = 0
    private var scrollAcc = 0.0
    private lateinit var searchF: class_342
    private var bBack = IntArray(4)
    /**
     * Each entry is paired with its row rectangle as x, y, width, height, the same layout as
     * bBack. The list is cleared and refilled on every render.
     */
    private val rowRects = ArrayList<Pair<HistoryEntry, IntArray>>()
    private var isOp = false

    override fun method_25426() {
        px = (field_22789 - panelW) / 2
        py = (field_22790 - panelH) / 2
        isOp = field_22787?.field_1724?.method_5687(2) ?: false

        // The text is carried over from the previous field because the field object is replaced
        // each time init runs.
        val query = if (::searchF.isInitialized) searchF.method_1882() else ""
        searchF = class_342(field_22793, px + 16, py + 30, panelW - 32, 16, class_2561.method_43470(""))
        searchF.method_1880(40)
        searchF.method_1852(query)
        searchF.method_47404(class_2561.method_43470("Search player / date…"))
        // Any edit to the query returns the list to the top, since the filtered list may become
        // shorter.
        searchF.method_1863 { scroll = 0 }
        method_37063(searchF); method_48265(searchF)

        listX = px + 16
        listY = py + 52
        listW = panelW - 32 - 6
        // With the current sizes this is (244 - 52 - 36) / 20 = 7 visible rows, and the integer
        // division drops the remainder.
        visibleRows = (panelH - 52 - 36) / rowH

        bBack = intArrayOf(px + 16, py + panelH - 26, 70, 18)
    }

    /**
     * A time that cannot be formatted yields an empty string, so the row still draws and date
     * queries never match it.
     */
    private fun dateStr(t: Long): String = try {
        Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).format(FMT)
    } catch (_: Exception) { "" }

    private fun filtered(): List<HistoryEntry> {
        val q = searchF.method_1882().trim().lowercase()
        if (q.isBlank()) return entries
        return entries.filter {
            it.playerName.lowercase().contains(q) ||
            dateStr(it.time).lowercase().contains(q)
        }
    }

    override fun method_25421() = false

    override fun method_25420(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        // Translate '&' color codes into section-sign formatting codes.
        val title = bossName.replace(Regex("&([0-9a-fk-orA-FK-OR])"), "§$1")
        c.method_27534(field_22793,
            Ui.colorize("§6§l" + Ui.trimEllipsis(field_22793, title, panelW - 24) + " §r§7— History (7d)"),
            px + panelW / 2, py + 13, 0xFFFFFF)

        rowRects.clear()
        val list = filtered()
        // For example, 12 matches with 7 visible rows gives a maximum offset of 5. The clamp
        // matters when a new query shrinks the list below the current offset.
        val maxOff = (list.size - visibleRows).coerceAtLeast(0)
        if (scroll > maxOff) scroll = maxOff

        for (i in 0 until visibleRows) {
            val idx = scroll + i
            if (idx >= list.size) break
            val e      = list[idx]
            val y      = listY + i * rowH
            // Only the top rowH - 2 pixels count as the row, which leaves a 2-pixel gap between
            // rows.
            val hover  = isOp && mouseX >= listX && mouseX <= listX + listW
                      && mouseY >= y && mouseY <= y + rowH - 2
            c.method_25294(listX, y, listX + listW, y + rowH - 2, if (hover) 0xBB3D3D6B.toInt() else 0x882D2D55.toInt())
            Ui.border(c, listX, y, listW, rowH - 2, 0x33FFFFFF)
            val medal = when (e.rank) {
                1 -> "§e#1"; 2 -> "§7#2"; 3 -> "§6#3"; else -> "§f#${e.rank}"
            }
            val drops = if (isOp) "  §a(${e.items.size})" else ""
            c.method_27535(field_22793, Ui.colorize(
                "§7${dateStr(e.time)}  §f${Ui.trimEllipsis(field_22793, e.playerName, 90)}  $medal  §c${e.damage} dmg$drops"
            ), listX + 5, y + 6, 0xFFFFFF)
            rowRects += e to intArrayOf(listX, y, listW, rowH - 2)
        }
        if (list.isEmpty()) c.method_27535(field_22793, Ui.colorize("§8(no history)"),
            listX + 4, listY + 4, 0xAAAAAA)

        if (isOp) c.method_27535(field_22793, Ui.colorize("§8click a row to see drops"),
            listX + 4, py + panelH - 38, 0x888888)

        scrollbar(c, listX + listW + 2, listY, visibleRows * rowH, list.size, visibleRows, scroll)
        Ui.button(c, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
        super.method_25394(c, mouseX, mouseY, delta)
    }

    private fun scrollbar(c: class_332, x: Int, y: Int, h: Int, total: Int, visible: Int, off: Int) {
        c.method_25294(x, y, x + 3, y + h, 0x33FFFFFF)
        if (total <= visible) return
        // For example, a height of 140 with 7 of 14 rows visible gives a knob of 70 px. At offset
        // 5 it sits at y + 70 * 5 / 7 = y + 50, and the knob is never shorter than 10 px.
        val knobH = (h * visible / total).coerceAtLeast(10)
        val knobY = y + (h - knobH) * off / (total - visible).coerceAtLeast(1)
        c.method_25294(x, knobY, x + 3, knobY + knobH, 0xAAFFFFFF.toInt())
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val maxOff = (filtered().size - visibleRows).coerceAtLeast(0)
        // Fractional wheel deltas accumulate, and only whole steps are applied. For example, 0.4
        // three times reaches 1.2, which scrolls one row and keeps 0.2. A positive value lowers
        // the offset.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxOff); return true
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            if (Ui.hit(bBack, mx, my)) { field_22787?.method_1507(parent); return true }
            if (isOp) {
                for ((e, r) in rowRects) {
                    if (Ui.hit(r, mx, my)) {
                        // Passing this as the parent lets the drop screen return here.
                        field_22787?.method_1507(BossDropCardScreen(this, e, dateStr(e.time)))
                        return true
                    }
                }
            }
        }
        // Other clicks fall through to the base class so the search field can take focus.
        return super.method_25402(mx, my, b)
    }
}
