/*
 * Shows a scrollable, numbered list of the rows in ClientBannerConfig.pity, each count compared
 * against the configured pity threshold, with a Back button that reopens parent. method_25426
 * derives all layout fields from field_22789/field_22790, so it must run before drawing or clicks;
 * until then every rect is zero. The draw method reads scroll and clamps it against the current
 * row count, and the scroll handler turns wheel input into whole-row steps, carrying any fraction
 * in scrollAcc.
 */
package dev.midarex.client.screens

import dev.midarex.client.ClientBannerConfig
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class PityStatusScreen(private val parent: class_437) : class_437(class_2561.method_43470("Pity Standings")) {
    private val panelW = 300
    private val panelH = 230

    private var px = 0
    private var py = 0
    private var listX = 0
    private var listY = 0
    private var listW = 0
    /**
     * Index of the first row drawn and the fractional wheel remainder not yet applied.
     */
    private var visibleRows = 0
    private val rowH = 12

    private var bBack = IntArray(4)

    private var scroll = 0
    private var scrollAcc = 0.0

    override fun method_25426() {
        px = (field_22789 - panelW) / 2
        py = (field_22790 - panelH) / 2
        listX = px + 14
        listY = py + 40
        // 300 - 28 - 6 = 266, so the scrollbar drawn at listX + listW + 2 sits inside the 14 px
        // right margin.
        listW = panelW - 28 - 6 // leave space for the scrollbar
        // Integer division: (230 - 40 - 30) / 12 = 160 / 12 = 13 rows.
        visibleRows = ((panelH - 40 - 30) / rowH)

        // Rects are x, y, width, height, here a 70×18 button 24 px above the panel bottom.
        bBack = intArrayOf(px + 14, py + panelH - 24, 70, 18)
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        Ui.panel(context, px, py, panelW, panelH)

        val threshold = ClientBannerConfig.config.pity.threshold
        context.method_27535(field_22793, Ui.colorize("§6§lPity Standings §7(threshold $threshold)"), px + 14, py + 12, 0xFFFFFF)
        Ui.sep(context, px + 14, py + 28, px + panelW - 14)

        val rows = ClientBannerConfig.pity
        // The pity list can shrink while the screen is open, so scroll is re-clamped each frame;
        // e.g. 20 rows gives max 7, and dropping to 10 rows forces scroll back to 0.
        val maxOffset = (rows.size - visibleRows).coerceAtLeast(0)
        if (scroll > maxOffset) scroll = maxOffset

        for (i in 0 until visibleRows) {
            val idx = scroll + i
            if (idx >= rows.size) break
            val row = rows[idx]
            val ry = listY + i * rowH
            // A count equal to the threshold already counts as ready.
            val ready = row.count >= threshold
            val countColor = if (ready) "§a" else "§e"
            // The shown number is 1-based, so the row at idx 0 is labelled "1.".
            context.method_27535(field_22793, Ui.colorize("§f${idx + 1}. ${row.player}  ${countColor}${row.count}§7/$threshold"), listX, ry, 0xFFFFFF)
        }
        if (rows.isEmpty()) {
            context.method_27535(field_22793, Ui.colorize("§8(ยังไม่มีข้อมูล)"), listX, listY, 0xAAAAAA)
        }
        // Track height is 13 × 12 = 156 px; total, visible and offset let scrollbar size and place
        // the thumb.
        scrollbar(context, listX + listW + 2, listY, visibleRows * rowH, rows.size, visibleRows, scroll)

        Ui.button(context, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, hAmount: Double, vAmount: Double): Boolean {
        val maxOffset = (ClientBannerConfig.pity.size - visibleRows).coerceAtLeast(0)
        scrollAcc += vAmount
        // toInt truncates toward zero: wheel deltas 0.4, 0.4, 0.4 give steps 0, 0, 1, leaving 0.2
        // behind.
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // Subtracting means a positive vAmount moves toward the top of the list.
        scroll = (scroll - step).coerceIn(0, maxOffset)
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0 && Ui.hit(bBack, mouseX, mouseY)) {
            field_22787?.method_1507(parent)
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25421() = false
}
