/*
 * Shows a centred panel that asks whether to kick the player named targetName, and sends a "kick"
 * PartyActionPayload only when its Confirm button is clicked. method_25426 works out the panel
 * origin from the screen size. method_25394 draws the panel and also records whether the mouse is
 * over Confirm or Cancel. method_25402 then acts on those hover flags, so a click is judged by the
 * mouse position from the latest frame. Confirm, Cancel and key 256 (Escape) all return to the
 * parent screen passed to the constructor.
 */
package dev.melrito.openpac.client

import dev.melrito.openpac.PartyActionPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Confirmation dialog shown before kicking a party member.
 * Cancel returns to the parent screen.
 */
@Environment(EnvType.CLIENT)
class PartyKickConfirmScreen(private val parent: class_437, private val targetName: String) :
    class_437(class_2561.method_43470("Kick — $targetName")) {

    /**
     * Pixel layout constants: the panel is 260x130 and each button is 100x26, placed using the
     * PAD_X and PAD_Y insets.
     */
    companion object {
        const val PANEL_W = 260
        const val PANEL_H = 130
        const val BTN_W   = 100
        const val BTN_H   = 26
        const val PAD_X   = 16
        const val PAD_Y   = 18
    }

    /**
     * Top-left corner of the panel, zero until method_25426 runs; every drawn element and hit area
     * is offset from it.
     */
    private var panelX = 0
    private var panelY = 0
    /**
     * Written by method_25394 every frame and read by method_25402, so they reflect the last
     * rendered mouse position rather than the click coordinates.
     */
    private var hoveredConfirm = false
    private var hoveredCancel = false

    /**
     * Scales each RGB channel by f and keeps alpha, giving the bottom colour of a button gradient;
     * 0xBBCC1111 at 0.66 becomes 0xBB860B0B (204→134, 17→11).
     */
    private fun Int.darker(f: Float = 0.66f): Int {
        val a = this ushr 24; val r = ((this ushr 16 and 0xFF)*f).toInt().coerceIn(0,255); val g = ((this ushr 8 and 0xFF)*f).toInt().coerceIn(0,255); val b = ((this and 0xFF)*f).toInt().coerceIn(0,255); return (a shl 24) or (r shl 16) or (g shl 8) or b
    }
    override fun method_25421() = false

    override fun method_25426() {
        super.method_25426()
        // Centres the panel; a width of 480 gives panelX = (480 - 260) / 2 = 110.
        panelX = (field_22789  - PANEL_W) / 2
        panelY = (field_22790 - PANEL_H) / 2
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(graphics, mouseX, mouseY, delta)

        // Later fills paint over earlier ones, so the order builds a dark outer border, a faint
        // light border, the gradient body, a 22 px red-tinted header band fading to transparent,
        // and 1 px highlights along the top and left edges.
        graphics.method_25294(panelX-3, panelY-3, panelX+PANEL_W+3, panelY+PANEL_H+3, 0x55000000)
        graphics.method_25294(panelX-2, panelY-2, panelX+PANEL_W+2, panelY+PANEL_H+2, 0x33FFFFFF)
        graphics.method_25296(panelX, panelY, panelX+PANEL_W, panelY+PANEL_H, 0xE6222240.toInt(), 0xE6101022.toInt())
        graphics.method_25296(panelX, panelY, panelX+PANEL_W, panelY+22, 0x3AE14D4D, 0x00E14D4D)
        graphics.method_25294(panelX, panelY, panelX+PANEL_W, panelY+1, 0x66FFFFFF)
        graphics.method_25294(panelX, panelY, panelX+1, panelY+PANEL_H, 0x66FFFFFF)

        // Title
        graphics.method_25300(field_22793, "§c⚠ Kick Member", panelX+PANEL_W/2, panelY+PAD_Y, 0xFFFFFF)
        // Lines are stacked from the font line height field_2000; with a height of 9 they sit at
        // PAD_Y, PAD_Y+19 and PAD_Y+30 below the panel top.
        graphics.method_25300(field_22793, "§7Kick §f$targetName", panelX+PANEL_W/2, panelY+PAD_Y+field_22793.field_2000+10, 0xCCCCCC)
        graphics.method_25300(field_22793, "§7from the party?", panelX+PANEL_W/2, panelY+PAD_Y+field_22793.field_2000*2+12, 0xCCCCCC)

        // With a line height of 9 the separator falls 63 px below panelY and the buttons span 75
        // to 101, inside the 130 px panel.
        val sepY = panelY + PAD_Y + field_22793.field_2000*3 + 18
        graphics.method_25294(panelX+PAD_X, sepY, panelX+PANEL_W-PAD_X, sepY+1, 0x44FFFFFF)

        val btnY = sepY + 12
        val confirmX = panelX + PAD_X + 8
        // Relative to panelX, Confirm spans 24–124 and Cancel spans 136–236, leaving a 12 px gap.
        val cancelX  = panelX + PANEL_W/2 + 6

        // Both ranges include their end values, so the right and bottom edge pixels count as
        // hovered; the buttons do not overlap, so at most one flag is true.
        hoveredConfirm = mouseX in confirmX..confirmX+BTN_W && mouseY in btnY..btnY+BTN_H
        hoveredCancel  = mouseX in cancelX..cancelX+BTN_W   && mouseY in btnY..btnY+BTN_H

        // Hovering switches to a brighter, more opaque fill, and darker() derives the bottom of
        // the gradient from it.
        val cb = if (hoveredConfirm) 0xDDFF3333.toInt() else 0xBBCC1111.toInt()
        graphics.method_25296(confirmX, btnY, confirmX+BTN_W, btnY+BTN_H, cb, cb.darker())
        graphics.method_25294(confirmX, btnY, confirmX+BTN_W, btnY+1, if(hoveredConfirm) 0xFFFF6666.toInt() else 0x77FF3333)
        graphics.method_25300(field_22793, "§f§l✗ Confirm", confirmX+BTN_W/2, btnY+(BTN_H-field_22793.field_2000)/2, 0xFFFFFF)

        val cnb = if (hoveredCancel) 0xCC444466.toInt() else 0x99333355.toInt()
        graphics.method_25296(cancelX, btnY, cancelX+BTN_W, btnY+BTN_H, cnb, cnb.darker())
        graphics.method_25294(cancelX, btnY, cancelX+BTN_W, btnY+1, if(hoveredCancel) 0xAA8888BB.toInt() else 0x55555577)
        graphics.method_25300(field_22793, "§7Cancel", cancelX+BTN_W/2, btnY+(BTN_H-field_22793.field_2000)/2, 0xFFFFFF)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Buttons other than 0 go straight to the superclass without sound or action.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        if (hoveredConfirm || hoveredCancel) PacSounds.click()
        if (hoveredConfirm) {
            // The payload carries targetName exactly as given to the constructor and is sent
            // before the screen switches back.
            ClientPlayNetworking.send(PartyActionPayload("kick", targetName))
            class_310.method_1551().method_1507(parent)
            return true
        }
        if (hoveredCancel) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 is Escape; it plays the close sound and goes back to the parent screen.
        if (keyCode == 256) { PacSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
}
