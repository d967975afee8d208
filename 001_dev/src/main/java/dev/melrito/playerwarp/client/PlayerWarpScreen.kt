/*
 * Shows a centered panel of player warp cards taken from WarpClientState, filtered locally by a
 * search box, with buttons to create warps, open admin mode and teleport. On init it asks the
 * server for the warp list, sizes the panel to between two and four visible rows of six cards, and
 * adds the search field. Each render draws the panel, title, grid and bottom bar, and records
 * which card or button is under the mouse in hoveredCard, hoveredCreate and hoveredAdmin. Click
 * handling reads only those fields, so hit testing uses the positions from the last render.
 * Scrolling moves scrollOffset by whole rows, and the grid clamps it to the current filtered list
 * on every frame.
 */
package dev.melrito.playerwarp.client

import dev.melrito.client.SkinCache
import dev.melrito.playerwarp.RequestWarpListPayload
import dev.melrito.playerwarp.WarpActionPayload
import dev.melrito.playerwarp.WarpEntry
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import java.util.UUID

@Environment(EnvType.CLIENT)
class PlayerWarpScreen(private val parent: class_437?) : class_437(class_2561.method_43470("Player Warps")) {

    /**
     * Layout sizes in pixels; the panel and grid geometry below are all derived from these, so
     * changing one shifts every computed position.
     */
    companion object {
        const val COLS    = 6
        const val CARD_W  = 62
        const val CARD_H  = 58
        const val CARD_GAP = 6
        const val FACE    = 24
        const val PANEL_PAD_X = 16
        const val PANEL_PAD_Y = 14
        const val TITLE_H = 22
        const val SEARCH_H = 16
        const val BTN_BAR_H = 24
    }

    /**
     * Kept outside the search field so the query survives when method_25426 runs again and
     * rebuilds the field.
     */
    private var searchQuery   = ""
    private var searchField: class_342? = null
    /**
     * Index of the first grid row shown; always clamped to 0..maxScroll before use.
     */
    private var scrollOffset  = 0
    /**
     * Fractional wheel movement not yet turned into a whole row step.
     */
    private var scrollAcc     = 0.0

    private var panelX = 0; private var panelY = 0
    private var panelW = 0; private var panelH = 0
    /**
     * Set by computeLayout to 4, 3 or 2 depending on screen height.
     */
    private var visibleRows = 4

    // hover state updated in render
    private var hoveredCard  = -1
    /**
     * Only true while the create button is enabled and hovered, so the disabled "Limit Reached"
     * button can never be clicked.
     */
    private var hoveredCreate = false
    private var hoveredAdmin  = false

    // current filter — apply local filter on top of server data
    private fun getFiltered(): List<WarpEntry> {
        // A blank query keeps every warp; otherwise a warp matches when its name or owner name
        // contains the query, ignoring case.
        return WarpClientState.warps.filter { warp ->
            searchQuery.isBlank()
                || warp.name.contains(searchQuery, ignoreCase = true)
                || warp.ownerName.contains(searchQuery, ignoreCase = true)
        }
    }

    override fun method_25426() {
        super.method_25426()
        // The request goes out before the layout is built; until the reply sets
        // WarpClientState.isLoaded, the grid shows a loading message.
        ClientPlayNetworking.send(RequestWarpListPayload())
        computeLayout()

        // search bar
        val sfW = panelW - PANEL_PAD_X * 2
        val sfY = panelY + PANEL_PAD_Y + TITLE_H
        // Width is one pixel narrower than the padded panel interior.
        searchField = class_342(field_22793, panelX + PANEL_PAD_X, sfY, sfW - 1, SEARCH_H, class_2561.method_43470("")).apply {
            method_47404(class_2561.method_43470("§7ค้นหาชื่อวาร์ป / ผู้เล่น..."))
            // Input is capped at 32 characters.
            method_1880(32)
            method_1852(searchQuery)
            // Each edit resets scrolling to the top, so a narrower result list never opens at a
            // row past its end.
            method_1863 { q -> searchQuery = q; scrollOffset = 0 }
        }
        method_37063(searchField!!)
    }

    /**
     * 6 cards of 62 plus 5 gaps of 6 plus 16 padding on each side: 372 + 30 + 32 = 434.
     */
    private val panelWidth = 6 * CARD_W + 5 * CARD_GAP + PANEL_PAD_X * 2  // 434px

    private fun computeLayout() {
        val pw = panelWidth
        val maxRows = 4
        // try to fit 4 rows; shrink if screen is too short
        var rows = maxRows
        // Tries 4, then 3, then 2 rows, keeping the first whose panel fits with a 20px margin.
        // With a height of 300 the limit is 280: 4 rows need 356 and 3 rows need 292, so it
        // settles on 2 rows (228). If even 2 rows do not fit, rows is still left at 2.
        for (r in listOf(4, 3, 2)) {
            val ph = panelHeightFor(r)
            if (ph <= field_22790 - 20) { rows = r; break }
            rows = r  // settle on last attempt
        }
        visibleRows  = rows
        panelW = pw
        panelH = panelHeightFor(rows)
        // Integer division centers the panel; on a screen narrower than 434 panelX goes negative.
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
    }

    private fun panelHeightFor(rows: Int): Int {
        // Example for 4 rows: 4*58 + 3*6 = 250; adding 14 + 22 + 16 + 6 + 10 + 24 + 14 of title,
        // search, gap, spacing, button bar and padding gives 356.
        val gridH = rows * CARD_H + (rows - 1) * CARD_GAP
        return PANEL_PAD_Y + TITLE_H + SEARCH_H + CARD_GAP + gridH + 10 + BTN_BAR_H + PANEL_PAD_Y
    }

    /**
     * Left empty so that any background call routed through this override draws nothing; the
     * background is drawn explicitly at the start of method_25394 instead.
     */
    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        // keep search field position current
        searchField?.let {
            // Re-applies the panel coordinates every frame so the field stays aligned with the
            // title area.
            it.method_46421(panelX + PANEL_PAD_X)
            it.method_46419(panelY + PANEL_PAD_Y + TITLE_H)
        }

        // main panel
        WarpUi.drawPanel(context, panelX, panelY, panelW, panelH)

        drawTitle(context)
        drawGrid(context, panelY + PANEL_PAD_Y + TITLE_H + SEARCH_H + CARD_GAP, mouseX, mouseY)
        drawBottomBar(context, mouseX, mouseY)
        // Called last so whatever the superclass draws, including the registered search field,
        // lands above the panel.
        super.method_25394(context, mouseX, mouseY, delta)
    }

    // ── Title ─────────────────────────────────────────────────────────────────
    private fun drawTitle(context: class_332) {
        val ty = panelY + PANEL_PAD_Y + 2
        context.method_25303(field_22793, "§7← Esc", panelX + PANEL_PAD_X, ty, 0xAAAAAA)
        context.method_25300(field_22793, "§bPlayer Warps", panelX + panelW / 2, ty, 0xFFFFFF)
        // A limit of -1 is shown as the infinity sign.
        val maxTxt = if (WarpClientState.maxLimit == -1) "∞" else "${WarpClientState.maxLimit}"
        val cntTxt = "§7${WarpClientState.currentCount}/$maxTxt"
        // The width is measured on the text without its two-character "§7" color prefix, so the
        // count ends exactly at the right padding edge.
        context.method_25303(field_22793, cntTxt,
            panelX + panelW - PANEL_PAD_X - field_22793.method_1727(cntTxt.drop(2)), ty, 0xFFFFFF)
    }

    // ── Grid ──────────────────────────────────────────────────────────────────
    private fun drawGrid(context: class_332, gridY: Int, mouseX: Int, mouseY: Int) {
        // Reset before drawing so a card left out by the filter or by scrolling cannot stay
        // hovered.
        hoveredCard = -1
        val filtered = getFiltered()

        // The loading check comes first, so an empty list still counts as not loaded until the
        // server has replied.
        if (!WarpClientState.isLoaded) {
            context.method_25300(field_22793, "§7กำลังโหลด...",
                panelX + panelW / 2, gridY + 16, 0xCCCCCC)
            return
        }
        if (filtered.isEmpty()) {
            val msg = if (searchQuery.isBlank())
                "§7ยังไม่มีวาร์ป — กด Create Warp เพื่อสร้าง"
            else
                "§7ไม่พบวาร์ปที่ค้นหา"
            context.method_25300(field_22793, msg,
                panelX + panelW / 2, gridY + 16, 0xCCCCCC)
            return
        }

        // Ceiling division: 13 warps give (13 + 5) / 6 = 3 rows, which fit in 4 visible rows, so
        // maxScroll is 0; 30 warps give 5 rows and maxScroll 1.
        val totalRows = (filtered.size + COLS - 1) / COLS
        val maxScroll = (totalRows - visibleRows).coerceAtLeast(0)
        // Clamped again here because the filtered list may have shrunk since the last scroll.
        scrollOffset  = scrollOffset.coerceIn(0, maxScroll)

        val startX = panelX + PANEL_PAD_X

        for (rowOnScreen in 0 until visibleRows) {
            val row = rowOnScreen + scrollOffset
            for (col in 0 until COLS) {
                val idx = row * COLS + col
                // Stops the current row at the end of the list; every later row then breaks on its
                // first column.
                if (idx >= filtered.size) break
                val warp  = filtered[idx]
                val x = startX + col * (CARD_W + CARD_GAP)
                val y = gridY  + rowOnScreen * (CARD_H + CARD_GAP)
                // The ranges include the far edge, but the 6px gap keeps the hit areas of
                // neighboring cards from overlapping.
                val hov = mouseX in x..(x + CARD_W) && mouseY in y..(y + CARD_H)
                if (hov) hoveredCard = idx
                drawCard(context, warp, x, y, hov)
            }
        }

        // scroll indicator
        if (maxScroll > 0) {
            val trackX  = panelX + panelW - 6
            val trackH  = visibleRows * CARD_H + (visibleRows - 1) * CARD_GAP
            // The thumb takes the visible share of the track, with a minimum of 12: with 4 visible
            // rows of 5 total, 250 * 4 / 5 = 200.
            val thumbH  = (trackH * visibleRows / totalRows).coerceAtLeast(12)
            // Maps scrollOffset onto the free track length: at offset 1 of maxScroll 1 with a
            // 200px thumb on a 250px track, the thumb sits at gridY + 50.
            val thumbY  = gridY + ((scrollOffset.toFloat() / maxScroll) * (trackH - thumbH)).toInt()
            context.method_25294(trackX, gridY, trackX + 3, gridY + trackH, 0x33FFFFFF)
            context.method_25296(trackX, thumbY, trackX + 3, thumbY + thumbH, -0x33441F01, -0x55775523)
        }
    }

    private fun drawCard(context: class_332, warp: WarpEntry, x: Int, y: Int, hovered: Boolean) {
        // Colors depend on the owner category and on hover; see cardColors.
        val (bg, border) = cardColors(warp.category, hovered)

        // background + border (Minecraft-style rect)
        context.method_25296(x, y, x + CARD_W, y + CARD_H, bg, WarpUi.darker(bg))
        // 1-px border drawn as 4 thin fills
        context.method_25294(x, y, x + CARD_W, y + 1, border)              // top
        // The bottom and right edges use a darker shade than the top and left.
        context.method_25294(x, y + CARD_H - 1, x + CARD_W, y + CARD_H, WarpUi.darker(border)) // bottom
        context.method_25294(x, y, x + 1, y + CARD_H, border)              // left
        context.method_25294(x + CARD_W - 1, y, x + CARD_W, y + CARD_H, WarpUi.darker(border)) // right

        // PARTY badge
        if (warp.type == "PARTY") {
            context.method_25294(x + 2, y + 2, x + 12, y + 11, -0x55DDBB78)
            context.method_25303(field_22793, "§bP", x + 4, y + 2, 0xFFFFFF)
        }

        // ── Owner face (center) ─────────────────────────────────────────────
        val fCX = x + (CARD_W - FACE) / 2
        val fCY = y + 4
        // An owner UUID that does not parse gives null, which falls through to the lettered
        // placeholder.
        val uuid: UUID? = runCatching { UUID.fromString(warp.ownerUuid) }.getOrNull()
        val skin = uuid?.let { SkinCache.getFaceTexture(it, warp.ownerName) }

        if (skin != null) {
            // blit 8×8 face from skin texture + 8×8 hat overlay
            context.method_25293(skin, fCX, fCY, FACE, FACE, 8f, 8f, 8, 8, 64, 64)
            context.method_25293(skin, fCX, fCY, FACE, FACE, 40f, 8f, 8, 8, 64, 64)
        } else {
            // colored placeholder with first letter
            val avatarColor = (warp.ownerName.hashCode() and 0x00FFFFFF) or -0x1000000
            context.method_25294(fCX, fCY, fCX + FACE, fCY + FACE, avatarColor)
            // An empty owner name yields an empty letter.
            val letter = warp.ownerName.take(1).uppercase()
            context.method_25300(field_22793, letter,
                fCX + FACE / 2, fCY + (FACE - field_22793.field_2000) / 2, 0xFFFFFF)
        }

        // ── Warp name (centered, trimmed) ───────────────────────────────────
        val cx = x + CARD_W / 2
        val nameY = fCY + FACE + 6
        val maxNameW = CARD_W - 6
        val name = trimToWidth(warp.name, maxNameW)
        context.method_25300(field_22793, name, cx, nameY,
            if (hovered) 0xFFFFFF else 0xEEEEEE)

        // ── "By <owner>" (scaled) ───────────────────────────────────────────
        // Smaller font so long owner names don't clip.
        val byScale  = 0.72f
        // The budget is in unscaled font pixels: 58 / 0.72 = 80.5, truncated to 80, which covers
        // about 58 screen pixels once scaled.
        val byBudget = (58 / byScale).toInt()              // pixels we can fill at this scale
        val byText   = trimToWidth("By ${warp.ownerName}", byBudget)
        val byY      = nameY + field_22793.field_2000 + 2
        // draw at reduced scale, centered on card X
        context.method_51448().method_22903()
        context.method_51448().method_22904(cx.toDouble(), byY.toDouble(), 0.0)
        context.method_51448().method_22905(byScale, byScale, 1f)
        context.method_25300(field_22793, "§7$byText", 0, 0, 0xAAAAAA)
        context.method_51448().method_22909()
    }

    // ── Bottom bar ────────────────────────────────────────────────────────────
    private fun drawBottomBar(context: class_332, mouseX: Int, mouseY: Int) {
        val barY   = panelY + panelH - PANEL_PAD_Y - BTN_BAR_H
        val createW = 110
        val adminW  = 100
        val createX = panelX + PANEL_PAD_X
        val adminX  = panelX + panelW - PANEL_PAD_X - adminW

        // Create Warp / Limit Reached
        val canCreate = WarpClientState.canCreateMore()
        // Hover counts only when creating is allowed, so clicks on the disabled button do nothing.
        hoveredCreate = canCreate
            && mouseX in createX..(createX + createW)
            && mouseY in barY..(barY + BTN_BAR_H)

        if (canCreate) {
            val cbg = if (hoveredCreate) -0x22CC22AB else -0x44EE55CD
            context.method_25296(createX, barY, createX + createW, barY + BTN_BAR_H, cbg, WarpUi.darker(cbg))
            context.method_25294(createX, barY, createX + createW, barY + 1,
                if (hoveredCreate) -0xAA0089 else 0x6633CC55)
            context.method_25300(field_22793, "§f+ Create Warp",
                createX + createW / 2, barY + (BTN_BAR_H - field_22793.field_2000) / 2, 0xFFFFFF)
        } else {
            context.method_25296(createX, barY, createX + createW, barY + BTN_BAR_H,
                -0x66CCCCCD, 0x77222222)
            context.method_25300(field_22793, "§7Limit Reached",
                createX + createW / 2, barY + (BTN_BAR_H - field_22793.field_2000) / 2, 0x888888)
        }

        // Balance
        val balTxt = "§7Balance: §e${WarpUi.fmt(WarpClientState.balance)} ${WarpClientState.currencySymbol}"
        // The balance is centered in the bar between the two buttons.
        context.method_25300(field_22793, balTxt,
            panelX + panelW / 2, barY + (BTN_BAR_H - field_22793.field_2000) / 2, 0xFFFFFF)

        // Admin button (OP only)
        if (WarpClientState.isOp) {
            hoveredAdmin = mouseX in adminX..(adminX + adminW) && mouseY in barY..(barY + BTN_BAR_H)
            val abg = if (hoveredAdmin) -0x223FBF01 else -0x446FDF34
            context.method_25296(adminX, barY, adminX + adminW, barY + BTN_BAR_H, abg, WarpUi.darker(abg))
            context.method_25294(adminX, barY, adminX + adminW, barY + 1,
                if (hoveredAdmin) -0x229901 else 0x77C040FF)
            context.method_25300(field_22793, "§f⚙ Admin Mode",
                adminX + adminW / 2, barY + (BTN_BAR_H - field_22793.field_2000) / 2, 0xFFFFFF)
        } else {
            // Cleared for non-ops so a stale hover value cannot open admin mode.
            hoveredAdmin = false
        }
    }

    override fun method_25401(mouseX: Double, mouseY: Double, hAmt: Double, vAmt: Double): Boolean {
        val totalRows = (getFiltered().size + COLS - 1) / COLS
        val maxScroll = (totalRows - visibleRows).coerceAtLeast(0)
        if (maxScroll > 0) {
            // Wheel amounts pile up until a whole row is reached: 0.4 three times gives 1.2, a
            // step of 1 and 0.2 left over. toInt truncates toward zero, and a negative amount
            // raises scrollOffset, moving down the list.
            scrollAcc += vAmt
            val step = scrollAcc.toInt()
            scrollAcc -= step
            scrollOffset = (scrollOffset - step).coerceIn(0, maxScroll)
            // The event is consumed only when there is something to scroll.
            return true
        }
        return super.method_25401(mouseX, mouseY, hAmt, vAmt)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        val filtered = getFiltered()
        when (button) {
            0 -> {
                // The sound plays before the actions below, in the same order of precedence:
                // create, then admin, then a card.
                if (hoveredCreate || (hoveredAdmin && WarpClientState.isOp)) WarpSounds.click()
                else if (hoveredCard in filtered.indices) WarpSounds.click()
                // The new screen receives this one as its parent.
                if (hoveredCreate) { class_310.method_1551().method_1507(WarpCreateScreen(this)); return true }
                if (hoveredAdmin && WarpClientState.isOp) { class_310.method_1551().method_1507(AdminModeScreen(this)); return true }
                if (hoveredCard in filtered.indices) {
                    openUseConfirm(filtered[hoveredCard])
                    return true
                }
            }
            // Right click opens settings only for the viewer's own warps (category "SELF") or for
            // any warp when the viewer is an op.
            1 -> {
                if (hoveredCard in filtered.indices) {
                    val warp = filtered[hoveredCard]
                    if (warp.category == "SELF" || WarpClientState.isOp) {
                        WarpSounds.click()
                        class_310.method_1551().method_1507(WarpSettingsScreen(this, warp))
                        return true
                    }
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    private fun openUseConfirm(warp: WarpEntry) {
        // Using one's own warp is free; any other warp costs WarpClientState.useCost.
        val isOwn  = warp.category == "SELF"
        val cost   = if (isOwn) 0.0 else WarpClientState.useCost
        val typeLabel = if (warp.type == "PARTY") "§bParty" else "§aPublic"
        val body = listOf(
            "§fวาร์ป: §e${warp.name}",
            "§7เจ้าของ: §f${warp.ownerName}  §7($typeLabel§7)"
        )
        // The confirmation shows the cost against the current balance; only its confirm callback
        // sends the request.
        class_310.method_1551().method_1507(WarpConfirmScreen(
            parent = this,
            titleText = "§bTeleport",
            bodyLines = body,
            cost   = cost,
            balance  = WarpClientState.balance,
            currencySymbol = WarpClientState.currencySymbol,
            confirmLabel = "Warp",
            accentTop = 0x3A4DA8E1,
            onConfirm = {
                ClientPlayNetworking.send(WarpActionPayload(action = "use", arg1 = warp.id))
                class_310.method_1551().method_1507(null)
            }
        ))
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == 256) {  // GLFW_KEY_ESCAPE
            WarpSounds.closeMenu()
            // Returns to the screen this one was opened from, which may be null.
            class_310.method_1551().method_1507(parent)
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /** Never pauses the game while open. */
    override fun method_25421(): Boolean = false

    // Helpers
    private fun trimToWidth(text: String, maxW: Int): String {
        // Text that already fits is returned unchanged, with no ellipsis.
        if (field_22793.method_1727(text) <= maxW) return text
        var s = text
        // Drops one character at a time until the text plus the ellipsis fits; if nothing fits,
        // the result is the ellipsis alone.
        while (s.isNotEmpty() && field_22793.method_1727("$s…") > maxW) s = s.dropLast(1)
        return "$s…"
    }

    /**
     * Returns a background and border color pair; "SELF" and "PARTY" have their own pairs, and any
     * other category uses the last pair.
     */
    private fun cardColors(category: String, hovered: Boolean): Pair<Int, Int> = when (category) {
        "SELF"  -> Pair(if (hovered) -0x33D04DA9 else -0x66DF7FC4, if (hovered) -0x940A66 else -0x33CC33AB)
        "PARTY" -> Pair(if (hovered) -0x33D29240 else -0x66DDB376, if (hovered) -0x995501 else -0x33BB7701)
        else    -> Pair(if (hovered) -0x33AAAAA1 else -0x66BFBFB8, if (hovered) -0x55554B else -0x3377776D)
    }
}
