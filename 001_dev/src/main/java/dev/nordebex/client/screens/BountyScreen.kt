/*
 * Draws a centred quest panel from ClientBountyStateHolder.state on every frame and turns mouse
 * input on it into network payloads. Each draw pass first calls layout() to recompute panel, card
 * and footer geometry. It then paints up to VISIBLE cards from the quests sorted by level, storing
 * each claim and reroll button's rectangle in claimRects or rerollRects, keyed by quest level. The
 * click handler reads only those maps and the footer rectangles, so hit-testing always matches the
 * last frame drawn. scroll is an index into the sorted list and is clamped against maxScroll() in
 * layout and on wheel input.
 */
package dev.nordebex.client.screens

import dev.nordebex.client.ClientBountyStateHolder
import dev.nordebex.network.ClaimAllPayload
import dev.nordebex.network.ClaimPayload
import dev.nordebex.network.CloseBountyPayload
import dev.nordebex.network.RerollPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Quest list. Element quests show a type icon (TypeSprite) when no item icon is set; GUI themed via {@link Ui}.
 */
@Environment(EnvType.CLIENT)
class BountyScreen : class_437(class_2561.method_43470("Bounty Quest")) {

    /**
     * Number of cards shown at once; it sets panel height, card height, the scroll limit and the
     * scrollbar thumb size.
     */
    private val VISIBLE = 4
    private val panelW = 424
    private var panelH = 250
    private var panelX = 0; private var panelY = 0

    private var scroll = 0
    private var scrollAcc = 0.0
    /**
     * Quest level to [x, y, w, h]; cleared and refilled each frame so only buttons currently drawn
     * can be clicked.
     */
    private val rerollRects = mutableMapOf<Int, IntArray>()
    private val claimRects = mutableMapOf<Int, IntArray>()
    private var adminRect = IntArray(4)
    private var claimAllRect = IntArray(4)
    private var closeRect = IntArray(4)
    private var cardTop = 0; private var cardH = 46
    private var cardX = 0; private var cardW = 0

    /**
     * With 7 quests and VISIBLE 4 this gives 3; with 4 or fewer quests it gives 0, so the list
     * cannot scroll.
     */
    private fun maxScroll() = (ClientBountyStateHolder.state.quests.size - VISIBLE).coerceAtLeast(0)

    private fun layout() {
        // Wanted height is 70 + 4*48 = 262, capped to 16 below the screen height. For a 400-high
        // screen: panelY 69, cardTop 105, footerY 307, cardH (301 - 105) / 4 = 49.
        panelH = (70 + VISIBLE * 48).coerceAtMost(field_22790 - 16)
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
        cardTop = panelY + 36
        val footerY = panelY + panelH - 24
        cardH = (((footerY - 6) - cardTop) / VISIBLE).coerceIn(38, 54)
        cardX = panelX + 10
        cardW = panelW - 28
        adminRect = intArrayOf(panelX + 12, footerY, 96, 18)
        claimAllRect = intArrayOf(panelX + panelW / 2 - 50, footerY, 100, 18)
        closeRect = intArrayOf(panelX + panelW - 12 - 64, footerY, 64, 18)
        // Re-clamped here because the quest list can shrink between frames.
        scroll = scroll.coerceIn(0, maxScroll())
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(context, mouseX, mouseY, delta)
        layout()
        val tr = field_22793
        val st = ClientBountyStateHolder.state

        Ui.panel(context, panelX, panelY, panelW, panelH)
        context.method_27535(tr, Ui.colorize("§6§lBounty Quest"), panelX + 14, panelY + 12, 0xFFFFFF)
        val info = "§7รีเซ็ตใน §f${fmtDur(ClientBountyStateHolder.liveReset())} §8| §7Reroll §f${st.rerollLeft}§7/§f${st.rerollQuota}"
        context.method_27535(tr, Ui.colorize(info),
            panelX + panelW - 14 - tr.method_27525(Ui.colorize(info)), panelY + 12, 0xFFFFFF)
        Ui.sep(context, panelX + 12, panelY + 30, panelX + panelW - 12)

        var rewardTooltipStack: class_1799? = null
        rerollRects.clear(); claimRects.clear()
        // from/to index this sorted copy, while the button maps use the quest level, so a click
        // reaches the right quest whatever the sort order.
        val quests = st.quests.sortedBy { it.level }
        val from = scroll.coerceIn(0, maxScroll()); val to = (from + VISIBLE).coerceAtMost(quests.size)

        for (i in from until to) {
            val q = quests[i]
            val ry = cardTop + (i - from) * cardH
            val ch = cardH - 4
            val hovered = mouseX in cardX..(cardX + cardW) && mouseY in ry..(ry + ch)
            val cbg = if (hovered) 0xDD2C66C4.toInt() else 0xAA22324E.toInt()
            // The card's second colour comes from darker() applied to its first colour.
            context.method_25296(cardX, ry, cardX + cardW, ry + ch, cbg, darker(cbg))
            Ui.border(context, cardX, ry, cardW, ch, if (hovered) 0x66FFFFFF else 0x2EFFFFFF)

            // Green when complete and not cooling down, grey while on cooldown, gold otherwise.
            val accent = when {
                q.progress >= q.amount && !q.onCooldown -> 0xFF46C25A.toInt()
                q.onCooldown -> 0xFF666677.toInt()
                else -> 0xFFFFD700.toInt()
            }
            context.method_25294(cardX, ry, cardX + 3, ry + ch, accent)

            // ---- left icon ----
            val ic = (ch - 8).coerceIn(16, 30)
            val ix = cardX + 8; val iy = ry + (ch - ic) / 2
            // An item icon takes precedence over the element sprite. Its scale is ic/16, so a 30
            // px icon draws at 1.875.
            if (q.iconNbt.isNotBlank()) RewardIcon.drawIcon(context, q.iconNbt, ix, iy, ic / 16f)
            else if (q.elementIcon.isNotBlank()) TypeSprite.draw(context, q.elementIcon, ix, iy, ic)

            // ---- text area; progress bar between title & reward ----
            val tx = ix + ic + 6
            val reQw = 56
            val rerX = cardX + cardW - reQw - 10
            val progStr = "§7${q.progress}§8/§7${q.amount}"
            val progWidth = tr.method_27525(Ui.colorize(progStr))
            // Progress text is right-aligned to this edge, and the bar and notice are centred or
            // sized against it.
            val textRight = rerX                                   // text area ends before the button column

            context.method_27535(tr, Ui.colorize(q.title), tx, ry + 6, 0xFFFFFF)
            context.method_27535(tr, Ui.colorize(progStr), textRight - progWidth, ry + 6, 0xFFFFFF)
            // progress bar under the title
            val bx = tx; val by = ry + 17; val bw = textRight - tx; val bh = 2
            if (bw > 4) {
                context.method_25294(bx, by, bx + bw, by + bh, 0xFF2A2A3A.toInt())
                // An amount of 0 leaves the bar empty rather than dividing by zero. For 3/4 the
                // bar fills 75% of bw.
                val frac = if (q.amount > 0) (q.progress.toFloat() / q.amount).coerceIn(0f, 1f) else 0f
                // Unlike the accent stripe, the fill colour ignores cooldown and only checks
                // whether progress has reached amount.
                val fill = if (q.progress >= q.amount) 0xFF46C25A.toInt() else 0xFFFFD700.toInt()
                context.method_25294(bx, by, bx + (bw * frac).toInt(), by + bh, fill)
            }
            // second line: notice OR reward
            val rowNotice = ClientBountyStateHolder.noticeFor(q.level)
            // A notice for this quest level replaces the reward line with a red box centred in the
            // text area.
            if (rowNotice != null) {
                val ntxt = Ui.colorize(rowNotice); val ntw = tr.method_27525(ntxt)
                val ncx = (tx + textRight) / 2; val nbx = ncx - ntw / 2 - 5
                val nby = ry + ch - 14
                // red notice box in place of the reward
                context.method_25294(nbx, nby, nbx + ntw + 10, nby + 12, 0xE0B01818.toInt())
                Ui.border(context, nbx, nby, ntw + 10, 12, 0xFFFF5555.toInt())
                context.method_27534(tr, ntxt, ncx, ry + ch - 12, 0xFFFFFF)
            } else {
                // RewardIcon.draw returns the hovered reward stack, if any. The last card that
                // reports one wins, and its tooltip is drawn after the footer buttons so it sits
                // on top.
                val hov = RewardIcon.draw(context, q.reward, tx, ry + ch - 12, bw.coerceAtLeast(20), mouseX, mouseY)
                if (hov != null) rewardTooltipStack = hov
            }

            // ---- action button on the right (claim / cooldown / done / locked / reroll) ----
            val rrx = cardX + cardW - reQw - 6
            val rry = ry + (ch - 16) / 2
            val noReroll = q.targetType == "TIER_GROUP"   // tier-group quests can't be rerolled
            // The branches run in priority order: claimable, cooldown, complete, locked, reroll.
            // Only the first and the last register a clickable rectangle.
            if (q.claimable) {
                val hovered = mouseX in rrx..(rrx + reQw) && mouseY in rry..(rry + 16)
                // pulsing claim border
                val pulse = (0.55 + 0.45 * kotlin.math.sin(System.currentTimeMillis() / 300.0)).toFloat()
                val gA = if (hovered) 0xFF3FD75F.toInt() else 0xDD25A348.toInt()
                val gB = if (hovered) 0xFF1F9A3F.toInt() else 0xCC156A2A.toInt()
                context.method_25296(rrx, rry, rrx + reQw, rry + 16, gA, gB)
                Ui.border(context, rrx, rry, reQw, 16, 0x66FF88 or ((0x40 + (pulse * 0x9F).toInt()) shl 24))
                context.method_27534(tr, Ui.colorize("§f✔ Claim"), rrx + reQw / 2, rry + 4, 0xFFFFFF)
                claimRects[q.level] = intArrayOf(rrx, rry, reQw, 16)
            } else if (q.onCooldown) {
                // The label shows the value from liveCooldown, formatted with fmtCd.
                val live = ClientBountyStateHolder.liveCooldown(q.cooldownRemaining)
                context.method_25294(rrx, rry, rrx + reQw, rry + 16, 0x66182038)
                Ui.border(context, rrx, rry, reQw, 16, 0x2EFFFFFF)
                context.method_27534(tr, Ui.colorize("§7⏳${fmtCd(live)}"), rrx + reQw / 2, rry + 4, 0xFFFFFF)
            } else if (q.progress >= q.amount) {
                context.method_25294(rrx, rry, rrx + reQw, rry + 16, 0x66182038)
                Ui.border(context, rrx, rry, reQw, 16, 0x2EFFFFFF)
                context.method_27534(tr, Ui.colorize("§8…"), rrx + reQw / 2, rry + 4, 0xFFFFFF)
            } else if (noReroll) {
                context.method_25294(rrx, rry, rrx + reQw, rry + 16, 0x66552222)
                Ui.border(context, rrx, rry, reQw, 16, 0x2EFFFFFF)
                context.method_27534(tr, Ui.colorize("§8Locked"), rrx + reQw / 2, rry + 4, 0xFFFFFF)
            } else {
                Ui.button(context, tr, rrx, rry, reQw, 16, "§eReroll", mouseX, mouseY)
                rerollRects[q.level] = intArrayOf(rrx, rry, reQw, 16)
            }
        }

        // The scrollbar is drawn only when the quests do not all fit.
        if (quests.size > VISIBLE) {
            val trackX = panelX + panelW - 8; val trackTop = cardTop; val trackH = cardH * VISIBLE - 4
            context.method_25294(trackX, trackTop, trackX + 3, trackTop + trackH, 0x55000000)
            // Example: trackH 192 and 8 quests gives a thumb of 192*4/8 = 96. At scroll 2 of max
            // 4, the thumb sits (192 - 96) * 2 / 4 = 48 below the track top.
            val thumbH = (trackH * VISIBLE / quests.size).coerceAtLeast(12)
            // coerceAtLeast(1) keeps the divisor non-zero, although this branch already implies
            // maxScroll() is at least 1.
            val thumbY = trackTop + (trackH - thumbH) * scroll / maxScroll().coerceAtLeast(1)
            context.method_25296(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xFF7AD0FF.toInt(), 0xCC2E8AC8.toInt())
        }

        if (st.isOp) Ui.button(context, tr, adminRect[0], adminRect[1], adminRect[2], adminRect[3], "§cAdmin Mode", mouseX, mouseY)
        // The click handler checks the same condition, so Claim All can only be clicked while it
        // is visible.
        if (quests.any { it.claimable })
            Ui.button(context, tr, claimAllRect[0], claimAllRect[1], claimAllRect[2], claimAllRect[3], "§a✔ Claim All", mouseX, mouseY, 0xCC1EA64C.toInt())
        Ui.button(context, tr, closeRect[0], closeRect[1], closeRect[2], closeRect[3], "§fClose", mouseX, mouseY)
        rewardTooltipStack?.let { context.method_51446(tr, it, mouseX, mouseY) }

        // The toast stays up for 4.5 s after noticeAt.
        val nAge = System.currentTimeMillis() - ClientBountyStateHolder.noticeAt
        if (ClientBountyStateHolder.notice.isNotBlank() && nAge < 4500) {
            val msg = Ui.colorize(ClientBountyStateHolder.notice); val w = tr.method_27525(msg) + 20
            val bx = panelX + (panelW - w) / 2; val by = panelY + 36
            val m = context.method_51448()
            // The pose is pushed and moved to z 500 so the toast draws above the cards, then
            // popped after the text.
            m.method_22903(); m.method_46416(0f, 0f, 500f)
            context.method_25294(bx - 1, by - 1, bx + w + 1, by + 17, 0xFF000000.toInt())
            context.method_25294(bx, by, bx + w, by + 16, 0xFF6E1414.toInt())
            Ui.border(context, bx, by, w, 16, 0xFFFF6060.toInt())
            context.method_27534(tr, msg, panelX + panelW / 2, by + 4, 0xFFFFFF)
            m.method_22909()
        }
    }

    /**
     * 3725 s gives "1h 2m"; 125 s gives "2m", which drops the seconds.
     */
    private fun fmtDur(sec: Long): String = when {
        sec >= 3600 -> "${sec / 3600}h ${(sec % 3600) / 60}m"
        sec >= 60 -> "${sec / 60}m"
        else -> "${sec}s"
    }
    /**
     * 3725 s gives "1h02m"; 125 s gives "2:05"; 42 gives "42s".
     */
    private fun fmtCd(sec: Long): String = when {
        sec >= 3600 -> "${sec / 3600}h%02dm".format((sec % 3600) / 60)
        sec >= 60 -> "${sec / 60}:%02d".format(sec % 60)
        else -> "${sec}s"
    }

    /**
     * Fractional wheel deltas build up in scrollAcc. Only the whole part is consumed and the
     * remainder is kept.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        scrollAcc += verticalAmount
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // Each event moves at most one card. Subtracting step means a positive delta scrolls
        // toward the top. The event counts as handled whenever the vertical delta is non-zero,
        // even if step is 0.
        if (verticalAmount != 0.0) { scroll = (scroll - step.coerceIn(-1, 1)).coerceIn(0, maxScroll()); return true }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    /**
     * Left button only. Areas are tested in order: claim buttons, reroll buttons, admin (operators
     * only), Claim All, Close. The first hit sends its action and stops.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            for ((level, r) in claimRects) if (inRect(mouseX, mouseY, r)) {
                ClientPlayNetworking.send(ClaimPayload(level)); return true
            }
            for ((level, r) in rerollRects) if (inRect(mouseX, mouseY, r)) {
                ClientPlayNetworking.send(RerollPayload(level)); return true
            }
            val st = ClientBountyStateHolder.state
            // This screen is passed to the admin screen's constructor.
            if (st.isOp && inRect(mouseX, mouseY, adminRect)) { field_22787?.method_1507(BountyAdminScreen(this)); return true }
            if (st.quests.any { it.claimable } && inRect(mouseX, mouseY, claimAllRect)) {
                ClientPlayNetworking.send(ClaimAllPayload()); return true
            }
            if (inRect(mouseX, mouseY, closeRect)) { method_25419(); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Edges count as inside: a rectangle with x 10 and w 56 accepts mx from 10 through 66.
     */
    private fun inRect(mx: Double, my: Double, r: IntArray) = mx >= r[0] && mx <= r[0] + r[2] && my >= r[1] && my <= r[1] + r[3]
    /**
     * Scales the red, green and blue channels by f and keeps alpha. For 0xAA22324E and 0.68 the
     * result is 0xAA172235.
     */
    private fun darker(argb: Int, f: Float = 0.68f): Int {
        val a = (argb ushr 24) and 0xFF; val r = (((argb shr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = (((argb shr 8) and 0xFF) * f).toInt().coerceIn(0, 255); val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    override fun method_25419() {
        // The close payload is sent before the base class closes the screen.
        ClientPlayNetworking.send(CloseBountyPayload())
        super.method_25419()
    }
    override fun method_25421() = false
}
