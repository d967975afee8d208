/*
 * Draws a centered panel that lays out the packs from PackClientState as a grid of cards, six
 * columns wide with three rows visible, plus a Create button and Give and Edit buttons on each
 * card. Each render pass recomputes the layout, clamps the scroll row and records which button the
 * mouse is over in the hovered fields. The click handler acts on those recorded values, so what a
 * click does depends on the most recent render. Wheel input moves the scroll by whole rows, and
 * Escape opens the parent screen.
 */
package dev.melrito.itemspack.client

import dev.melrito.itemspack.EditAction
import dev.melrito.itemspack.Pack
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_4587
import org.lwjgl.glfw.GLFW

@Environment(EnvType.CLIENT)
class ManagerScreen(private val parent: class_437?) : class_437(class_2561.method_43470("Items Pack Manager")) {

    companion object {
        const val COLS = 6
        const val VIS_ROWS = 3
        const val CARD_W = 66
        const val CARD_H = 84
        const val GAP = 6
        const val ICON = 32
        const val PAD = 16
        const val TITLE_H = 24
        const val BTN_H = 14
    }

    /**
     * Panel origin and size are computed in method_25426 from the screen dimensions and stay zero
     * until that runs.
     */
    private var px = 0; private var py = 0; private var pw = 0; private var ph = 0
    /**
     * Read from PackClientState on every access, so changes to the list show up on the next frame.
     */
    private val packs get() = PackClientState.packs
    private var scroll = 0
    /**
     * Keeps the fractional remainder of wheel deltas, so small deltas add up to whole-row steps.
     */
    private var scrollAcc = 0.0
    /**
     * A value of -1 means no Give or Edit button is hovered, and render resets both to -1 before
     * drawing the cards.
     */
    private var hoveredGive = -1
    private var hoveredEdit = -1
    private var hoveredCreate = false

    override fun method_25426() {
        super.method_25426()
        // Example: pw = 2*16 + 6*(66+6) - 6 = 458 and ph = 16 + 24 + 3*(84+6) - 6 + 16 = 320.
        pw = PAD * 2 + COLS * (CARD_W + GAP) - GAP
        ph = PAD + TITLE_H + VIS_ROWS * (CARD_H + GAP) - GAP + PAD
        // The panel is centered, and the origin goes negative when the screen is smaller than the
        // panel.
        px = (field_22789 - pw) / 2
        py = (field_22790 - ph) / 2
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        PackUi.drawPanel(context, px, py, pw, ph)

        context.method_25303(field_22793, "§7← Esc", px + PAD, py + PAD - 4, 0xAAAAAA)
        context.method_25300(field_22793, "§bItems Pack Manager", px + pw / 2, py + PAD - 4, 0xFFFFFF)

        val createW = 78
        val createX = px + pw - PAD - createW
        hoveredCreate = PackUi.button(context, createX, py + PAD - 7, createW, 16, mouseX, mouseY, 0xDD33DD55u.toInt(), 0xFF55FF77u.toInt(), "§f+ Create")

        hoveredGive = -1
        hoveredEdit = -1

        val gridX = px + PAD
        val gridY = py + PAD + TITLE_H
        // This is ceiling division, so 7 packs give (7+5)/6 = 2 rows, and 19 packs give 4 rows
        // with a maxScroll of 1.
        val totalRows = (packs.size + COLS - 1) / COLS
        val maxScroll = (totalRows - VIS_ROWS).coerceAtLeast(0)
        // Scroll is clamped here as well as in the wheel handler because the pack list can shrink
        // between frames.
        scroll = scroll.coerceIn(0, maxScroll)

        if (packs.isEmpty()) {
            context.method_25300(field_22793, "§7ยังไม่มีแพ็ค — กด + Create", px + pw / 2, gridY + 30, 0xAAAAAA)
        }

        for (rowOnScreen in 0 until VIS_ROWS) {
            val row = rowOnScreen + scroll
            for (col in 0 until COLS) {
                val idx = row * COLS + col
                // The break skips the empty columns of the last partial row, and rows past the end
                // start beyond the list size, so they draw nothing.
                if (idx >= packs.size) break
                val cx = gridX + col * (CARD_W + GAP)
                val cy = gridY + rowOnScreen * (CARD_H + GAP)
                drawCard(context, idx, cx, cy, mouseX, mouseY)
            }
        }

        // scrollbar
        if (maxScroll > 0) {
            val trackX = px + pw - 6
            val gridH = VIS_ROWS * (CARD_H + GAP) - GAP
            // The thumb is sized by the visible share of rows. With 4 rows, 264*3/4 = 198, and it
            // is never smaller than 12.
            val thumbH = (gridH * VIS_ROWS / totalRows).coerceAtLeast(12)
            // The thumb sits at the top at scroll 0 and at gridY + gridH - thumbH when scroll
            // equals maxScroll.
            val thumbY = gridY + ((scroll.toFloat() / maxScroll) * (gridH - thumbH)).toInt()
            context.method_25294(trackX, gridY, trackX + 3, gridY + gridH, 0x33FFFFFF)
            context.method_25296(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xCCBBE0FFu.toInt(), 0xAA88AADDu.toInt())
        }
    }

    private fun packIcon(pack: Pack): class_1799 = PackRender.packIcon(pack.iconSnbt)

    private fun drawCard(context: class_332, idx: Int, x: Int, y: Int, mouseX: Int, mouseY: Int) {
        val pack = packs[idx]
        val random = pack.type == "RANDOM"
        val border = if (random) 0x88C040FFu.toInt() else 0x884DA8E1u.toInt()
        context.method_25294(x, y, x + CARD_W, y + CARD_H, 0x66000000)
        context.method_25294(x, y, x + CARD_W, y + 1, border)

        // icon center 32x32
        val iconX = x + (CARD_W - ICON) / 2
        val iconY = y + 6
        val mat: class_4587 = context.method_51448()
        // The matrix is pushed, translated and scaled by 2 so the item fills the ICON square. The
        // pop afterwards keeps that transform off later drawing.
        mat.method_22903()
        mat.method_22904(iconX.toDouble(), iconY.toDouble(), 0.0)
        mat.method_22905(2f, 2f, 1f)
        context.method_51427(packIcon(pack), 0, 0)
        mat.method_22909()

        val nameY = iconY + ICON + 2
        context.method_25300(field_22793, trim(pack.name, CARD_W - 4), x + CARD_W / 2, nameY, 0xFFFFFF)

        val by = y + CARD_H - BTN_H - 4
        // half = 30, so Give spans x+3 to x+33 and Edit spans x+33 to x+63.
        val half = (CARD_W - 6) / 2
        val giveX = x + 3
        val editX = x + CARD_W - 3 - half
        if (PackUi.button(context, giveX, by, half, BTN_H, mouseX, mouseY, 0xBB11AA33u.toInt(), 0xFF55FF77u.toInt(), "§fGive")) hoveredGive = idx
        if (PackUi.button(context, editX, by, half, BTN_H, mouseX, mouseY, 0xBB2060CCu.toInt(), 0xFF66AAFFu.toInt(), "§fEdit")) hoveredEdit = idx
    }

    private fun trim(text: String, maxW: Int): String {
        if (field_22793.method_1727(text) <= maxW) return text
        var s = text
        // Characters are dropped from the end until the text plus the ellipsis fits. If nothing
        // fits, only the ellipsis is returned.
        while (s.isNotEmpty() && field_22793.method_1727("$s…") > maxW) s = s.dropLast(1)
        return "$s…"
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val totalRows = (packs.size + COLS - 1) / COLS
        val maxScroll = (totalRows - VIS_ROWS).coerceAtLeast(0)
        if (maxScroll > 0) {
            // A positive v lowers scroll. Deltas of 0.4 accumulate to 0.8 with no step, then to
            // 1.2, which gives a step of 1 and leaves about 0.2.
            scrollAcc += v
            val step = scrollAcc.toInt()
            scrollAcc -= step
            scroll = (scroll - step).coerceIn(0, maxScroll)
            return true
        }
        // When everything fits, the event goes to the superclass and scrollAcc is left unchanged.
        return super.method_25401(mouseX, mouseY, h, v)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            if (hoveredCreate) { class_310.method_1551().method_1507(CreateChoiceScreen(this)); return true }
            // The indices check rejects -1 and indices that stopped existing if the list shrank
            // after the last render.
            if (hoveredGive in packs.indices) {
                ItemsPackClientNet.sendEdit(EditAction(action = "giveself", packId = packs[hoveredGive].id, amount = 1.0)); return true
            }
            if (hoveredEdit in packs.indices) {
                class_310.method_1551().method_1507(EditScreen(this, packs[hoveredEdit].id)); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // parent may be null, and it is passed to method_1507 as is.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421(): Boolean = false
}
