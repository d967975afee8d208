/*
 * Shows a centred confirmation panel with a two-line warning and Confirm and Cancel buttons. Each
 * render pass recomputes the button positions and stores whether the mouse is over each one. The
 * click handler reads only those stored flags, so clicks act on the layout of the most recent
 * frame. Confirm sends a "destroy" PartyActionPayload and closes the screen, while Cancel or
 * Escape returns to the parent screen.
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
 * Confirmation screen before destroying a party.
 */
@Environment(EnvType.CLIENT)
class PartyDestroyScreen(private val parent: class_437) : class_437(class_2561.method_43470("Destroy Party")) {

    /**
     * Layout sizes in pixels; the panel is fixed-size and does not scale with the window.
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
     * Top-left corner of the panel, computed in method_25426; both stay 0 until that runs.
     */
    private var panelX = 0
    private var panelY = 0

    /**
     * Written on every render and read by method_25402, so a click before the first render matches
     * neither button.
     */
    private var hoveredConfirm = false
    private var hoveredCancel  = false

    override fun method_25426() {
        super.method_25426()
        // Centres the panel, e.g. a width of 427 gives (427 - 260) / 2 = 83; integer division
        // drops the odd pixel.
        panelX = (field_22789 - PANEL_W) / 2
        panelY = (field_22790 - PANEL_H) / 2
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)

        // Shadow + panel background
        context.method_25294(panelX - 3, panelY - 3, panelX + PANEL_W + 3, panelY + PANEL_H + 3, 0x55000000)
        context.method_25294(panelX - 2, panelY - 2, panelX + PANEL_W + 2, panelY + PANEL_H + 2, 0x33FFFFFF)
        context.method_25296(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xE6222240.toInt(), 0xE6101022.toInt())
        context.method_25296(panelX, panelY, panelX + PANEL_W, panelY + 22, 0x3AE14D4D, 0x00E14D4D)
        context.method_25294(panelX, panelY, panelX + PANEL_W, panelY + 1, 0x66FFFFFF)
        context.method_25294(panelX, panelY, panelX + 1, panelY + PANEL_H, 0x66FFFFFF)

        // Title
        context.method_25300(field_22793, "§c⚠ Destroy Party", panelX + PANEL_W / 2, panelY + PAD_Y, 0xFFFFFF)

        // Warning text
        val warnY = panelY + PAD_Y + field_22793.field_2000 + 10
        context.method_25300(field_22793, "§7This will permanently", panelX + PANEL_W / 2, warnY,     0xCCCCCC)
        context.method_25300(field_22793, "§7destroy your party!",   panelX + PANEL_W / 2, warnY + field_22793.field_2000 + 2, 0xCCCCCC)

        // Section divider
        val divY = warnY + field_22793.field_2000 * 2 + 8
        context.method_25294(panelX + PAD_X, divY, panelX + PANEL_W - PAD_X, divY + 1, 0x44FFFFFF)

        // Buttons
        val btnY = divY + 12
        // Two buttons plus a 12 px gap give 212 px, so the pair is offset (260 - 212) / 2 = 24 px
        // from the panel's left edge.
        val totalBtnW = BTN_W * 2 + 12
        val btn0X = panelX + (PANEL_W - totalBtnW) / 2
        val btn1X = btn0X + BTN_W + 12

        // Both ranges include their end pixel, but the 12 px gap keeps the two hit boxes apart, so
        // at most one flag is true.
        hoveredConfirm = mouseX in btn0X..(btn0X + BTN_W) && mouseY in btnY..(btnY + BTN_H)
        hoveredCancel  = mouseX in btn1X..(btn1X + BTN_W) && mouseY in btnY..(btnY + BTN_H)

        fun drawBtn(bx: Int, label: String, hovered: Boolean, red: Boolean) {
            // Hover takes priority over the red/neutral base, and a hovered red button gets its
            // own stronger colour.
            val cfg = when {
                hovered && red  -> 0xCCAA1111.toInt()
                hovered         -> 0xCC444466.toInt()
                red             -> 0x99880000.toInt()
                else            -> 0x99333355.toInt()
            }
            // Fills a vertical gradient from the chosen colour down to a 66% darker copy of it.
            context.method_25296(bx, btnY, bx + BTN_W, btnY + BTN_H, cfg, darker(cfg))
            context.method_25294(bx, btnY, bx + BTN_W, btnY + 1, if (hovered && red) 0xAAFF3333.toInt() else if (hovered) 0xAA8888BB.toInt() else if (red) 0x55AA1111 else 0x55555577)
            // Centres the label vertically: (26 - font line height) / 2 from the button top.
            context.method_25300(field_22793, label, bx + BTN_W / 2, btnY + (BTN_H - field_22793.field_2000) / 2, 0xFFFFFF)
        }

        drawBtn(btn0X, "§cConfirm", hoveredConfirm, red = true)
        drawBtn(btn1X, "§7Cancel",  hoveredCancel,  red = false)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // The click sound plays before either action, so it sounds even though the screen
            // changes right afterwards.
            if (hoveredConfirm || hoveredCancel) PacSounds.click()
            if (hoveredConfirm) {
                ClientPlayNetworking.send(
                    PartyActionPayload("destroy")
                )
                // Passes null rather than parent, so confirming closes the screen entirely instead
                // of going back.
                class_310.method_1551().method_1507(null)
                return true
            }
            if (hoveredCancel) {
                class_310.method_1551().method_1507(parent)
                return true
            }
        }
        // Any other button, or a click outside both buttons, goes to the default handling.
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 is Escape; it returns to the parent rather than closing, matching Cancel.
        if (keyCode == 256) {
            PacSounds.closeMenu()
            class_310.method_1551().method_1507(parent); return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false

    /**
     * Keeps the alpha byte and scales each colour channel by f, truncating. For example, a channel
     * of 0x88 (136) × 0.66 = 89.76 becomes 89. coerceIn only matters if f is above 1.
     */
    private fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = (argb ushr 24) and 0xFF
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0,255)
        val g = (((argb ushr 8)  and 0xFF) * f).toInt().coerceIn(0,255)
        val b = ((argb         and 0xFF) * f).toInt().coerceIn(0,255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }
}
