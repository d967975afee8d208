/*
 * Draws a two-pane view of the mails in MailClientState, with a scrollable list on the left and
 * the selected mail's detail on the right, and turns clicks, wheel scrolls and the Escape key into
 * mail actions or screen changes. method_25426 computes the panel geometry (px, py, listTop,
 * rightX, rightW, visibleRows) that every draw and input method relies on, so it has to run before
 * them. Each pass through method_25394 recomputes the hover flags and pending tooltips.
 * method_25402 then acts on those flags rather than hit-testing the click position again, so a
 * click applies to whatever was drawn under the cursor last. The selection is stored as a mail id
 * and is looked up in the current list on every read, so it follows list changes and resolves to
 * null once that mail is gone.
 */
package dev.melrito.mail.client

import dev.melrito.mail.MailView
import dev.melrito.mail.RequestAdminPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

@Environment(EnvType.CLIENT)
class MailboxScreen(private val parent: class_437?) : class_437(class_2561.method_43470("Mailbox")) {

    /**
     * Geometry filled in by method_25426: px/py is the panel's top-left corner, listTop is the y
     * of the first row, and rightX/rightW bound the detail column.
     */
    private var px = 0; private var py = 0
    private var listTop = 0; private var rightX = 0; private var rightW = 0
    /**
     * scroll is the index of the first mail shown, and scrollAcc holds the fractional wheel
     * movement left over between events.
     */
    private var visibleRows = 0; private var scroll = 0; private var scrollAcc = 0.0
    private var selectedId: String? = null

    /**
     * Reads the shared list on every access, so an index such as hoveredRow is only meaningful
     * against the list as it was when it was computed.
     */
    private val mails get() = MailClientState.mails
    private val selected: MailView? get() = mails.find { it.id == selectedId }

    /**
     * Written while drawing and read on click; hoveredRow is -1 when the cursor is over no row.
     */
    private var hovClaimAll = false; private var hovDeleteRead = false; private var hovAdmin = false
    private var hovClaim = false; private var hovDelete = false; private var hoveredRow = -1
    /**
     * Both are cleared each draw pass; if both are set, the item-stack tooltip is the one drawn.
     */
    private var pendingTooltip: String? = null
    private var pendingTooltipStack: class_1799? = null

    private val baseBtnH get() = 16

    override fun method_25421() = false

    override fun method_25426() {
        super.method_25426()
        // Centres the panel; for example, a width of 854 gives px = (854 - 452) / 2 = 201, and
        // listTop works out to py + 12 + 16 + 18 + 4 = py + 50.
        px = (field_22789 - PANEL_W) / 2; py = (field_22790 - PANEL_H) / 2
        // row สูง 2 บรรทัด (เรื่อง+วันที่ / รางวัล)
        listTop = py + PAD + TITLE_H + BAR_H + 4
        rightX = px + PAD + LEFT_W + 8
        // With the constants below, rightW = 452 - 24 - 176 - 8 = 244.
        rightW = PANEL_W - PAD * 2 - LEFT_W - 8
        val listH = py + PANEL_H - PAD - listTop
        // listH = 232 - 12 - 50 = 170 and each row takes 36, so visibleRows = 170 / 36 = 4 after
        // truncation.
        visibleRows = (listH / (ROW_H + GAP)).coerceAtLeast(1)
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        MailUi.drawPanel(ctx, px, py, PANEL_W, PANEL_H)
        ctx.method_25303(field_22793, "§7← Esc", px + PAD, py + PAD - 4, 0xAAAAAA)
        ctx.method_25300(field_22793, "§bMailbox", px + PANEL_W / 2, py + PAD - 4, 0xFFFFFF)

        val barY = py + PAD + TITLE_H - 2
        hovClaimAll = MailUi.button(ctx, px + PAD, barY, 78, baseBtnH, mouseX, mouseY, 0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§fClaim All")
        hovDeleteRead = MailUi.button(ctx, px + PAD + 82, barY, 72, baseBtnH, mouseX, mouseY, 0xBBCC1111.toInt(), 0xFFFF6666.toInt(), "§fDelete All")
        // When not op the flag is forced to false, so a click can never reach the admin branch.
        hovAdmin = if (MailClientState.isOp)
            MailUi.button(ctx, px + PANEL_W - PAD - 78, barY, 78, baseBtnH, mouseX, mouseY, 0xBB9020CC.toInt(), 0xFFDD66FF.toInt(), "§fAdmin Mode")
        else false

        // Divider at rightX - 5; method_25401 uses the same x to decide whether a wheel event
        // belongs to the list.
        ctx.method_25294(rightX - 5, listTop, rightX - 4, py + PANEL_H - PAD, 0x44FFFFFF)
        // Cleared before both panes draw so that only something hovered in this pass can produce a
        // tooltip, and the tooltip is drawn after them.
        pendingTooltip = null; pendingTooltipStack = null
        drawList(ctx, mouseX, mouseY)
        drawDetail(ctx, mouseX, mouseY)
        pendingTooltipStack?.let { ctx.method_51446(field_22793, it, mouseX, mouseY) }
            ?: pendingTooltip?.let { ctx.method_51438(field_22793, class_2561.method_43470(it), mouseX, mouseY) }
    }

    // ---------- รายการซ้าย ----------

    private fun drawList(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Reset on every pass so a row index never outlives the cursor leaving the list or the
        // list becoming empty.
        hoveredRow = -1
        if (mails.isEmpty()) {
            ctx.method_25300(field_22793, "§7ไม่มี Mail", px + PAD + LEFT_W / 2, listTop + 20, 0xAAAAAA)
            return
        }
        // Clamped here as well because the list can shrink between wheel events; for example, 6
        // mails with 4 rows gives maxScroll = 2.
        val maxScroll = (mails.size - visibleRows).coerceAtLeast(0)
        scroll = scroll.coerceIn(0, maxScroll)
        for (i in 0 until visibleRows) {
            val idx = i + scroll
            if (idx >= mails.size) break
            drawCard(ctx, mails[idx], px + PAD, listTop + i * (ROW_H + GAP), mouseX, mouseY, idx)
        }
        if (maxScroll > 0) {
            val sbX = px + PAD + LEFT_W - 3
            val trackH = visibleRows * (ROW_H + GAP)
            // Thumb size is proportional to the visible share: trackH 144 × 4 / 6 gives 96, and
            // scroll 1 of 2 puts thumbY at listTop + 0.5 × 48 = listTop + 24.
            val thumbH = (trackH * visibleRows / mails.size).coerceAtLeast(12)
            val thumbY = listTop + ((scroll.toFloat() / maxScroll) * (trackH - thumbH)).toInt()
            ctx.method_25294(sbX, listTop, sbX + 2, listTop + trackH, 0x33FFFFFF)
            ctx.method_25294(sbX, thumbY, sbX + 2, thumbY + thumbH, 0xAABBDDFF.toInt())
        }
    }

    private fun drawCard(ctx: class_332, m: MailView, x: Int, y: Int, mouseX: Int, mouseY: Int, idx: Int) {
        val w = LEFT_W - 6
        // Both ranges are inclusive, and rows sit ROW_H + GAP apart, so two rows' hit areas never
        // overlap.
        val hov = mouseX in x..(x + w) && mouseY in y..(y + ROW_H)
        if (hov) hoveredRow = idx
        val sel = m.id == selectedId
        // Selected takes priority over hovered, which takes priority over the default colour.
        val bg = when { sel -> 0xCC2D5DAA.toInt(); hov -> 0xAA2D3D55.toInt(); else -> 0x882D3D44.toInt() }
        ctx.method_25296(x, y, x + w, y + ROW_H, bg, MailUi.darker(bg))
        // A gold stripe on the left edge marks an unread mail.
        if (!m.read) ctx.method_25294(x, y, x + 2, y + ROW_H, 0xFFFFCC33.toInt())

        // icon: mail_open if read (and rewards gone) else mail
        val opened = m.read && (!m.hasRewards || m.claimed)
        val iconY = y + (ROW_H - ICON) / 2
        ctx.method_25293(if (opened) MAIL_OPEN else MAIL, x + 4, iconY, ICON, ICON, 0f, 0f, 16, 16, 16, 16)

        val tx = x + 4 + ICON + 4
        val tw = w - (ICON + 8) - 4
        // บรรทัด 1: วันที่ + หมดเวลา + เรื่อง
        val exp = m.expireText.orEmpty()
        // Expiry text is drawn through drawSmall at 0.8 scale, so its measured width is scaled to
        // match before it is right-aligned.
        val expW = if (exp.isBlank()) 0 else (field_22793.method_1727(exp) * 0.8f).toInt()
        if (expW > 0) drawSmall(ctx, "§c$exp", tx + tw - expW, y + 5)
        // The subject gets what remains of tw after the date, a 6 px gap and the expiry plus 4 px;
        // with tw = 140, a 40 px date and no expiry, subjW = 94.
        val subjW = tw - field_22793.method_1727(m.dateText) - 6 - (if (expW > 0) expW + 4 else 0)
        ctx.method_25303(field_22793, "§7${m.dateText} §f${trim(m.subject, subjW)}", tx, y + 4, 0xFFFFFF)

        // บรรทัด 2: รางวัล (จำนวนเล็ก + ไอคอน)
        val ry = y + 18
        drawSmall(ctx, "§7Reward:", tx, ry)
        var ix = tx + 34
        val maxShown = 5
        // Each reward is drawn at 0.875 scale inside its own push/pop, 15 px apart, and the pop
        // must follow so later drawing is not scaled.
        m.rewards.take(maxShown).forEach { r ->
            ctx.method_51448().method_22903(); ctx.method_51448().method_22904(ix.toDouble(), (ry - 2).toDouble(), 0.0)
            ctx.method_51448().method_22905(0.875f, 0.875f, 1f)
            MailRender.drawReward(ctx, r, 0, 0); ctx.method_51448().method_22909()
            ix += 15
        }
        if (m.rewards.size > maxShown) drawSmall(ctx, "§7+${m.rewards.size - maxShown}", ix + 1, ry)
    }

    // ---------- รายละเอียดขวา ----------

    private fun drawDetail(ctx: class_332, mouseX: Int, mouseY: Int) {
        hovClaim = false; hovDelete = false
        val m = selected
        if (m == null) {
            ctx.method_25300(field_22793, "§7เลือก Mail เพื่อดูรายละเอียด", rightX + rightW / 2, py + 116, 0xAAAAAA)
            return
        }
        // The detail layout is built upward from the button row: buttons at py + 202, currency at
        // py + 182, item rows at py + 162 and py + 144, and the body stopping at py + 140.
        val by = py + PANEL_H - PAD - 18
        val curRowY = by - 20
        val itemRow2Y = curRowY - 20
        val itemRow1Y = itemRow2Y - 18
        val bodyBottom = itemRow1Y - 4

        var ty = listTop
        ctx.method_25303(field_22793, "§f${trim(m.subject, rightW)}", rightX, ty, 0xFFFFFF)
        ty += field_22793.field_2000 + 2
        ctx.method_25303(field_22793, "§7${m.senderDisplay} · ${m.dateText}", rightX, ty, 0x999999)
        ty += field_22793.field_2000 + 4
        // body วิ่งลงมาได้สุดแค่เหนือแถว item — บรรทัดที่เหลือไม่แสดง
        val bodyLines = field_22793.method_1728(class_2561.method_43470("§7${m.body}"), rightW)
        for (line in bodyLines) {
            if (ty > bodyBottom) break
            ctx.method_51430(field_22793, line, rightX, ty, 0xCCCCCC, false)
            ty += field_22793.field_2000 + 1
        }

        // reward icons: items in two rows, currency in one row, then claim/delete buttons
        val perRow = (rightW / 18).coerceAtLeast(1)
        val items = m.rewards.filter { it.kind != "CURRENCY" }
        val cap = perRow * 2
        items.take(cap).forEachIndexed { i, r ->
            val rowY = if (i < perRow) itemRow1Y else itemRow2Y
            val ix = rightX + (i % perRow) * 18
            MailRender.drawReward(ctx, r, ix, rowY)
            if (mouseX in ix..(ix + 16) && mouseY in rowY..(rowY + 16)) {
                // ITEM and PACK rewards show an item-stack tooltip, and every other non-currency
                // kind shows a text tooltip.
                if (r.kind == "ITEM" || r.kind == "PACK") pendingTooltipStack = MailRender.stackFor(r)
                else pendingTooltip = MailRender.tooltip(r)
            }
        }
        // The overflow count sits one slot to the right of the last column of the second row.
        if (items.size > cap) drawSmall(ctx, "§7+${items.size - cap}", rightX + ((perRow - 1) * 18) + 18, itemRow2Y + 4)
        val currency = m.rewards.filter { it.kind == "CURRENCY" }
        // At most four currency rewards are shown, with no overflow count.
        currency.take(4).forEachIndexed { i, r ->
            val ix = rightX + i * 18
            MailRender.drawReward(ctx, r, ix, curRowY)
            if (mouseX in ix..(ix + 16) && mouseY in curRowY..(curRowY + 16)) pendingTooltip = MailRender.tooltip(r)
        }

        // Delete is anchored to the right edge, and Claim sits 64 px to its left.
        val delX = rightX + rightW - 56
        val claimX = delX - 64
        if (m.hasRewards && !m.claimed) {
            hovClaim = MailUi.button(ctx, claimX, by, 60, 16, mouseX, mouseY, 0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§fClaim")
        } else {
            ctx.method_25303(field_22793, if (m.hasRewards) "§aClaimed" else "§7No reward", claimX, by + 4, 0xAAAAAA)
        }
        hovDelete = MailUi.button(ctx, delX, by, 56, 16, mouseX, mouseY, 0xBBCC1111.toInt(), 0xFFFF6666.toInt(), "§fDelete")
    }

    private fun drawSmall(ctx: class_332, text: String, x: Int, y: Int) {
        ctx.method_51448().method_22903(); ctx.method_51448().method_22904(x.toDouble(), y.toDouble(), 0.0)
        ctx.method_51448().method_22905(0.8f, 0.8f, 1f)
        ctx.method_25303(field_22793, text, 0, 0, 0xAAAAAA)
        ctx.method_51448().method_22909()
    }

    /**
     * Removes one character at a time until the text plus an ellipsis fits; if nothing fits, only
     * the ellipsis is returned.
     */
    private fun trim(text: String, maxW: Int): String {
        if (field_22793.method_1727(text) <= maxW) return text
        var s = text
        while (s.isNotEmpty() && field_22793.method_1727("$s…") > maxW) s = s.dropLast(1)
        return "$s…"
    }

    // ---------- input ----------

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        // Only wheel events left of the divider scroll the list. Fractions accumulate: three
        // events of 0.4 give 1.2, so step = 1 and 0.2 carries over, and a positive v moves toward
        // the top.
        if (mouseX < rightX - 5) {
            val maxScroll = (mails.size - visibleRows).coerceAtLeast(0)
            scrollAcc += v
            val step = scrollAcc.toInt()
            scrollAcc -= step
            if (maxScroll > 0) { scroll = (scroll - step).coerceIn(0, maxScroll); return true }
        }
        return super.method_25401(mouseX, mouseY, h, v)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // Only used to play the click sound; the order of the checks below sets priority, with
            // the top bar first, then list rows, then the detail buttons.
            val anyBtn = hovClaimAll || hovDeleteRead || hovAdmin ||
                (hoveredRow in mails.indices) || hovClaim || hovDelete
            if (anyBtn) MailSounds.click()
            if (hovClaimAll) { MailClient.sendAction("claim_all"); return true }
            if (hovDeleteRead) {
                val msg = listOf("§7ลบ Mail ที่รับรางวัลแล้วทั้งหมด?", "§7(เฉพาะ Mail ที่อ่านและรับของแล้ว)")
                // Deleting goes through a confirmation screen; its callback sends delete_claimed
                // and clears the selection.
                class_310.method_1551().method_1507(MailConfirmScreen(this, "§cDelete All", msg, "Delete") {
                    MailClient.sendAction("delete_claimed"); selectedId = null }); return true
            }
            if (hovAdmin) {
                // ส่งคำขอ admin ไป server แล้วเปิดหน้า Admin
                ClientPlayNetworking.send(RequestAdminPayload())
                class_310.method_1551().method_1507(AdminScreen(this)); return true
            }
            if (hoveredRow in mails.indices) {
                val m = mails[hoveredRow]; selectedId = m.id
                // The selection changes locally every time, but read is only sent for mails that
                // are still unread.
                if (!m.read) MailClient.sendAction("read", m.id); return true
            }
            selected?.let { m ->
                when {
                    hovClaim -> { MailClient.sendAction("claim", m.id); return true }
                    hovDelete -> {
                        // The warning is stronger when the mail still has unclaimed rewards.
                        val warn = if (m.hasRewards && !m.claimed) "§cยังไม่ได้รับรางวัล — จะหายถาวร!" else "§7ลบ Mail นี้?"
                        class_310.method_1551().method_1507(MailConfirmScreen(this, "§cDelete Mail",
                            listOf("§7ลบ §f${trim(m.subject, 220)}", warn), "Delete") {
                                // The callback captures this mail's id, so it deletes the mail
                                // that was selected when the confirmation opened.
                                MailClient.sendAction("delete", m.id); selectedId = null }); return true
                    }
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Plays the close sound, returns to parent and consumes the key.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { MailSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    companion object {
        /**
         * Pixel layout constants; listTop, rightW and visibleRows are all derived from them, so
         * changing PANEL_H or ROW_H changes how many rows fit.
         */
        const val PANEL_W = 452; const val PANEL_H = 232; const val PAD = 12; const val TITLE_H = 16; const val BAR_H = 18
        const val LEFT_W = 176; const val ROW_H = 34; const val GAP = 2; const val ICON = 18; const val REWARD = 14
        val MAIL: class_2960 = class_2960.method_60655("huataewmonmail", "textures/gui/mail.png")
        val MAIL_OPEN: class_2960 = class_2960.method_60655("huataewmonmail", "textures/gui/mail_open.png")
    }
}
