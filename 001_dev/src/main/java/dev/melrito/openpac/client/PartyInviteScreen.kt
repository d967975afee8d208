/*
 * Lists the players in FtbClientState.onlinePlayers whose names match the search text, shown in a
 * fixed-height panel of up to MAX_VIS rows with a wheel-driven scrollbar. Opening the screen asks
 * the server for a fresh player list, and because the list is re-read every frame, rows appear
 * once the reply fills the shared state. Each render clamps the scroll position and records which
 * row's Invite button is under the mouse. A left click then uses that row to send an "invite"
 * PartyActionPayload with the player's name and return to the parent.
 */
package dev.melrito.openpac.client

import dev.melrito.client.FtbClientState
import dev.melrito.client.SkinCache
import dev.melrito.network.OnlinePlayerInfo
import dev.melrito.network.RequestOnlinePlayersPayload
import dev.melrito.openpac.PartyActionPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import java.util.UUID

/**
 * Player invite screen for a party.
 * Shows online players with face heads, search filtering, and mouse-wheel scroll.
 */
@Environment(EnvType.CLIENT)
class PartyInviteScreen(private val parent: class_437) : class_437(class_2561.method_43470("Invite Player")) {

    /**
     * Pixel sizes; MAX_VIS is the number of rows visible at once.
     */
    companion object {
        const val ITEM_H  = 32
        const val ITEM_PAD = 3
        const val PAD_X   = 12
        const val PAD_Y   = 16
        const val TITLE_H = 24
        const val SEARCH_H = 18
        const val MAX_VIS = 5
        const val FACE_SIZE = 20
        const val BTN_W   = 70
        const val BTN_H   = 16
    }

    /**
     * Updated by the search field's listener; an empty or blank value shows every player.
     */
    private var searchQuery = ""
    private var searchField: class_342? = null
    /**
     * Index in the filtered list of the first visible row; it is clamped on every render and every
     * scroll.
     */
    private var scrollOffset = 0
    /**
     * Holds the fractional part of wheel input so small deltas add up to whole-row steps.
     */
    private var scrollAcc    = 0.0
    /**
     * Index into filteredPlayers (not the visible row number) whose Invite button was hovered last
     * frame, or -1.
     */
    private var hoveredRow   = -1
    private var panelX = 0
    private var panelY = 0

    private val panelW = 280
    /**
     * The height does not depend on the player count: 16 + 24 + 18 + 6 + 5 × 35 + 16 = 255.
     */
    private val fixedPanelH = PAD_Y + TITLE_H + SEARCH_H + 6 + MAX_VIS * (ITEM_H + ITEM_PAD) + PAD_Y

    /**
     * A getter, so every access filters the current shared list anew; render and click each build
     * their own copy.
     */
    private val filteredPlayers: List<OnlinePlayerInfo>
        get() = FtbClientState.onlinePlayers.filter {
            // Case-insensitive substring match, e.g. "ste" matches "Steve".
            searchQuery.isBlank() || it.name.contains(searchQuery, ignoreCase = true)
        }

    override fun method_25426() {
        super.method_25426()
        // Sent every time method_25426 runs; the reply is read through FtbClientState on later
        // frames.
        ClientPlayNetworking.send(RequestOnlinePlayersPayload())
        panelX = (field_22789  - panelW) / 2
        panelY = (field_22790 - fixedPanelH) / 2

        val sf = class_342(field_22793,
            panelX + PAD_X, panelY + PAD_Y + TITLE_H + 2,
            panelW - PAD_X * 2, SEARCH_H,
            class_2561.method_43470(""))
        sf.method_47404(class_2561.method_43470("§7Search players..."))
        // Jumps back to the top on each edit, so a narrower result is never scrolled past its end.
        sf.method_1863 { q -> searchQuery = q; scrollOffset = 0 }
        sf.method_1880(32)
        searchField = sf
        // Registers the field as a child so it gets input and is drawn by the super.method_25394
        // call at the end of rendering.
        method_37063(sf)

        // Pre-fetch face textures
        SkinCache.preload(FtbClientState.onlinePlayers)
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Calls the parent class's background directly, because this class's own override is
        // empty.
        super.method_25420(context, mouseX, mouseY, delta)

        val players = filteredPlayers
        // For example, 8 matches give maxScroll 3; 5 or fewer give 0, which also disables the
        // scrollbar and wheel handling.
        val maxScroll = (players.size - MAX_VIS).coerceAtLeast(0)
        // Re-clamped each frame because the list can shrink between frames as the search changes
        // or players leave.
        scrollOffset = scrollOffset.coerceIn(0, maxScroll)
        val visCount = players.size.coerceAtMost(MAX_VIS)

        // Keep search field pinned
        searchField?.method_46419(panelY + PAD_Y + TITLE_H + 2)

        // Shadow + background
        context.method_25294(panelX-3, panelY-3, panelX+panelW+3, panelY+fixedPanelH+3, 0x55000000)
        context.method_25294(panelX-2, panelY-2, panelX+panelW+2, panelY+fixedPanelH+2, 0x33FFFFFF)
        context.method_25296(panelX, panelY, panelX+panelW, panelY+fixedPanelH, 0xE6222240.toInt(), 0xE6101022.toInt())
        context.method_25296(panelX, panelY, panelX+panelW, panelY+22, 0x3A4DA8E1, 0x004DA8E1)
        context.method_25294(panelX, panelY, panelX+panelW, panelY+1, 0x66FFFFFF)
        context.method_25294(panelX, panelY, panelX+1, panelY+fixedPanelH, 0x66FFFFFF)

        // Title
        context.method_25303(field_22793, "§7← Esc", panelX+PAD_X, panelY+PAD_Y+2, 0xAAAAAA)
        context.method_25300(field_22793, "§bInvite Player", panelX + panelW/2, panelY+PAD_Y+2, 0xFFFFFF)
        // Right-aligns the count: its x is the panel's right inner edge minus the measured text
        // width.
        context.method_25303(field_22793, "§7${players.size} online",
            panelX + panelW - PAD_X - field_22793.method_1727("${players.size} online"), panelY+PAD_Y+2, 0xFFFFFF)

        val listY = panelY + PAD_Y + TITLE_H + SEARCH_H + 6
        // Cleared every frame; drawRow sets it again only while an Invite button is hovered.
        hoveredRow = -1

        if (players.isEmpty()) {
            // An empty shared list shows "Loading...", while a non-empty list that the search
            // filters to nothing shows "No players found".
            val msg = if (FtbClientState.onlinePlayers.isEmpty()) "§7Loading..." else "§7No players found"
            context.method_25300(field_22793, msg, panelX + panelW/2, listY + 8, 0xFFFFFF)
        } else {
            for (i in 0 until visCount) {
                val idx = i + scrollOffset
                // Does not trigger after the clamp above, since idx stays below scrollOffset +
                // visCount ≤ size.
                if (idx >= players.size) break
                val iy = listY + i * (ITEM_H + ITEM_PAD)
                // Rows are spaced 35 px apart (32 height + 3 gap) and inset 3 px from each side of
                // the panel.
                drawRow(context, players[idx], idx, panelX+ITEM_PAD, iy, panelW-ITEM_PAD*2, mouseX, mouseY)
            }
        }

        if (maxScroll > 0) {
            val trackX = panelX + panelW - 5
            val trackH = (MAX_VIS * (ITEM_H + ITEM_PAD))
            // The thumb length is proportional to the visible share, e.g. 8 players: 175 × 5 / 8 =
            // 109, but never under 10 px.
            val thumbH = (trackH * MAX_VIS / players.size).coerceAtLeast(10)
            // Maps the offset onto the free track length, e.g. offset 3 of 3 gives 175 − 109 = 66,
            // which puts the thumb at the bottom.
            val thumbY = listY + (scrollOffset.toFloat() / maxScroll * (trackH - thumbH)).toInt()
            context.method_25294(trackX, listY, trackX+3, listY+trackH, 0x33FFFFFF)
            context.method_25296(trackX, thumbY, trackX+3, thumbY+thumbH, 0xCCBBE0FF.toInt(), 0xAA88AADD.toInt())
        }

        // Drawn last so the search field and other children appear on top of the panel.
        super.method_25394(context, mouseX, mouseY, delta)
    }

    private fun drawRow(context: class_332, player: OnlinePlayerInfo, idx: Int,
                        x: Int, y: Int, w: Int, mouseX: Int, mouseY: Int) {
        // Whole-row hover only changes the highlight; clicks depend on the button hover below.
        val hov = mouseX in x..(x+w) && mouseY in y..(y+ITEM_H)
        context.method_25296(x, y, x+w, y+ITEM_H,
            if (hov) 0xBB2D3D55.toInt() else 0x882D3D44.toInt(),
            darker(if (hov) 0xBB2D3D55.toInt() else 0x882D3D44.toInt()))
        if (hov) context.method_25294(x, y, x+w, y+1, 0xAABBDDFF.toInt())

        // Face head
        val faceX = x + 4; val faceY = y + (ITEM_H - FACE_SIZE) / 2
        // An unparseable uuid string becomes null, which leads to the letter fallback.
        val uuid = runCatching { UUID.fromString(player.uuid) }.getOrNull()
        val skin = uuid?.let { SkinCache.getFaceTexture(it, player.name) }

        if (skin != null) {
            // Draws the 8×8 region at (8, 8) of the 64×64 skin texture, the face area of a skin,
            // scaled to 20 px.
            context.method_25293(skin, faceX, faceY, FACE_SIZE, FACE_SIZE, 8f, 8f, 8, 8, 64, 64)
        } else {
            // Colored letter fallback
            val col = (player.name.hashCode() and 0xFFFFFF) or (0xFF shl 24)
            // Colour comes from the low 24 bits of the name's hash with full alpha, so the same
            // name always gets the same colour.
            context.method_25294(faceX, faceY, faceX+FACE_SIZE, faceY+FACE_SIZE, col)
            context.method_25300(field_22793, player.name.first().toString().uppercase(),
                faceX+FACE_SIZE/2, faceY+(FACE_SIZE-field_22793.field_2000)/2, 0xFFFFFF)
        }

        // Name
        context.method_25303(field_22793, player.name, faceX+FACE_SIZE+6, y+(ITEM_H-field_22793.field_2000)/2, 0xFFFFFF)

        // Invite button
        val bx = x+w-PAD_X-BTN_W; val by = y+(ITEM_H-BTN_H)/2
        // Sets the list index (idx), not the row position, so method_25402 can look up the player
        // directly.
        val bHov = mouseX in bx..(bx+BTN_W) && mouseY in by..(by+BTN_H)
        if (bHov) hoveredRow = idx
        val bCfg = if (bHov) 0xCC2255AA.toInt() else 0x991133AA.toInt()
        context.method_25296(bx, by, bx+BTN_W, by+BTN_H, bCfg, darker(bCfg))
        context.method_25294(bx, by, bx+BTN_W, by+1, if (bHov) 0xAA44AAFF.toInt() else 0x552255BB)
        context.method_25300(field_22793, "§bInvite", bx+BTN_W/2, by+(BTN_H-field_22793.field_2000)/2, 0xFFFFFF)
    }

    /**
     * Positive v scrolls up (offset decreases). Deltas accumulate, e.g. two 0.5 steps give one
     * row, and toInt truncates toward zero for negative values too. The accumulator keeps growing
     * even when the list fits and the event goes to super.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val max = (filteredPlayers.size - MAX_VIS).coerceAtLeast(0)
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        if (max > 0) { scrollOffset = (scrollOffset - step).coerceIn(0, max); return true }
        return super.method_25401(mouseX, mouseY, h, v)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // The range check rejects -1 and an index that a list shrunk since the last render no
            // longer has.
            if (hoveredRow in filteredPlayers.indices) {
                PacSounds.click()
                val target = filteredPlayers[hoveredRow]
                ClientPlayNetworking.send(PartyActionPayload("invite", target.name))
                // Returns to the parent right after sending, without waiting for any server
                // response.
                class_310.method_1551().method_1507(parent)
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 is Escape; it plays the close sound and goes back to the parent screen.
        if (keyCode == 256) { PacSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false

    /**
     * Keeps alpha and scales each colour channel by f with truncation, e.g. 0x2D (45) × 0.66 =
     * 29.7 becomes 29.
     */
    private fun darker(argb: Int, f: Float = 0.66f): Int {
        val a=(argb ushr 24) and 0xFF; val r=(((argb ushr 16) and 0xFF)*f).toInt().coerceIn(0,255)
        val g=(((argb ushr 8) and 0xFF)*f).toInt().coerceIn(0,255); val b=((argb and 0xFF)*f).toInt().coerceIn(0,255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }
}
