/*
 * A client-side check-in window with three tabs (hourly, daily and monthly) drawn from the shared
 * state in ClientCheckinStateHolder. Each render pass rebuilds the click rectangles for the tabs,
 * claim button, calendar days, milestones and admin button. The click handler then tests the mouse
 * against whatever the last frame stored. Claims go to the server as payload packets, and the
 * screen does not change its own state after a claim. Tooltips are returned from the tab renderers
 * as deferred lambdas so they draw after the footer. A back-fill purchase passes through a modal
 * confirm step that captures all clicks on the monthly tab until it is confirmed, cancelled or
 * dismissed with Escape.
 */
package dev.dalvadex.client.screens

import dev.dalvadex.client.ClientCheckinStateHolder
import dev.dalvadex.network.ClaimDailyPayload
import dev.dalvadex.network.ClaimHourlyPayload
import dev.dalvadex.network.ClaimMilestonePayload
import dev.dalvadex.network.ClaimMonthlyDayPayload
import dev.dalvadex.network.ClientMonthlyDay
import dev.dalvadex.network.ClientRewardView
import dev.dalvadex.network.ClosePayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

@Environment(EnvType.CLIENT)
class CheckinScreen : class_437(class_2561.method_43470("Check-in")) {

    /**
     * A getter, not a stored copy, so every access reads whatever state the holder has at that
     * moment and a server update shows on the next frame.
     */
    private val currentState get() = ClientCheckinStateHolder.state

    private val panelW = 246
    private val panelH = 240
    private var px = 0
    private var py = 0

    /**
     * Read by both the renderer and the click handler; the claim button and the day and milestone
     * rectangles are only tested for the tab that is current.
     */
    private var tab = 0  // 0=Hourly, 1=Daily, 2=Monthly

    // Hourly countdown (base remaining seconds from the state; drops locally via wall clock)
    private var hourlyBaseSec: Long = 0L
    /**
     * The wall-clock millisecond time at which hourlyBaseSec was taken; remainingSec subtracts the
     * whole seconds elapsed since then.
     */
    private var baseTime: Long = 0L

    // Daily tab scroll
    private var dailyScroll = 0
    /**
     * Holds the fractional part of scroll-wheel deltas, so small smooth-scroll steps add up to one
     * whole row instead of being lost.
     */
    private var scrollAcc = 0.0
    /**
     * Computed in renderDaily each frame; the scroll handler ignores wheel input on the daily tab
     * while this is 0.
     */
    private var dailyMaxScroll = 0

    // Hit rects
    private val tabRects = ArrayList<IntArray>()
    /**
     * Cleared and refilled by renderMonthly, with only claimable-today or backfillable days added,
     * so clicks on other days find no rectangle.
     */
    private val dayRects = ArrayList<Pair<IntArray, Int>>()      // rect -> day (claimable/backfillable)
    private val milestoneRects = ArrayList<Pair<IntArray, Int>>() // rect -> daysRequired
    /**
     * Each rectangle is x, y, width, height. The hourly and daily renderers both overwrite this
     * field, and it starts all zero so nothing can hit it before the first render.
     */
    private var claimRect = IntArray(4)
    /**
     * Zeroed for non-operators; mouseClickedHit rejects zero-width rectangles, so the button
     * cannot be clicked even though a rectangle exists.
     */
    private var adminRect = IntArray(4)

    // Pending back-fill confirmation
    private var pendingBackfillDay: Int? = null
    private var bfConfirmRect = IntArray(4)
    private var bfCancelRect = IntArray(4)

    /**
     * Restarts the local countdown from the current holder value, so the displayed timer follows
     * the fresh server figure and not the old base.
     */
    fun onStateUpdated() {
        hourlyBaseSec = ClientCheckinStateHolder.state.hourly.readyInSeconds
        baseTime = System.currentTimeMillis()
    }

    /**
     * Centres the 246×240 panel in the current screen size and seeds the hourly countdown; it runs
     * again on resize, so px and py stay centred.
     */
    override fun method_25426() {
        px = (field_22789 - panelW) / 2
        py = (field_22790 - panelH) / 2
        hourlyBaseSec = ClientCheckinStateHolder.state.hourly.readyInSeconds
        baseTime = System.currentTimeMillis()
    }

    /**
     * Draws the background, panel, title, tabs, the current tab's body and the admin footer. It
     * draws the deferred tooltip next and the back-fill modal last, so the modal covers everything
     * else.
     */
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(context, mouseX, mouseY, delta)
        Ui.panel(context, px, py, panelW, panelH)

        val tr = field_22793
        val s = currentState

        context.method_27534(tr, Ui.colorize("§6Check-in"), px + panelW / 2, py + 6, 0xFFFFFF)
        context.method_27535(tr, Ui.colorize("§7‹ ESC"), px + 8, py + 7, 0xAAAAAA)

        // Tabs
        tabRects.clear()
        val tabs = listOf("Hourly", "Daily", "Monthly")
        // For example, (246 - 28) / 3 = 72, so each tab is 68 wide with a 4-pixel gap, starting at
        // px + 14, px + 86 and px + 158.
        val tw = (panelW - 28) / 3
        tabs.forEachIndexed { i, name ->
            val r = intArrayOf(px + 14 + i * tw, py + 18, tw - 4, 16)
            tabRects += r
            Ui.button(context, tr, r[0], r[1], r[2], r[3],
                if (i == tab) "§f$name" else "§7$name", mouseX, mouseY,
                if (i == tab) 0xEE3478D8.toInt() else 0xAA22324E.toInt())
        }
        Ui.sep(context, px + 12, py + 36, px + panelW - 12)

        // Each renderer returns at most one tooltip lambda, from the element hovered last in its
        // loop. Calling it after the footer keeps the tooltip from being drawn under later
        // widgets.
        var hover: (() -> Unit)? = null
        when (tab) {
            0 -> hover = renderHourly(context, mouseX, mouseY)
            1 -> hover = renderDaily(context, mouseX, mouseY)
            else -> hover = renderMonthly(context, mouseX, mouseY)
        }

        // Footer (admin only)
        val footY = py + panelH - 18
        // The admin button is shown only when the state reports operator status;
        // AdminCheckinScreen is opened from the click handler.
        if (s.isOp) {
            adminRect = intArrayOf(px + 14, footY, 84, 16)
            Ui.button(context, tr, adminRect[0], adminRect[1], adminRect[2], adminRect[3],
                "§6Admin Mode", mouseX, mouseY)
        } else {
            adminRect = intArrayOf(0, 0, 0, 0)
        }

        hover?.invoke()
        // Back-fill confirmation modal (drawn last / top-most)
        if (tab == 2 && pendingBackfillDay != null) drawBackfillDialog(context, mouseX, mouseY)
    }

    /**
     * Lifts drawing to depth 500, above the 400 used by tooltips and overlay text. It covers the
     * whole panel in a translucent dark fill and centres a 200×92 box, at px + 23, py + 74 for
     * this panel size.
     */
    private fun drawBackfillDialog(context: class_332, mouseX: Int, mouseY: Int) {
        val day = pendingBackfillDay ?: return
        val m = currentState.monthly
        val tr = field_22793
        val pose = context.method_51448()
        pose.method_22903()
        pose.method_22904(0.0, 0.0, 500.0)
        // dim the panel
        context.method_25294(px, py, px + panelW, py + panelH, 0xDD000000.toInt())

        val bw = 200; val bh = 92
        val bx = px + (panelW - bw) / 2
        val by = py + (panelH - bh) / 2
        Ui.panel(context, bx, by, bw, bh)
        context.method_27534(tr, Ui.colorize("§eBack-fill Day $day"), bx + bw / 2, by + 10, 0xFFFFFF)
        // The grouping separator comes from the default locale, so 12500 shows as "12,500" in an
        // English locale.
        val price = String.format("%,d", m.backfillPrice)
        context.method_27534(tr, Ui.colorize("§7Pay §f$price §7${m.currencySymbol}?"), bx + bw / 2, by + 28, 0xFFFFFF)
        context.method_27534(tr, Ui.colorize("§8(${m.backfillUsed}/${m.backfillMax} used this month)"), bx + bw / 2, by + 42, 0xFFFFFF)

        // Stored each time the dialog is drawn; the click handler reads these only while
        // pendingBackfillDay is set, which is also the only time they are drawn.
        bfConfirmRect = intArrayOf(bx + 14, by + bh - 26, 80, 18)
        bfCancelRect = intArrayOf(bx + bw - 14 - 80, by + bh - 26, 80, 18)
        Ui.button(context, tr, bfConfirmRect[0], bfConfirmRect[1], bfConfirmRect[2], bfConfirmRect[3], "§aConfirm", mouseX, mouseY, 0xCC1EA64C.toInt())
        Ui.button(context, tr, bfCancelRect[0], bfCancelRect[1], bfCancelRect[2], bfCancelRect[3], "§cCancel", mouseX, mouseY)
        pose.method_22909()
    }

    // ---------------- Hourly ----------------

    private fun renderHourly(context: class_332, mouseX: Int, mouseY: Int): (() -> Unit)? {
        val tr = field_22793
        val h = currentState.hourly
        if (!h.enabled) {
            context.method_27534(tr, Ui.colorize("§7Hourly disabled"), px + panelW / 2, py + 100, 0xFFFFFF)
            return null
        }
        context.method_27534(tr, Ui.colorize("§fReward every §e${h.intervalHours}§f hours"), px + panelW / 2, py + 50, 0xFFFFFF)
        val hover = rewardRow(context, h.rewards, py + 72, mouseX, mouseY)

        // Computed locally from the wall clock rather than the server, so the label counts down
        // every frame without new packets.
        val remain = remainingSec()
        // An empty reward list never counts as ready, so the button stays grey even once the timer
        // reaches zero.
        val ready = h.rewards.isNotEmpty() && remain <= 0
        val room = hasRoom(h.rewards)
        val active = ready && room
        // The timer is checked before inventory space, so a full inventory is only reported once
        // the reward is actually ready.
        val label = when {
            !ready -> "§7Ready in ${fmtTime(remain)}"
            !room -> "§cInventory full"
            else -> "§aClaim"
        }
        // The same rule (rewards present, timer at zero, room) is checked again in the click
        // handler before the claim packet is sent.
        claimRect = intArrayOf(px + panelW / 2 - 58, py + 150, 116, 22)
        Ui.button(context, tr, claimRect[0], claimRect[1], claimRect[2], claimRect[3],
            label, mouseX, mouseY, if (active) 0xCC1EA64C.toInt() else 0xAA22324E.toInt())
        return hover
    }

    // ---------------- Daily ----------------

    private fun renderDaily(context: class_332, mouseX: Int, mouseY: Int): (() -> Unit)? {
        val tr = field_22793
        val d = currentState.daily
        if (!d.enabled) {
            context.method_27534(tr, Ui.colorize("§7Daily disabled"), px + panelW / 2, py + 100, 0xFFFFFF)
            return null
        }
        val tiers = d.tiers
        if (tiers.isEmpty()) {
            context.method_27534(tr, Ui.colorize("§7No daily tiers configured"), px + panelW / 2, py + 100, 0xFFFFFF)
            return null
        }

        var hover: (() -> Unit)? = null
        // The first tier flagged active supplies the rank name. When none is active, both the
        // header and the claim label say there is no rank.
        val activeName = tiers.firstOrNull { it.isActive }?.name
        context.method_27534(tr,
            Ui.colorize(if (activeName != null) "§fYour rank: §e$activeName" else "§cNo claimable rank yet"),
            px + panelW / 2, py + 44, 0xFFFFFF)

        // Scrollable tier list (never overlaps the claim button)
        val rowH = 30
        val top = py + 58
        val bottom = py + panelH - 44
        // With this panel, bottom - top = 138, and 138 / 30 gives a window of 4 rows. Six tiers
        // then allow a maximum scroll of 2, and the counter reads "1-4/6" at the top.
        val window = (((bottom - top) / rowH)).coerceAtLeast(1)
        dailyMaxScroll = (tiers.size - window).coerceAtLeast(0)
        // Re-clamped every frame because the tier count can shrink after a state update, which
        // would otherwise leave the offset past the end.
        dailyScroll = dailyScroll.coerceIn(0, dailyMaxScroll)

        if (tiers.size > window) {
            context.method_27535(tr, Ui.colorize("§7▲▼ ${dailyScroll + 1}-${minOf(dailyScroll + window, tiers.size)}/${tiers.size}"),
                px + panelW - 70, py + 45, 0xAAAAAA)
        }

        var y = top
        tiers.drop(dailyScroll).take(window).forEach { t ->
            val cardBg = when {
                t.isActive -> 0xEE3478D8.toInt()
                t.unlocked -> 0xAA22324E.toInt()
                else -> 0x66182038
            }
            context.method_25294(px + 14, y, px + panelW - 14, y + rowH - 4, cardBg)
            Ui.border(context, px + 14, y, panelW - 28, rowH - 4, if (t.isActive) 0xFF46C25A.toInt() else 0x2EFFFFFF)

            val name = Ui.trimEllipsis(tr, t.name, 56)
            val nameColor = if (t.unlocked) "§e" else "§7"
            context.method_27535(tr, Ui.colorize(nameColor + name), px + 18, y + 3, 0xFFFFFF)
            // Only the active tier can show claimed or claimable; any other unlocked tier shows as
            // unlocked and every remaining tier as locked.
            val status = when {
                t.isActive && d.claimedToday -> "§7claimed"
                t.isActive -> "§aclaimable"
                t.unlocked -> "§8unlocked"
                else -> "§c🔒 locked"
            }
            context.method_51439(tr, Ui.colorize(status), px + 18, y + rowH - 13, 0xFFFFFF, true)

            // Icons start at px + 84 in 20-pixel steps and are skipped once the right edge would
            // pass px + 228. That leaves 7 icons, at offsets 84 through 204.
            var rx = px + 84
            t.rewards.forEach { rv ->
                if (rx + 18 > px + panelW - 18) return@forEach
                context.method_25294(rx, y + 4, rx + 18, y + 22, 0x55000000)
                RewardRender.drawSmall(context, rv, rx + 1, y + 5)
                // Lock overlay for locked (not-yet-unlocked) tier rewards
                if (!t.unlocked) context.method_25294(rx, y + 4, rx + 18, y + 22, 0x99000000.toInt())
                // The edges are inclusive, so a pixel on the shared edge of two icons hovers the
                // later one, because it is assigned last.
                if (mouseX in rx..(rx + 18) && mouseY in (y + 4)..(y + 22)) {
                    val lockNote = if (!t.unlocked) listOf(Ui.colorize("§c🔒 Rank locked")) else emptyList()
                    hover = { drawTip(context, listOf(Ui.colorize("§f${RewardRender.nameOf(rv)}")) + lockNote, mouseX, mouseY) }
                }
                rx += 20
            }
            y += rowH
        }

        claimRect = intArrayOf(px + panelW / 2 - 58, py + panelH - 40, 116, 20)
        val room = hasRoom(d.rewards)
        // The button turns green only when the server allows the claim and the inventory has room;
        // the label order below explains why it is grey.
        val active = d.canClaim && room
        val label = when {
            activeName == null -> "§7No rank to claim"
            d.claimedToday -> "§7Claimed today"
            d.canClaim && !room -> "§cInventory full"
            d.canClaim -> "§aClaim · $activeName"
            else -> "§7Cannot claim"
        }
        Ui.button(context, tr, claimRect[0], claimRect[1], claimRect[2], claimRect[3],
            label, mouseX, mouseY, if (active) 0xCC1EA64C.toInt() else 0xAA22324E.toInt())
        return hover
    }

    // ---------------- Monthly ----------------

    private fun renderMonthly(context: class_332, mouseX: Int, mouseY: Int): (() -> Unit)? {
        val tr = field_22793
        val m = currentState.monthly
        // Cleared before the disabled check, so a disabled month leaves no stale clickable days or
        // milestones.
        dayRects.clear()
        milestoneRects.clear()
        if (!m.enabled) {
            context.method_27534(tr, Ui.colorize("§7Monthly disabled"), px + panelW / 2, py + 100, 0xFFFFFF)
            return null
        }
        var hover: (() -> Unit)? = null

        val labels = listOf("Mo", "Tu", "We", "Th", "Fr", "Sa", "Su")
        val cell = 22
        val gridX = px + (panelW - cell * 7) / 2
        val gridY = py + 54
        labels.forEachIndexed { i, l ->
            context.method_27534(tr, Ui.colorize(if (i >= 5) "§c$l" else "§7$l"), gridX + i * cell + cell / 2, gridY - 10, 0xFFFFFF)
        }

        // Columns start on Monday. If firstWeekday is 3, day 1 goes to column 2 and day 10 to
        // index 11, which is column 4, row 1.
        val firstCol = m.firstWeekday - 1
        val dim = m.daysInMonth
        for (day in 1..dim) {
            val idx = firstCol + (day - 1)
            val col = idx % 7; val row = idx / 7
            val cx = gridX + col * cell
            val cy = gridY + row * cell
            // If the state lists fewer days than daysInMonth, a default ClientMonthlyDay for that
            // number is drawn, so the grid always shows every day.
            val md = m.days.getOrNull(day - 1) ?: ClientMonthlyDay(day)
            val hovered = mouseX in cx..(cx + cell - 2) && mouseY in cy..(cy + cell - 2)

            // Checked wins over claimable-today, which wins over backfillable, so a day carrying
            // several flags shows only the first.
            val bg = when {
                md.checked -> 0xCC2A5A2A.toInt()
                md.claimableToday -> 0xCC2A7A2A.toInt()
                md.backfillable -> 0xCC7A2A2A.toInt()
                else -> 0xCC2A2A3A.toInt()
            }
            context.method_25294(cx, cy, cx + cell - 2, cy + cell - 2, bg)
            Ui.border(context, cx, cy, cell - 2, cell - 2, if (hovered) 0x66FFFFFF else 0x2EFFFFFF)
            if (md.reward.hasReward) RewardRender.drawSmall(context, md.reward, cx + (cell - 2 - 16) / 2, cy + 3, !md.checked)
            drawTop(context, tr, "§f$day", cx + 2, cy + 1)
            if (md.checked) drawTop(context, tr, "§a✔", cx + cell - 10, cy + cell - 10)

            // Days that are already checked, or not yet open, get no rectangle and ignore clicks.
            if (md.claimableToday || md.backfillable) dayRects += intArrayOf(cx, cy, cell - 2, cell - 2) to day

            if (hovered && md.reward.hasReward) {
                val status = when {
                    md.checked -> "§aClaimed"
                    md.claimableToday -> "§aClaim now"
                    md.backfillable -> "§eBack-fill §7(${m.backfillPrice} ${m.currencySymbol})"
                    else -> "§7Not yet"
                }
                hover = { drawTip(context, listOf(Ui.colorize("§fDay $day: §7${RewardRender.nameOf(md.reward)}"), Ui.colorize(status)), mouseX, mouseY) }
            }
        }

        // This is a ceiling division. With firstCol 2 and 31 days, (2 + 31 + 6) / 7 = 5 rows,
        // which places the summary line below the last row.
        val rows = (firstCol + m.daysInMonth + 6) / 7
        var by = gridY + rows * cell + 2
        context.method_27534(tr,
            Ui.colorize("§fChecked §e${m.checkedCount}§f days  §7| back-fill ${m.backfillUsed}/${m.backfillMax}"),
            px + panelW / 2, by, 0xFFFFFF)
        by += 11

        if (m.milestones.isNotEmpty()) {
            val n = m.milestones.size
            val footerTop = py + panelH - 18
            // The space left between the summary line and the admin footer limits how tall each
            // milestone box can be.
            val boxByH = (footerTop - 2) - by
            val boxByW = (panelW - 28 - (n - 1) * 6) / n
            // The size is capped at 40, limited by height and by the width share, and never below
            // 16. For four milestones the width share is (218 - 18) / 4 = 50, so the box is 40,
            // the icon 34 and the step 46.
            val box = minOf(40, boxByH, boxByW).coerceAtLeast(16)
            val icon = box - 6
            val gap = box + 6
            val span = (n - 1) * gap + box
            var mx = px + panelW / 2 - span / 2
            m.milestones.forEach { ms ->
                val r = intArrayOf(mx, by, box, box)
                // A milestone can be claimed once it is reached and not yet claimed; only those
                // get a click rectangle.
                val claimable = ms.reached && !ms.claimed
                context.method_25294(r[0], r[1], r[0] + box, r[1] + box,
                    if (ms.claimed) 0xCC2A5A2A.toInt() else if (claimable) 0xCC2A7A2A.toInt() else 0xCC2A2A3A.toInt())
                Ui.border(context, r[0], r[1], box, box, if (claimable) 0xFF46C25A.toInt() else 0x2EFFFFFF)
                RewardRender.drawSized(context, ms.reward, r[0] + (box - icon) / 2, r[1] + (box - icon) / 2, icon, !ms.claimed)
                drawTop(context, tr, "§f${ms.daysRequired}", r[0] + 2, r[1] + 1)
                if (ms.claimed) drawTop(context, tr, "§a✔", r[0] + box - 9, r[1] + 1)
                if (claimable) milestoneRects += r to ms.daysRequired
                if (mouseX in r[0]..(r[0] + box) && mouseY in r[1]..(r[1] + box)) {
                    hover = {
                        drawTip(context, listOf(
                            Ui.colorize("§f${ms.daysRequired} days: §7${RewardRender.nameOf(ms.reward)}"),
                            Ui.colorize(if (ms.claimed) "§aClaimed" else if (ms.reached) "§aClaim now" else "§7Not reached")
                        ), mouseX, mouseY)
                    }
                }
                mx += gap
            }
        }
        return hover
    }

    /**
     * Centres a row of 40-pixel boxes in 46-pixel steps. Three rewards span 2 × 46 + 40 = 132
     * pixels, starting at px + 57. With no rewards it draws a placeholder and no tooltip.
     */
    private fun rewardRow(context: class_332, rewards: List<ClientRewardView>, y: Int, mouseX: Int, mouseY: Int): (() -> Unit)? {
        val tr = field_22793
        if (rewards.isEmpty()) {
            context.method_27534(tr, Ui.colorize("§7(no rewards set)"), px + panelW / 2, y + 8, 0xFFFFFF)
            return null
        }
        var hover: (() -> Unit)? = null
        val box = 40; val icon = 32; val gap = 46
        val span = (rewards.size - 1) * gap + box
        var sx = px + panelW / 2 - span / 2
        rewards.forEach { rv ->
            context.method_25294(sx, y, sx + box, y + box, 0x66000000)
            Ui.border(context, sx, y, box, box, 0x2EFFFFFF)
            RewardRender.drawSized(context, rv, sx + (box - icon) / 2, y + (box - icon) / 2, icon)
            if (mouseX in sx..(sx + box) && mouseY in y..(y + box)) {
                hover = { drawTip(context, listOf(Ui.colorize("§f${RewardRender.nameOf(rv)}")), mouseX, mouseY) }
            }
            sx += gap
        }
        return hover
    }

    /**
     * Pushes the tooltip to depth 400 so it draws over item icons and overlay text, then pops the
     * pose so later drawing is unaffected.
     */
    private fun drawTip(context: class_332, lines: List<class_2561>, mouseX: Int, mouseY: Int) {
        val pose = context.method_51448()
        pose.method_22903()
        pose.method_22904(0.0, 0.0, 400.0)
        context.method_51434(field_22793, lines, mouseX, mouseY)
        pose.method_22909()
    }

    /**
     * Uses the same depth as tooltips so day numbers and check marks stay visible over reward
     * icons that draw at a higher depth.
     */
    private fun drawTop(context: class_332, tr: class_327, text: String, x: Int, y: Int) {
        val pose = context.method_51448()
        pose.method_22903()
        pose.method_22904(0.0, 0.0, 400.0)
        context.method_51439(tr, Ui.colorize(text), x, y, 0xFFFFFF, true)
        pose.method_22909()
    }

    // ---------------- helpers ----------------

    private fun hasRoom(rewards: List<ClientRewardView>): Boolean {
        // Adds up the slots the item rewards need; when nothing needs a slot, the check passes at
        // once.
        val need = rewards.sumOf { RewardRender.itemRewardSlots(it) }
        if (need == 0) return true
        // With no player or inventory available, the check passes, leaving the final decision to
        // the server's reply to the packet.
        val player = field_22787?.field_1724 ?: return true
        val free = player.method_31548()?.field_7547?.count { it.method_7960() } ?: return true
        return free >= need
    }

    /**
     * Negative results are clamped to zero, so the timer never shows a negative time. For example,
     * a base of 3600 with 90 seconds elapsed gives 3510.
     */
    private fun remainingSec(): Long {
        val elapsed = (System.currentTimeMillis() - baseTime) / 1000
        val r = hourlyBaseSec - elapsed
        return if (r < 0) 0 else r
    }

    /**
     * Hours are not wrapped at 24, so 3725 seconds gives "01:02:05" and 90000 gives "25:00:00".
     */
    private fun fmtTime(sec: Long): String {
        val h = sec / 3600; val m = (sec % 3600) / 60; val s = sec % 60
        return "%02d:%02d:%02d".format(h, m, s)
    }

    // ---------------- input ----------------

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Tabs and the admin button are tested first on every tab. Each branch that handles a
        // click returns true, so the base handler sees only misses and non-left clicks.
        if (button == 0) {
            tabRects.forEachIndexed { i, r ->
                if (mouseClickedHit(mouseX, mouseY, r)) {
                    CheckinSounds.click(); tab = i
                    // Switching to the hourly tab restarts the countdown from the latest state
                    // value.
                    if (i == 0) { hourlyBaseSec = currentState.hourly.readyInSeconds; baseTime = System.currentTimeMillis() }
                    return true
                }
            }
            if (mouseClickedHit(mouseX, mouseY, adminRect)) {
                // The current screen is passed to AdminCheckinScreen as the constructor argument.
                CheckinSounds.click(); field_22787?.method_1507(AdminCheckinScreen(this)); return true
            }

            when (tab) {
                0 -> {
                    if (mouseClickedHit(mouseX, mouseY, claimRect)) {
                        val h = currentState.hourly
                        // Checks the same conditions that colour the button; a failing click plays
                        // the error sound and sends nothing.
                        if (h.rewards.isNotEmpty() && remainingSec() <= 0 && hasRoom(h.rewards)) {
                            CheckinSounds.click(); ClientPlayNetworking.send(ClaimHourlyPayload())
                        } else CheckinSounds.error()
                        return true
                    }
                }
                1 -> {
                    if (mouseClickedHit(mouseX, mouseY, claimRect)) {
                        val d = currentState.daily
                        if (d.canClaim && hasRoom(d.rewards)) { CheckinSounds.click(); ClientPlayNetworking.send(ClaimDailyPayload()) }
                        else CheckinSounds.error()
                        return true
                    }
                }
                // The modal is checked before any day or milestone, and every click while it is
                // open is consumed even when it misses both buttons.
                2 -> {
                    // Back-fill confirmation modal takes priority
                    pendingBackfillDay?.let { day ->
                        if (mouseClickedHit(mouseX, mouseY, bfConfirmRect)) {
                            CheckinSounds.click(); ClientPlayNetworking.send(ClaimMonthlyDayPayload(day)); pendingBackfillDay = null; return true
                        }
                        if (mouseClickedHit(mouseX, mouseY, bfCancelRect)) {
                            CheckinSounds.click(); pendingBackfillDay = null; return true
                        }
                        return true // swallow clicks while modal open
                    }
                    // These rectangles come from the last monthly render, so only claimable or
                    // backfillable days can match.
                    dayRects.forEach { (r, day) ->
                        if (mouseClickedHit(mouseX, mouseY, r)) {
                            val md = currentState.monthly.days.getOrNull(day - 1)
                            // A backfillable day opens the confirm dialog, unless the monthly
                            // quota is already used up, which plays the error sound instead. Any
                            // other matched day is claimed at once without confirmation.
                            if (md?.backfillable == true) {
                                if (currentState.monthly.backfillUsed >= currentState.monthly.backfillMax) { CheckinSounds.error() }
                                else { CheckinSounds.click(); pendingBackfillDay = day }
                            } else {
                                CheckinSounds.click(); ClientPlayNetworking.send(ClaimMonthlyDayPayload(day))
                            }
                            return true
                        }
                    }
                    // Only milestones that are reached and unclaimed have rectangles here, so a
                    // click sends the claim for that days-required value.
                    milestoneRects.forEach { (r, dr) ->
                        if (mouseClickedHit(mouseX, mouseY, r)) { CheckinSounds.click(); ClientPlayNetworking.send(ClaimMilestonePayload(dr)); return true }
                    }
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // While the dialog is open, Escape closes only the dialog; the base handler, and so the
        // screen close, is skipped.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && pendingBackfillDay != null) { pendingBackfillDay = null; return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Positive vertical deltas move toward the top of the list. For example, deltas of 0.4, 0.4
     * and 0.4 give steps of 0, 0 and 1, leaving roughly 0.2 in the accumulator.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        if (tab == 1 && dailyMaxScroll > 0) {
            scrollAcc += v
            // toInt truncates toward zero, so accumulated deltas in either direction keep their
            // fraction for the next event.
            val step = scrollAcc.toInt()
            scrollAcc -= step
            dailyScroll = (dailyScroll - step).coerceIn(0, dailyMaxScroll); return true
        }
        return super.method_25401(mouseX, mouseY, h, v)
    }

    /**
     * Plays the close sound and sends a close packet to the server before the base close runs.
     */
    override fun method_25419() {
        CheckinSounds.closeMenu()
        ClientPlayNetworking.send(ClosePayload())
        super.method_25419()
    }

    /**
     * Always returns false for this override.
     */
    override fun method_25421() = false

    /**
     * All four edges are inclusive, and any rectangle with zero width never matches, which is how
     * the cleared admin and unset dialog rectangles are disabled.
     */
    private fun mouseClickedHit(mouseX: Double, mouseY: Double, b: IntArray): Boolean =
        b[2] > 0 && mouseX >= b[0] && mouseX <= b[0] + b[2] && mouseY >= b[1] && mouseY <= b[1] + b[3]
}
