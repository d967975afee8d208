/*
 * Client-side screen that shows the player's party state from OpenPacClientState in one fixed-size
 * centred panel, and turns clicks into PartyActionPayload packets or opens follow-up screens.
 * Opening it sends RequestPartyInfoPayload. Each render then picks one of four views: a loading
 * message, the member list with rank-based action buttons, the pending invite list, or a create
 * button. Drawing and input are linked through the hovered* fields: each render clears them and
 * the draw helpers set them from the mouse position, so a click acts on whatever the last frame
 * showed under the cursor. scrollOffset is shared by the member and invite lists and is re-clamped
 * whenever either list is drawn.
 */
package dev.melrito.openpac.client

import dev.melrito.client.SkinCache
import dev.melrito.network.OnlinePlayerInfo
import dev.melrito.openpac.PartyActionPayload
import dev.melrito.openpac.PartyMemberInfo
import dev.melrito.openpac.RequestPartyInfoPayload

import java.util.UUID

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * parent is restored only from method_25404, on keyCode 256; follow-up screens opened from this
 * one receive this screen as their parent instead.
 */
@Environment(EnvType.CLIENT)
class PartyClaimScreen(private val parent: class_437?) : class_437(class_2561.method_43470("Party Claim")) {

    /**
     * Pixel layout constants. The panel height comes from these constants, not from the data, so a
     * list longer than MAX_VISIBLE rows scrolls instead of making the panel taller.
     */
    companion object {
        const val PANEL_W = 354
        const val PANEL_PAD_X = 12
        const val PANEL_PAD_Y = 12
        const val TITLE_H = 20
        const val HEADER_H = 14
        const val ROW_H = 26
        const val ROW_PAD = 2
        const val FACE_SIZE = 18
        const val MAX_VISIBLE = 5
        const val LEFT_W = 190
        const val DIVIDER_X_PAD = 4
        const val RIGHT_START_PAD = 10
        const val BTN_H = 18
        const val BTN_W = 124
        const val BTN_GAP = 6
        const val INV_BTN_W = 64
        const val INV_BTN_H = 16
        const val KICK_BTN_W = 32
        const val KICK_BTN_H = 14
    }

    /**
     * 12 + 20 + 14 + 5 * (26 + 2) + 12 = 198 pixels, which leaves room for exactly MAX_VISIBLE
     * rows below the title and header bands.
     */
    private val fixedPanelH = PANEL_PAD_Y + TITLE_H + HEADER_H + MAX_VISIBLE * (ROW_H + ROW_PAD) + PANEL_PAD_Y

    /**
     * Index of the first visible row in whichever list is shown; it is clamped to
     * 0..size-MAX_VISIBLE on every list draw and every scroll.
     */
    private var scrollOffset = 0
    /**
     * Keeps the fractional part of wheel deltas between calls, so small increments add up to
     * whole-row steps.
     */
    private var scrollAcc = 0.0
    private var panelX = 0
    private var panelY = 0
    /**
     * Button id under the cursor as set during the last render: 0-4 match the ids in
     * drawActionButtons, 99 is the create button, and -1 means none.
     */
    private var hoveredBtn = -1
    /**
     * For example, invite row 3 gives 6 for accept and 7 for decline.
     */
    private var hoveredInviteBtn = -1  // idx * 2 for accept, idx * 2 + 1 for decline of invite row idx
    /**
     * The stored index already includes scrollOffset, so it addresses OpenPacClientState.members
     * directly.
     */
    private var hoveredKickIdx = -1    // index of member row to kick, or -1

    /**
     * The info request is sent before skins are preloaded, so the preload sees only the members
     * and invites already held in OpenPacClientState when the screen opens.
     */
    override fun method_25426() {
        super.method_25426()
        ClientPlayNetworking.send(RequestPartyInfoPayload())
        recalcLayout()
        preloadSkins()
    }

    /**
     * Centres the panel within field_22789 and field_22790. It runs again on every render, so a
     * size change moves the panel on the next frame.
     */
    private fun recalcLayout() {
        panelX = (field_22789 - PANEL_W) / 2
        panelY = (field_22790 - fixedPanelH) / 2
    }

    private fun preloadSkins() {
        val state = OpenPacClientState
        val allPlayers = state.members.map { OnlinePlayerInfo(it.name, it.uuid) } +
            state.pendingInvites.map { OnlinePlayerInfo(it.name, it.uuid) }
        // Skips the SkinCache call when there is nobody to preload.
        if (allPlayers.isNotEmpty()) SkinCache.preload(allPlayers)
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(graphics, mouseX, mouseY, delta)
        recalcLayout()

        // The divider sits at panelX + 206 and the button column starts at panelX + 216, so a
        // BTN_W button ends at panelX + 340, inside the 12-pixel right padding of the 354-wide
        // panel.
        val dividerX  = panelX + PANEL_PAD_X + LEFT_W + DIVIDER_X_PAD
        val rightX    = dividerX + RIGHT_START_PAD
        val contentY  = panelY + PANEL_PAD_Y + TITLE_H + HEADER_H

        val state = OpenPacClientState
        // The divider line appears only when the member list and the button column share the
        // panel.
        val splitVisible = state.isLoaded && state.hasParty

        drawPanel(graphics, dividerX, contentY, splitVisible)
        drawTitle(graphics, state)

        // Hover state is cleared before the branches below set it again, so a control not drawn
        // this frame cannot receive the next click.
        hoveredBtn = -1; hoveredInviteBtn = -1; hoveredKickIdx = -1
        // Branch order matters: nothing else shows until the state is loaded, and a player in a
        // party sees the member view even when invites are pending.
        when {
            !state.isLoaded -> {
                graphics.method_25303(field_22793, "§7Loading...", panelX + PANEL_PAD_X + 4, contentY + 8, 0xCCCCCC)
            }
            state.hasParty -> {
                val selfRank = computeSelfRank(state)
                drawMemberList(graphics, state.members, panelX + PANEL_PAD_X, contentY, mouseX, mouseY, selfRank, state.selfUuid)
                drawActionButtons(graphics, rightX, contentY, state.isOwner, selfRank, mouseX, mouseY)
                drawScrollbar(graphics, contentY, state.members.size)
            }
            state.pendingInvites.isNotEmpty() -> {
                drawInviteList(graphics, contentY, mouseX, mouseY)
            }
            else -> {
                drawCreateButton(graphics, contentY, mouseX, mouseY)
            }
        }
    }

    private fun drawPanel(graphics: class_332, dividerX: Int, contentY: Int, splitVisible: Boolean) {
        // Layers, from outside in: rectangles 3 and 2 pixels beyond the panel edges, the panel
        // body with two colours, a 22-pixel band at the top, and one-pixel lines along each edge.
        graphics.method_25294(panelX - 3, panelY - 3, panelX + PANEL_W + 3, panelY + fixedPanelH + 3, 0x55000000)
        graphics.method_25294(panelX - 2, panelY - 2, panelX + PANEL_W + 2, panelY + fixedPanelH + 2, 0x33FFFFFF)
        graphics.method_25296(panelX, panelY, panelX + PANEL_W, panelY + fixedPanelH, 0xE6222240.toInt(), 0xE6101022.toInt())
        graphics.method_25296(panelX, panelY, panelX + PANEL_W, panelY + 22, 0x3A4DA8E1, 0x004DA8E1)
        graphics.method_25294(panelX, panelY, panelX + PANEL_W, panelY + 1, 0x66FFFFFF)
        graphics.method_25294(panelX, panelY + 1, panelX + PANEL_W, panelY + 2, 0x22FFFFFF)
        graphics.method_25294(panelX, panelY + fixedPanelH - 1, panelX + PANEL_W, panelY + fixedPanelH, 0x2EFFFFFF)
        graphics.method_25294(panelX, panelY, panelX + 1, panelY + fixedPanelH, 0x66FFFFFF)
        graphics.method_25294(panelX + PANEL_W - 1, panelY, panelX + PANEL_W, panelY + fixedPanelH, 0x2EFFFFFF)
        // sepY is the boundary between the title band and the header band, 32 pixels below panelY.
        val sepY = panelY + PANEL_PAD_Y + TITLE_H
        graphics.method_25294(panelX + PANEL_PAD_X, sepY, panelX + PANEL_W - PANEL_PAD_X, sepY + 1, 0x44FFFFFF)
        if (splitVisible) graphics.method_25294(dividerX, contentY, dividerX + 1, panelY + fixedPanelH - PANEL_PAD_Y, 0x44FFFFFF)
    }

    private fun drawTitle(graphics: class_332, state: OpenPacClientState) {
        val ty = panelY + PANEL_PAD_Y + 2
        graphics.method_25303(field_22793, "§7← Esc", panelX + PANEL_PAD_X, ty, 0xAAAAAA)
        graphics.method_25300(field_22793, "§b§lParty Claim", panelX + PANEL_W / 2, ty, 0xFFFFFF)
        val info = when {
            state.hasParty -> "§7${state.members.size} members"
            state.pendingInvites.isNotEmpty() -> "§e${state.pendingInvites.size} invites"
            else -> ""
        }
        if (info.isNotEmpty()) {
            // Right-aligns the count. drop(2) removes the two-character § colour code so only the
            // visible text is measured, and the extra 2 pixels move it in from the padding.
            graphics.method_25303(field_22793, info, panelX + PANEL_W - PANEL_PAD_X - field_22793.method_1727(info.drop(2)) - 2, ty, 0xFFFFFF)
        }
        val labelY = panelY + PANEL_PAD_Y + TITLE_H + 2
        val label = when {
            state.hasParty -> "§7Party Members"
            state.pendingInvites.isNotEmpty() -> "§ePending Invites"
            else -> "§7No Party"
        }
        // 95 is half of LEFT_W, so with a party the header is centred over the member column;
        // otherwise it is centred over the whole panel.
        val labelCx = if (state.hasParty) panelX + PANEL_PAD_X + 95 else panelX + PANEL_W / 2
        graphics.method_25300(field_22793, label, labelCx, labelY, 0xAAAAAA)
    }

    private fun drawCreateButton(graphics: class_332, contentY: Int, mouseX: Int, mouseY: Int) {
        val leftX = panelX + PANEL_PAD_X + 4
        graphics.method_25303(field_22793, "§7You are not in any party.", leftX, contentY + 8, 0xCCCCCC)
        graphics.method_25303(field_22793, "§7Create one to get started.", leftX, contentY + 8 + field_22793.field_2000 + 4, 0x888888)
        val btnX = panelX + (PANEL_W - BTN_W) / 2
        // The button is pinned 8 pixels above the bottom padding: panelY + 198 - 12 - 18 - 8 =
        // panelY + 160.
        val btnY = panelY + fixedPanelH - PANEL_PAD_Y - BTN_H - 8
        val hov = mouseX in btnX..btnX + BTN_W && mouseY in btnY..btnY + BTN_H
        // method_25402 maps 99 to the create action.
        if (hov) hoveredBtn = 99
        // darker(0xBB11AA33) keeps alpha 0xBB and scales each colour channel by 0.66, giving
        // 0xBB0B7021 as the second colour.
        val bg = if (hov) 0xDD33DD55.toInt() else 0xBB11AA33.toInt()
        graphics.method_25296(btnX, btnY, btnX + BTN_W, btnY + BTN_H, bg, darker(bg))
        graphics.method_25294(btnX, btnY, btnX + BTN_W, btnY + 1, if (hov) 0xFF55FF77.toInt() else 0x6633CC55)
        graphics.method_25300(field_22793, "§f§l✦ Create Party", btnX + BTN_W / 2, btnY + (BTN_H - field_22793.field_2000) / 2, 0xFFFFFF)
    }

    private fun drawInviteList(graphics: class_332, contentY: Int, mouseX: Int, mouseY: Int) {
        val invites = OpenPacClientState.pendingInvites
        val maxScroll = (invites.size - MAX_VISIBLE).coerceAtLeast(0)
        // The clamp is needed because the list can shrink between frames: 7 invites allow offsets
        // 0..2, and if the list drops to 5 the offset is forced back to 0.
        scrollOffset = scrollOffset.coerceIn(0, maxScroll)

        val visCount = invites.size.coerceAtMost(MAX_VISIBLE)
        val rowsX = panelX + PANEL_PAD_X
        // Rows are 330 pixels wide, minus 6 when a scrollbar needs the right edge.
        val rowsW = PANEL_W - PANEL_PAD_X * 2 - if (maxScroll > 0) 6 else 0

        for (i in 0 until visCount) {
            val idx = i + scrollOffset
            if (idx >= invites.size) break
            val inv = invites[idx]
            val rowY = contentY + i * (ROW_H + ROW_PAD)
            val rowHov = mouseX in rowsX..rowsX + rowsW && mouseY in rowY..rowY + ROW_H
            val rbg = if (rowHov) 0xBB2D3D55.toInt() else 0x882D3D44.toInt()
            graphics.method_25296(rowsX, rowY, rowsX + rowsW, rowY + ROW_H, rbg, darker(rbg))
            if (rowHov) graphics.method_25294(rowsX, rowY, rowsX + rowsW, rowY + 1, 0xAABBDDFF.toInt())

            // Head.
            val faceX = rowsX + 4
            val faceY = rowY + (ROW_H - FACE_SIZE) / 2
            // An unparsable uuid string gives null instead of an exception, which falls through to
            // the coloured-initial placeholder.
            val uuid = runCatching { UUID.fromString(inv.uuid) }.getOrNull()
            val skin = uuid?.let { SkinCache.getFaceTexture(it, inv.name) }
            if (skin != null) {
                graphics.method_25293(skin, faceX, faceY, FACE_SIZE, FACE_SIZE, 8f, 8f, 8, 8, 64, 64)
            } else {
                // The placeholder colour is the low 24 bits of the name's hash with alpha forced
                // to 0xFF, so a name keeps the same colour on every frame.
                val col = (inv.name.hashCode() and 0xFFFFFF) or 0xFF000000.toInt()
                graphics.method_25294(faceX, faceY, faceX + FACE_SIZE, faceY + FACE_SIZE, col)
                graphics.method_25300(field_22793, inv.name.first().toString().uppercase(), faceX + FACE_SIZE / 2, faceY + (FACE_SIZE - field_22793.field_2000) / 2, 0xFFFFFF)
            }

            // Name + label.
            val nameX = faceX + FACE_SIZE + 6
            graphics.method_25303(field_22793, "§f${inv.name}", nameX, rowY + ROW_H / 2 - field_22793.field_2000 - 1, 0xFFFFFF)
            graphics.method_25303(field_22793, "§7invited you", nameX, rowY + ROW_H / 2 + 2, 0x888888)

            // Decline button
            val declineX = rowsX + rowsW - INV_BTN_W - 8
            val btnY = rowY + (ROW_H - INV_BTN_H) / 2
            val declineHov = mouseX in declineX..declineX + INV_BTN_W && mouseY in btnY..btnY + INV_BTN_H
            if (declineHov) hoveredInviteBtn = idx * 2 + 1
            val dbg = if (declineHov) 0xDDFF3333.toInt() else 0xBBCC1111.toInt()
            graphics.method_25296(declineX, btnY, declineX + INV_BTN_W, btnY + INV_BTN_H, dbg, darker(dbg))
            graphics.method_25294(declineX, btnY, declineX + INV_BTN_W, btnY + 1, if (declineHov) 0xFFFF6666.toInt() else 0x77FF3333)
            graphics.method_25300(field_22793, "§f§l✗ Decline", declineX + INV_BTN_W / 2, btnY + (INV_BTN_H - field_22793.field_2000) / 2, 0xFFFFFF)

            // Accept button
            val acceptX = declineX - INV_BTN_W - 4
            val acceptHov = mouseX in acceptX..acceptX + INV_BTN_W && mouseY in btnY..btnY + INV_BTN_H
            if (acceptHov) hoveredInviteBtn = idx * 2
            val abg = if (acceptHov) 0xDD33DD55.toInt() else 0xBB11AA33.toInt()
            graphics.method_25296(acceptX, btnY, acceptX + INV_BTN_W, btnY + INV_BTN_H, abg, darker(abg))
            graphics.method_25294(acceptX, btnY, acceptX + INV_BTN_W, btnY + 1, if (acceptHov) 0xFF55FF77.toInt() else 0x6633CC55)
            graphics.method_25300(field_22793, "§f§l✓ Accept", acceptX + INV_BTN_W / 2, btnY + (INV_BTN_H - field_22793.field_2000) / 2, 0xFFFFFF)
        }

        if (maxScroll > 0) drawScrollbar(graphics, contentY, invites.size)
    }

    private fun drawMemberList(graphics: class_332, members: List<PartyMemberInfo>, leftX: Int, startY: Int, mouseX: Int, mouseY: Int, selfRank: String, selfUuid: String?) {
        val maxScroll = (members.size - MAX_VISIBLE).coerceAtLeast(0)
        // Same clamp as the invite list; the member list can shrink or switch in between frames.
        scrollOffset = scrollOffset.coerceIn(0, maxScroll)

        val visCount = members.size.coerceAtMost(MAX_VISIBLE)
        // 186 is 4 less than LEFT_W, which leaves 8 pixels between the row's right edge and the
        // divider at leftX + 194.
        val rowW = 186

        for (i in 0 until visCount) {
            val idx = i + scrollOffset
            if (idx >= members.size) break
            val m = members[idx]
            val rowY = startY + i * (ROW_H + 2)
            val hov = mouseX in leftX..leftX + rowW && mouseY in rowY..rowY + ROW_H

            val rbg = if (hov) 0xBB2D3D55.toInt() else 0x882D3D44.toInt()
            graphics.method_25296(leftX, rowY, leftX + rowW, rowY + ROW_H, rbg, darker(rbg))

            // Four one-pixel lines in the rank colour outline the row.
            val rb = rankBorderColor(m.rank)
            graphics.method_25294(leftX, rowY, leftX + rowW, rowY + 1, rb)
            graphics.method_25294(leftX, rowY + ROW_H - 1, leftX + rowW, rowY + ROW_H, rb)
            graphics.method_25294(leftX, rowY, leftX + 1, rowY + ROW_H, rb)
            graphics.method_25294(leftX + rowW - 1, rowY, leftX + rowW, rowY + ROW_H, rb)

            val faceX = leftX + 4
            val faceY = rowY + (ROW_H - FACE_SIZE) / 2
            val uuid = runCatching { UUID.fromString(m.uuid) }.getOrNull()
            val skinTex = uuid?.let { SkinCache.getFaceTexture(it, m.name) }
            if (skinTex != null) {
                graphics.method_25293(skinTex, faceX, faceY, FACE_SIZE, FACE_SIZE, 8f, 8f, 8, 8, 64, 64)
            } else {
                val col = (m.name.hashCode() and 0xFFFFFF) or 0xFF000000.toInt()
                graphics.method_25294(faceX, faceY, faceX + FACE_SIZE, faceY + FACE_SIZE, col)
                graphics.method_25300(field_22793, m.name.first().toString().uppercase(), faceX + FACE_SIZE / 2, faceY + (FACE_SIZE - field_22793.field_2000) / 2, 0xFFFFFF)
            }

            val nameX = faceX + FACE_SIZE + 5
            val nameY = rowY + ROW_H / 2 - field_22793.field_2000 - 1
            graphics.method_25303(field_22793, m.name, nameX, nameY, 0xFFFFFF)

            val rankColor = rankColor(m.rank)
            val rankLabel = rankLabel(m.rank)
            graphics.method_25303(field_22793, "§7$rankLabel", nameX, nameY + field_22793.field_2000 + 2, rankColor)

            // Kick button — shown only on hover and when the viewer can kick this member
            val isSelf = m.uuid == selfUuid
            // Only the hovered row gets a kick button, and rows do not overlap, so at most one row
            // per frame can set hoveredKickIdx.
            if (hov && canKickFromUi(selfRank, m.rank, isSelf)) {
                // kx = leftX + 150, which keeps the button inside the 1-pixel border with 3 pixels
                // of margin from the row's right edge.
                val kx = leftX + rowW - 1 - 3 - KICK_BTN_W
                val ky = rowY + 6
                val kHov = mouseX in kx..kx + KICK_BTN_W && mouseY in ky..ky + KICK_BTN_H
                if (kHov) hoveredKickIdx = idx
                val kbg = if (kHov) 0xEEFF3333.toInt() else 0xCCCC1111.toInt()
                graphics.method_25296(kx, ky, kx + KICK_BTN_W, ky + KICK_BTN_H, kbg, darker(kbg))
                graphics.method_25294(kx, ky, kx + KICK_BTN_W, ky + 1, if (kHov) 0xFFFF6666.toInt() else 0x88FF3333.toInt())
                // kx + 16 is the button's horizontal centre, KICK_BTN_W / 2.
                graphics.method_25300(field_22793, "§fKick", kx + 16, ky + (KICK_BTN_H - field_22793.field_2000) / 2, 0xFFFFFF)
            }
        }
    }

    private fun drawActionButtons(graphics: class_332, rightX: Int, startY: Int, isOwner: Boolean, selfRank: String, mouseX: Int, mouseY: Int) {
        // List position and id are separate: position sets the vertical slot, while the id drives
        // colours and the click action, so Leave is id 4 whether it is drawn first or second.
        val buttons = when {
            isOwner -> listOf(
                0 to "§f§l✉ Invite",
                1 to "§f§l★ Rank",
                2 to "§f§l⇄ Transfer",
                3 to "§f§l✗ Destroy"
            )
            // Admins and moderators get Invite but none of the owner-only actions; any other or
            // unrecognised rank gets only Leave.
            selfRank == "ADMIN" || selfRank == "MODERATOR" -> listOf(
                0 to "§f§l✉ Invite",
                4 to "§f§l✗ Leave"
            )
            else -> listOf(4 to "§f§l✗ Leave")
        }
        for ((i, pair) in buttons.withIndex()) {
            val (id, label) = pair
            // The 24-pixel spacing is BTN_H plus BTN_GAP.
            val by = startY + 4 + i * 24
            val hov = mouseX in rightX..rightX + BTN_W && mouseY in by..by + BTN_H
            if (hov) hoveredBtn = id
            val (bg, border) = buttonColors(id, hov)
            graphics.method_25296(rightX, by, rightX + BTN_W, by + BTN_H, bg, darker(bg))
            graphics.method_25294(rightX, by, rightX + BTN_W, by + 1, border)
            if (hov) graphics.method_25294(rightX + 1, by + BTN_H - 1, rightX + BTN_W - 1, by + BTN_H, 0x55FFFFFF)
            graphics.method_25300(field_22793, label, rightX + BTN_W / 2, by + (BTN_H - field_22793.field_2000) / 2, 0xFFFFFF)
        }
    }

    private fun drawScrollbar(graphics: class_332, contentY: Int, total: Int) {
        // There is nothing to scroll at MAX_VISIBLE rows or fewer; this early return also keeps
        // maxScroll below from being zero when it is used as a divisor.
        if (total <= MAX_VISIBLE) return
        val maxScroll = total - MAX_VISIBLE
        // trackH = 198 - 12 - 20 - 14 - 12 = 140.
        val trackH = fixedPanelH - PANEL_PAD_Y - TITLE_H - HEADER_H - 12
        // The thumb height scales with the visible fraction and is at least 10; with 8 rows it is
        // 140 * 5 / 8 = 87.
        val thumbH = (trackH * MAX_VISIBLE / total).coerceAtLeast(10)
        // The thumb position follows scrollOffset / maxScroll; with 8 rows and offset 1 it sits 53
        // / 3, about 17 pixels down.
        val thumbY = contentY + (scrollOffset.toFloat() / maxScroll * (trackH - thumbH)).toInt()
        val sbX = panelX + PANEL_W - PANEL_PAD_X - 2
        graphics.method_25294(sbX, contentY, sbX + 3, contentY + trackH, 0x33FFFFFF)
        graphics.method_25296(sbX, thumbY, sbX + 3, thumbY + thumbH, 0xCCBBE0FF.toInt(), 0xAA88AADD.toInt())
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val state = OpenPacClientState
        // Uses the member count whenever hasParty is true, otherwise the invite count, matching
        // the list that render draws.
        val total = if (state.hasParty) state.members.size else state.pendingInvites.size
        val maxScroll = (total - MAX_VISIBLE).coerceAtLeast(0)
        scrollAcc += v
        // toInt truncates toward zero and the remainder stays in scrollAcc. Three deltas of 0.4
        // give steps of 0, 0 and then 1, with 0.2 left over; a delta of -1.5 gives a step of -1
        // with -0.5 left over.
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // A positive v lowers scrollOffset. The accumulator is updated even when nothing can
        // scroll, and the event is consumed only when the list has more than MAX_VISIBLE rows.
        if (maxScroll > 0) { scrollOffset = (scrollOffset - step).coerceIn(0, maxScroll); return true }
        return super.method_25401(mouseX, mouseY, h, v)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // The click sound plays once for any hovered control, before the action is dispatched.
            if (hoveredKickIdx >= 0 || hoveredInviteBtn >= 0 || hoveredBtn >= 0) PacSounds.click()
            // Kick button in member list
            if (hoveredKickIdx >= 0) {
                // Reads the member again at click time; if the list shrank since the last frame,
                // the click is consumed without any action.
                val target = OpenPacClientState.members.getOrNull(hoveredKickIdx) ?: return true
                class_310.method_1551().method_1507(PartyKickConfirmScreen(this, target.name))
                return true
            }
            // Invite Accept / Decline buttons
            if (hoveredInviteBtn >= 0) {
                // Reverses the row * 2 + choice encoding set in drawInviteList.
                val idx = hoveredInviteBtn / 2
                val isDecline = (hoveredInviteBtn % 2) == 1
                val inv = OpenPacClientState.pendingInvites.getOrNull(idx) ?: return true
                val action = if (isDecline) "invite_decline" else "invite_accept"
                // The screen stays open, and the invite list changes only when OpenPacClientState
                // is updated.
                ClientPlayNetworking.send(PartyActionPayload(action, inv.uuid))
                return true
            }
            // These ids must stay in sync with drawActionButtons and drawCreateButton; ids 0-3
            // open follow-up screens with this screen as their parent.
            when (hoveredBtn) {
                0  -> { class_310.method_1551().method_1507(PartyInviteScreen(this)); return true }
                1  -> { class_310.method_1551().method_1507(PartyMemberSelectScreen(this, "rank")); return true }
                2  -> { class_310.method_1551().method_1507(PartyMemberSelectScreen(this, "transfer")); return true }
                3  -> { class_310.method_1551().method_1507(PartyDestroyScreen(this)); return true }
                4  -> {
                    // Leave sends the action and then passes null to method_1507, instead of
                    // returning to parent as keyCode 256 does.
                    ClientPlayNetworking.send(PartyActionPayload("leave"))
                    class_310.method_1551().method_1507(null)
                    return true
                }
                // Create sends the request and leaves this screen open.
                99 -> { ClientPlayNetworking.send(PartyActionPayload("create")); return true }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // keyCode 256 plays the close sound and restores parent, which may be null.
        if (keyCode == 256) { PacSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421(): Boolean = false

    /**
     * Scales red, green and blue by f and keeps alpha unchanged; the clamp only matters when f is
     * above 1.
     */
    private fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = (argb ushr 24) and 0xFF
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = (((argb ushr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    /**
     * All three rank lookups fall back to the MEMBER styling for any unrecognised rank string.
     */
    private fun rankLabel(rank: String) = when (rank) {
        "ADMIN" -> "Admin"; "OWNER" -> "Owner"; "MODERATOR" -> "Mod"; else -> "Member"
    }
    private fun rankColor(rank: String) = when (rank) {
        "ADMIN" -> 0xFF6655; "OWNER" -> 0xFFD700; "MODERATOR" -> 0x66AAFF; else -> 0x888888
    }
    private fun rankBorderColor(rank: String) = when (rank) {
        "ADMIN" -> 0xFFFF4444.toInt(); "OWNER" -> 0xFFFFD700.toInt()
        "MODERATOR" -> 0xFF4488FF.toInt(); else -> 0xFF888888.toInt()
    }

    private fun computeSelfRank(state: OpenPacClientState): String {
        // The isOwner flag takes precedence over any rank in the member list; if no member row
        // matches selfUuid, the viewer is treated as MEMBER.
        if (state.isOwner) return "OWNER"
        return state.members.find { it.uuid == state.selfUuid }?.rank ?: "MEMBER"
    }

    /**
     * UI gating only: a player never kicks themself or the owner. The owner may kick anyone else,
     * and others need a strictly higher rank, with unrecognised ranks counted as MEMBER. ADMIN may
     * kick MODERATOR, but MODERATOR may not kick MODERATOR.
     */
    private fun canKickFromUi(viewerRank: String, targetRank: String, isSelf: Boolean): Boolean {
        if (isSelf) return false
        if (targetRank == "OWNER") return false
        if (viewerRank == "OWNER") return true
        val ord = mapOf("MEMBER" to 0, "MODERATOR" to 1, "ADMIN" to 2)
        return (ord[viewerRank] ?: 0) > (ord[targetRank] ?: 0)
    }

    /**
     * Ids 3 and 4 share the red scheme, and ids outside 0-4 get a neutral grey pair.
     */
    private fun buttonColors(id: Int, hov: Boolean): Pair<Int, Int> = when (id) {
        0    -> (if (hov) 0xDD4080FF.toInt() else 0xBB2060CC.toInt()) to (if (hov) 0xFF66AAFF.toInt() else 0x774080FF)
        1    -> (if (hov) 0xDDC040FF.toInt() else 0xBB9020CC.toInt()) to (if (hov) 0xFFDD66FF.toInt() else 0x77C040FF)
        2    -> (if (hov) 0xDD33DD55.toInt() else 0xBB11AA33.toInt()) to (if (hov) 0xFF55FF77.toInt() else 0x7733CC55)
        3, 4 -> (if (hov) 0xDDFF3333.toInt() else 0xBBCC1111.toInt()) to (if (hov) 0xFFFF6666.toInt() else 0x77FF3333)
        else -> 0x99333333.toInt() to 0x44FFFFFF
    }
}
