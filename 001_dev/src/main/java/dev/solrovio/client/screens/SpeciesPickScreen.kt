/*
 * Lets the user pick one name from ClientBoss.species with a prefix search, and passes the name to
 * onPick. The text field built in method_25426 feeds matches(), which runs again on every draw and
 * every scroll event. Each frame records one clickable area per visible name in rowRects. A click
 * on one of those areas calls onPick and then opens the parent screen again.
 */
package dev.solrovio.client.screens

import dev.solrovio.client.ClientBoss
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

// Searchable single-select list of species held in ClientBoss.species.
@Environment(EnvType.CLIENT)
class SpeciesPickScreen(
    private val parent: class_437,
    private val onPick: (String) -> Unit
) : class_437(class_2561.method_43470("Species")) {

    private val panelW = 300
    private val panelH = 240
    private val rowH = 12
    private var px = 0
    private var py = 0

    private lateinit var nameF: class_342
    private var listX = 0
    private var listY = 0
    private var listW = 0
    private var visibleRows = 0
    private var scroll = 0
    private var scrollAcc = 0.0

    private var bBack = IntArray(4)
    private val rowRects = ArrayList<Pair<String, IntArray>>()

    override fun method_25426() {
        px = (field_22789 - panelW) / 2
        py = (field_22790 - panelH) / 2
        nameF = class_342(field_22793, px + 16, py + 30, panelW - 32, 16, class_2561.method_43470(""))
        nameF.method_1880(40)
        nameF.method_25365(true)
        // The callback sends scroll back to 0 whenever the field fires it, so a new query starts
        // at the top of its results.
        nameF.method_1863 { scroll = 0 }
        method_37063(nameF)
        method_48265(nameF)

        listX = px + 16
        listY = py + 52
        listW = panelW - 32 - 6
        // (240 - 52 - 36) / 12 = 12 visible rows.
        visibleRows = (panelH - 52 - 36) / rowH

        bBack = intArrayOf(px + 16, py + panelH - 26, 70, 18)
    }

    private fun matches(): List<String> {
        // The query is trimmed and lowercased, but species names are compared as stored. A query
        // therefore matches only entries whose text starts with that lowercase prefix. Both
        // branches are capped at 300 results.
        val q = nameF.method_1882().trim().lowercase()
        val list = ClientBoss.species
        return if (q.isEmpty()) list.take(300) else list.filter { it.startsWith(q) }.take(300)
    }

    override fun method_25420(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        c.method_27534(field_22793, Ui.colorize("§6§lPick Species"),
            px + panelW / 2, py + 12, 0xFFFFFF)

        rowRects.clear()
        val matches = matches()
        val maxOff = (matches.size - visibleRows).coerceAtLeast(0)
        if (scroll > maxOff) scroll = maxOff
        for (i in 0 until visibleRows) {
            val idx = scroll + i
            if (idx >= matches.size) break
            val sp = matches[idx]
            val y = listY + i * rowH
            c.method_27535(field_22793, Ui.colorize("§7• $sp"), listX + 4, y, 0xFFFFFF)
            // Each area starts 1 px above the text and spans the full list width, so a click
            // anywhere on the row selects that name.
            rowRects.add(sp to intArrayOf(listX, y - 1, listW, rowH))
        }
        if (matches.isEmpty()) c.method_27535(field_22793,
            Ui.colorize("§8(none — try another search)"), listX + 4, listY, 0xAAAAAA)
        scrollbar(c, listX + listW + 2, listY, visibleRows * rowH, matches.size, visibleRows, scroll)

        Ui.button(c, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
        // This is called after the panel and list are drawn, so anything it draws, such as the
        // added text field, appears on top of them.
        super.method_25394(c, mouseX, mouseY, delta)
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        // The match list is computed again here so the limit fits the current query.
        val maxOff = (matches().size - visibleRows).coerceAtLeast(0)
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxOff)
        return true
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            // The first area that contains the click wins. onPick runs before the screen switches
            // back.
            for ((sp, r) in rowRects) if (Ui.hit(r, mx, my)) {
                onPick(sp)
                field_22787?.method_1507(parent)
                return true
            }
            if (Ui.hit(bBack, mx, my)) { field_22787?.method_1507(parent); return true }
        }
        return super.method_25402(mx, my, b)
    }

    override fun method_25421(): Boolean = false
}
