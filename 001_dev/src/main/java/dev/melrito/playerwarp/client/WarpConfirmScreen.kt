/*
 * Shows a centred confirmation panel listing the body text plus cost, balance and shortfall lines,
 * with a Confirm and a Cancel button. Layout is computed when the screen is initialised, drawn
 * each frame, and the click handler relies on hover flags that the draw pass sets. Confirm runs
 * the callback only when the player can afford the cost. Cancel, or key code 256, reopens the
 * parent screen.
 */
package dev.melrito.playerwarp.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Themed confirmation dialog that shows the action's cost against the
 * player's balance. [accentTop] is passed to the panel as its top accent colour.
 */
@Environment(EnvType.CLIENT)
class WarpConfirmScreen(
    private val parent: class_437?,
    private val titleText: String,
    private val bodyLines: List<String>,
    private val cost: Double,
    private val balance: Double,
    private val currencySymbol: String,
    private val confirmLabel: String,
    private val accentTop: Int,
    private val onConfirm: () -> Unit
) : class_437(class_2561.method_43470("Confirm")) {

    /**
     * A negative or zero cost always counts as affordable. For example, a cost of 50 against a
     * balance of 30 is not affordable.
     */
    private val affordable: Boolean = cost < 0 || cost == 0.0 || balance >= cost

    /**
     * Built once on first use. A negative cost adds no cost lines at all. The empty strings act as
     * spacer rows.
     */
    private val lines: List<String> by lazy {
        val l = bodyLines.toMutableList()
        if (cost > 0) {
            l += ""
            l += "§7ค่าใช้จ่าย: §e${WarpUi.fmt(cost)} $currencySymbol"
            l += "§7เงินของคุณ: §f${WarpUi.fmt(balance)} $currencySymbol"
            if (!affordable) {
                // The shortfall is cost minus balance, so in the 50/30 example it shows 20.
                l += "§cเงินไม่พอ! ขาดอีก §e${WarpUi.fmt(cost - balance)} $currencySymbol"
            }
        } else if (cost == 0.0) {
            l += ""
            l += "§aฟรี ไม่มีค่าใช้จ่าย"
        }
        l
    }

    /**
     * These are set during initialisation and read while drawing, so drawing assumes
     * initialisation has already run.
     */
    private var panelX = 0
    private var panelY = 0
    private var panelH = 0
    /**
     * Written by the draw pass and read by the click handler, so a click acts on the hover state
     * from the last drawn frame.
     */
    private var hoveredConfirm = false
    private var hoveredCancel = false

    override fun method_25421(): Boolean = false

    override fun method_25426() {
        super.method_25426()
        val pad = 16
        val titleH = field_22793.field_2000
        val textBlockH = lines.size * (field_22793.field_2000 + 3)
        // Each row takes the font height plus 3 pixels. With 3 lines and a font height of 9, the
        // panel height is 16+9+10+36+14+24+16 = 125. The local pad matches PAD_Y, which keeps this
        // height consistent with the draw offsets.
        panelH = pad + titleH + 10 + textBlockH + 14 + BTN_H + pad
        panelX = (field_22789 - PANEL_W) / 2
        panelY = (field_22790 - panelH) / 2
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        WarpUi.drawPanel(context, panelX, panelY, PANEL_W, panelH, accentTop, 0)

        // Title centered.
        context.method_25300(field_22793, titleText, panelX + PANEL_W / 2, panelY + PAD_Y, 0xFFFFFF)

        var ty = panelY + PAD_Y + field_22793.field_2000 + 10
        for (line in lines) {
            if (line.isNotEmpty()) {
                context.method_25300(field_22793, line, panelX + PANEL_W / 2, ty, 0xCCCCCC)
            }
            // Empty spacer rows are not drawn but still advance the y position, matching the
            // height reserved during initialisation.
            ty += field_22793.field_2000 + 3
        }

        // Buttons row.
        val btnY = panelY + panelH - PAD_Y - BTN_H
        // Confirm starts at panelX+24 and cancel at panelX+146. Each is 110 wide, so both fit
        // inside the 280-wide panel.
        val confirmX = panelX + PAD_X + 6
        val cancelX = panelX + PANEL_W / 2 + 6
        // The ranges are inclusive, so the right and bottom edges count as hovered. When the cost
        // is unaffordable, Confirm can never be hovered.
        hoveredConfirm = affordable && mouseX in confirmX..(confirmX + BTN_W) &&
            mouseY in btnY..(btnY + BTN_H)
        hoveredCancel = mouseX in cancelX..(cancelX + BTN_W) &&
            mouseY in btnY..(btnY + BTN_H)

        if (affordable) {
            val cbg = if (hoveredConfirm) 0xDD33DD55.toInt() else 0xBB11AA33.toInt()
            context.method_25296(confirmX, btnY, confirmX + BTN_W, btnY + BTN_H,
                cbg, WarpUi.darker(cbg))
            context.method_25294(confirmX, btnY, confirmX + BTN_W, btnY + 1,
                if (hoveredConfirm) 0xFF55FF77.toInt() else 0x6633CC55)
            context.method_25300(field_22793, "§f$confirmLabel", confirmX + BTN_W / 2,
                btnY + (BTN_H - field_22793.field_2000) / 2, 0xFFFFFF)
        } else {
            // The greyed-out button has no hover highlight and cannot be clicked.
            context.method_25296(confirmX, btnY, confirmX + BTN_W, btnY + BTN_H, 0x99333333.toInt(), 0x77222222)
            context.method_25300(field_22793, "§7$confirmLabel", confirmX + BTN_W / 2,
                btnY + (BTN_H - field_22793.field_2000) / 2, 0x777777)
        }

        val cnbg = if (hoveredCancel) 0xCC444466.toInt() else 0x99333355.toInt()
        context.method_25296(cancelX, btnY, cancelX + BTN_W, btnY + BTN_H,
            cnbg, WarpUi.darker(cnbg))
        context.method_25294(cancelX, btnY, cancelX + BTN_W, btnY + 1,
            if (hoveredCancel) 0xAA8888BB.toInt() else 0x55555577)
        context.method_25300(field_22793, "§7Cancel", cancelX + BTN_W / 2,
            btnY + (BTN_H - field_22793.field_2000) / 2, 0xFFFFFF)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            if (hoveredConfirm || hoveredCancel) WarpSounds.click()
            // Confirm only runs the callback. It does not change screens here.
            if (hoveredConfirm) { onConfirm(); return true }
            if (hoveredCancel) { class_310.method_1551().method_1507(parent); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Plays the close sound, then returns to the parent screen.
        if (keyCode == 256) { WarpSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    companion object {
        const val PANEL_W = 280
        const val BTN_W = 110
        const val BTN_H = 24
        const val PAD_X = 18
        const val PAD_Y = 16
    }
}
