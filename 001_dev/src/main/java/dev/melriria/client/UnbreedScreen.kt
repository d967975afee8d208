/*
 * Shows a centered panel listing up to six entries from ClientDaycareState.unbreedList in a 3-by-2
 * grid, and lets the user pick one so that a TagUnbreedPayload carrying its uuid is sent. Each
 * frame, rendering recomputes hoveredSlot, and the click handler reads that value, so a grid click
 * acts on the slot that was under the cursor at the last draw. Picking an entry that is not
 * unbreedable stores its uuid and name, which opens a confirmation overlay. While confirmUuid is
 * set, the grid and close button ignore hover and clicks outside the two overlay buttons are
 * consumed. panelX and panelY stay zero until method_25426 runs, and all layout helpers depend on
 * them.
 */
package dev.melriria.client

import dev.melriria.network.PokemonSummaryPacket
import dev.melriria.network.TagUnbreedPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class UnbreedScreen : class_437(class_2561.method_43470("§eUnbreed")) {

    companion object {
        /**
         * The grid spans 3*64 + 2*12 = 216 pixels and starts 42 pixels in, leaving 42 pixels on
         * the right of the 300-wide panel, so it sits centered horizontally.
         */
        const val PANEL_W = 300
        const val PANEL_H = 250
        const val PAD     = 16
        const val COLS    = 3
        const val ROWS    = 2
        /**
         * Rows step CELL + LABEL_H + CELL_GAP = 90 pixels so the name line drawn under each cell
         * fits before the next row; columns step only CELL + CELL_GAP = 76.
         */
        const val CELL    = 64
        const val CELL_GAP = 12
        const val LABEL_H  = 14
    }

    private var panelX = 0
    private var panelY = 0

    /**
     * Returns x, y, width and height in that order, as destructured by drawCloseButton and
     * method_25402; the 80-by-20 button lands at panelX + 110, panelY + 214, centered and PAD
     * above the panel bottom.
     */
    private fun closeBtnRect(): IntArray {
        val bw = 80; val bh = 20
        val bx = panelX + PANEL_W / 2 - bw / 2
        val by = panelY + PANEL_H - PAD - bh
        return intArrayOf(bx, by, bw, bh)
    }

    override fun method_25426() { super.method_25426()
        // Centers the panel in the screen dimensions; if field_22789 is below 300, panelX becomes
        // negative.
        panelX = (field_22789  - PANEL_W) / 2
        panelY = (field_22790 - PANEL_H) / 2
    }

    // pending confirm overlay
    private var confirmUuid: String? = null
    private var confirmName: String  = ""
    /**
     * -1 means no occupied slot is hovered; drawGrid resets it each frame and sets it only for an
     * index that has an entry.
     */
    private var hoveredSlot: Int     = -1

    /**
     * Read fresh on every call, so each frame and each click see the current ClientDaycareState
     * contents.
     */
    private fun list(): List<PokemonSummaryPacket> = ClientDaycareState.unbreedList

    private fun gridLeft() = panelX + 42
    private fun gridTop()  = panelY + 48
    /**
     * Example: slot 4 has col 1 and row 1, giving cellX = panelX + 118 and cellY = panelY + 138.
     */
    private fun cellX(col: Int) = gridLeft() + col * (CELL + CELL_GAP)
    private fun cellY(row: Int) = gridTop()  + row * (CELL + LABEL_H + CELL_GAP)

    /**
     * The draw order sets the layering: the overlay comes last so its full-screen dim covers the
     * panel, grid and close button.
     */
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        drawPanel(context)

        // header
        context.method_25300(field_22793, "§eUnbreed — เลือกโปเกม่อนจากปาร์ตี้",
            panelX + PANEL_W / 2, panelY + 14, 0xFFFFFF)
        context.method_25300(field_22793, "§8เลือกแล้วจะผสมพันธุ์ไม่ได้อีก",
            panelX + PANEL_W / 2, panelY + 28, 0xFFFFFF)

        // Passing false while confirmUuid is set hides icons and tooltips and keeps hoveredSlot at
        // -1, so grid clicks cannot reach the slot branch.
        drawGrid(context, mouseX, mouseY, confirmUuid == null)
        drawCloseButton(context, mouseX, mouseY)

        // confirm overlay on top
        if (confirmUuid != null) drawConfirm(context, mouseX, mouseY)
    }

    private fun drawPanel(context: class_332) {
        context.method_25294(panelX - 3, panelY - 3, panelX + PANEL_W + 3, panelY + PANEL_H + 3, 0x55000000)
        context.method_25294(panelX - 2, panelY - 2, panelX + PANEL_W + 2, panelY + PANEL_H + 2, 0x33FFFFFF)
        context.method_25296(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H,
            0xEE1E1E38.toInt(), 0xEE0E0E1A.toInt())
        context.method_25296(panelX, panelY, panelX + PANEL_W, panelY + 24,
            0x3A4DD0E1, 0x004DD0E1)
        drawBorder(context, panelX, panelY, PANEL_W, PANEL_H, false)
    }

    private fun drawGrid(context: class_332, mouseX: Int, mouseY: Int, interactive: Boolean) {
        hoveredSlot = -1
        val l = list()
        // Always iterates six slots, so empty slots still draw as cells; list entries past index 5
        // are never shown or selectable.
        for (i in 0 until COLS * ROWS) {
            val col = i % COLS; val row = i / COLS
            val cx = cellX(col); val cy = cellY(row)
            val pk = l.getOrNull(i)
            // The ranges are inclusive, so the pixel at cx + CELL still counts as hovering this
            // cell.
            val hov = interactive && mouseX in cx..(cx + CELL) && mouseY in cy..(cy + CELL)
            if (hov && pk != null) hoveredSlot = i

            // slot bg
            val bg = when {
                // Background priority: empty slot first, then unbreedable (red tones, brighter
                // when hovered), then ordinary hover, then the default.
                pk == null          -> intArrayOf(0x55141428, 0x44090912)
                pk.unbreedable      -> if (hov) intArrayOf(0xAABB3030.toInt(), 0x99801818.toInt())
                                      else intArrayOf(0x88991818.toInt(), 0x77601010)
                hov                 -> intArrayOf(0xCC44447A.toInt(), 0xBB2E2E58.toInt())
                else                -> intArrayOf(0x99343462.toInt(), 0x88242447.toInt())
            }
            context.method_25296(cx, cy, cx + CELL, cy + CELL, bg[0], bg[1])
            drawBorder(context, cx, cy, CELL, CELL, hov)

            if (pk != null && interactive) {
                // When decodeStack returns null, the capitalized species text is drawn in the cell
                // centre instead.
                val stack = DaycareRender.decodeStack(pk.icon)
                if (stack != null) DaycareRender.drawScaledItem(context, stack, cx + 12, cy + 12, 40)
                else context.method_25300(field_22793, "§f${pk.species.cap()}", cx + CELL / 2, cy + CELL / 2, 0xFFFFFF)

                // name + gender below
                val nameY = cy + CELL + 2
                context.method_25300(field_22793, "§f${pk.species.cap()} ${genderSym(pk.gender)}",
                    cx + CELL / 2, nameY, 0xFFFFFF)

                if (pk.unbreedable) {
                    context.method_25300(field_22793, "§eUnbreed", cx + CELL / 2, cy + 2, 0xFFFFFF)
                }
            }
        }

        // tooltip
        if (interactive && hoveredSlot >= 0) {
            // The index is in range because hoveredSlot was only set where getOrNull returned an
            // entry in this same pass.
            drawTooltip(context, mouseX, mouseY, l[hoveredSlot])
        }
    }

    private fun drawTooltip(context: class_332, mouseX: Int, mouseY: Int, pk: PokemonSummaryPacket) {
        val lines = mutableListOf<class_2561>()
        lines.add(class_2561.method_43470("§f${pk.species.cap()} ${genderSym(pk.gender)}  §7Lv.${pk.level}"))
        lines.add(class_2561.method_43470("§7Nature: §f${pk.nature.cap()}"))
        lines.add(class_2561.method_43470("§7Ability: §f${pk.ability.cap()}"))
        val (iv1, iv2) = DaycareRender.ivLines(pk.ivs)
        lines.add(iv1); lines.add(iv2)
        if (pk.shiny) lines.add(class_2561.method_43470("§6✦ SHINY"))
        // status line
        lines.add(
            if (pk.unbreedable) class_2561.method_43470("§cโปเกม่อนตัวนี้ถูก Unbreed แล้ว")
            else               class_2561.method_43470("§8[คลิก] ทำ Unbreed")
        )
        context.method_51434(field_22793, lines, mouseX, mouseY)
    }

    private fun drawConfirm(context: class_332, mouseX: Int, mouseY: Int) {
        // Dims the whole screen first, so the grid drawn earlier shows only faintly behind the
        // 340-by-140 dialog.
        context.method_25294(0, 0, field_22789, field_22790, 0xCC000000.toInt())
        val mw = 340; val mh = 140
        val mx = (field_22789 - mw) / 2; val my = (field_22790 - mh) / 2
        context.method_25294(mx - 3, my - 3, mx + mw + 3, my + mh + 3, 0x66000000)
        context.method_25294(mx - 2, my - 2, mx + mw + 2, my + mh + 2, 0x55FFFFFF)
        context.method_25296(mx, my, mx + mw, my + mh, 0xF21E1E38.toInt(), 0xF20E0E1A.toInt())
        context.method_25296(mx, my, mx + mw, my + 18, 0x3AE14D4D, 0x00E14D4D)
        drawBorder(context, mx, my, mw, mh, false)

        context.method_25300(field_22793, "§eUnbreed: §f$confirmName",
            mx + mw / 2, my + 16, 0xFFFFFF)
        context.method_25300(field_22793, "§cคำเตือน: หากทำการ Unbreed แล้ว",
            mx + mw / 2, my + 42, 0xFFFFFF)
        context.method_25300(field_22793, "§cโปเกม่อนจะไม่สามารถผสมพันธุ์ได้อีก",
            mx + mw / 2, my + 54, 0xFFFFFF)

        // The two 110-wide buttons sit 12 pixels apart around the dialog centre, cancel at mx + 54
        // and confirm at mx + 176, both at my + 108. method_25402 repeats these numbers, so both
        // places must change together.
        val bw = 110; val bh = 22; val by = my + mh - 32
        val cancelX = mx + mw / 2 - bw - 6; val confirmX = mx + mw / 2 + 6

        // cancel
        val cHov = mouseX in cancelX..(cancelX + bw) && mouseY in by..(by + bh)
        val cg = if (cHov) intArrayOf(0xCC555560.toInt(), 0xBB3A3A44.toInt())
                 else      intArrayOf(0xAA3A3A44.toInt(), 0xAA28282E.toInt())
        context.method_25296(cancelX, by, cancelX + bw, by + bh, cg[0], cg[1])
        context.method_25294(cancelX, by, cancelX + bw, by + 1, 0x22FFFFFF)
        drawBorder(context, cancelX, by, bw, bh, cHov)
        context.method_25300(field_22793, "§7Cancel", cancelX + bw / 2, by + 7, 0xFFFFFF)

        // confirm
        val oHov = mouseX in confirmX..(confirmX + bw) && mouseY in by..(by + bh)
        val og = if (oHov) intArrayOf(0xDDBB4030.toInt(), 0xCC8A2818.toInt())
                 else      intArrayOf(0xBB992818.toInt(), 0xAA6E1A10.toInt())
        context.method_25296(confirmX, by, confirmX + bw, by + bh, og[0], og[1])
        context.method_25294(confirmX, by, confirmX + bw, by + 1, 0x33FFFFFF)
        drawBorder(context, confirmX, by, bw, bh, oHov)
        context.method_25300(field_22793, "§eUnbreed", confirmX + bw / 2, by + 7, 0xFFFFFF)
    }

    private fun drawCloseButton(context: class_332, mouseX: Int, mouseY: Int) {
        val (bx, by, bw, bh) = closeBtnRect()
        // Hover is suppressed while the overlay is open so this button does not light up beneath
        // it.
        val hov = confirmUuid == null && mouseX in bx..(bx + bw) && mouseY in by..(by + bh)
        val g = if (hov) intArrayOf(0xCC555560.toInt(), 0xBB3A3A44.toInt())
                else      intArrayOf(0xAA3A3A44.toInt(), 0xAA28282E.toInt())
        context.method_25296(bx, by, bx + bw, by + bh, g[0], g[1])
        context.method_25294(bx, by, bx + bw, by + 1, 0x22FFFFFF)
        drawBorder(context, bx, by, bw, bh, hov)
        context.method_25300(field_22793, "§7← Close", bx + bw / 2, by + 6, 0xFFFFFF)
    }

    /**
     * Overlay clicks are checked first and accept any mouse button, whereas the close-button and
     * grid branches require button 0.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // confirm overlay intercept
        if (confirmUuid != null) {
            val mw = 340; val mh = 140
            val mx = (field_22789 - mw) / 2; val my = (field_22790 - mh) / 2
            val bw = 110; val bh = 22; val by = my + mh - 32
            val cancelX = mx + mw / 2 - bw - 6; val confirmX = mx + mw / 2 + 6

            // A click in the button row but between the two buttons, or anywhere else, falls
            // through to the consuming return.
            if (mouseY in by.toDouble()..(by + bh).toDouble()) {
                if (mouseX in cancelX.toDouble()..(cancelX + bw).toDouble()) {
                    DaycareSounds.click()
                    confirmUuid = null; return true
                }
                if (mouseX in confirmX.toDouble()..(confirmX + bw).toDouble()) {
                    DaycareSounds.click()
                    // confirmUuid is non-null here because of the enclosing check. Clearing it
                    // after sending closes only the overlay, and the screen stays open.
                    ClientPlayNetworking.send(TagUnbreedPayload(confirmUuid!!))
                    confirmUuid = null; return true
                }
            }
            return true  // swallow every other click while the overlay is open
        }

        // close button
        val (bx, by, bw, bh) = closeBtnRect()
        if (button == 0 && mouseX in bx.toDouble()..(bx + bw).toDouble()
            && mouseY in by.toDouble()..(by + bh).toDouble()) { method_25419(); return true }

        // grid slot
        if (button == 0 && hoveredSlot >= 0) {
            // The list may have changed since the last frame; if the slot is now empty, the click
            // is reported as unhandled.
            val pk = list().getOrNull(hoveredSlot) ?: return false
            // Entries that are already unbreedable only play an error sound and consume the click,
            // and no overlay opens.
            if (pk.unbreedable) { DaycareSounds.error(); return true }
            DaycareSounds.click()
            confirmUuid = pk.uuid
            confirmName = pk.species.cap()
            return true
        }

        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // With the overlay open, the first press of key code 256 only dismisses it; a second press
        // closes the screen.
        if (keyCode == 256) {
            if (confirmUuid != null) {
                DaycareSounds.click()
                confirmUuid = null; return true
            }
            method_25419(); return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * The close button and the key handler both route through here, so the close sound plays on
     * those paths.
     */
    override fun method_25419() { DaycareSounds.closeMenu(); super.method_25419() }
    override fun method_25421(): Boolean = false

    /**
     * Uppercases only the first character and leaves the rest as sent, e.g. "pikachu" becomes
     * "Pikachu".
     */
    private fun String.cap()  = replaceFirstChar { it.uppercase() }
    /**
     * The match ignores case, and any other value shows a grey dash.
     */
    private fun genderSym(g: String) = when (g.uppercase()) {
        "MALE" -> "§b♂"; "FEMALE" -> "§d♀"; else -> "§7-"
    }

    /**
     * Draws four 1-pixel lines inside the rectangle: top and left use c directly, while bottom and
     * right AND it with 0x55FFFFFF, which keeps the RGB bits and only those alpha bits also set in
     * 0x55.
     */
    private fun drawBorder(context: class_332, x: Int, y: Int, w: Int, h: Int, hl: Boolean) {
        val c = if (hl) 0xAABBBBFF.toInt() else 0x44FFFFFF
        context.method_25294(x,         y,         x + w,     y + 1,     c)
        context.method_25294(x,         y,         x + 1,     y + h,     c)
        context.method_25294(x,         y + h - 1, x + w,     y + h,     c and 0x55FFFFFF)
        context.method_25294(x + w - 1, y,         x + w,     y + h,     c and 0x55FFFFFF)
    }
}
