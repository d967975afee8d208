/*
 * Lets the player name a new warp, shows the creation cost against their balance from
 * WarpClientState, and sends a create action over client networking. The panel position is set in
 * method_25426 and reused on each frame. method_25394 recomputes the hover flags while drawing,
 * and method_25402 acts on them, so a click follows the last drawn frame. Confirm, Cancel and ESC
 * all return to the parent screen, except that a blank name leaves the screen open. Creating by
 * click or by Enter works only while the cost is affordable.
 */
package dev.melrito.playerwarp.client

import dev.melrito.playerwarp.WarpActionPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class WarpCreateScreen(private val parent: class_437) :
    class_437(class_2561.method_43470("Create Warp")) {

    /**
     * Pixel sizes shared by init and render. Text rows stack down from the top, while the button
     * row is anchored to the bottom through PANEL_H, so resizing one can make them overlap.
     */
    companion object {
        const val PANEL_W  = 280
        const val PANEL_H  = 156
        const val BTN_W    = 110
        const val BTN_H    = 24
        const val PAD_X    = 18
        const val PAD_Y    = 16
        const val FIELD_H  = 18
    }

    /**
     * Created in method_25426; submit treats a null field as nothing to send.
     */
    private var nameField:      class_342? = null
    private var panelX: Int = 0
    private var panelY: Int = 0
    /**
     * Written while rendering and read by the click handler.
     */
    private var hoveredConfirm  = false
    private var hoveredCancel   = false

    // ─── Derived values ───────────────────────────────────────────────────────
    private val cost: Double
        get() = WarpClientState.createCost

    /**
     * A cost of zero or less is always affordable; otherwise, for example, a cost of 50 with a
     * balance of 49.5 is not.
     */
    private val affordable: Boolean
        get() = cost <= 0 || WarpClientState.balance >= cost

    // ─── Init ─────────────────────────────────────────────────────────────────
    override fun method_25426() {
        super.method_25426()
        // Integer centering: with field_22789 = 427 the panel starts at (427 - 280) / 2 = 73.
        panelX = (field_22789  - PANEL_W) / 2
        panelY = (field_22790 - PANEL_H) / 2

        // Uses the same offset as method_25394 (padding, one text height, an 18-pixel gap), so
        // change both together.
        val fy = panelY + PAD_Y + field_22793.field_2000 + 18
        nameField = class_342(field_22793, panelX + PAD_X, fy, PANEL_W - PAD_X * 2, FIELD_H, class_2561.method_43470(""))
            .apply {
                method_47404(class_2561.method_43470("§7ใส่ชื่อวาร์ป (สูงสุด 24 ตัว)"))
                method_1880(24)
                method_25365(true)
            }
        method_37063(nameField!!)
        method_48265(nameField)
    }

    // ─── Render ───────────────────────────────────────────────────────────────
    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Calls the parent's background directly, because this class overrides method_25420 with
        // an empty body.
        super.method_25420(context, mouseX, mouseY, delta)  // background blur + dimmed overlay
        WarpUi.drawPanel(context, panelX, panelY, PANEL_W, PANEL_H)

        // Title
        context.method_25300(field_22793, "§a+ Create Warp", panelX + PANEL_W / 2, panelY + PAD_Y, 0xFFFFFF)

        // Keep the name field aligned with the panel
        nameField?.apply {
            method_46421(panelX + PAD_X)
            method_46419(panelY + PAD_Y + field_22793.field_2000 + 18)
        }

        // Cost + balance info
        var ty = panelY + PAD_Y + field_22793.field_2000 + 18 + FIELD_H + 8
        val sym = WarpClientState.currencySymbol

        context.method_25300(field_22793,
            "§7ค่าสร้างวาร์ป: §e${WarpUi.fmt(cost)} $sym",
            panelX + PANEL_W / 2, ty, 0xCCCCCC)
        ty += field_22793.field_2000 + 3

        val bal = WarpClientState.balance
        context.method_25300(field_22793,
            "§7เงินของคุณ: §f${WarpUi.fmt(bal)} $sym",
            panelX + PANEL_W / 2, ty, 0xCCCCCC)
        ty += field_22793.field_2000 + 3

        // WarpUi.fmt formats the shortfall: a cost of 100 with a balance of 62.5 shows 37.50, and
        // a whole shortfall such as 40 shows no decimals.
        if (!affordable) {
            context.method_25300(field_22793,
                "§cเงินไม่พอ! ขาดอีก §e${WarpUi.fmt(cost - bal)} $sym",
                panelX + PANEL_W / 2, ty, 0xFF5555)
        }

        // Buttons
        val btnY     = panelY + PANEL_H - PAD_Y - BTN_H
        // With PANEL_W 280, Create spans panelX+24..134 and Cancel spans panelX+146..256.
        val confirmX = panelX + PAD_X + 6
        val cancelX  = panelX + PANEL_W / 2 + 6

        // Ranges are inclusive. Confirm never counts as hovered while unaffordable, and that is
        // what disables its click.
        hoveredConfirm = affordable
            && mouseX in confirmX..(confirmX + BTN_W)
            && mouseY in btnY..(btnY + BTN_H)

        hoveredCancel = mouseX in cancelX..(cancelX + BTN_W)
            && mouseY in btnY..(btnY + BTN_H)

        if (affordable) {
            val cbg = if (hoveredConfirm) 0xDD33DD55.toInt() else 0xBB11AA33.toInt()
            context.method_25296(confirmX, btnY, confirmX + BTN_W, btnY + BTN_H, cbg, WarpUi.darker(cbg))
            context.method_25294(confirmX, btnY, confirmX + BTN_W, btnY + 1, if (hoveredConfirm) 0xFF55FF77.toInt() else 0x6633CC55)
            context.method_25300(field_22793, "§fCreate", confirmX + BTN_W / 2, btnY + (BTN_H - field_22793.field_2000) / 2, 0xFFFFFF)
        } else {
            // disabled button
            context.method_25296(confirmX, btnY, confirmX + BTN_W, btnY + BTN_H, 0x99333333.toInt(), 0x77222222)
            context.method_25300(field_22793, "§7Create", confirmX + BTN_W / 2, btnY + (BTN_H - field_22793.field_2000) / 2, 0x777777)
        }

        val cnbg = if (hoveredCancel) 0xCC444466.toInt() else 0x99333355.toInt()
        context.method_25296(cancelX, btnY, cancelX + BTN_W, btnY + BTN_H, cnbg, WarpUi.darker(cnbg))
        context.method_25294(cancelX, btnY, cancelX + BTN_W, btnY + 1, if (hoveredCancel) 0xAA8888BB.toInt() else 0x55555577)
        context.method_25300(field_22793, "§7Cancel", cancelX + BTN_W / 2, btnY + (BTN_H - field_22793.field_2000) / 2, 0xFFFFFF)

        super.method_25394(context, mouseX, mouseY, delta)  // renders widgets (EditBox cursor etc.)
    }

    // ─── Input ────────────────────────────────────────────────────────────────
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled; anything else falls through to super.
        if (button == 0) {
            if (hoveredConfirm || hoveredCancel) WarpSounds.click()
            if (hoveredConfirm) { submit(); return true }
            if (hoveredCancel)  { class_310.method_1551().method_1507(parent); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Sends the trimmed name and returns to the parent without waiting for a reply; a name that is
     * empty after trimming returns early.
     */
    private fun submit() {
        val name = nameField?.method_1882()?.trim() ?: return
        if (name.isEmpty()) return
        ClientPlayNetworking.send(WarpActionPayload("create", name))
        class_310.method_1551().method_1507(parent)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // ESC returns to the parent with a close sound. Enter submits only when affordable and
        // otherwise falls through to super.
        if (keyCode == 256) { WarpSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }   // ESC → back
        if (keyCode == 257 || keyCode == 335) {          // Enter
            if (affordable) { submit(); return true }
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false
}
