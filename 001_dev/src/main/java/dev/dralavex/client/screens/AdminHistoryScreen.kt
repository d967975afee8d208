/*
 * Shows past seasons from the server: a season list on the left and the selected season's ranking
 * on the right. method_25426 sends a "list_history" request. Each frame reads
 * ClientPassStateHolder.adminHistory again, so the list appears once that holder is filled.
 * Drawing rebuilds seasonRects every frame, and clicks are tested against the rectangles from the
 * last frame drawn. Choosing a season resets the ranking scroll, and the wheel moves it within
 * bounds.
 */
package dev.dralavex.client.screens

import dev.dralavex.client.ClientPassStateHolder
import dev.dralavex.network.AdminActionPayload
import dev.dralavex.network.ClosePassPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class AdminHistoryScreen(private val parent: class_437) : class_437(class_2561.method_43470("History")) {

    private val panelW = 440; private val panelH = 244
    private var panelX = 0; private var panelY = 0
    /**
     * selected indexes adminHistory, and scroll is the first ranking row shown. scrollAcc keeps
     * the fractional part of wheel movement between events.
     */
    private var selected = 0; private var scroll = 0; private var scrollAcc = 0.0
    private val rowH = 12
    private var backRect = IntArray(4)
    /**
     * Pairs each drawn season rectangle with its list index. The list is cleared and refilled on
     * every draw.
     */
    private val seasonRects = mutableListOf<Pair<IntArray, Int>>()

    override fun method_25426() {
        panelX = (field_22789 - panelW) / 2; panelY = (field_22790 - panelH) / 2
        backRect = intArrayOf(panelX + panelW / 2 - 35, panelY + panelH - 24, 70, 18)
        ClientPlayNetworking.send(AdminActionPayload("list_history", ""))
    }

    /**
     * With panelH 244 this gives (244 - 70) / 12 = 14 rows.
     */
    private fun visibleRows() = ((panelH - 70) / rowH).coerceAtLeast(1)

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(context, mouseX, mouseY, delta)
        Ui.panel(context, panelX, panelY, panelW, panelH)
        val tr = field_22793
        val seasons = ClientPassStateHolder.adminHistory
        context.method_27534(tr, Ui.colorize("§6§lHistory §7(${seasons.size} seasons)"), panelX + panelW / 2, panelY + 12, 0xFFFFFF)
        Ui.sep(context, panelX + 12, panelY + 26, panelX + panelW - 12)
        // LEFT: season list
        val divX = panelX + 130
        context.method_25294(divX, panelY + 32, divX + 1, panelY + panelH - 30, 0x44FFFFFF)
        seasonRects.clear()
        var sy = panelY + 36
        seasons.forEachIndexed { i, s ->
            val sel = i == selected
            val hov = mouseX in (panelX + 12)..(divX - 4) && mouseY in sy..(sy + 13)
            // The selected season gets the stronger highlight; a season that is only hovered gets
            // the lighter one.
            if (sel || hov) context.method_25294(panelX + 12, sy, divX - 4, sy + 13, if (sel) 0xEE3478D8.toInt() else 0xDD2C66C4.toInt())
            context.method_27535(tr, Ui.colorize("§fSeason ${s.seasonNumber}"), panelX + 16, sy + 2, 0xFFFFFF)
            seasonRects.add(intArrayOf(panelX + 12, sy, divX - panelX - 16, 13) to i)
            sy += 14
        }
        if (seasons.isEmpty()) {
            context.method_27535(tr, Ui.colorize("§7ยังไม่มี\nประวัติ"), panelX + 16, panelY + 40, 0xFFFFFF)
        }
        // RIGHT: ranking
        val s = seasons.getOrNull(selected)
        if (s != null) {
            context.method_27535(tr, Ui.colorize("§7Season ${s.seasonNumber} §8· ${s.endedAt.take(10)} §7(${s.entries.size})"), divX + 8, panelY + 34, 0xFFFFFF)
            var y = panelY + 50
            val rows = visibleRows()
            // Stops early at the end of the entries. Ranks are shown one-based.
            for (i in scroll until scroll + rows) {
                val e = s.entries.getOrNull(i) ?: break
                val prem = if (e.premium) "§6✦" else "§8-"
                context.method_27535(tr, Ui.colorize("§7${i + 1}. §f${e.name}"), divX + 8, y, 0xFFFFFF)
                val lv = Ui.colorize("§eLv${e.level} $prem")
                // Right-aligns the level by subtracting the text width from the right edge.
                context.method_27535(tr, lv, panelX + panelW - 16 - tr.method_27525(lv), y, 0xFFFFFF)
                y += rowH
            }
        }
        Ui.button(context, tr, backRect[0], backRect[1], backRect[2], backRect[3], "§7Back", mouseX, mouseY)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val s = ClientPassStateHolder.adminHistory.getOrNull(selected)
        val size = s?.entries?.size ?: 0
        // toInt truncates toward zero, and the remainder carries over. For example, 0.4 + 0.4 =
        // 0.8 gives no step, then another 0.4 makes 1.2, which gives step 1 and keeps 0.2.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // Scrolling up (positive v) lowers scroll. With 20 entries and 14 rows, scroll is clamped
        // to 0..6.
        scroll = (scroll - step).coerceIn(0, (size - visibleRows()).coerceAtLeast(0))
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            if (hit(mouseX, mouseY, backRect)) { field_22787?.method_1507(parent); return true }
            // Selecting a season starts its ranking from the top.
            for ((rx, i) in seasonRects) if (hit(mouseX, mouseY, rx)) { selected = i; scroll = 0; return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() {
        PassSounds.closeMenu()
        ClientPlayNetworking.send(ClosePassPayload())
        super.method_25419()
    }
    override fun method_25421(): Boolean = false

    private fun hit(mouseX: Double, mouseY: Double, b: IntArray): Boolean {
        // Edges are inclusive, and a successful test plays a click sound.
        val z = mouseX >= b[0] && mouseX <= b[0] + b[2] && mouseY >= b[1] && mouseY <= b[1] + b[3]
        if (z) PassSounds.click()
        return z
    }
}
