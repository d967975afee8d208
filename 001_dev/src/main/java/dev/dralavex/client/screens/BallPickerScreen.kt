/*
 * Lists an "Any Ball" entry followed by the matching ball item ids as a scrolling window of rows
 * with item icons. method_25394 and method_25402 walk the same window, starting at index scroll
 * for visibleRows() rows from panelY + 32 in steps of rowH, so drawing and hit testing always
 * agree. method_25426 rebuilds both the list and the layout.
 */
package dev.dralavex.client.screens

import dev.dralavex.config.Balls
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7923

/**
 * Screen listing every questable cobblemon ball item, sorted by registry path.
 * Clicking one calls [AdminAddQuestScreen.setSelectedBall] then returns.
 * Empty string = "any ball".
 */
@Environment(EnvType.CLIENT)
class BallPickerScreen(private val parent: AdminAddQuestScreen) : class_437(class_2561.method_43470("Pick Ball")) {

    /**
     * id is the value handed to parent.selectedBall, and stack supplies the row icon.
     */
    @Environment(EnvType.CLIENT)
    private data class Ball(val id: String, val name: String, val stack: class_1799)

    private val balls: MutableList<Ball> = mutableListOf()

    private val panelW = 300
    private val panelH = 240
    private var panelX = 0
    private var panelY = 0

    /**
     * scroll is the index of the first visible row, and scrollAcc keeps the fraction of wheel
     * movement not yet turned into whole rows.
     */
    private var scroll = 0
    private var scrollAcc = 0.0
    private val rowH = 18
    private var backRect = IntArray(4)

    override fun method_25426() {
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
        // Back is 70 wide, centred horizontally and 24 above the panel bottom.
        backRect = intArrayOf(panelX + panelW / 2 - 35, panelY + panelH - 24, 70, 18)

        // Clearing the list first stops entries from doubling when method_25426 runs again.
        balls.clear()
        // "Any ball"
        balls.add(Ball("", "§7Any Ball", class_1799.field_8037))

        // Keeps ids whose method_12836 is "cobblemon" and which Balls.isQuestable accepts by their
        // full string form, then sorts them by method_12832.
        class_7923.field_41178.method_10235()
            .filter { it.method_12836() == "cobblemon" && Balls.isQuestable(it.toString()) }
            .sortedBy { it.method_12832() }
            .forEach { id ->
                val item = class_7923.field_41178.method_10223(id)
                val stack = class_1799(item)
                balls.add(Ball(id.toString(), stack.method_7964().string, stack))
            }
    }

    /**
     * With panelH 240 and rowH 18 this gives (240 - 60) / 18 = 10 rows, and never fewer than 1.
     */
    private fun visibleRows(): Int = ((panelH - 60) / rowH).coerceAtLeast(1)

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(context, mouseX, mouseY, delta)
        Ui.panel(context, panelX, panelY, panelW, panelH)

        val tr = field_22793
        // The count subtracts 1 so the "Any Ball" entry is left out.
        context.method_27535(tr, Ui.colorize("§6§lPick Ball §7(${balls.size - 1})"), panelX + 14, panelY + 12, 0xFFFFFF)
        Ui.sep(context, panelX + 12, panelY + 26, panelX + panelW - 12)

        val rows = visibleRows()
        var y = panelY + 32
        for (i in scroll until scroll + rows) {
            // Stops early when the list ends before the window is full.
            val b = balls.getOrNull(i) ?: break
            val hover = mouseX in (panelX + 12)..(panelX + panelW - 12) && mouseY in y..(y + rowH - 1)
            if (hover) context.method_25294(panelX + 12, y, panelX + panelW - 12, y + rowH - 1, 0xDD2C66C4.toInt())
            // The icon is skipped when method_7960 reports true for the stack.
            if (!b.stack.method_7960()) context.method_51427(b.stack, panelX + 16, y)
            context.method_27535(tr, Ui.colorize("§f${b.name}"), panelX + 38, y + 5, 0xFFFFFF)
            y += rowH
        }

        Ui.button(context, tr, backRect[0], backRect[1], backRect[2], backRect[3], "§7Back", mouseX, mouseY)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        // Only whole steps are applied: wheel deltas of 0.4 three times reach 1.2, which moves one
        // row and keeps 0.2. A positive v lowers scroll.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // Clamped so the last page stays full: with 25 entries and 10 rows, the maximum is 15,
        // which shows indices 15 to 24.
        scroll = (scroll - step).coerceIn(0, (balls.size - visibleRows()).coerceAtLeast(0))
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            if (mouseX in backRect[0].toDouble()..(backRect[0] + backRect[2]).toDouble() &&
                mouseY in backRect[1].toDouble()..(backRect[1] + backRect[3]).toDouble()
            ) {
                PassSounds.click()
                field_22787?.method_1507(parent); return true
            }
            val rows = visibleRows()
            var y = panelY + 32
            for (i in scroll until scroll + rows) {
                val b = balls.getOrNull(i) ?: break
                // The row range is y through y + rowH - 1, so neighbouring rows never both match.
                if (mouseX in (panelX + 12).toDouble()..(panelX + panelW - 12).toDouble() && mouseY in y.toDouble()..(y + rowH - 1).toDouble()) {
                    PassSounds.click()
                    parent.selectedBall = b.id
                    field_22787?.method_1507(parent)
                    return true
                }
                y += rowH
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() {
        PassSounds.closeMenu()
        super.method_25419()
    }

    override fun method_25421(): Boolean = false
}
