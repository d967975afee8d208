/*
 * Shows a centred panel that lists the players in FtbClientState.onlinePlayers, narrowed by a
 * search query, so one can be picked and given an amount. Setup asks the server for the player
 * list, builds the search and amount fields, and preloads faces. Each draw pass clamps the scroll,
 * draws the rows, scrollbar and footer, and records hoveredRow and confirmRect. The mouse handler
 * then reads those values, so a click acts on whatever was drawn last. Confirming with the button
 * or Enter sends a PayPayload and returns to parent, while Escape returns without sending.
 */
package dev.melrito.client

import dev.melrito.network.OnlinePlayerInfo
import dev.melrito.network.PayPayload
import dev.melrito.network.RequestOnlinePlayersPayload
import java.util.UUID
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

@Environment(EnvType.CLIENT)
class PayScreen(private val parent: class_437) : class_437(class_2561.method_43470("Pay")) {

    companion object {
        /**
         * Each row takes ITEM_H plus ITEM_PAD, so one row step is 27 pixels.
         */
        const val ITEM_H   = 24
        const val ITEM_PAD = 3

        const val PANEL_PAD_X = 12
        const val PANEL_PAD_Y = 16
        const val TITLE_H     = 24
        const val SEARCH_H    = 18
        /**
         * Only this many rows are drawn at once, and any further rows are reached by scrolling.
         */
        const val MAX_VISIBLE = 6

        const val FACE_SIZE = 18
        const val FOOTER_H  = 42
    }

    private var searchQuery  = ""
    private var searchField: class_342? = null
    private var amountField: class_342? = null
    private var scrollOffset = 0
    /**
     * Keeps the fractional part of wheel input between events, so small deltas add up to whole-row
     * steps.
     */
    private var scrollAcc    = 0.0
    /**
     * Holds an index into the filtered list, not a visible row position; it is -1 when no row is
     * under the mouse.
     */
    private var hoveredRow   = -1
    /**
     * A non-null value enables the amount field, the footer label and the confirm button.
     */
    private var selectedUuid: String? = null
    private var selectedName = ""

    private var panelX = 0
    private var panelY = 0
    private val panelW = 260
    private var panelH = 0

    /**
     * Holds x, y, width and height; a zero width means no button is currently clickable.
     */
    private var confirmRect: IntArray = IntArray(4)

    /**
     * A blank query keeps every player; otherwise the match is a case-insensitive substring of the
     * name.
     */
    private fun getFilteredPlayers(): List<OnlinePlayerInfo> =
        FtbClientState.onlinePlayers.filter {
            searchQuery.isBlank() || it.name.contains(searchQuery, ignoreCase = true)
        }

    /** Y position of the inline amount row (inside footer panel). */
    private fun amtRowY() = panelY + panelH - PANEL_PAD_Y - 20

    override fun method_25426() {
        super.method_25426()
        ClientPlayNetworking.send(RequestOnlinePlayersPayload())

        // contentH = 24+3+18+3+6*27 = 210, so panelH = 16*2+210+42 = 284.
        val contentH = TITLE_H + ITEM_PAD + SEARCH_H + ITEM_PAD + MAX_VISIBLE * (ITEM_H + ITEM_PAD)
        panelH = PANEL_PAD_Y * 2 + contentH + FOOTER_H
        // Integer division centres the panel, rounding toward the top-left when the spare space is
        // odd.
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2

        val sf = class_342(field_22793, panelX + PANEL_PAD_X, panelY + PANEL_PAD_Y + TITLE_H + 2, panelW - PANEL_PAD_X * 2, SEARCH_H, class_2561.method_43470(""))
        sf.method_47404(class_2561.method_43470("\u00a77Search players..."))
        // Any edit resets the scroll, so the list shows the first match rather than an offset past
        // the end.
        sf.method_1863 { q -> searchQuery = q; scrollOffset = 0 }
        sf.method_1880(32)
        searchField = sf
        method_37063(sf)

        val af = class_342(field_22793, panelX + PANEL_PAD_X, amtRowY(), 110, 18, class_2561.method_43470(""))
        af.method_47404(class_2561.method_43470("\u00a77\u0E08\u0E33\u0E19\u0E27\u0E19\u0E40\u0E07\u0E34\u0E19"))
        af.method_1880(12)
        // Accepts digits with at most one dot, and the empty string, so the field can be cleared.
        af.method_1890 { it.matches(Regex("[0-9]*\\.?[0-9]*")) }
        // The amount field starts hidden until a player is picked.
        af.field_22764 = false
        amountField = af
        method_37063(af)

        // Only players already known at this moment are preloaded.
        SkinCache.preload(FtbClientState.onlinePlayers)
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The own background override does nothing, so the super version is called here first to
        // keep the background behind the panel.
        super.method_25420(context, mouseX, mouseY, delta)

        val filtered = getFilteredPlayers()
        // With 10 matches, maxScroll = 4. The clamp matters because a new search can shrink the
        // list below the current offset.
        val maxScroll = (filtered.size - MAX_VISIBLE).coerceAtLeast(0)
        scrollOffset = scrollOffset.coerceIn(0, maxScroll)

        // Visibility follows the selection on every frame.
        amountField?.field_22764 = selectedUuid != null

        drawPanel(context)

        // Row 1 — title
        // ← Esc hint on left
        context.method_25303(field_22793, "§7← Esc", panelX + PANEL_PAD_X, panelY + PANEL_PAD_Y + 2, 0xAAAAAA)
        // Title centred
        context.method_25300(field_22793, "§6§lPay", panelX + panelW / 2, panelY + PANEL_PAD_Y + 2, 0xFFFFFF)
        // Online count right
        val cnt = "§7${filtered.size} online"
        // The width is measured without the colour prefix, so only visible text sets the right
        // alignment.
        context.method_25303(field_22793, cnt, panelX + panelW - PANEL_PAD_X - field_22793.method_1727("${filtered.size} online"), panelY + PANEL_PAD_Y + 2, 0xFFFFFF)

        // Row 2 — search field (registered as a child widget; label in hint)

        // List
        val listStartY = panelY + PANEL_PAD_Y + TITLE_H + ITEM_PAD + SEARCH_H + ITEM_PAD
        // Cleared before the rows are drawn, so a row the mouse has left cannot still receive a
        // click.
        hoveredRow = -1

        if (filtered.isEmpty()) {
            // An empty source list shows a loading message, while an empty filter result shows no
            // matches.
            val msg = if (FtbClientState.onlinePlayers.isEmpty()) "\u00a77Loading..." else "\u00a77No players found"
            context.method_25300(field_22793, msg, panelX + panelW / 2, listStartY + 8, 0xFFFFFF)
        } else {
            val visible = filtered.size.coerceAtMost(MAX_VISIBLE)
            for (i in 0 until visible) {
                val idx = i + scrollOffset
                // Guards against reading past the end of the list after scrolling.
                if (idx >= filtered.size) break
                val iy = listStartY + i * (ITEM_H + ITEM_PAD)
                drawPlayerRow(context, filtered[idx], idx, panelX + 3, iy, panelW - 6, mouseX, mouseY)
            }
        }

        // Scrollbar
        if (maxScroll > 0) {
            val sbX   = panelX + panelW - 5
            val trackH = visibleArea()
            // With trackH = 162 and 10 players, thumbH = 162*6/10 = 97, and it never drops below
            // 10 pixels.
            val thumbH = (trackH * MAX_VISIBLE / filtered.size).coerceAtLeast(10)
            // At offset 2 of 4 the thumb sits at 0.5*(162-97), which is 32 pixels down the track.
            val thumbY = listStartY + (scrollOffset.toFloat() / maxScroll * (trackH - thumbH)).toInt()
            context.method_25294(sbX, listStartY, sbX + 3, listStartY + trackH, 0x33FFFFFF)
            context.method_25296(sbX, thumbY, sbX + 3, thumbY + thumbH, 0xCCBBE0FF.toInt(), 0xAA88AADD.toInt())
        }

        drawFooter(context, mouseX, mouseY)
        // The super call comes last, so the registered fields are drawn over the panel.
        super.method_25394(context, mouseX, mouseY, delta)
    }

    private fun drawFooter(context: class_332, mouseX: Int, mouseY: Int) {
        // The separator sits 16 pixels above the amount row: (panelH-16-36) against
        // (panelH-16-20).
        val ftY = panelY + panelH - PANEL_PAD_Y - 36
        context.method_25294(panelX + PANEL_PAD_X, ftY, panelX + panelW - PANEL_PAD_X, ftY + 1, 0x44FFFFFF)

        if (selectedUuid == null) {
            context.method_25300(field_22793, "\u00a77เลือกผู้เล่นที่จะโอนเงินให้", panelX + panelW / 2, ftY + 14, 0x888888)
            // Zeroing the rectangle disables the confirm click test until a player is picked.
            confirmRect = IntArray(4)
            return
        }

        // Label row just below the separator
        context.method_25303(field_22793, "\u00a77จ่ายให้ \u00a7f$selectedName", panelX + PANEL_PAD_X, ftY + 5, 0xFFFFFF)

        // Button on the right, same row as the amount input
        val btnW = 64
        val btnX = panelX + panelW - PANEL_PAD_X - btnW
        val btnY = amtRowY()
        confirmRect = intArrayOf(btnX, btnY, btnW, 18)
        drawButton(context, confirmRect, "\u00a7a\u2714 ยืนยัน", mouseX, mouseY)
    }

    private fun visibleArea() = MAX_VISIBLE * (ITEM_H + ITEM_PAD)

    // ── Player row ────────────────────────────────────────────────────────────

    private fun drawPlayerRow(
        context: class_332, player: OnlinePlayerInfo,
        idx: Int, x: Int, y: Int, w: Int, mouseX: Int, mouseY: Int
    ) {
        // The hover test includes both edges of the row.
        val hov = mouseX in x..(x + w) && mouseY in y..(y + ITEM_H)
        if (hov) hoveredRow = idx

        val isSel = player.uuid == selectedUuid
        // Selection wins over hover, and hover wins over the default colour.
        val bg    = when { isSel -> 0xCC2D5D8B.toInt(); hov -> 0xBB2D3D55.toInt(); else -> 0x882D3D44.toInt() }
        context.method_25296(x, y, x + w, y + ITEM_H, bg, darker(bg))

        if (isSel) {
            context.method_25294(x, y, x + 2, y + ITEM_H, 0xFF4DA8E1.toInt())
        } else if (hov) {
            context.method_25294(x, y, x + w, y + 1, 0xAABBDDFF.toInt())
        }

        // Face
        val faceX = x + 4
        val faceY = y + (ITEM_H - FACE_SIZE) / 2
        // A malformed uuid string gives no face texture and falls through to the coloured initial.
        val uuid  = try { UUID.fromString(player.uuid) } catch (e: Exception) { null }
        val skin  = uuid?.let { SkinCache.getFaceTexture(it, player.name) }

        if (skin != null) {
            // Samples the 8x8 region at (8,8) of a 64x64 texture and scales it to FACE_SIZE.
            context.method_25293(skin, faceX, faceY, FACE_SIZE, FACE_SIZE, 8f, 8f, 8, 8, 64, 64)
        } else {
            // The colour comes from the name's hash with alpha forced opaque, so the same name
            // always gets the same colour.
            val col = (player.name.hashCode() and 0xFFFFFF) or 0xFF000000.toInt()
            context.method_25294(faceX, faceY, faceX + FACE_SIZE, faceY + FACE_SIZE, col)
            context.method_25300(field_22793, player.name.first().uppercase(), faceX + FACE_SIZE / 2, faceY + (FACE_SIZE - field_22793.field_2000) / 2, 0xFFFFFF)
        }

        // Name
        context.method_25303(field_22793, player.name, faceX + FACE_SIZE + 6, y + (ITEM_H - field_22793.field_2000) / 2, 0xFFFFFF)

        if (isSel) context.method_25303(field_22793, "\u00a7a\u2714", x + w - 12, y + (ITEM_H - field_22793.field_2000) / 2, 0xFFFFFF)
    }

    // ── Primitives ────────────────────────────────────────────────────────────

    private fun drawPanel(context: class_332) {
        // These stacked fills draw an outer shadow, a faint border, a gradient body, a header tint
        // and edge highlights.
        context.method_25294(panelX - 3, panelY - 3, panelX + panelW + 3, panelY + panelH + 3, 0x55000000)
        context.method_25294(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, 0x33FFFFFF)
        context.method_25296(panelX, panelY, panelX + panelW, panelY + panelH, 0xE6222240.toInt(), 0xE6101022.toInt())
        context.method_25296(panelX, panelY, panelX + panelW, panelY + 22, 0x3A4DA8E1, 0x004DA8E1)
        context.method_25294(panelX, panelY, panelX + panelW, panelY + 1, 0x66FFFFFF)
        context.method_25294(panelX, panelY + 1, panelX + panelW, panelY + 2, 0x22FFFFFF)
        context.method_25294(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, 0x2EFFFFFF)
        context.method_25294(panelX, panelY, panelX + 1, panelY + panelH, 0x66FFFFFF)
        context.method_25294(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, 0x2EFFFFFF)
    }

    private fun drawButton(context: class_332, r: IntArray, label: String, mouseX: Int, mouseY: Int) {
        // Like the row test, the button hit area includes its edges.
        val hov = mouseX in r[0]..(r[0] + r[2]) && mouseY in r[1]..(r[1] + r[3])
        val bg  = if (hov) 0xCC2E9E54.toInt() else 0xCC1F6E38.toInt()
        context.method_25296(r[0], r[1], r[0] + r[2], r[1] + r[3], bg, darker(bg))
        if (hov) context.method_25294(r[0] + 1, r[1] + r[3] - 1, r[0] + r[2] - 1, r[1] + r[3], 0x66FFFFFF)
        context.method_25294(r[0], r[1], r[0] + r[2], r[1] + 1, 0x33FFFFFF)
        // The label is centred vertically, taking text height as 8 pixels.
        context.method_25300(field_22793, label, r[0] + r[2] / 2, r[1] + (r[3] - 8) / 2, 0xFFFFFF)
    }

    /** Scales the RGB channels of [argb] by [f], keeping alpha. */
    private fun darker(argb: Int, f: Float = 0.66f): Int {
        // For example, 0xCC2D5D8B becomes alpha 0xCC with red 45*0.66 = 29; each channel is
        // truncated and clamped.
        val a = (argb ushr 24) and 0xFF
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = (((argb ushr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    private fun trySend() {
        // Returns silently when nothing is selected, the amount does not parse, or the amount is
        // zero or less.
        val uuid   = selectedUuid ?: return
        val amount = amountField?.method_1882()?.trim()?.replace(",", "")?.toDoubleOrNull() ?: return
        if (amount <= 0) return
        // The payload carries the selected name, not the uuid.
        ClientPlayNetworking.send(PayPayload(selectedName, amount))
        class_310.method_1551().method_1507(parent)
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    override fun method_25401(mouseX: Double, mouseY: Double, scrollX: Double, scrollY: Double): Boolean {
        val max = (getFilteredPlayers().size - MAX_VISIBLE).coerceAtLeast(0)
        // Wheel-up deltas are positive and lower the offset. toInt truncates toward zero, so two
        // 0.5 steps make one row.
        scrollAcc += scrollY
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // The accumulator still updates when the list cannot scroll, and the event then goes to
        // super.
        if (max > 0) { scrollOffset = (scrollOffset - step).coerceIn(0, max); return true }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            val r = confirmRect
            // The r[2] > 0 check rejects the zeroed rectangle set when there is no selection.
            if (r[2] > 0 && mouseX >= r[0] && mouseX <= r[0] + r[2] && mouseY >= r[1] && mouseY <= r[1] + r[3]) {
                MenuSounds.click(); trySend(); return true
            }
            // Uses the index recorded by the last draw. Picking a row shows and focuses the amount
            // field, so typing goes straight into it.
            if (hoveredRow in getFilteredPlayers().indices) {
                MenuSounds.click()
                val p = getFilteredPlayers()[hoveredRow]
                selectedUuid = p.uuid
                selectedName = p.name
                amountField?.field_22764 = true
                amountField?.method_25365(true)
                amountField?.let { method_48265(it) }
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape always goes back to parent, with no payment sent.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            MenuSounds.closeMenu()
            class_310.method_1551().method_1507(parent)
            return true
        }
        // Enter only confirms once a player is selected; otherwise it goes to super.
        if (keyCode == GLFW.GLFW_KEY_ENTER && selectedUuid != null) { trySend(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false
}
