/*
 * Shows a client-side panel of the player's homes as a grid of cards, with a leading card for
 * setting a new home, and turns clicks and keys into payloads sent to the server. Opening it asks
 * the server for the list, and each frame re-reads FtbClientState.homes, recomputes the panel size
 * and draws one of three modes: the card grid, a set-home name dialog or a delete confirmation.
 * The mode is held in confirmDeleteName and showingSetHome, and the delete dialog wins when both
 * are set. Drawing records which card and delete button are under the mouse, and the click handler
 * acts on that recorded state rather than re-testing the cards. Dialog geometry is computed
 * separately when drawing and when handling clicks, so both copies must change together.
 */
package dev.melrito.client

import dev.melrito.network.MenuButtonClickPayload
import dev.melrito.network.RequestHomesPayload
import kotlin.math.ceil
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import net.minecraft.class_4587

/**
 * Standalone "My Homes" screen.
 * Cards: 4 per row, each 64×64 with 8px gaps between cells.
 */
@Environment(EnvType.CLIENT)
class HomeScreen(private val parent: class_437) : class_437(class_2561.method_43470("My Homes")) {

    /**
     * Layout sizes in GUI pixels; a grid cell is CARD_SIZE plus CARD_PAD, so neighbouring cards
     * start 72 pixels apart both across and down.
     */
    companion object {
        const val CARD_SIZE       = 64
        const val CARD_PAD        = 8
        const val PANEL_PAD_X     = 20
        const val PANEL_PAD_Y     = 20
        const val TITLE_H         = 26
        const val CARDS_PER_ROW   = 4
    }

    /**
     * Panel rectangle, rewritten by updateLayout on init and on every frame so it follows the home
     * count and the screen size.
     */
    private var panelX = 0; private var panelY = 0; private var panelW = 0; private var panelH = 0
    /**
     * Index into the render list, where 0 is the Set Home card and home n sits at n+1; -1 means no
     * card is under the mouse.
     */
    private var hoveredIndex  = -1
    private var hoveredXButton = false   // true when mouse is over the ✗ button
    private var confirmDeleteName: String? = null   // non-null = show delete confirm dialog
    private var showingSetHome = false
    /**
     * Exists only while the set-home dialog is open; openSetHomeInput creates it and
     * closeSetHomeInput removes it.
     */
    private var setHomeField: class_342? = null

    /**
     * Layout here uses whatever FtbClientState already holds; because render calls updateLayout
     * each frame, a later change to that list resizes the panel without reopening the screen.
     */
    override fun method_25426() {
        super.method_25426()
        // Ask server for fresh home list
        ClientPlayNetworking.send(RequestHomesPayload())
        // Width is fixed; height is computed from current home count
        panelW = PANEL_PAD_X * 2 + CARDS_PER_ROW * (CARD_SIZE + CARD_PAD) + CARD_PAD
        // With the current constants panelW is 40 + 4 × 72 + 8 = 336 pixels.
        updateLayout()
    }

    private fun updateLayout() {
        // Example: 5 homes give 6 items and ceil(6 / 4) = 2 rows, so panelH = 20 + 26 + 8 + 2 × 72
        // + 20 = 218; total is at least 1, so there is always a row for the Set Home card.
        val total = FtbClientState.homes.size + 1  // +1 for Set Home
        val rows  = ceil(total.toDouble() / CARDS_PER_ROW).toInt().coerceAtLeast(1)
        val cellH = CARD_SIZE + CARD_PAD   // card + gap
        panelH = PANEL_PAD_Y + TITLE_H + 8 + rows * cellH + PANEL_PAD_Y
        // Integer division centres the panel in the field_22789 by field_22790 extents, rounding
        // odd differences toward zero.
        panelX = (field_22789  - panelW) / 2
        panelY = (field_22790 - panelH) / 2
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    /**
     * The order is background, panel, title, one mode, then the superclass render, which draws
     * added children such as the set-home text field over the dialog box.
     */
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        // Recomputed every frame so that click handling, which reads panelX and panelY, matches
        // what was last drawn.
        updateLayout()
        drawPanel(context)
        drawTitle(context)
        if (confirmDeleteName != null) {
            drawDeleteConfirm(context, mouseX, mouseY)
        } else if (showingSetHome) {
            drawSetHomeInput(context, mouseX, mouseY)
        } else {
            drawCards(context, mouseX, mouseY)
        }
        super.method_25394(context, mouseX, mouseY, delta)
    }

    /** Darkens an ARGB color by a factor, keeping alpha. */
    private fun darker(argb: Int, f: Float = 0.66f): Int {
        // Example: 0xBB2A6B2A at 0.66 turns red and blue 42 into 27 and green 107 into 70, giving
        // 0xBB1B461B with alpha untouched; ushr keeps the sign bit out of the alpha byte.
        val a = (argb ushr 24) and 0xFF
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = (((argb ushr 8)  and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb          and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    private fun drawPanel(context: class_332) {
        // Double-layer outer shadow (3px + 2px)
        context.method_25294(panelX-3, panelY-3, panelX+panelW+3, panelY+panelH+3, 0x55000000)
        context.method_25294(panelX-2, panelY-2, panelX+panelW+2, panelY+panelH+2, 0x33FFFFFF)
        // Vertical gradient body
        context.method_25296(panelX, panelY, panelX+panelW, panelY+panelH, 0xE6222240.toInt(), 0xE6101022.toInt())
        // Gradient header fading to transparent
        context.method_25296(panelX, panelY, panelX+panelW, panelY+24, 0x3A4DA8E1, 0x004DA8E1)
        // Bevel borders
        context.method_25294(panelX,         panelY,          panelX+panelW, panelY+1,         0x66FFFFFF)
        context.method_25294(panelX,         panelY+1,        panelX+panelW, panelY+2,         0x22FFFFFF)
        context.method_25294(panelX,         panelY+panelH-1, panelX+panelW, panelY+panelH,    0x2EFFFFFF)
        context.method_25294(panelX,         panelY,          panelX+1,      panelY+panelH,    0x66FFFFFF)
        context.method_25294(panelX+panelW-1,panelY,          panelX+panelW, panelY+panelH,    0x2EFFFFFF)
        // Separator under header
        val sepY = panelY + PANEL_PAD_Y + TITLE_H
        context.method_25294(panelX+PANEL_PAD_X, sepY, panelX+panelW-PANEL_PAD_X, sepY+1, 0x44FFFFFF)
    }

    private fun drawTitle(context: class_332) {
        // The label shows what Escape will do; both dialogs read Back because Escape closes them
        // before leaving the screen.
        val back = if (confirmDeleteName != null) "§7← Back" else if (showingSetHome) "§7← Back" else "§7← Esc"
        context.method_25303(field_22793, back, panelX + PANEL_PAD_X + 2, panelY + PANEL_PAD_Y + 2, 0xAAAAAA)
        context.method_25300(field_22793, "§6My Homes", panelX + panelW/2, panelY + PANEL_PAD_Y + 2, 0xFFFFFF)
    }

    private fun drawCards(context: class_332, mouseX: Int, mouseY: Int) {
        // Reset each frame so that a card no longer under the mouse cannot be clicked; only the
        // card under the cursor sets these again below.
        hoveredIndex   = -1
        hoveredXButton = false
        val entries    = FtbClientState.homes
        val cellW      = CARD_SIZE + CARD_PAD   // card + gap
        val cellH      = CARD_SIZE + CARD_PAD
        val startX     = panelX + PANEL_PAD_X + 4
        val startY     = panelY + PANEL_PAD_Y + TITLE_H + 8 + 4

        // The sentinel fills index 0, so home n lands at n+1, matching the list method_25402
        // rebuilds to resolve hoveredIndex.
        val items = listOf("__sethome__") + entries
        items.forEachIndexed { idx, item ->
            val col = idx % CARDS_PER_ROW
            val row = idx / CARDS_PER_ROW
            val x   = startX + col * cellW
            val y   = startY + row * cellH
            // Both ranges include their ends, giving a 65-pixel hit box; cells are 72 apart, so no
            // two cards can match at once.
            val hovered = mouseX in x..(x+CARD_SIZE) && mouseY in y..(y+CARD_SIZE)
            if (hovered) hoveredIndex = idx

            if (item == "__sethome__") drawSetHomeCard(context, x, y, hovered)
            else drawHomeCard(context, item, x, y, hovered, mouseX, mouseY)
        }
    }

    private fun drawSetHomeCard(context: class_332, x: Int, y: Int, hovered: Boolean) {
        val cardBg = if (hovered) 0xBB2A6B2A.toInt() else 0x881A4A1A.toInt()
        context.method_25296(x, y, x+CARD_SIZE, y+CARD_SIZE, cardBg, darker(cardBg))
        if (hovered) {
            context.method_25294(x, y, x+CARD_SIZE, y+1, 0xAA44FF44.toInt())
            context.method_25294(x, y, x+1, y+CARD_SIZE, 0xAA44FF44.toInt())
        } else {
            context.method_25294(x, y, x+CARD_SIZE, y+1, 0x4433AA33)
            context.method_25294(x, y, x+1, y+CARD_SIZE, 0x4433AA33)
        }
        val plusColor = if (hovered) 0x88FF88 else 0x44AA44
        val plusStr = "+"
        // The plus sign is raised one font line above the centre so it clears the label strip at
        // the bottom.
        context.method_25300(field_22793, plusStr, x + CARD_SIZE/2, y + CARD_SIZE/2 - field_22793.field_2000, plusColor)
        // Label below inside card
        val labelH = field_22793.field_2000 + 6
        context.method_25294(x, y + CARD_SIZE - labelH, x + CARD_SIZE, y + CARD_SIZE, 0x88000000.toInt())
        context.method_25300(field_22793, "Set Home", x + CARD_SIZE/2, y + CARD_SIZE - labelH + 2, if (hovered) 0x88FF88 else 0x44CC44)
    }

    private fun drawHomeCard(context: class_332, name: String, x: Int, y: Int, hovered: Boolean, mouseX: Int, mouseY: Int) {
        val cardBg = if (hovered) 0xBB6B4B2B.toInt() else 0x885B3B1B.toInt()
        context.method_25296(x, y, x+CARD_SIZE, y+CARD_SIZE, cardBg, darker(cardBg))
        if (hovered) {
            context.method_25294(x, y, x+CARD_SIZE, y+1, 0xAAFFBB55.toInt())
            context.method_25294(x, y, x+1, y+CARD_SIZE, 0xAAFFBB55.toInt())
        } else {
            context.method_25294(x, y, x+CARD_SIZE, y+1, 0x44FFAA33)
            context.method_25294(x, y, x+1, y+CARD_SIZE, 0x44FFAA33)
        }
        // Render home icon item at 2× scale
        val labelH = field_22793.field_2000 + 6
        val iconAreaH = CARD_SIZE - labelH
        val matrices: class_4587 = context.method_51448()
        matrices.method_22903()
        // Scaling by 2 makes the 16-pixel item 32 pixels wide, so the offset of 16 centres it
        // across the card and within the area above the label; push and pop keep the scale from
        // leaking into later draws.
        matrices.method_22904((x + CARD_SIZE/2 - 16).toDouble(), (y + iconAreaH/2 - 16).toDouble(), 0.0)
        matrices.method_22905(2f, 2f, 1f)
        context.method_51427(class_1799(class_1802.field_8789), 0, 0)
        matrices.method_22909()
        // ✗ delete button — top-right, shown on hover
        if (hovered) {
            // A 12-pixel button inset 2 pixels from the top-right corner; hoveredXButton is
            // written only here for the hovered card, so it stays false when the mouse is on no
            // home card.
            val xSize = 12; val xBtnX = x + CARD_SIZE - xSize - 2; val xBtnY = y + 2
            val xHov  = mouseX in xBtnX..(xBtnX+xSize) && mouseY in xBtnY..(xBtnY+xSize)
            hoveredXButton = xHov
            context.method_25294(xBtnX, xBtnY, xBtnX+xSize, xBtnY+xSize,
                if (xHov) 0xCCAA2222.toInt() else 0x99661111.toInt())
            context.method_25294(xBtnX, xBtnY, xBtnX+xSize, xBtnY+1, if (xHov) 0xAAFF4444.toInt() else 0x55AA2222)
            context.method_25300(field_22793, "✗",
                xBtnX + xSize/2, xBtnY + (xSize - field_22793.field_2000)/2,
                if (xHov) 0xFF6666 else 0xBB3333)
        }
        // Label at bottom inside card
        val displayName = if (name.length > 8) name.substring(0, 7) + "\u2026" else name
        context.method_25294(x, y + CARD_SIZE - labelH, x + CARD_SIZE, y + CARD_SIZE, 0x88000000.toInt())
        // Names over 8 characters show their first 7 plus an ellipsis, so a 10-character name
        // loses its last 3; names of exactly 8 are shown whole.
        context.method_25300(field_22793, displayName, x + CARD_SIZE/2, y + CARD_SIZE - labelH + 2, if (hovered) 0xFFDD88 else 0xCCCCCC)
    }

    private fun drawDeleteConfirm(context: class_332, mouseX: Int, mouseY: Int) {
        // Returns without drawing once the dialog is closed; the 220×90 box is centred in the
        // panel, and its button positions are repeated in method_25402.
        val name = confirmDeleteName ?: return
        val boxW = 220; val boxH = 90
        val bx = panelX + (panelW-boxW)/2; val by = panelY + (panelH-boxH)/2
        context.method_25294(bx-3, by-3, bx+boxW+3, by+boxH+3, 0x66000000)
        context.method_25294(bx-2, by-2, bx+boxW+2, by+boxH+2, 0x88FFFFFF.toInt())
        context.method_25296(bx, by, bx+boxW, by+boxH, 0xF0242444.toInt(), 0xF0121226.toInt())
        context.method_25294(bx, by, bx+boxW, by+1, 0x77FFFFFF)
        context.method_25294(bx, by, bx+1,   by+boxH, 0x77FFFFFF)
        context.method_25300(field_22793, "§cDelete home?", bx+boxW/2, by+10, 0xFFFFFF)
        context.method_25300(field_22793, "§f\"$name\"", bx+boxW/2, by+24, 0xFFDD88)
        val btnW = 70; val btnH = 18
        // Example: boxW / 2 is 110, so Delete spans bx+34 to bx+104 and Cancel bx+116 to bx+186,
        // both starting at by+62.
        val yesX = bx + boxW/2 - btnW - 6; val noX = bx + boxW/2 + 6; val btnY = by + boxH - btnH - 10
        val yh = mouseX in yesX..(yesX+btnW) && mouseY in btnY..(btnY+btnH)
        val nh = mouseX in noX..(noX+btnW)   && mouseY in btnY..(btnY+btnH)
        val yesCardBg = if (yh) 0xCCAA2222.toInt() else 0x99551111.toInt()
        context.method_25296(yesX, btnY, yesX+btnW, btnY+btnH, yesCardBg, darker(yesCardBg))
        context.method_25294(yesX, btnY, yesX+btnW, btnY+1, if (yh) 0xAAFF4444.toInt() else 0x55AA2222)
        context.method_25300(field_22793, "§c✗ Delete", yesX+btnW/2, btnY+(btnH-field_22793.field_2000)/2, 0xFFFFFF)
        val noCardBg  = if (nh) 0xBB444466.toInt() else 0x88333355.toInt()
        context.method_25296(noX, btnY, noX+btnW, btnY+btnH, noCardBg, darker(noCardBg))
        context.method_25294(noX, btnY, noX+btnW, btnY+1, if (nh) 0xAA8888BB.toInt() else 0x55555588)
        context.method_25300(field_22793, "§7Cancel", noX+btnW/2, btnY+(btnH-field_22793.field_2000)/2, 0xFFFFFF)
    }

    private fun drawSetHomeInput(context: class_332, mouseX: Int, mouseY: Int) {
        // The same 200×80 box that openSetHomeInput places the text field in; the confirm button
        // lands at bx+65, by+56, which method_25402 must match.
        val boxW = 200; val boxH = 80
        val bx = panelX + (panelW-boxW)/2; val by = panelY + (panelH-boxH)/2
        context.method_25294(bx-3, by-3, bx+boxW+3, by+boxH+3, 0x66000000)
        context.method_25294(bx-2, by-2, bx+boxW+2, by+boxH+2, 0x88FFFFFF.toInt())
        context.method_25296(bx, by, bx+boxW, by+boxH, 0xF0242444.toInt(), 0xF0121226.toInt())
        context.method_25294(bx, by, bx+boxW, by+1, 0x77FFFFFF)
        context.method_25294(bx, by, bx+1,   by+boxH, 0x77FFFFFF)
        context.method_25300(field_22793, "§fEnter home name:", bx+boxW/2, by+8, 0xFFFFFF)
        val btnW = 70; val btnH = 16; val btnX = bx + (boxW-btnW)/2; val btnY = by + boxH - btnH - 8
        val bh = mouseX in btnX..(btnX+btnW) && mouseY in btnY..(btnY+btnH)
        val shBtnBg = if (bh) 0xCC22AA44.toInt() else 0x99116633.toInt()
        context.method_25296(btnX, btnY, btnX+btnW, btnY+btnH, shBtnBg, darker(shBtnBg))
        context.method_25294(btnX, btnY, btnX+btnW, btnY+1, if(bh) 0xAA44FF66.toInt() else 0x5533AA55)
        context.method_25300(field_22793, "§a✔ Confirm", btnX+btnW/2, btnY+(btnH-field_22793.field_2000)/2, 0xFFFFFF)
    }

    // ── Set-home text input ───────────────────────────────────────────────────

    private fun openSetHomeInput() {
        showingSetHome = true
        // Uses the panel position from the latest layout; the field sits 26 pixels into the box,
        // 16 narrower than it, accepts up to 32 characters and is registered with the screen and
        // focused so it is drawn and receives typing.
        val boxW = 200; val bx = panelX + (panelW-boxW)/2; val by = panelY + (panelH-80)/2
        setHomeField = class_342(field_22793, bx+8, by+26, boxW-16, 18, class_2561.method_43470("")).also {
            it.method_47404(class_2561.method_43470("§7home name..."))
            it.method_1880(32)
            it.method_25365(true); method_37063(it); method_48265(it)
        }
    }

    private fun confirmSetHome() {
        // A missing field or a name that is blank after trimming sends nothing and leaves the
        // dialog open.
        val name = setHomeField?.method_1882()?.trim() ?: return
        if (name.isBlank()) return
        // The screen closes before the payload is sent; the message is the name behind a
        // "__sethome__" prefix in a single string.
        class_310.method_1551().method_1507(null)
        ClientPlayNetworking.send(MenuButtonClickPayload("__sethome__$name"))
        showingSetHome = false
    }

    private fun closeSetHomeInput() {
        showingSetHome = false
        // Removing the child stops it drawing and taking input; clearing the reference lets the
        // next openSetHomeInput build a fresh field.
        setHomeField?.let { method_37066(it) }; setHomeField = null
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled here; every other button goes straight to the superclass.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)

        // Delete confirm dialog
        confirmDeleteName?.let { name ->
            val boxW = 220; val boxH = 90
            val bx = panelX + (panelW-boxW)/2; val by = panelY + (panelH-boxH)/2
            val btnW = 70; val btnH = 18
            val yesX = bx + boxW/2 - btnW - 6; val noX = bx + boxW/2 + 6; val btnY = by + boxH - btnH - 10
            val mx = mouseX.toInt(); val my = mouseY.toInt()
            // Confirming closes the whole screen and sends "__delhome__" followed by the name.
            if (mx in yesX..(yesX+btnW) && my in btnY..(btnY+btnH)) {
                MenuSounds.click()
                class_310.method_1551().method_1507(null)
                ClientPlayNetworking.send(MenuButtonClickPayload("__delhome__$name"))
                return true
            }
            if (mx in noX..(noX+btnW) && my in btnY..(btnY+btnH)) {
                MenuSounds.click(); confirmDeleteName = null; return true
            }
            // While the delete dialog is up, every left click is consumed, so cards underneath
            // cannot be hit.
            return true
        }

        if (showingSetHome) {
            val boxW = 200; val boxH = 80
            val bx = panelX + (panelW-boxW)/2; val by = panelY + (panelH-boxH)/2
            val btnW = 70; val btnH = 16; val btnX = bx + (boxW-btnW)/2; val btnY = by + boxH - btnH - 8
            val mx = mouseX.toInt(); val my = mouseY.toInt()
            if (mx in btnX..(btnX+btnW) && my in btnY..(btnY+btnH)) {
                MenuSounds.click(); confirmSetHome(); return true
            }
            // Clicks outside the confirm button go to the superclass so the text field can take
            // focus and cursor clicks.
            return super.method_25402(mouseX, mouseY, button)
        }

        val entries = FtbClientState.homes
        val items = listOf("__sethome__") + entries
        // Acts on hover state from the last drawn frame; -1, or an index past a list that has
        // since shrunk, falls through to the superclass.
        if (hoveredIndex !in items.indices) return super.method_25402(mouseX, mouseY, button)
        MenuSounds.click()
        val item = items[hoveredIndex]
        when {
            item == "__sethome__" -> openSetHomeInput()
            // The delete button only counts on home cards, since the Set Home card never sets
            // hoveredXButton.
            hoveredXButton -> { confirmDeleteName = item }
            else -> {
                class_310.method_1551().method_1507(null)
                // Any other card click closes the screen and sends "__home__" followed by the home
                // name.
                ClientPlayNetworking.send(MenuButtonClickPayload("__home__$item"))
            }
        }
        return true
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // 256 and 257 are the GLFW codes for Escape and Enter; Escape closes one layer at a time,
        // first the delete dialog, then the name dialog, and only then returns to the parent
        // screen.
        if (keyCode == 256) {
            if (confirmDeleteName != null) { confirmDeleteName = null; return true }
            if (showingSetHome) { closeSetHomeInput(); return true }
            MenuSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true
        }
        // Enter confirms only while the name dialog is open; other keys go to the superclass.
        if (keyCode == 257 && showingSetHome) { confirmSetHome(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    override fun method_25421() = false
}
