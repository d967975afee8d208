/*
 * Shows a fixed-size panel with ten levels at a time, each with a free and a premium reward cell
 * read from ClientPassStateHolder.state. Each cell is drawn through RewardRender, and the hovered
 * filled cell gets a tooltip. Geometry is recomputed from the screen size at the start of every
 * render into fields that the click handler reads back, so clicks match the last frame drawn. The
 * mouse wheel shifts the leftmost level, and clicking a cell opens RewardEditScreen with this
 * screen as its parent. Back returns to the parent, while closing the screen sends
 * ClosePassPayload.
 */
package dev.dralavex.client.screens

import dev.dralavex.client.ClientPassStateHolder
import dev.dralavex.network.ClientRewardView
import dev.dralavex.network.ClosePassPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Reward Setting screen: a bounded panel with two labelled ROWS (FREE /
 * PREM) of reward boxes, horizontally scrollable by mouse wheel, with the
 * level number centred under each box and plain row labels on the left.
 * Clicking any box opens the Reward Edit screen for that level and track.
 */
@Environment(EnvType.CLIENT)
class RewardSettingScreen(private val parent: class_437) :
    class_437(class_2561.method_43470("Reward Setting")) {

    private val perPage = 10
    private var scroll = 0 // leftmost visible level index (0-based)
    /**
     * Keeps the fractional part of wheel motion so small trackpad deltas add up to whole steps
     * instead of being lost.
     */
    private var scrollAcc = 0.0
    /**
     * For example, maxLevel 25 gives 15, so the last page shows levels 16 to 25. Any maxLevel of
     * 10 or less gives 0 and disables scrolling.
     */
    private fun maxScroll() = (ClientPassStateHolder.state.maxLevel - perPage).coerceAtLeast(0)

    private val panelW = 504
    private val panelH = 196
    private var panelX = 0
    private var panelY = 0
    private var boardX = 0
    private var cellW = 44
    private val boxH = 38
    private val labelColW = 34
    private var yFree = 0
    private var yPrem = 0
    private var backRect = IntArray(4)

    private fun layout() {
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
        // label column on the left, box board to its right
        boardX = panelX + 14 + labelColW
        // Integer division: (504 - 28 - 34) / 10 = 44. Boxes are drawn cellW - 3 = 41 wide,
        // leaving a 3-pixel gap between cells.
        cellW = (panelW - 28 - labelColW) / perPage
        yFree = panelY + 40
        // The 14-pixel gap under the free row holds the level numbers, which are drawn at yFree +
        // boxH + 2.
        yPrem = yFree + boxH + 14
        // Stored as x, y, width, height for the bottom-right Back button, and read again by the
        // click handler.
        backRect = intArrayOf(panelX + panelW - 14 - 60, panelY + panelH - 26, 60, 18)
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        this.method_25420(context, mouseX, mouseY, delta)
        // Runs before any drawing so that a resize takes effect in the same frame.
        layout()
        val s = ClientPassStateHolder.state
        val tr = field_22793
        Ui.panel(context, panelX, panelY, panelW, panelH)
        context.method_27535(tr, Ui.colorize("§6§lReward Setting §7— click a cell to edit"),
            panelX + 14, panelY + 12, 0xFFFFFF)
        Ui.sep(context, panelX + 12, panelY + 28, panelX + panelW - 12)

        // ── row labels (plain coloured letters, always visible) ──
        val lblX = panelX + 14
        context.method_25294(lblX, yFree, lblX + labelColW - 6, yFree + boxH, 0x66335588)
        context.method_27535(tr, Ui.colorize("§bFREE"), lblX + 3, yFree + boxH / 2 - 4, 0xFFFFFF)
        context.method_25294(lblX, yPrem, lblX + labelColW - 6, yPrem + boxH, 0x66665522)
        context.method_27535(tr, Ui.colorize("§6PREM"), lblX + 2, yPrem + boxH / 2 - 4, 0xFFFFFF)

        // ── item-box rows, each labelled with its level number ──
        var hoverView: ClientRewardView? = null
        for (i in 0 until perPage) {
            val level = scroll + 1 + i
            if (level > s.maxLevel) break
            // A level with no entry leaves its slot blank but still uses its column. The click
            // handler does not check the levels list, so clicking that slot still opens the
            // editor.
            val lv = s.levels.firstOrNull { it.level == level } ?: continue
            val x = boardX + i * cellW
            if (cell(context, x, yFree, cellW - 3, boxH, lv.free, mouseX, mouseY)) hoverView = lv.free
            context.method_27534(tr, Ui.colorize("§e$level"), x + (cellW - 3) / 2, yFree + boxH + 2, 0xFFFFFF)
            if (cell(context, x, yPrem, cellW - 3, boxH, lv.premium, mouseX, mouseY)) hoverView = lv.premium
        }

        // ── horizontal scrollbar ──
        val sbY = yPrem + boxH + 6
        val sbX = boardX
        val sbW = perPage * cellW - 3
        context.method_25294(sbX, sbY, sbX + sbW, sbY + 3, 0x44FFFFFF)
        val ms = maxScroll()
        if (ms > 0) {
            // Thumb width is proportional to the visible share. For example, sbW = 437 with ms =
            // 15 gives 437 * 10 / 25 = 174, and it is never narrower than 16.
            val thumbW = (sbW * perPage.toFloat() / (perPage + ms)).toInt().coerceAtLeast(16)
            // At scroll = ms the thumb sits flush right. For example, (437 - 174) * 15 / 15 = 263
            // pixels from sbX.
            val thumbX = sbX + ((sbW - thumbW) * scroll.toFloat() / ms).toInt()
            context.method_25294(thumbX, sbY, thumbX + thumbW, sbY + 3, 0xCCFFD700.toInt())
        }

        Ui.button(context, tr, backRect[0], backRect[1], backRect[2], backRect[3],
            "§7Back", mouseX, mouseY)
        // Drawn last so it appears above everything else. Empty cells never get a tooltip.
        hoverView?.let { if (it.hasReward) context.method_51434(tr, RewardRender.tooltip(it), mouseX, mouseY) }
    }

    private fun cell(c: class_332, x: Int, y: Int, w: Int, h: Int,
                     v: ClientRewardView, mouseX: Int, mouseY: Int): Boolean {
        // Both bounds are inclusive, so the hover area is one pixel wider and taller than the
        // drawn box.
        val hover = mouseX in x..(x + w) && mouseY in y..(y + h)
        c.method_25294(x, y, x + w, y + h, if (v.hasReward) 0xAA22324E.toInt() else 0xFF18181F.toInt())
        Ui.border(c, x, y, w, h, if (hover) 0x66FFFFFF else 0x2EFFFFFF)
        val tr = field_22793
        if (v.hasReward) {
            // Returns false for command or unknown types, or when the stored NBT cannot be
            // decoded. The display text is then shown instead.
            if (!RewardRender.draw(c, v, x, y, w, h)) {
                val lab = Ui.trim(tr, v.display, w - 4)
                c.method_51439(tr, Ui.colorize(lab), x + 3, y + 4, 0xFFFFFF, false)
            }
        } else {
            c.method_51439(tr, Ui.colorize("§8empty"), x + 3, y + h / 2 - 4, 0xFFFFFF, false)
        }
        if (hover) c.method_51439(tr, Ui.colorize("§e✎"), x + w - 9, y + 1, 0xFFFFFF, false)
        return hover
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        // Each wheel unit moves three levels. toInt truncates toward zero and the remainder stays
        // in scrollAcc, so a positive v (wheel up) lowers scroll.
        scrollAcc += v * 3
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxScroll())
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // The Back button is hit-tested before the cells, so it wins if the two ever overlap.
            if (mouseX >= backRect[0] && mouseX <= backRect[0] + backRect[2]
                && mouseY >= backRect[1] && mouseY <= backRect[1] + backRect[3]) {
                PassSounds.click()
                field_22787?.method_1507(parent)
                return true
            }
            val s = ClientPassStateHolder.state
            for (i in 0 until perPage) {
                val level = scroll + 1 + i
                if (level > s.maxLevel) break
                val x = boardX + i * cellW
                val w = cellW - 3
                // Uses the same 41-pixel width and inclusive bounds as the drawn cell, so hover
                // and click agree.
                if (mouseX !in x.toDouble()..(x + w).toDouble()) continue
                if (mouseY in yFree.toDouble()..(yFree + boxH).toDouble()) {
                    PassSounds.click()
                    // The boolean is false for the free row here and true for the premium row
                    // below.
                    field_22787?.method_1507(RewardEditScreen(level, false, this))
                    return true
                }
                if (mouseY in yPrem.toDouble()..(yPrem + boxH).toDouble()) {
                    PassSounds.click()
                    field_22787?.method_1507(RewardEditScreen(level, true, this))
                    return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() {
        PassSounds.closeMenu()
        // Only this close path sends ClosePassPayload. The Back button just switches to the parent
        // screen.
        ClientPlayNetworking.send(ClosePassPayload())
        super.method_25419()
    }

    override fun method_25421(): Boolean = false
}
