/*
 * Shows a centred panel that lists the entries from StatCatalog.inactive(b), six rows at a time,
 * and lets the user pick one. The draw, click and wheel handlers each fetch that list again and
 * share the scroll offset, so the rows tested on a click line up with the rows drawn. A left click
 * on a row activates that entry, asks a StatEditScreen parent to rebuild, and returns to the
 * parent.
 */
package dev.dravozo.client.screens

import dev.dravozo.config.StatBlock
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class AddStatScreen(private val parent: class_437, private val b: StatBlock) :
    class_437(class_2561.method_43470("Add Stat")) {

    override fun method_25421(): Boolean = false

    /**
     * scroll is the index of the first visible entry, and scrollAcc keeps the fractional part of
     * wheel movement. For example, two wheel deltas of 0.5 add up to one step.
     */
    private var scroll = 0
    private var scrollAcc = 0.0
    private val panelW = 332; private val panelH = 220
    private val rowH = 26; private val maxVisible = 6

    /**
     * Centres the panel. A width of 500 gives (500 - 332) / 2 = 84.
     */
    private fun px(): Int = (field_22789 - panelW) / 2
    private fun py(): Int = (field_22790 - panelH) / 2
    private fun listTop(): Int = py() + 28

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(g, mouseX, mouseY, delta)
        val px = px(); val py = py()
        Ui.panel(g, px, py, panelW, panelH)
        g.method_27534(field_22793, Ui.colorize("Add Stat"), px + panelW / 2, py + 7, 0xFFFFFF)
        g.method_27535(field_22793, Ui.colorize("§7Esc"), px + 8, py + 7, 0xAAAAAA)

        val avail = StatCatalog.inactive(b)
        // This is clamped on every frame because activating an entry shrinks the list. With 8
        // entries, scroll stays within 0..2.
        scroll = scroll.coerceIn(0, maxOf(0, avail.size - maxVisible))
        if (avail.isEmpty()) g.method_27534(field_22793, Ui.colorize("§7เพิ่มครบทุก stat แล้ว"), px + panelW / 2, listTop() + 30, 0x999999)

        val x = px + 8; val rowW = panelW - 16
        for (i in 0 until minOf(maxVisible, avail.size - scroll)) {
            val def = avail[i + scroll]
            val ry = listTop() + i * rowH
            // The hover band is rowH - 2 tall, which leaves a 2-pixel gap between rows.
            val hov = mouseX in x..(x + rowW) && mouseY in ry..(ry + rowH - 2)
            Ui.row(g, x, ry, rowW, rowH - 2, hov)
            g.method_27535(field_22793, Ui.colorize("§f${Ui.trimEllipsis(field_22793, def.name, rowW - 16)}"), x + 6, ry + 3, 0xFFFFFF)
            g.method_27535(field_22793, Ui.colorize("§8${Ui.trimEllipsis(field_22793, def.desc, rowW - 16)}"), x + 6, ry + 14, 0x888888)
        }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            val x = px(); val rowW = panelW - 16
            val avail = StatCatalog.inactive(b)
            for (i in 0 until minOf(maxVisible, avail.size - scroll)) {
                val ry = listTop() + i * rowH
                // The x range starts at px() + 8, the same x the draw code uses, so the clickable
                // area matches the drawn row.
                if (mouseX in (x + 8).toDouble()..(x + 8 + rowW).toDouble() && mouseY in ry.toDouble()..(ry + rowH - 2).toDouble()) {
                    avail[i + scroll].activate(b)
                    (parent as? StatEditScreen)?.rebuild()
                    field_22787?.method_1507(parent)
                    return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val n = StatCatalog.inactive(b).size
        scrollAcc += v
        // toInt truncates toward zero. A positive v lowers scroll, which moves the list toward its
        // start.
        val step = scrollAcc.toInt()
        scrollAcc -= step
        if (n > maxVisible) { scroll = (scroll - step).coerceIn(0, n - maxVisible); return true }
        return super.method_25401(mouseX, mouseY, h, v)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // 256 = GLFW escape key
        if (keyCode == 256) { field_22787?.method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
}
