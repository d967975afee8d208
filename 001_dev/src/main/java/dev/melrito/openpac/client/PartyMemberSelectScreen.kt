/*
 * Lists the party's non-owner members in a scrollable panel that shows up to five rows. In
 * "transfer" mode, clicking a row sends a "transfer" PartyActionPayload and closes the screen; in
 * "rank" mode, it opens PartyRankSelectScreen for that member. The member list is filtered again
 * from OpenPacClientState on each access, so drawing, scrolling and clicking all read the current
 * state. method_25394 clamps the scroll offset and draws rows through drawRow, which stores the
 * hovered member's index in hoveredRow for method_25402 to use. Faces come from SkinCache, with a
 * coloured initial drawn when no texture is available.
 */
package dev.melrito.openpac.client

import dev.melrito.client.SkinCache
import dev.melrito.network.OnlinePlayerInfo
import dev.melrito.openpac.PartyActionPayload
import dev.melrito.openpac.PartyMemberInfo

import java.util.UUID

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Pick a party member to set the rank of or to transfer ownership to.
 */
@Environment(EnvType.CLIENT)
class PartyMemberSelectScreen(
    private val parent: class_437,
    private val mode: String   // "rank" or "transfer"
) : class_437(class_2561.method_43470(if (mode == "rank") "Set Rank" else "Transfer Ownership")) {

    /**
     * Keeps alpha and scales RGB by f for gradient bottoms; for example, 0x882D3D44 becomes
     * 0x881D282C.
     */
    private fun Int.darker(f: Float = 0.66f): Int {
        val a = this ushr 24; val r = ((this ushr 16 and 0xFF)*f).toInt().coerceIn(0,255); val g = ((this ushr 8 and 0xFF)*f).toInt().coerceIn(0,255); val b = ((this and 0xFF)*f).toInt().coerceIn(0,255); return (a shl 24) or (r shl 16) or (g shl 8) or b
    }
    companion object {
        /**
         * Each row is 32 px tall with a 3 px gap, so each visible slot takes 35 px.
         */
        const val ITEM_H   = 32
        const val ITEM_PAD = 3
        const val PAD_X    = 12
        const val PAD_Y    = 16
        const val TITLE_H  = 24
        const val MAX_VIS  = 5
        const val FACE_SIZE = 20
    }

    // Exclude the owner
    private val members get() = OpenPacClientState.members.filter { it.rank != "OWNER" }

    private val panelW = 280
    /**
     * Works out to 24 + 3 + 5*35 + 32 = 234 px, and it stays fixed however many members there are,
     * so short or empty lists leave blank space.
     */
    private val fixedPanelH = TITLE_H + ITEM_PAD + MAX_VIS * (ITEM_H + ITEM_PAD) + PAD_Y * 2
    /**
     * scrollOffset is the index of the first visible member; scrollAcc carries leftover fractional
     * wheel movement between events.
     */
    private var scrollOffset = 0
    private var scrollAcc = 0.0
    /**
     * Holds an index into members, already including scrollOffset, or -1 when no row is under the
     * mouse.
     */
    private var hoveredRow = -1
    private var panelX = 0
    private var panelY = 0

    override fun method_25421() = false

    override fun method_25426() {
        super.method_25426()
        // A height of 300 gives panelY = (300 - 234) / 2 = 33.
        panelX = (field_22789  - panelW) / 2
        panelY = (field_22790 - fixedPanelH) / 2
        // Requests face textures for the members present when the screen initialises.
        SkinCache.preload(members.map { OnlinePlayerInfo(it.name, it.uuid) })
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(graphics, mouseX, mouseY, delta)

        val all = members
        // With 8 members maxScroll is 3; clamping on every frame keeps the offset valid if the
        // list has shrunk since the last scroll.
        val maxScroll = (all.size - MAX_VIS).coerceAtLeast(0)
        scrollOffset = scrollOffset.coerceIn(0, maxScroll)
        val visCount = all.size.coerceAtMost(MAX_VIS)

        // Panel shell
        graphics.method_25294(panelX-3, panelY-3, panelX+panelW+3, panelY+fixedPanelH+3, 0x55000000)
        graphics.method_25294(panelX-2, panelY-2, panelX+panelW+2, panelY+fixedPanelH+2, 0x33FFFFFF)
        graphics.method_25296(panelX, panelY, panelX+panelW, panelY+fixedPanelH, 0xE6222240.toInt(), 0xE6101022.toInt())
        graphics.method_25296(panelX, panelY, panelX+panelW, panelY+22, 0x3A4DA8E1, 0x004DA8E1)
        graphics.method_25294(panelX, panelY, panelX+panelW, panelY+1, 0x66FFFFFF)
        graphics.method_25294(panelX, panelY, panelX+1, panelY+fixedPanelH, 0x66FFFFFF)

        val titleLabel = if (mode == "rank") "§eSet Rank" else "§aTransfer Ownership"
        graphics.method_25303(field_22793, "§7← Esc", panelX+PAD_X, panelY+PAD_Y+2, 0xAAAAAA)
        graphics.method_25300(field_22793, titleLabel, panelX+panelW/2, panelY+PAD_Y+2, 0xFFFFFF)

        val sepY = panelY + PAD_Y + TITLE_H
        graphics.method_25294(panelX+PAD_X, sepY, panelX+panelW-PAD_X, sepY+1, 0x44FFFFFF)

        val listY = sepY + ITEM_PAD
        // Reset before the rows are drawn, so it stays -1 when the list is empty or the mouse is
        // outside every row.
        hoveredRow = -1

        if (all.isEmpty()) {
            graphics.method_25300(field_22793, "§7No members", panelX+panelW/2, listY+8, 0xFFFFFF)
        } else {
            for (i in 0 until visCount) {
                val idx = i + scrollOffset
                if (idx >= all.size) break
                // Slot i sits i*35 px below the first row, whatever the scroll offset is.
                val iy = listY + i * (ITEM_H + ITEM_PAD)
                drawRow(graphics, all[idx], idx, panelX+ITEM_PAD, iy, panelW-ITEM_PAD*2, mouseX, mouseY)
            }
        }

        // Scrollbar
        if (maxScroll > 0) {
            val trackX = panelX + panelW - 5
            val trackH = MAX_VIS * (ITEM_H + ITEM_PAD)
            // The thumb is proportional to the visible share of the list: with 8 members it is
            // 175*5/8 = 109 px, and at offset 3 it sits 66 px down, at the bottom of the track. It
            // is never shorter than 10 px.
            val thumbH = (trackH * MAX_VIS / all.size).coerceAtLeast(10)
            val thumbY = listY + (scrollOffset.toFloat() / maxScroll * (trackH - thumbH)).toInt()
            graphics.method_25294(trackX, listY, trackX+3, listY+trackH, 0x33FFFFFF)
            graphics.method_25296(trackX, thumbY, trackX+3, thumbY+thumbH, 0xCCBBE0FF.toInt(), 0xAA88AADD.toInt())
        }
    }

    private fun drawRow(graphics: class_332, m: PartyMemberInfo, idx: Int, x: Int, y: Int, w: Int, mouseX: Int, mouseY: Int) {
        // The inclusive range reaches y+32, which is still short of the next row at y+35, so two
        // rows can never both count as hovered.
        val hov = mouseX in x..x+w && mouseY in y..y+ITEM_H
        if (hov) hoveredRow = idx
        val rb = if (hov) 0xBB2D3D55.toInt() else 0x882D3D44.toInt()
        graphics.method_25296(x, y, x+w, y+ITEM_H, rb, rb.darker())
        if (hov) graphics.method_25294(x, y, x+w, y+1, 0xAABBDDFF.toInt())

        val faceX = x + 4; val faceY = y + (ITEM_H - FACE_SIZE) / 2
        // A uuid string that does not parse gives null instead of throwing, and that member gets
        // the placeholder face.
        val uuid = runCatching { UUID.fromString(m.uuid) }.getOrNull()
        val skin = if (uuid != null) SkinCache.getFaceTexture(uuid, m.name) else null
        // Draws the 8x8 area starting at (8,8) of a 64x64 texture, stretched to FACE_SIZE square.
        if (skin != null) graphics.method_25293(skin, faceX, faceY, FACE_SIZE, FACE_SIZE, 8f, 8f, 8, 8, 64, 64)
        else {
            // The colour comes from the low 24 bits of the name's hash with full alpha, so a given
            // name always gets the same colour.
            val col = (m.name.hashCode() and 0xFFFFFF) or 0xFF000000.toInt()
            graphics.method_25294(faceX, faceY, faceX+FACE_SIZE, faceY+FACE_SIZE, col)
            graphics.method_25300(field_22793, m.name.first().toString().uppercase(), faceX+FACE_SIZE/2, faceY+(FACE_SIZE-field_22793.field_2000)/2, 0xFFFFFF)
        }

        val nameX = faceX + FACE_SIZE + 6
        // Centres the two text lines (name and rank); with a line height of 9 the first line
        // starts (32 - 18 - 2) / 2 = 6 px into the row.
        val textY = y + (ITEM_H - field_22793.field_2000 * 2 - 2) / 2
        graphics.method_25303(field_22793, m.name, nameX, textY, 0xFFFFFF)
        // Rank badge
        val rank = m.rank
        // ADMIN and MODERATOR get their own colours; any other rank is drawn grey.
        val rankColor = when (rank) {
            "ADMIN" -> 0xFF5555
            "MODERATOR" -> 0x66AAFF
            else -> 0x888888
        }
        // Shows the rank in title case, so "MODERATOR" appears as "Moderator".
        graphics.method_25303(field_22793, "§7${rank.lowercase().replaceFirstChar { it.uppercase() }}", nameX, textY+field_22793.field_2000+2, rankColor)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontal: Double, vertical: Double): Boolean {
        val max = (members.size - MAX_VIS).coerceAtLeast(0)
        // Wheel deltas build up until they reach a whole step: 0.4 three times yields one step and
        // leaves 0.2. A positive delta lowers the offset, scrolling up.
        scrollAcc += vertical
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // The event is consumed only when the list can scroll; otherwise it goes to the
        // superclass.
        if (max > 0) { scrollOffset = (scrollOffset - step).coerceIn(0, max); return true }
        return super.method_25401(mouseX, mouseY, horizontal, vertical)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // The range check rejects -1 and any index left over from a frame when the list was
        // longer.
        if (button == 0 && hoveredRow in 0 until members.size) {
            PacSounds.click()
            val target = members[hoveredRow]
            if (mode == "transfer") {
                // Transfer is sent right away and the menu closes
                ClientPlayNetworking.send(PartyActionPayload("transfer", target.name))
                // Passes null rather than returning to parent, so no list screen stays open after
                // a transfer.
                class_310.method_1551().method_1507(null)
            } else if (mode == "rank") {
                // This screen is passed as the rank picker's parent.
                class_310.method_1551().method_1507(PartyRankSelectScreen(this, target))
            }
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape plays the close sound and returns to the parent screen.
        if (keyCode == 256) { PacSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
}
