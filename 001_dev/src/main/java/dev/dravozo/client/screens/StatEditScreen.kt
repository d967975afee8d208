/*
 * Lists the stats that StatCatalog.active reports for one StatBlock as scrollable rows, each with
 * a value field wired to its StatDef getter and setter and a Remove button. Setup fills visible
 * with each row's StatDef and y position, and every frame redraws those rows and re-registers the
 * clickable zones that the mouse handler tests. Any edit, removal or scroll changes the block or
 * the scroll offset and then calls rebuild, so rows and fields are laid out again from the current
 * state.
 */
package dev.dravozo.client.screens

import dev.dravozo.config.StatBlock

import kotlin.math.max
import kotlin.math.min

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

// Screen listing the stats active on a StatBlock: one value field and a Remove button
// per row, "+ Add Stat" opens the add screen. NATURE rows also get a nature picker button.
@Environment(EnvType.CLIENT)
class StatEditScreen(
    private val parent: class_437,
    private val block: StatBlock,
    private val header: String
) : class_437(class_2561.method_43470("Edit Stats")) {

    /**
     * Rebuilt on every draw and read by the click handler, so clicks hit the buttons drawn in the
     * latest frame; the first zone added that contains the point wins.
     */
    private val zones = ArrayList<Pair<IntArray, () -> Unit>>()
    private val visible = ArrayList<Pair<StatDef, Int>>() // (def, rowY)
    private var scroll = 0
    private var scrollAcc = 0.0
    private val panelW = 332
    private val panelH = 224
    private val maxVisible = 5

    private fun px() = (field_22789 - panelW) / 2
    private fun py() = (field_22790 - panelH) / 2
    private fun listTop() = py() + 44

    override fun method_25421() = false

    override fun method_25426() {
        visible.clear()
        val x = px()
        val active = StatCatalog.active(block)
        // Clamps the offset after removals shrink the list: with 7 active stats, scroll stays in
        // 0..2, and shown = min(5, 7 - 2) = 5.
        scroll = scroll.coerceIn(0, max(0, active.size - maxVisible))
        val rowW = panelW - 16
        val shown = min(maxVisible, active.size - scroll)
        for (i in 0 until shown) {
            val def = active[i + scroll]
            val ry = listTop() + i * 28
            visible.add(def to ry)
            // With rowW 316, the field spans row offsets 224..264, between the nature button
            // (156..220) and Remove (270..314).
            val vfX = x + 8 + rowW - 92
            method_37063(class_342(field_22793, vfX, ry + 2, 40, 13, class_2561.method_43470("")).apply {
                method_1880(10); method_1852(def.get(block))
                // Each keystroke is written straight into the block through def.set, with no
                // separate confirm step.
                method_1863 { def.set(block, it) }
            })
        }
    }

    internal fun rebuild() {
        method_41843()
    }

    override fun method_25420(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Calls the superclass background directly because the override above is empty.
        super.method_25420(c, mouseX, mouseY, delta)
        zones.clear()
        val x = px(); val y = py()
        Ui.panel(c, x, y, panelW, panelH)
        c.method_27534(field_22793, Ui.colorize(Ui.trimEllipsis(field_22793, header, panelW - 40)), x + panelW / 2, y + 7, 0xFFFFFF)
        c.method_27535(field_22793, Ui.colorize("§7Esc"), x + 8, y + 7, 0xAAAAAA)

        zoneBtn(c, intArrayOf(x + panelW - 96, y + 25, 86, 16), "+ Add Stat", mouseX, mouseY, 0xDD27A85B.toInt()) {
            field_22787?.method_1507(AddStatScreen(this, block))
        }
        Ui.sep(c, x + 10, y + 43, x + panelW - 10)

        if (visible.isEmpty()) {
            c.method_27534(field_22793, Ui.colorize("§7ยังไม่มี stat — กด + Add Stat"), x + panelW / 2, listTop() + 24, 0x999999)
        }
        val rowW = panelW - 16
        for ((def, ry) in visible) {
            Ui.row(c, x + 8, ry, rowW, 26, false)
            c.method_27535(field_22793, Ui.colorize("§f" + Ui.trimEllipsis(field_22793, def.name, rowW - 172)), x + 14, ry + 3, 0xFFFFFF)
            c.method_27535(field_22793, Ui.colorize("§8" + Ui.trimEllipsis(field_22793, def.desc, rowW - 22)), x + 14, ry + 16, 0x888888)
            if (def.kind === StatKind.NATURE) {
                // A missing or blank secondary value shows "pick"; otherwise only its first letter
                // is upper-cased, so "calm" becomes "Calm".
                val cur = def.get2?.invoke(block)?.ifBlank { "pick" }?.replaceFirstChar { it.uppercase() } ?: "pick"
                zoneBtn(c, intArrayOf(x + 8 + rowW - 160, ry + 2, 64, 13), cur, mouseX, mouseY, 0xDD2E74D8.toInt()) {
                    field_22787?.method_1507(NaturePickScreen(this, block))
                }
            }
            zoneBtn(c, intArrayOf(x + 8 + rowW - 46, ry + 2, 44, 13), "Remove", mouseX, mouseY, 0xDDCB4A41.toInt()) {
                // The rebuild after removal redoes the layout, and setup re-clamps scroll for the
                // shorter list.
                def.remove(block); rebuild()
            }
        }
        // Draws the value fields after the row backgrounds so they sit on top.
        super.method_25394(c, mouseX, mouseY, delta)
        zoneBtn(c, intArrayOf(x + 10, y + panelH - 24, 78, 18), "Clear All", mouseX, mouseY, 0xDDCB4A41.toInt()) {
            // Removes every catalog stat, not just the visible rows.
            StatCatalog.ALL.forEach { it.remove(block) }; rebuild()
        }
        zoneBtn(c, intArrayOf(x + panelW - 66, y + panelH - 24, 56, 18), "Back", mouseX, mouseY, 0xDD4A4A7E.toInt()) {
            field_22787?.method_1507(parent)
        }
    }

    private fun zoneBtn(c: class_332, r: IntArray, label: String, mx: Int, my: Int, color: Int, action: () -> Unit) {
        Ui.button(c, field_22793, r, label, mx, my, color)
        zones.add(r to action)
    }

    override fun method_25402(mx: Double, my: Double, btn: Int): Boolean {
        if (btn == 0) for ((r, action) in zones) if (Ui.hit(r, mx, my)) { action(); return true }
        return super.method_25402(mx, my, btn)
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val active = StatCatalog.active(block).size
        // Fractional wheel deltas build up until they reach a whole step, keeping the remainder:
        // three deltas of 0.4 give one step and leave 0.2.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // A positive delta lowers the offset, moving toward the first rows. Scrolling is only
        // handled when more than five stats are active.
        if (active > maxVisible) { scroll = (scroll - step).coerceIn(0, active - maxVisible); rebuild(); return true }
        return super.method_25401(mx, my, h, v)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == 256) { field_22787?.method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
}
