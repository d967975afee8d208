/*
 * Draws the ranked-battle main menu, with a scrollable leaderboard on the left and the player's
 * tier, points, party and action buttons on the right, reading ClientRankState again on every
 * draw. method_25426 sets the panel and right-column coordinates and the scroll limit, and the
 * draw helpers then use them. Drawing also records which button is under the mouse, and
 * method_25402 acts on those flags, so a click follows the state of the last draw. A Start click
 * only opens a confirm dialog, and the join-queue payload is sent from that dialog.
 */
package dev.braralin.client.screens

import dev.braralin.client.ClientCobblemonBridge
import dev.braralin.client.ClientLeaderboardEntry
import dev.braralin.client.ClientPokemonData
import dev.braralin.client.ClientRankState
import dev.braralin.client.RankIcons
import dev.braralin.client.RankSkinCache
import dev.braralin.client.RankSounds
import dev.braralin.client.screens.admin.AdminScreen
import dev.braralin.network.AdminRequestPayload
import dev.braralin.network.JoinQueuePayload

import java.util.UUID

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * หน้าหลัก Ranked Battle
 *
 * ซ้าย: leaderboard (scroll ได้) พร้อมอันดับของเราปักไว้ด้านล่าง
 * ขวา: ป้ายอันดับ, Tier Point/Rating, ทีม 6 ตัว, ปุ่ม Start / Reward / History / Ban List / Admin
 */
@Environment(EnvType.CLIENT)
class MainRankScreen : class_437(class_2561.method_43470("Ranked Battle")), RankScreen {

    // ─── Layout constants ─────────────────────────────────────────────────────
    companion object {
        const val PANEL_W  = 440
        const val PANEL_H  = 290
        const val LB_W     = 150
        const val PAD      = 14
        const val TITLE_H  = 24
        const val ROW_H    = 20
    }

    /**
     * Top-left corner of the centred panel. It is set in method_25426, and every draw helper
     * offsets from it.
     */
    private var panelX = 0
    private var panelY = 0

    /**
     * Origin and size of the right column. They are derived from the panel corner in method_25426
     * and read by drawRightPanel.
     */
    private var rightX = 0
    private var rightY = 0
    private var rightW = 0
    private var rightH = 0

    // Leaderboard scroll
    private var lbScrollOffset = 0
    /**
     * Holds the fractional scroll left over between method_25401 calls, so small wheel or touchpad
     * deltas add up to whole rows.
     */
    private var scrollAcc      = 0.0
    /**
     * Highest first-row index the leaderboard can scroll to. It is computed only in method_25426,
     * from the leaderboard size at that moment, and it stays 0 when all entries fit.
     */
    private var maxLbScroll    = 0
    /**
     * Nine rows of ROW_H take up 180 px of leaderboard height.
     */
    private val visibleRows    = 9

    // Hover states
    private var hovStartBtn  = false
    private var hovRewardBtn = false
    private var hovHistoryBtn = false
    private var hovBanBtn    = false
    private var hovAdminBtn  = false
    /**
     * While this is true, the dialog is drawn over everything else and method_25402 sends every
     * left click to the dialog.
     */
    private var showConfirm  = false

    override fun method_25426() {
        super.method_25426()
        // The panel is centred on the screen. For example, a width of 854 gives panelX = (854 -
        // 440) / 2 = 207.
        panelX = (field_22789  - PANEL_W) / 2
        panelY = (field_22790 - PANEL_H) / 2

        // The right column starts 172 px into the panel, just past the 150 px leaderboard and the
        // divider. Its size works out to 254 × 234.
        rightX = panelX + PAD + LB_W + 8
        rightY = panelY + PAD + TITLE_H + 4
        rightW = PANEL_W - LB_W - 2 * PAD - 8
        rightH = PANEL_H - TITLE_H - 2 * PAD - 4

        val lb = ClientRankState.leaderboard
        // With 20 entries the limit is 11, so the last view shows ranks 12–20. With 9 or fewer
        // entries it is 0 and scrolling is ignored.
        maxLbScroll = (lb.size - visibleRows).coerceAtLeast(0)
    }

    // ─── Render ───────────────────────────────────────────────────────────────

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The dialog is drawn last so that it sits over the panel drawn before it.
        super.method_25394(ctx, mouseX, mouseY, delta)

        drawPanel(ctx)
        drawTitle(ctx)
        drawLeaderboard(ctx, mouseX, mouseY)
        drawRightPanel(ctx, mouseX, mouseY)

        if (showConfirm) drawConfirmDialog(ctx, mouseX, mouseY)
    }

    // ─── Utility ──────────────────────────────────────────────────────────────

    /** คำนวณสีที่มืดลง factor (0.0-1.0) จากสี ARGB เดิม */
    private fun darker(argb: Int, factor: Float = 0.66f): Int {
        // Only RGB is scaled and alpha is kept. For example, 0xCC5577FF at 0.66 becomes alpha
        // 0xCC, r 85→56, g 119→78 and b 255→168.
        val a = (argb ushr 24) and 0xFF
        val r = (((argb ushr 16) and 0xFF) * factor).toInt().coerceIn(0, 255)
        val g = (((argb ushr 8)  and 0xFF) * factor).toInt().coerceIn(0, 255)
        val b = (( argb           and 0xFF) * factor).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    private fun drawPanel(ctx: class_332) {
        // Two slightly larger rectangles, one dark and one faint white, form a shadow and outline
        // behind the vertical gradient body.
        ctx.method_25294(panelX-3, panelY-3, panelX+PANEL_W+3, panelY+PANEL_H+3, 0x55000000)
        ctx.method_25294(panelX-2, panelY-2, panelX+PANEL_W+2, panelY+PANEL_H+2, 0x33FFFFFF)
        ctx.method_25296(panelX, panelY, panelX+PANEL_W, panelY+PANEL_H, 0xE6262648.toInt(), 0xE6101022.toInt())

        // Title bar
        ctx.method_25296(panelX, panelY, panelX+PANEL_W, panelY+TITLE_H, 0x3AFFC24D, 0x00FFC24D)

        // Border
        ctx.method_25294(panelX, panelY, panelX+PANEL_W, panelY+1, 0x66FFFFFF)
        ctx.method_25294(panelX, panelY+1, panelX+PANEL_W, panelY+2, 0x22FFFFFF)
        ctx.method_25294(panelX, panelY+PANEL_H-1, panelX+PANEL_W, panelY+PANEL_H, 0x2EFFFFFF)
        ctx.method_25294(panelX, panelY, panelX+1, panelY+PANEL_H, 0x66FFFFFF)
        ctx.method_25294(panelX+PANEL_W-1, panelY, panelX+PANEL_W, panelY+PANEL_H, 0x2EFFFFFF)

        // Divider
        val divTop = panelY + PAD + TITLE_H
        ctx.method_25294(panelX+PAD, divTop, panelX+PANEL_W-PAD, divTop+1, 0x44FFFFFF)
        // This vertical divider sits at panelX + 168, inside the 8 px gap between the 150 px
        // leaderboard and the right column at panelX + 172.
        ctx.method_25294(panelX+PAD+LB_W+4, divTop+4, panelX+PAD+LB_W+4+1, panelY+PANEL_H-PAD, 0x44FFFFFF)
    }

    private fun drawTitle(ctx: class_332) {
        ctx.method_25300(
            field_22793, "§e✦ §bRanked Battle §e✦",
            panelX + PANEL_W/2, panelY + PAD + (TITLE_H - field_22793.field_2000)/2,
            0xFFFFFF
        )
        val snText = "Season ${ClientRankState.seasonNumber}"
        val snW = field_22793.method_1727(snText)
        // The season label is right-aligned by subtracting its measured width from the inner right
        // edge.
        ctx.method_25303(field_22793, "§7$snText", panelX+PANEL_W-PAD-snW, panelY+PAD+(TITLE_H-field_22793.field_2000)/2, 0xAAAAAA)
    }

    private fun drawLeaderboard(ctx: class_332, mouseX: Int, mouseY: Int) {
        val lb   = ClientRankState.leaderboard
        val baseX = panelX + PAD
        val baseY = panelY + PAD + TITLE_H + 8
        val w     = LB_W - 4

        ctx.method_25303(field_22793, "§bPlayerRanking", baseX, baseY, 0xFFFFFF)
        val sepY = baseY + field_22793.field_2000 + 2
        ctx.method_25294(baseX, sepY, baseX+w, sepY+1, 0x44FFFFFF)

        val client  = class_310.method_1551()
        // Each entry's uuid string is compared with this value to highlight the viewer's row and
        // to find it for pinning.
        val myUuid  = client.field_1724?.method_5667()?.toString() ?: ""

        // Render rows for visible range only, starting at the scroll offset
        var visibleCount = 0
        var myRankShown  = false
        // The rank is the absolute list position. With lbScrollOffset 3, the first drawn row (idx
        // 0) is labelled #4.
        lb.drop(lbScrollOffset).take(visibleRows).forEachIndexed { idx, entry ->
            val rank = idx + 1 + lbScrollOffset
            val ry   = sepY + 4 + idx * ROW_H
            // Rows that would cross the bottom padding are skipped, so they do not draw outside
            // the panel.
            if (ry + ROW_H <= panelY + PANEL_H - PAD) {
                drawLbRow(ctx, rank, entry, baseX, ry, w, entry.uuid == myUuid)
                visibleCount++
                if (entry.uuid == myUuid) myRankShown = true
            }
        }

        // ถ้า my rank ไม่ถูก show ให้ render ที่ bottom (pinned)
        if (!myRankShown) {
            // When the viewer's row is outside the visible slice, it is looked up in the full list
            // and pinned above the bottom padding with a separator line. If the viewer is absent,
            // indexOfFirst gives -1, so myRank is 0 and nothing is drawn.
            val myIdx  = lb.indexOfFirst { it.uuid == myUuid }
            val myRank = myIdx + 1
            if (myRank > 0) {
                val ry = panelY + PANEL_H - PAD - ROW_H - 4
                ctx.method_25294(baseX, ry - 2, baseX + w, ry - 1, 0x44FFFFFF)
                drawLbRow(ctx, myRank, lb[myIdx], baseX, ry, w, true)
            }
        }

        // Scroll bar indicator
        if (maxLbScroll > 0) {
            val sbX     = baseX + w + 2
            val sbTop   = sepY + 4
            val sbBot   = panelY + PANEL_H - PAD - ROW_H - 8
            val sbH     = sbBot - sbTop
            // The thumb height is the visible fraction of the track, with a minimum of 10 px. With
            // 18 entries the thumb is half the track, and at offset 9 of 9 it touches the track
            // bottom.
            val thumbH  = (sbH * visibleRows.toFloat() / lb.size).toInt().coerceAtLeast(10)
            val thumbY  = sbTop + ((lbScrollOffset.toFloat() / maxLbScroll) * (sbH - thumbH)).toInt()
            ctx.method_25294(sbX, sbTop, sbX + 3, sbBot, 0x22FFFFFF)
            ctx.method_25296(sbX, thumbY, sbX + 3, thumbY + thumbH, 0xCCFFE27A.toInt(), 0xAAD9A521.toInt())
        }
    }

    private fun drawLbRow(
        ctx: class_332, rank: Int, entry: ClientLeaderboardEntry,
        x: Int, y: Int, w: Int, isMe: Boolean
    ) {
        val rowBg = if (isMe) 0xBB3D5D8B.toInt() else 0x44222244
        ctx.method_25294(x, y, x+w, y+ROW_H-2, rowBg)

        val rankColor = when (rank) {
            // The top three ranks get gold, silver and bronze. All other ranks use grey.
            1 -> 0xFFD700; 2 -> 0xC0C0C0; 3 -> 0xCD7F32; else -> 0x888888
        }
        val rankStr = "#$rank"
        ctx.method_25303(field_22793, "§f$rankStr", x+2, y + (ROW_H - field_22793.field_2000)/2, rankColor)

        // Player heads
        val playerUuid = try { UUID.fromString(entry.uuid) } catch (e: Exception) { null }
        // A uuid that does not parse as a UUID leaves the row without a head, and the rest of the
        // row still draws.
        if (playerUuid != null) {
            val faceId = RankSkinCache.getFaceTexture(playerUuid, entry.playerName)
            // No head is drawn until RankSkinCache returns a texture for this player.
            if (faceId != null) {
                drawPlayerHead(ctx, faceId, x+20, y+4, 12)
            }
        }

        // Shorten name
        val nameColor = if (isMe) 0xAAFFFF else 0xDDDDDD
        val nameMaxW  = w - 68
        // Names longer than 10 characters are cut to 10 and get a trailing dot. For example,
        // "ABCDEFGHIJKL" becomes "ABCDEFGHIJ.".
        val nameShort = entry.playerName.take(10) + if (entry.playerName.length > 10) "." else ""
        ctx.method_25303(field_22793, nameShort, x+35, y + (ROW_H - field_22793.field_2000)/2, nameColor)

        // Mini badge
        RankIcons.draw(ctx, entry.tier, x+w-22, y+2, 16)
    }

    private fun drawRightPanel(ctx: class_332, mouseX: Int, mouseY: Int) {
        val data  = ClientRankState.playerData
        val tier  = data.tier
        // Tier 4 and above shows total rating in place of the tier-point bar.
        val isMaxTier = tier >= 4

        var cy = rightY + 4

        // Tier Badge
        val tierColor = ClientRankState.TIER_COLORS[tier.coerceIn(0, 4)]
        val badgeSize = 54
        RankIcons.draw(ctx, tier, rightX + rightW/2 - badgeSize/2, cy, badgeSize)
        cy += badgeSize + 1
        val tierName = ClientRankState.TIER_NAMES[tier.coerceIn(0,4)]
        ctx.method_25300(field_22793, "§f$tierName", rightX + rightW/2, cy, tierColor)
        cy += 12  // gap text→bar: ไม่ชนกัน

        // Tier Point bar หรือ Rating (สำหรับ tier สูงสุด)
        if (isMaxTier) {
            val rating = "Rating: §e${data.totalRating}"
            ctx.method_25300(field_22793, rating, rightX + rightW/2, cy, 0xFFFFFF)
        } else {
            val barW   = rightW - 40
            val barX   = rightX + 20
            // Points are treated as out of 100. For example, 45 points fill 45% of the 214 px bar,
            // which is 96 px.
            val pct    = data.tierPoints / 100f
            // Background bar
            ctx.method_25294(barX, cy + 6, barX+barW, cy + 14, 0x44FFFFFF)
            // Fill
            ctx.method_25294(barX, cy + 6, barX + (barW * pct).toInt(), cy + 14, tierColor or 0xFF000000.toInt())
            ctx.method_25300(
                field_22793, "§f${data.tierPoints}/100", rightX + rightW/2, cy + 16, 0xAAAAAA
            )
        }
        // Both the rating line and the point bar with its caption advance the same 30 px, so
        // everything below lines up for every tier.
        cy += 30

        // Mini Team - 6 Pokémon
        val party    = ClientRankState.party
        val iconSize = 32
        val iconPad  = 4
        val totalIconW = 6 * iconSize + 5 * iconPad
        // The width of six 32 px icons with 4 px gaps is 212, so the row starts 21 px into the 254
        // px column.
        val teamStartX = rightX + (rightW - totalIconW) / 2

        for (i in 0 until 6) {
            // Drawing stops at the first missing party slot, so a party of four leaves the last
            // two places empty.
            val pokemon: ClientPokemonData = party.getOrNull(i) ?: break
            val px = teamStartX + i * (iconSize + iconPad)
            drawPokemonIcon(ctx, pokemon.iconNbt, pokemon.displayName, px, cy, iconSize)
        }
        cy += iconSize + 8

        // ─── Start Queue Button ───────────────────────────────────────────────
        val btnW = rightW - 40
        val btnX = rightX + 20
        // The ranges are inclusive, so the pixel just right of or below the button also counts as
        // a hover.
        hovStartBtn = mouseX in btnX..(btnX+btnW) && mouseY in cy..(cy+22)
        val startBg = if (hovStartBtn) 0xCC5577FF.toInt() else 0xCC334499.toInt()
        ctx.method_25296(btnX, cy, btnX+btnW, cy+22, startBg, darker(startBg))
        if (hovStartBtn) ctx.method_25294(btnX+1, cy+21, btnX+btnW-1, cy+22, 0x66FFC24D)
        drawBorder(ctx, btnX, cy, btnW, 22, hovStartBtn)
        ctx.method_25300(field_22793, "§a▶ Start", btnX+btnW/2, cy + 7, 0xFFFFFF)

        cy += 22 + 8  // start button height + gap to reward row

        // ─── บรรทัดที่ 2: Reward | History | Ban ────────────────────────────
        val btn3W = (btnW - 8) / 3
        // The three small buttons each get (214 - 8) / 3 = 68 px and start at btnX, btnX + 72 and
        // btnX + 144.
        hovRewardBtn  = mouseX in btnX..(btnX+btn3W)                  && mouseY in cy..(cy+18)
        hovHistoryBtn = mouseX in (btnX+btn3W+4)..(btnX+btn3W*2+4)    && mouseY in cy..(cy+18)
        hovBanBtn     = mouseX in (btnX+btn3W*2+8)..(btnX+btn3W*3+8)  && mouseY in cy..(cy+18)

        drawSmallBtn(ctx, "§e💰 Reward",   btnX,               cy, btn3W, hovRewardBtn)
        drawSmallBtn(ctx, "§7📜 History",  btnX + btn3W + 4,   cy, btn3W, hovHistoryBtn)
        drawSmallBtn(ctx, "§c🚫 Ban List", btnX + btn3W*2 + 8, cy, btn3W, hovBanBtn)

        // ─── Admin Button (admin only) ────────────────────────────────────────
        if (ClientRankState.isAdmin) {
            // The admin row only moves cy, and only updates its hover flag, when
            // ClientRankState.isAdmin is true.
            cy += 18 + 8
            hovAdminBtn = mouseX in btnX..(btnX+btnW) && mouseY in cy..(cy+18)
            val adminBg = if (hovAdminBtn) 0xCC884422.toInt() else 0xCC663311.toInt()
            ctx.method_25296(btnX, cy, btnX+btnW, cy+18, adminBg, darker(adminBg))
            drawBorder(ctx, btnX, cy, btnW, 18, hovAdminBtn)
            ctx.method_25300(
                field_22793, "§6⚙ Admin mode", btnX+btnW/2, cy + 5, 0xFFFFFF
            )
        }

        // Season end date
        val seasonText = if (ClientRankState.seasonEndDate.isNotBlank()) {
            "§7Season จบ: §f${ClientRankState.seasonEndDate}"
        } else {
            "§e§oกำลังอยู่ระหว่างเตรียมการใน Season ถัดไป"
        }
        // The footer sits on the panel's bottom padding line. It turns gold when no end date is
        // known.
        ctx.method_25300(
            field_22793, seasonText,
            rightX + rightW/2, panelY + PANEL_H - PAD - field_22793.field_2000,
            if (ClientRankState.seasonEndDate.isNotBlank()) 0x888888 else 0xFFD700
        )
    }

    // ─── Confirm Dialog ───────────────────────────────────────────────────────

    private fun drawConfirmDialog(ctx: class_332, mouseX: Int, mouseY: Int) {
        val dw = 200; val dh = 80
        val dx = (field_22789 - dw)/2; val dy = (field_22790 - dh)/2

        // The matrix is pushed and moved 400 units in z so that the dim layer and the dialog draw
        // over the panel. It is popped at the end of the method.
        ctx.method_51448().method_22903()
        ctx.method_51448().method_46416(0f, 0f, 400f)
        ctx.method_25294(0, 0, field_22789, field_22790, 0xAA000000.toInt())
        ctx.method_25294(dx-3, dy-3, dx+dw+3, dy+dh+3, 0x66000000)
        ctx.method_25294(dx-2, dy-2, dx+dw+2, dy+dh+2, 0x88FFFFFF.toInt())
        ctx.method_25296(dx, dy, dx+dw, dy+dh, 0xF0262648.toInt(), 0xF0121226.toInt())
        ctx.method_25296(dx, dy, dx+dw, dy+16, 0x3AFFC24D, 0x00FFC24D)
        ctx.method_25300(field_22793, "§fเข้าคิว Ranked Battle?", dx+dw/2, dy+14, 0xFFFFFF)
        ctx.method_25300(field_22793, "§7ยืนยันการเข้าคิวแข่งขัน", dx+dw/2, dy+26, 0xAAAAAA)

        // The buttons sit 26 px above the dialog bottom, at dx + 10 and dx + 110. method_25402
        // repeats this exact geometry for hit testing, so both places must change together.
        val btnY = dy + dh - 26
        val bw   = 80
        val confirmX = dx + 10
        val cancelX  = dx + dw - bw - 10

        val hovConfirm = mouseX in confirmX..(confirmX+bw) && mouseY in btnY..(btnY+18)
        val hovCancel  = mouseX in cancelX..(cancelX+bw)   && mouseY in btnY..(btnY+18)

        val confBg = if (hovConfirm) 0xCC448822.toInt() else 0xCC336611.toInt()
        val cancBg = if (hovCancel)  0xCC882222.toInt() else 0xCC661111.toInt()
        ctx.method_25296(confirmX, btnY, confirmX+bw, btnY+18, confBg, darker(confBg))
        ctx.method_25296(cancelX,  btnY, cancelX+bw,  btnY+18, cancBg, darker(cancBg))
        drawBorder(ctx, confirmX, btnY, bw, 18, hovConfirm)
        drawBorder(ctx, cancelX,  btnY, bw, 18, hovCancel)
        ctx.method_25300(field_22793, "§aConfirm", confirmX+bw/2, btnY+5, 0xFFFFFF)
        ctx.method_25300(field_22793, "§cCancel",  cancelX+bw/2,  btnY+5, 0xFFFFFF)

        // This pop matches the push above and restores the transform for anything drawn later.
        ctx.method_51448().method_22909()
    }

    // ─── Input ────────────────────────────────────────────────────────────────

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled here. Every other button goes straight to the superclass.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)

        // While the dialog is open, it swallows every left click. Confirm sends JoinQueuePayload,
        // and any click closes the dialog.
        if (showConfirm) {
            val dw = 200; val dh = 80
            val dx = (field_22789 - dw)/2; val dy = (field_22790 - dh)/2
            val btnY = dy + dh - 26
            val bw   = 80
            val confirmX = dx + 10; val cancelX = dx + dw - bw - 10

            if (mouseX in confirmX.toDouble()..(confirmX+bw).toDouble() && mouseY in btnY.toDouble()..(btnY+18).toDouble()) {
                RankSounds.click()
                ClientPlayNetworking.send(JoinQueuePayload())
                showConfirm = false
                return true
            }
            if (mouseX in cancelX.toDouble()..(cancelX+bw).toDouble() && mouseY in btnY.toDouble()..(btnY+18).toDouble()) {
                RankSounds.click()
                showConfirm = false
                return true
            }
            // A click outside both dialog buttons counts as cancel, but it plays no sound.
            showConfirm = false
            return true
        }
        // One click sound plays for any hovered button before the action below runs.
        if (hovStartBtn || hovRewardBtn || hovHistoryBtn || hovBanBtn || hovAdminBtn) RankSounds.click()
        // The checks run in a fixed order, and the first hovered flag wins. The hover rectangles
        // do not overlap, so at most one flag should be set.
        if (hovStartBtn)   { showConfirm = true; return true }
        // Each sub-screen gets this screen as its constructor argument.
        if (hovRewardBtn)  { class_310.method_1551().method_1507(RewardViewScreen(this)); return true }
        if (hovHistoryBtn) { class_310.method_1551().method_1507(MatchHistoryScreen(this)); return true }
        if (hovBanBtn)     { class_310.method_1551().method_1507(BanListScreen(this)); return true }
        if (hovAdminBtn)   {
            // ส่งขอ data ก่อน แล้วเปิด AdminScreen
            ClientPlayNetworking.send(AdminRequestPayload("open_admin"))
            // The admin request is sent before AdminScreen opens, so the reply can arrive while
            // that screen is shown.
            class_310.method_1551().method_1507(AdminScreen(this))
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        if (maxLbScroll > 0) {
            // Fractions carry over between calls. Two deltas of 0.4 move nothing; a third makes
            // 1.2, which moves one row and keeps 0.2.
            scrollAcc += v
            val step = scrollAcc.toInt()
            scrollAcc -= step
            // A positive delta lowers the offset, which shows earlier ranks. The result is clamped
            // to 0–maxLbScroll, and the event counts as handled even at the ends.
            lbScrollOffset = (lbScrollOffset - step).coerceIn(0, maxLbScroll)
            return true
        }
        return super.method_25401(mouseX, mouseY, h, v)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == 256) { method_25419(); return true }  // Escape
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25419() {
        // The close sound plays before the superclass close runs, and Escape also reaches this
        // method.
        RankSounds.closeMenu()
        super.method_25419()
    }

    override fun method_25421() = false

    // ─── Helpers ─────────────────────────────────────────────────────────────

    private fun drawSmallBtn(ctx: class_332, label: String, x: Int, y: Int, w: Int, hovered: Boolean) {
        val bg = if (hovered) 0xBB3D3D6B.toInt() else 0x882D2D55.toInt()
        ctx.method_25296(x, y, x+w, y+18, bg, darker(bg))
        if (hovered) ctx.method_25294(x+1, y+17, x+w-1, y+18, 0x66FFC24D)
        drawBorder(ctx, x, y, w, 18, hovered)
        ctx.method_25300(field_22793, label, x+w/2, y + 5, 0xFFFFFF)
    }

    private fun drawBorder(ctx: class_332, x: Int, y: Int, w: Int, h: Int, hovered: Boolean) {
        val c = if (hovered) 0xAABBBBFF.toInt() else 0x44FFFFFF
        ctx.method_25294(x, y, x+w, y+1, c); ctx.method_25294(x, y, x+1, y+h, c)
        ctx.method_25294(x, y+h-1, x+w, y+h, c and 0x55FFFFFF); ctx.method_25294(x+w-1, y, x+w, y+h, c and 0x55FFFFFF)
    }

    private fun drawPlayerHead(ctx: class_332, tex: class_2960, x: Int, y: Int, size: Int) {
        val u = 8f/64f; val v = 8f/64f; val uw = 8f/64f; val vh = 8f/64f
        // This draws the 8×8 area at (8,8) of a 64×64 texture, stretched to size × size. Rows pass
        // 12, so each texel becomes 1.5 px.
        ctx.method_25293(tex, x, y, size, size, u*64, v*64, 8, 8, 64, 64)
    }

    private fun drawPokemonIcon(ctx: class_332, iconNbt: String, name: String, x: Int, y: Int, size: Int) {
        val stack = resolveIconStack(iconNbt)
        // A stack that passes the check is drawn at its 16 px base size and scaled by size / 16,
        // so 32 gives 2.0.
        if (!stack.method_7960()) {
            val m = ctx.method_51448()
            m.method_22903()
            val scale = size / 16f
            // The translate comes before the scale, so drawing the item at (0,0) lands it at (x,
            // y) without scaling the position.
            m.method_22904(x.toDouble(), y.toDouble(), 0.0)
            m.method_22905(scale, scale, 1f)
            ctx.method_51427(stack, 0, 0)
            m.method_22909()
        } else {
            ctx.method_25294(x, y, x+size, y+size, 0x44FFFFFF)
            // The fallback tile shows the first character of the display name. An empty name
            // leaves the tile blank.
            val initials = name.take(1)
            ctx.method_25300(field_22793, initials, x+size/2, y+(size-field_22793.field_2000)/2, 0xFFFFFF)
        }
    }

    private fun resolveIconStack(nbt: String): class_1799 {
        // The result of ClientCobblemonBridge is returned unchanged, and drawPokemonIcon decides
        // how to draw it.
        return ClientCobblemonBridge.resolveNbtStack(nbt)
    }
}
