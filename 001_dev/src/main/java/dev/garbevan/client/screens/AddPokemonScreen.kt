/*
 * Lets the player filter ClientGacha.species by prefix, pick one, set a minimum IV from 0 to 6 and
 * a shiny percentage, then passes all three to onPick. method_25426 builds the two text fields and
 * the button rectangles. method_25394 recomputes the matches on every frame and refills rowRects,
 * which method_25402 then hit-tests, so clicks land on the rows drawn last. Scrolling is kept in
 * rows and clamped against the current match count, and typing in the search box resets it to 0.
 * Add does nothing until a species is selected; Add and Back both return to parent.
 */
package dev.garbevan.client.screens

import dev.garbevan.client.ClientGacha

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * Species picker: type to filter the list, click a species, then set the
 * minimum IV and shiny chance and add it.
 */
@Environment(EnvType.CLIENT)
class AddPokemonScreen(
    private val parent: class_437,
    private val onPick: (String, Int, Double) -> Unit
) : class_437(class_2561.method_43470("Add Pokemon")) {

    private val panelW = 300
    private val panelH = 250
    /**
     * Pixel height of one species row, and also the unit of one scroll step.
     */
    private val rowH = 12

    private var panelX = 0
    private var panelY = 0
    private lateinit var nameF: class_342
    private lateinit var shinyF: class_342
    private var listX = 0
    private var listY = 0
    private var listW = 0
    private var visibleRows = 0
    private var scroll = 0
    private var scrollAcc = 0.0

    /**
     * An empty value means nothing is picked, so Add stays inert. The selection persists across
     * filter changes even when the species is no longer listed.
     */
    private var selected = ""
    /**
     * The stepper buttons keep this within 0..6.
     */
    private var minIv = 0

    private var bIvMinus = IntArray(4); private var bIvPlus = IntArray(4)
    private var bAdd = IntArray(4); private var bBack = IntArray(4)
    /**
     * Holds each row drawn in the last frame as a species paired with x, y, width and height.
     */
    private val rowRects = ArrayList<Pair<String, IntArray>>()

    override fun method_25426() {
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2

        // fixed layout: search box on top, list under it, controls at the bottom
        nameF = class_342(field_22793, panelX + 16, panelY + 30, panelW - 32, 16, class_2561.method_43470("")).apply {
            method_1880(40); method_25365(true)
            // Any text change resets scroll so the filtered list starts from its top.
            method_1863 { scroll = 0 }
        }
        method_37063(nameF); method_48265(nameF)

        listX = panelX + 16
        listY = panelY + 52
        listW = panelW - 32 - 6
        // listH = 250 - 52 - 80 = 118, so visibleRows = 118 / 12 = 9.
        val listH = panelH - 52 - 80
        visibleRows = (listH / rowH)

        bIvMinus = intArrayOf(panelX + 16, panelY + panelH - 70, 20, 18)
        bIvPlus = intArrayOf(panelX + 16 + 60, panelY + panelH - 70, 20, 18)
        shinyF = class_342(field_22793, panelX + panelW - 16 - 90, panelY + panelH - 70, 90, 16, class_2561.method_43470("")).apply {
            // Accepts at most 12 characters and starts at "0".
            method_1880(12); method_1852("0")
        }
        method_37063(shinyF)
        bAdd = intArrayOf(panelX + panelW - 16 - 90, panelY + panelH - 26, 90, 18)
        bBack = intArrayOf(panelX + 16, panelY + panelH - 26, 70, 18)
    }

    /**
     * Prefix match on the trimmed, lower-cased query, capped at 200 entries. Entries are compared
     * as stored, so an entry only matches if its prefix is already lower-case.
     */
    private fun matches(): List<String> {
        val q = nameF.method_1882().trim().lowercase()
        return if (q.isEmpty()) ClientGacha.species.take(200)
        else ClientGacha.species.filter { it.startsWith(q) }.take(200)
    }

    override fun method_25420(c: class_332, mx: Int, my: Int, partial: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(c: class_332, mx: Int, my: Int, partial: Float) {
        // Calls the inherited background directly, because this class's own method_25420 override
        // draws nothing.
        super.method_25420(c, mx, my, partial)
        Ui.panel(c, panelX, panelY, panelW, panelH)
        c.method_27534(field_22793, Ui.colorize("§6§lเพิ่มโปเกม่อน"), panelX + panelW / 2, panelY + 12, 0xFFFFFF)

        // list of matching species
        rowRects.clear()
        val list = matches()
        // Same clamp as in scrolling: 15 matches with 9 visible rows allow offsets 0..6.
        val maxOff = (list.size - visibleRows).coerceAtLeast(0)
        if (scroll > maxOff) scroll = maxOff
        for (i in 0 until visibleRows) {
            val idx = scroll + i
            if (idx >= list.size) break
            val sp = list[idx]
            val y = listY + i * rowH
            val sel = sp == selected
            // Highlights the row whose name equals selected.
            if (sel) c.method_25294(listX, y - 1, listX + listW, y + rowH - 1, 0xCC4A4A8E.toInt())
            c.method_27535(field_22793, Ui.colorize((if (sel) "§a● " else "§7• ") + sp), listX + 4, y, 0xFFFFFF)
            rowRects += Pair(sp, intArrayOf(listX, y - 1, listW, rowH))
        }
        if (list.isEmpty()) c.method_27535(field_22793, Ui.colorize("§8(ไม่พบ — ลองพิมพ์ใหม่)"), listX + 4, listY, 0xAAAAAA)
        scrollbar(c, listX + listW + 2, listY, visibleRows * rowH, list.size, visibleRows, scroll)

        // IV minimum stepper
        c.method_27535(field_22793, Ui.colorize("§7Min IV:"), panelX + 16, panelY + panelH - 84, 0xAAAAAA)
        Ui.button(c, field_22793, bIvMinus, "§c−", mx, my)
        c.method_27534(field_22793, Ui.colorize("§f$minIv"), panelX + 16 + 40, panelY + panelH - 64, 0xFFFFFF)
        Ui.button(c, field_22793, bIvPlus, "§a+", mx, my)

        c.method_27535(field_22793, Ui.colorize("§7Shiny % (เต็ม 100):"), panelX + panelW - 16 - 90, panelY + panelH - 84, 0xAAAAAA)

        Ui.button(c, field_22793, bBack, "§7‹ Back", mx, my)
        Ui.button(c, field_22793, bAdd, if (selected.isBlank()) "§8เลือกก่อน" else "§aเพิ่ม", mx, my, 0xCC1F4D1F.toInt())
        // Called after the panel so the widgets added in method_25426 are drawn on top of it.
        super.method_25394(c, mx, my, partial)
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        // Uses the same capped list as drawing, so maxOff agrees with the rendered rows.
        val maxOff = (matches().size - visibleRows).coerceAtLeast(0)
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxOff)
        return true
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            // pick species row
            for ((sp, r) in rowRects) if (Ui.hit(r, mx, my)) { selected = sp; return true }
            if (Ui.hit(bIvMinus, mx, my)) { minIv = (minIv - 1).coerceIn(0, 6); return true }
            if (Ui.hit(bIvPlus, mx, my)) { minIv = (minIv + 1).coerceIn(0, 6); return true }
            if (Ui.hit(bAdd, mx, my)) {
                if (selected.isNotBlank()) {
                    // Unparseable text falls back to 0.0; "150" becomes 100.0 and "-3" becomes
                    // 0.0.
                    val shiny = shinyF.method_1882().toDoubleOrNull()?.coerceIn(0.0, 100.0) ?: 0.0
                    onPick(selected, minIv, shiny)
                    field_22787?.method_1507(parent)
                }
                // The click is consumed even with no selection, so it never reaches super.
                return true
            }
            if (Ui.hit(bBack, mx, my)) { field_22787?.method_1507(parent); return true }
        }
        return super.method_25402(mx, my, b)
    }
    override fun method_25421() = false
}
