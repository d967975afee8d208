/*
 * Draws a fixed 320×240 panel showing the world-quest state held in ClientWqState.view, with a
 * quest tab for every player and an admin tab that only ops can open. Each render clears and
 * rebuilds the list of clickable rectangles (hits) while drawing, and the mouse-press handler
 * scans that list, so clicks act on the layout drawn last. Server actions go out as
 * WqActionPayload through send, which also closes the screen after donate, start and quickstart.
 * One scroll index is shared by the leaderboard, preset list and queue; tab and mode switches
 * reset it, and each render clamps it to the current list size. Board size and tilt sliders change
 * only local values while dragged and are sent once when the mouse is released.
 */
package dev.ixnedor.client

import dev.braralin.client.HeadIcon
import dev.ixnedor.config.WqView
import dev.ixnedor.network.WqActionPayload

import java.util.Locale
import java.util.UUID

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * The panel size is fixed and does not grow with the window; only its origin (px, py) moves.
 */
@Environment(EnvType.CLIENT)
class WorldQuestScreen : class_437(class_2561.method_43470("World Quest")) {

    /**
     * Panel size in pixels; every layout offset below, including those in listMetrics and
     * questListBottom, is measured from px/py against these.
     */
    private val W = 320
    private val H = 240
    private val PAD = 12

    /**
     * Panel origin, set in method_25426 and used as the base for every drawn element and hit
     * rectangle.
     */
    private var px = 0
    private var py = 0
    /**
     * Honoured only while the view reports isOp; otherwise the quest tab is drawn whatever this
     * holds.
     */
    private var tab = 0          // 0 = Quest, 1 = Admin(ops)
    private var adminMode = 0    // 0 = Quests, 1 = Queue
    /**
     * Index of the first visible row in whichever list is shown.
     */
    private var scroll = 0
    /**
     * Keeps fractional wheel deltas so small steps add up, e.g. three deltas of 0.4 give 1.2, one
     * row of scroll, and 0.2 carried over.
     */
    private var scrollAcc = 0.0
    private var dragging = false
    /**
     * While a slider is held, render stops copying the board's value into that slider, so the drag
     * is not overwritten.
     */
    private var dragSlider = -1  // -1 none, 0 = size slider, 1 = tilt slider
    private var sizeVal = 1.0f; private var tiltVal = 0f
    /**
     * Track positions cached by the last admin render for the mouse handlers; while a width is
     * still 0, presses on that slider are ignored.
     */
    private var sizeTX = 0; private var sizeTW = 0; private var tiltTX = 0; private var tiltTW = 0; private var sliderY = 0

    /**
     * A clickable rectangle and its action; the bounds are tested inclusively at both ends,
     * matching btn's hover test.
     */
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
    private val hits = ArrayList<Hit>()

    /**
     * ARGB colours with alpha in the top byte; literals above 0x7FFFFFFF need toInt to fit an Int.
     */
    private val NAVY = 0xAA22324E.toInt()
    private val AZURE = 0xEE3478D8.toInt()
    private val GREEN = 0xCC1EA64C.toInt()
    private val RED = 0xCCC0303E.toInt()
    private val VIOLET = 0xCC7A38C6.toInt()

    override fun method_25421() = false

    /**
     * Centres the panel, e.g. field_22789 = 854 gives px = (854 − 320) / 2 = 267.
     */
    override fun method_25426() {
        px = (field_22789 - W) / 2; py = (field_22790 - H) / 2
    }

    /**
     * Scales the red, green and blue bytes by factor and leaves alpha alone; e.g. AZURE at 0.66
     * gives r 52→34, g 120→79, b 216→142 with alpha 0xEE kept. coerceIn matters only for factors
     * above 1.
     */
    private fun darker(color: Int, factor: Float = 0.66f): Int {
        val a = color ushr 24 and 0xFF
        val r = ((color ushr 16 and 0xFF) * factor).toInt().coerceIn(0, 255)
        val g = ((color ushr 8 and 0xFF) * factor).toInt().coerceIn(0, 255)
        val b = ((color and 0xFF) * factor).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    /**
     * The first two calls cover rectangles 3 and 2 px larger than the panel on each side, then a
     * vertical body gradient and a 22 px header tint; the last four calls are 1 px edge strips,
     * with more alpha on the top and left than on the bottom and right.
     */
    private fun panel(ctx: class_332, x: Int, y: Int, w: Int, h: Int) {
        ctx.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0x55000000)
        ctx.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0x33FFFFFF)
        ctx.method_25296(x, y, x + w, y + h, 0xE6222240.toInt(), 0xE6101022.toInt())
        ctx.method_25296(x, y, x + w, y + 22, 0x3A4DA8E1, 0x004DA8E1)
        ctx.method_25294(x, y, x + w, y + 1, 0x66FFFFFF)
        ctx.method_25294(x, y, x + 1, y + h, 0x66FFFFFF)
        ctx.method_25294(x, y + h - 1, x + w, y + h, 0x2EFFFFFF)
        ctx.method_25294(x + w - 1, y, x + w, y + h, 0x2EFFFFFF)
    }

    /** Gradient button with a top highlight; returns hovered. */
    private fun btn(ctx: class_332, x: Int, y: Int, w: Int, h: Int, mx: Int, my: Int, base: Int, label: String, enabled: Boolean = true): Boolean {
        // Inclusive ranges make the hover area w+1 by h+1 pixels; a disabled button never reports
        // hover.
        val hov = enabled && mx in x..(x + w) && my in y..(y + h)
        // Disabled buttons use 45 % of base, idle ones 80 %, and hovered ones the full base
        // colour.
        val bg = when {
            !enabled -> darker(base, 0.45f)
            hov -> base
            else -> darker(base, 0.80f)
        }
        ctx.method_25296(x, y, x + w, y + h, bg, darker(bg))
        ctx.method_25294(x, y, x + w, y + 1, if (hov) 0x88FFFFFF.toInt() else 0x44FFFFFF)
        val tr = class_310.method_1551().field_1772
        // The label is centred horizontally on x + w/2 and vertically by (h − tr.field_2000) / 2.
        ctx.method_25300(tr, label, x + w / 2, y + (h - tr.field_2000) / 2, if (enabled) 0xFFFFFF else 0x888888)
        return hov
    }

    /**
     * Drops one character at a time and re-measures until the width fits, with no ellipsis; the
     * result can be empty if even one character is too wide.
     */
    private fun trimW(text: String, maxW: Int): String {
        return { var t = text; while (t.isNotEmpty() && field_22793.method_1727(t) > maxW) t = t.dropLast(1); t }.invoke()
    }

    companion object {
        /**
         * Clamps the remaining time at zero and shows at most the two largest units; e.g. 90 061 s
         * left gives d = 1, h = 1, so minutes are not shown. A target already passed shows 0
         * seconds.
         */
        internal fun countdown(target: Long): String {
            val s = (((target - System.currentTimeMillis()) / 1000).coerceAtLeast(0))
            val d = s / 86400; val h = (s % 86400) / 3600; val m = (s % 3600) / 60
            return when {
                d > 0 -> "§f$d วัน $h ชม."
                h > 0 -> "§f$h ชม. $m นาที"
                m > 0 -> "§f$m นาที"
                else -> "§f${s % 60} วิ"
            }
        }
    }

    /**
     * Hits are cleared before anything is drawn, so rectangles from an earlier frame or tab cannot
     * receive clicks.
     */
    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        hits.clear()
        method_25420(ctx, mouseX, mouseY, delta)             // dims world
        panel(ctx, px, py, W, H)
        val tr = field_22793
        val d = ClientWqState.view
        ctx.method_25303(tr, "§7‹ ESC", px + 8, py + 7, 0xAAAAAA)
        ctx.method_25300(tr, "§6World Quest", px + W / 2, py + 7, 0xFFFFFF)

        if (d.isOp) {
            // Tabs sit under the title bar; quest content starts at y+42 for ops.
            val tw = 70
            // The hover result is unused; btn only draws, and the click comes from the Hit added
            // on the next line.
            if (btn(ctx, px + PAD, py + 22, tw, 15, mouseX, mouseY, if (tab == 0) AZURE else NAVY, "§fQuest")) {}
            hits.add(Hit(px + PAD, py + 22, tw, 15) { tab = 0; scroll = 0 })
            if (btn(ctx, px + PAD + tw + 4, py + 22, tw, 15, mouseX, mouseY, if (tab == 1) AZURE else NAVY, "§fAdmin")) {}
            hits.add(Hit(px + PAD + tw + 4, py + 22, tw, 15) { tab = 1; scroll = 0 })
        }
        // If an op loses isOp while tab is 1, the quest tab is drawn instead.
        if (tab == 1 && d.isOp) renderAdmin(ctx, mouseX, mouseY) else renderQuest(ctx, mouseX, mouseY)   // ops may view the quest tab
    }

    // ── layout: leaderboard list = top .. "your stand" card .. [donate strip] ──
    private fun rowH() = 16
    /**
     * For example py + 86 for a non-op and py + 102 for an op; listMetrics and the scrollbar use
     * the same value.
     */
    private fun questListTop(): Int {
        val d = ClientWqState.view
        return py + (if (d.isOp) 42 else 26) + 60   // below title + bar + leaderboard title
    }

    /**
     * For example py + 216, or py + 194 for DONATE quests; with a non-op view that leaves (216 −
     * 86) / 16 = 8 visible rows.
     */
    private fun questListBottom(): Int {
        val d = ClientWqState.view
        val donate = if (d.questType == "DONATE") 22 else 0
        return py + H - 24 - donate                 // leave room for the pinned card (+donate strip)
    }

    /**
     * Draws one of two layouts: outside ACTIVE a status line plus a champion card from history,
     * and in ACTIVE the quest text, progress bar, leaderboard and pinned player card.
     */
    private fun renderQuest(ctx: class_332, mx: Int, my: Int) {
        val tr = field_22793; val d = ClientWqState.view
        val topY = py + (if (d.isOp) 42 else 26)
        val phase = d.phase

        // Any phase other than REST or ACTIVE gets the idle line.
        if (phase != "ACTIVE") {
            val statusLine = when (phase) {
                "REST" -> "§7" + WqTexts.t("nextStartText", "เควสถัดไปเริ่มใน ") + countdown(d.nextStartAtMs)
                else -> "§7" + WqTexts.t("idleLine1", "ยังไม่มีเควสที่กำลังทำ")
            }
            ctx.method_25300(tr, statusLine, px + W / 2, topY + 8, 0xFFFFFF)
            // The first history entry is shown as the latest champion; with no history only a
            // placeholder line is drawn.
            val champ = d.history.firstOrNull()
            if (champ == null) {
                ctx.method_25300(tr, "§8ยังไม่มีเควสที่จบไป", px + W / 2, topY + 34, 0xFFFFFF)
                return
            }
            // Champion spotlight card.
            val cx = px + W / 2; val cy = topY + 26
            ctx.method_25294(px + 46, cy, px + W - 46, cy + 56, 0x66000000)
            ctx.method_25294(px + 46, cy, px + W - 46, cy + 1, 0xAAFFD24D.toInt())
            ctx.method_25294(px + 46, cy + 55, px + W - 46, cy + 56, 0xAAFFD24D.toInt())
            ctx.method_25300(tr, "§6" + WqTexts.t("championCardTitle", "★ แชมป์เควสล่าสุด ★"), cx, cy + 6, 0xFFFFFF)
            ctx.method_25300(tr, "§e" + trimW(champ.questName, W - 110), cx, cy + 20, 0xFFFFFF)
            // big head + name
            val nm = "§6" + trimW(champ.championName, 120)
            // Centres the head and name together; the extra 16 px is the head icon plus its gap.
            val nmx = cx - (tr.method_1727(nm) + 16) / 2
            if (champ.championUuid.isNotBlank()) {
                // UUID.fromString throws on a malformed string; the catch skips the head and the
                // name is still drawn.
                try { HeadIcon.draw(ctx, UUID.fromString(champ.championUuid), champ.championName, nmx, cy + 34, 12) } catch (_: Throwable) {}
            }
            ctx.method_25303(tr, nm, nmx + 16, cy + 36, 0xFFFFFF)
            // dynasty streak: consecutive previous entries with the same champion
            var streak = 1
            while (streak < d.history.size && d.history[streak].championUuid.isNotBlank() &&
                d.history[streak].championUuid == champ.championUuid) streak++
            val prev = d.history.getOrNull(1)
            // A streak of two or more wins over the previous-champion line; a single-entry history
            // shows neither.
            when {
                streak >= 2 -> ctx.method_25300(tr, "§6" + WqTexts.t("streakText", "★ แชมป์ {n} สมัยซ้อน ★").replace("{n}", streak.toString()), cx, cy + 64, 0xFFFFFF)
                prev != null -> ctx.method_25300(tr, "§8" + WqTexts.t("prevText", "ก่อนหน้า: ") + "§7" + trimW(prev.championName, 120), cx, cy + 64, 0xFFFFFF)
            }
            return
        }

        // ---- ACTIVE: quest text in shared donate colors, progress bar, leaderboard, donate strip, pinned card
        val donateItems = if (d.activeQuestJson.isNotBlank()) WqDonate.items(d.activeQuestJson) else emptyList()
        val namePlain = WqRich.parse(d.questName, donateItems)
        WqRich.drawCentered(ctx, tr, WqRich.trimToWidth(tr, namePlain, W - 40, "§f"), px + W / 2, topY, "§f")
        val descPlain = WqRich.parse(d.questDesc, donateItems)
        WqRich.drawCentered(ctx, tr, WqRich.trimToWidth(tr, descPlain, W - 40, "§7"), px + W / 2, topY + 11, "§7")

        // progress bar (pairs with Rewards button)
        val barX = px + PAD; val barW = W - PAD * 2; val barY = topY + 24
        // A target of zero or below gives 0 instead of dividing by it; over-target progress caps
        // at 1. E.g. 30 / 120 gives 0.25, and with barW = 296 a fill width of 74.
        val frac = if (d.target <= 0) 0f else (d.progress.toFloat() / d.target).coerceIn(0f, 1f)
        ctx.method_25294(barX - 1, barY - 1, barX + barW + 1, barY + 15, 0x66000000)
        ctx.method_25294(barX, barY, barX + barW, barY + 14, 0xCC0C0C1A.toInt())
        val fw = (barW * frac).toInt()
        // Skipping zero width stops the leading-edge strip from being drawn at barX − 1, outside
        // the bar.
        if (fw > 0) {
            ctx.method_25296(barX, barY, barX + fw, barY + 14, 0xFF5BF08A.toInt(), 0xFF128F42.toInt())
            ctx.method_25294(barX, barY, barX + fw, barY + 1, 0xCCE7FFE9.toInt())                    // top gloss
            ctx.method_25294(barX + fw - 1, barY, barX + fw, barY + 14, 0xAAE7FFE9.toInt())          // leading edge
        }
        ctx.method_25300(tr, "§f${d.progress} / ${d.target}  (${(frac * 100).toInt()}%)", px + W / 2, barY + 3, 0xFFFFFF)
        ctx.method_25303(tr, "§e" + WqTexts.t("lbTitle", "อันดับคะแนนผู้เข้าร่วม"), px + PAD, barY + 20, 0xFFFFFF)
        btn(ctx, px + W - PAD - 62, barY + 17, 62, 13, mx, my, AZURE, "§fRewards")
        // Reads the view again at click time, so the screen opens with the JSON current when
        // clicked rather than when drawn.
        hits.add(Hit(px + W - PAD - 62, barY + 17, 62, 13) {
            val j = ClientWqState.view.activeQuestJson
            if (j.isNotBlank()) class_310.method_1551().method_1507(WqRewardViewScreen(this, j))
        })

        // leaderboard list
        val listTop = questListTop(); val listBottom = questListBottom(); val rh = rowH()
        val visible = ((listBottom - listTop) / rh).coerceAtLeast(1)
        val list = d.leaderboard
        // Wheel scrolling clamps only at zero, so the upper limit is set here; e.g. 12 rows with 8
        // visible allow scroll 0..4.
        scroll = scroll.coerceIn(0, (list.size - visible).coerceAtLeast(0))
        if (list.isEmpty()) ctx.method_25300(tr, "§7ยังไม่มีใครช่วย — เริ่มเลย!", px + W / 2, listTop + 16, 0xAAAAAA)
        val end = minOf(scroll + visible, list.size)
        // The list index i, not the screen row, is passed as the rank, so ranks stay right while
        // scrolled.
        for (i in scroll until end) drawLbRow(ctx, list[i], i, listTop + (i - scroll) * rh, pinned = false)
        drawScrollbar(ctx, px + W - PAD - 3, listTop, listBottom - listTop, list.size, visible, scroll)

        // pinned "your stand" card
        val hasDonate = d.questType == "DONATE"
        // The card starts where the list ends for non-DONATE quests (py + 216) and 2 px below it
        // for DONATE (py + 196).
        val cardY = py + H - (if (hasDonate) 24 else 4) - 20
        // A synthetic row built from the player's own fields; myRank is converted to the
        // zero-based index the list rows use.
        val myRow = WqView.Row().apply { uuid = d.myUuid; name = d.myName; amount = d.myAmount }
        drawLbRow(ctx, myRow, d.myRank - 1, cardY, pinned = true)

        if (hasDonate) {
            val dy = py + H - 22
            // Only ops get the Donate button, which sends "donate" and closes the screen; other
            // players get Info alone, centred.
            if (d.isOp) {   // ops get a Donate button next to Info
                val dx = px + W / 2 - 84
                btn(ctx, dx, dy, 100, 18, mx, my, GREEN, "§fDonate")
                hits.add(Hit(dx, dy, 100, 18) { send("donate", "") })
                btn(ctx, dx + 104, dy, 64, 18, mx, my, AZURE, "§fInfo")
                hits.add(Hit(dx + 104, dy, 64, 18) {
                    val j = ClientWqState.view.activeQuestJson
                    if (j.isNotBlank()) class_310.method_1551().method_1507(WqDonateInfoScreen(this, j))
                })
            } else {
                val dx = px + W / 2 - 32
                btn(ctx, dx, dy, 64, 18, mx, my, AZURE, "§fInfo")
                hits.add(Hit(dx, dy, 64, 18) {
                    val j = ClientWqState.view.activeQuestJson
                    if (j.isNotBlank()) class_310.method_1551().method_1507(WqDonateInfoScreen(this, j))
                })
            }
        }
    }

    /**
     * Lays out, left to right, an optional "You" label, the rank text, a 15 px head slot, and the
     * name trimmed to fit before the right-aligned amount.
     */
    private fun drawLbRow(ctx: class_332, row: WqView.Row, rankIdx: Int, ry: Int, pinned: Boolean) {
        val tr = field_22793; val rw = W - PAD * 2 - 6
        // The pinned card is always treated as the player's own; a blank UUID never matches.
        val isMe = pinned || (row.uuid.isNotBlank() && row.uuid == ClientWqState.view.myUuid)
        val bg = if (pinned) 0x553478D8 else WqLeaderFmt.rowBg(rankIdx, isMe)
        // A colour of 0 from rowBg means the row gets no background.
        if (bg != 0) ctx.method_25294(px + PAD, ry, px + PAD + rw, ry + rowH() - 2, bg)
        // Top edge accent marks the pinned stand card.
        if (pinned) ctx.method_25294(px + PAD, ry, px + PAD + rw, ry + 1, 0x8866C0FF.toInt())

        var x = px + PAD + 3
        if (pinned) { val you = "§bYou"; ctx.method_25303(tr, you, x, ry + 4, 0xFFFFFF); x += tr.method_1727(you) + 3 }
        val rk = WqLeaderFmt.rank(rankIdx)
        ctx.method_25303(tr, rk, x, ry + 4, 0xFFFFFF); x += tr.method_1727(rk) + 3
        if (row.uuid.isNotBlank()) {
            try { HeadIcon.draw(ctx, UUID.fromString(row.uuid), row.name, x, ry + 1, 12) } catch (_: Throwable) {}
        }
        x += 15
        val amt = WqLeaderFmt.amount(row.amount)
        // The amount is right-aligned 6 px inside the row's right edge, and the name's width
        // budget is derived from this position.
        val amtX = px + PAD + rw - 6 - tr.method_1727(amt)
        val tag = if (pinned) "" else WqLeaderFmt.youTag(isMe)
        // "(you)" tag only on non-pinned self rows.
        val nameCol = WqLeaderFmt.nameColor(isMe)
        // The name gets the space from x to the amount, less a 4 px gap and the tag's width, so
        // the tag itself is not cut off.
        ctx.method_25303(tr, "$nameCol" + trimW(row.name, amtX - x - 4 - tr.method_1727(tag)) + tag, x, ry + 4, 0xFFFFFF)
        ctx.method_25303(tr, amt, amtX, ry + 4, 0xFFFFFF)
    }

    /**
     * Stacks controls at fixed offsets from top = py + 44, with the list starting at top + 116;
     * listMetrics repeats py + 44 + 116, so both must change together.
     */
    private fun renderAdmin(ctx: class_332, mx: Int, my: Int) {
        val tr = field_22793; val d = ClientWqState.view
        val top = py + 44

        ctx.method_25303(tr, "§7ทดสอบ / จัดการเควส", px + PAD, top - 2, 0xAAAAAA)
        val qsW = W - PAD * 2 - 82
        btn(ctx, px + PAD, top + 10, qsW, 20, mx, my, VIOLET, "§fQuick Start (test · catch 5)")
        hits.add(Hit(px + PAD, top + 10, qsW, 20) { send("quickstart", "") })
        val questActive = d.phase == "ACTIVE"
        // Outside ACTIVE the button is drawn disabled and no Hit is added, so presses on it do
        // nothing here.
        btn(ctx, px + PAD + qsW + 8, top + 10, 74, 20, mx, my, RED, "§fEnd Quest", questActive)
        if (questActive) hits.add(Hit(px + PAD + qsW + 8, top + 10, 74, 20) { send("force_end", "") })

        // Quest boards: place / clear
        val bw = (W - PAD * 2 - 8) / 2
        btn(ctx, px + PAD, top + 36, bw, 16, mx, my, 0xAA1E6FB0.toInt(), "§fPlace Board Here")
        hits.add(Hit(px + PAD, top + 36, bw, 16) { send("board_here", "") })
        btn(ctx, px + PAD + bw + 8, top + 36, bw, 16, mx, my, RED, "§fClear Boards")
        hits.add(Hit(px + PAD + bw + 8, top + 36, bw, 16) { send("board_clear", "") })

        // Live board tuning — sliders for nearest in-dimension board, applied on mouse-release.
        val nb = nearestBoard()
        ctx.method_25303(tr, "§7บอร์ดใกล้ตัว:" + (if (nb == null) " §8(ไม่พบ)" else ""), px + PAD, top + 56, 0xAAAAAA)
        // Each frame copies the nearest board's values into the sliders except the one being
        // dragged; after release the slider shows whatever the board then reports.
        if (nb != null && dragSlider != 0) sizeVal = nb.scale.toFloat()
        if (nb != null && dragSlider != 1) tiltVal = nb.tilt
        sliderY = top + 70
        // half = (296 − 10) / 2 = 143, giving each track 143 − 28 − 24 = 91 px.
        val half = (W - PAD * 2 - 10) / 2
        // The ranges 0.5..5.0 and −80..80 must match the constants used by the mouse handlers,
        // which map pointer x back to values.
        val sizeSlider = slider(ctx, px + PAD, sliderY, 28, half - 28 - 24, "§fSize", sizeVal, 0.5f, 5.0f, f1(sizeVal), nb != null)
        sizeTX = sizeSlider[0]; sizeTW = sizeSlider[1]
        val tiltSlider = slider(ctx, px + PAD + half + 10, sliderY, 24, half - 24 - 28, "§fTilt", tiltVal, -80f, 80f, "${tiltVal.toInt()}°", nb != null)
        tiltTX = tiltSlider[0]; tiltTW = tiltSlider[1]
        // Three equal buttons with 6 px gaps: (296 − 12) / 3 = 94 px each.
        val tbw = (W - PAD * 2 - 12) / 3
        btn(ctx, px + PAD, top + 84, tbw, 15, mx, my, VIOLET, "§fFlip Side")
        hits.add(Hit(px + PAD, top + 84, tbw, 15) { send("board_flip", "") })
        btn(ctx, px + PAD + tbw + 6, top + 84, tbw, 15, mx, my, VIOLET, "§fText BG")
        hits.add(Hit(px + PAD + tbw + 6, top + 84, tbw, 15) { send("board_bg", "") })
        btn(ctx, px + PAD + (tbw + 6) * 2, top + 84, tbw, 15, mx, my, NAVY, "§fReload")
        hits.add(Hit(px + PAD + (tbw + 6) * 2, top + 84, tbw, 15) { send("reload", "") })

        // mode toggle + create
        btn(ctx, px + PAD, top + 100, 52, 13, mx, my, if (adminMode == 0) AZURE else NAVY, "§fQuests")
        hits.add(Hit(px + PAD, top + 100, 52, 13) { adminMode = 0; scroll = 0 })
        btn(ctx, px + PAD + 56, top + 100, 66, 13, mx, my, if (adminMode == 1) AZURE else NAVY, "§fQueue (${d.queue.size})")
        hits.add(Hit(px + PAD + 56, top + 100, 66, 13) { adminMode = 1; scroll = 0 })
        // Config editor
        btn(ctx, px + PAD + 126, top + 100, 52, 13, mx, my, VIOLET, "§fConfig")
        // Opens the config editor with cfgJson read at click time.
        hits.add(Hit(px + PAD + 126, top + 100, 52, 13) { class_310.method_1551().method_1507(WqConfigScreen(this, ClientWqState.view.cfgJson)) })
        btn(ctx, px + W - PAD - 78, top + 100, 78, 13, mx, my, GREEN, "§f+ New Quest")
        hits.add(Hit(px + W - PAD - 78, top + 100, 78, 13) { openEditor(null) })

        // body list
        val listTop = top + 116
        // Gives (py + 228 − (py + 160)) / 16 = 4 visible rows.
        val listBottom = py + H - 12
        val rh = 16
        val visible = ((listBottom - listTop) / rh).coerceAtLeast(1)
        val listW = W - PAD * 2 - 6
        if (adminMode == 0) {
            val presets = d.presets
            scroll = scroll.coerceIn(0, (presets.size - visible).coerceAtLeast(0))
            if (presets.isEmpty()) ctx.method_25303(tr, "§8ยังไม่มีเควส — กด + New Quest", px + PAD + 4, listTop + 3, 0x777777)
            for (i in scroll until minOf(scroll + visible, presets.size)) {
                val p = presets[i]; val ry = listTop + (i - scroll) * rh
                ctx.method_25294(px + PAD, ry, px + PAD + listW, ry + rh - 2, 0x5522324E)
                ctx.method_25303(tr, "§f" + trimW(p.name, listW - 166), px + PAD + 4, ry + 3, 0xFFFFFF)
                // The ID is captured per row, so each row's lambdas act on their own preset.
                val id = p.id
                btn(ctx, px + PAD + listW - 158, ry + 1, 38, rh - 4, mx, my, GREEN, "§fStart")
                hits.add(Hit(px + PAD + listW - 158, ry + 1, 38, rh - 4) { send("start", id) })
                btn(ctx, px + PAD + listW - 116, ry + 1, 26, rh - 4, mx, my, VIOLET, "§f+Q")
                hits.add(Hit(px + PAD + listW - 116, ry + 1, 26, rh - 4) { send("queue_add", id) })
                btn(ctx, px + PAD + listW - 86, ry + 1, 36, rh - 4, mx, my, AZURE, "§fEdit")
                hits.add(Hit(px + PAD + listW - 86, ry + 1, 36, rh - 4) { openEditor(p) })
                btn(ctx, px + PAD + listW - 46, ry + 1, 18, rh - 4, mx, my, RED, "§c✖")
                hits.add(Hit(px + PAD + listW - 46, ry + 1, 18, rh - 4) { send("quest_delete", id) })
            }
            drawScrollbar(ctx, px + W - PAD - 3, listTop, listBottom - listTop, presets.size, visible, scroll)
        } else {
            val q = d.queue
            scroll = scroll.coerceIn(0, (q.size - visible).coerceAtLeast(0))
            if (q.isEmpty()) ctx.method_25303(tr, "§8คิวว่าง — กด +Q ที่เควสเพื่อต่อคิว", px + PAD + 4, listTop + 3, 0x777777)
            for (i in scroll until minOf(scroll + visible, q.size)) {
                val p = q[i]; val ry = listTop + (i - scroll) * rh
                ctx.method_25294(px + PAD, ry, px + PAD + listW, ry + rh - 2, 0x5522324E)
                ctx.method_25303(tr, "§7${i + 1}. §f" + trimW(p.name, listW - 80), px + PAD + 4, ry + 3, 0xFFFFFF)
                // Queue actions name the entry by its zero-based list position, sent as a string.
                val idxArg = i.toString()
                btn(ctx, px + PAD + listW - 46, ry + 1, 20, rh - 4, mx, my, AZURE, "§f↑")
                hits.add(Hit(px + PAD + listW - 46, ry + 1, 20, rh - 4) { send("queue_up", idxArg) })
                btn(ctx, px + PAD + listW - 22, ry + 1, 18, rh - 4, mx, my, RED, "§c✖")
                hits.add(Hit(px + PAD + listW - 22, ry + 1, 18, rh - 4) { send("queue_remove", idxArg) })
            }
            drawScrollbar(ctx, px + W - PAD - 3, listTop, listBottom - listTop, q.size, visible, scroll)
        }

        // The model-name line sits below the list at py + H − 10, trimmed to the panel width.
        if (d.modelNames.isNotEmpty())
            ctx.method_25303(tr, "§8models: " + trimW(d.modelNames.joinToString(","), W - 24), px + PAD, py + H - 10, 0x777777)
    }

    // thin scroll strip with a thumb
    private fun drawScrollbar(ctx: class_332, x: Int, y: Int, h: Int, total: Int, visible: Int, scroll: Int) {
        ctx.method_25294(x, y, x + 3, y + h, 0x33000000)
        // When everything fits, only the track is drawn.
        if (total <= visible) return
        val thumbH = (h * visible / total).coerceAtLeast(12)
        val thumbY = y + (h - thumbH) * scroll / (total - visible).coerceAtLeast(1)
        ctx.method_25296(x, thumbY, x + 3, thumbY + thumbH, 0xAA66C0FF.toInt(), 0xAA1E6FB0.toInt())
    }

    // returns intArrayOf(trackX, trackW)
    private fun slider(ctx: class_332, x: Int, y: Int, labelW: Int, trackW: Int, label: String, f: Float, min: Float, max: Float, txt: String, on: Boolean): IntArray {
        val tr = field_22793
        ctx.method_25303(tr, label, x, y + 1, if (on) 0xFFFFFF else 0x777777)
        val tx = x + labelW
        ctx.method_25294(tx, y, tx + trackW, y + 10, 0x66000000)
        ctx.method_25294(tx, y, tx + trackW, y + 1, 0x33FFFFFF)
        val t = if (max > min) ((f - min) / (max - min)).coerceIn(0f, 1f) else 0f
        val kx = (trackW * t).toInt()
        if (on && kx > 0) ctx.method_25296(tx, y, tx + kx, y + 10, AZURE, darker(AZURE))
        ctx.method_25294(tx + kx - 2, y - 2, tx + kx + 2, y + 12, if (on) 0xFFFFFFFF.toInt() else 0x66FFFFFF)
        ctx.method_25303(tr, txt, tx + trackW + 4, y + 1, if (on) 0xFFFFFF else 0x777777)
        return intArrayOf(tx, trackW)
    }
    /**
     * Locale.US keeps the decimal separator a dot in the text sent to the server, e.g. "2.7".
     */
    private fun f1(v: Float) = String.format(Locale.US, "%.1f", v)
    /**
     * Reverses the slider mapping and clamps pointers outside the track; e.g. mx = tx + 45 on a 91
     * px size track gives about 2.73.
     */
    private fun sliderValue(mx: Double, tx: Int, tw: Int, min: Float, max: Float): Float {
        val t = if (tw > 0) ((mx - tx) / tw).coerceIn(0.0, 1.0).toFloat() else 0f
        return min + (max - min) * t
    }

    /**
     * Returns null without a player or world; boards are matched by dimension ID string, and
     * distance is squared on X and Z only, so height is ignored.
     */
    private fun nearestBoard(): WqView.Board? {
        val mc = class_310.method_1551(); val p = mc.field_1724 ?: return null
        val dim = mc.field_1687?.method_27983()?.method_29177()?.toString() ?: return null
        return ClientWqState.view.boards.filter { it.dim == dim }
            .minByOrNull { val dx = it.x - p.method_23317(); val dz = it.z - p.method_23321(); dx * dx + dz * dz }
    }

    /**
     * A null preset passes empty JSON to the editor, which is the "+ New Quest" path.
     */
    private fun openEditor(p: WqView.Preset?) {
        WqSounds.click()
        class_310.method_1551().method_1507(WqQuestEditScreen(this, p?.json ?: ""))
    }

    /**
     * The three listed actions close the screen after sending; every other action leaves it open.
     */
    private fun send(action: String, arg: String) {
        WqSounds.click()
        ClientPlayNetworking.send(WqActionPayload(action, arg))
        // close the screen after donating or starting a quest
        if (action == "donate" || action == "start" || action == "quickstart") method_25419()
    }

    // Metrics for the scrollable list under the current tab (used by hit-test + drag).
    private fun listMetrics(): Triple<Int, Int, Int> {   // (listTop, listBottom, rowCount)
        // The offsets must match those used by renderAdmin and renderQuest, or scrollbar presses
        // and drags would map to the wrong rows.
        val d = ClientWqState.view
        return if (tab == 1 && d.isOp)
            Triple(py + 44 + 116, py + H - 12, if (adminMode == 1) d.queue.size else d.presets.size)
        else Triple(questListTop(), questListBottom(), d.leaderboard.size)
    }

    /**
     * Only button 0 is handled, in priority order: slider tracks, the scrollbar strip, then hits;
     * the first match consumes the press.
     */
    override fun method_25402(mx: Double, my: Double, button: Int): Boolean {
        if (button == 0) {
            // Slider drag: pick whichever track (size / tilt) was clicked.
            if (tab == 1 && ClientWqState.view.isOp && my in (sliderY - 3).toDouble()..(sliderY + 13).toDouble()) {
                if (sizeTW > 0 && mx in (sizeTX - 3).toDouble()..(sizeTX + sizeTW + 3).toDouble()) {
                    dragSlider = 0; sizeVal = sliderValue(mx, sizeTX, sizeTW, 0.5f, 5f); WqSounds.click(); return true
                }
                if (tiltTW > 0 && mx in (tiltTX - 3).toDouble()..(tiltTX + tiltTW + 3).toDouble()) {
                    dragSlider = 1; tiltVal = sliderValue(mx, tiltTX, tiltTW, -80f, 80f); WqSounds.click(); return true
                }
            }
            // Scrollbar: click/drag to scroll (works on every list)
            val sbX = px + W - PAD - 3
            val (lt, lb, total) = listMetrics()
            // The scrollbar zone is a 6 px strip spanning the list height, and an empty list
            // ignores it.
            if (mx in (sbX - 1).toDouble()..(sbX + 4).toDouble() && my in lt.toDouble()..lb.toDouble() && total > 0) {
                dragging = true; dragTo(my, lt, lb, total); return true
            }
            // Checked in the order rects were added during the last render, over a snapshot of the
            // list.
            for (h in hits.toList()) {
                if (mx in h.x.toDouble()..(h.x + h.w).toDouble() && my in h.y.toDouble()..(h.y + h.h).toDouble()) {
                    WqSounds.click(); h.action(); return true
                }
            }
        }
        return super.method_25402(mx, my, button)
    }

    /**
     * Ends any scrollbar drag; a released slider sends its value once, e.g. size 2.73 as "2.7" and
     * tilt −12.9 as "−12", since toInt truncates toward zero.
     */
    override fun method_25406(mx: Double, my: Double, button: Int): Boolean {
        dragging = false
        // Send the new size/tilt once on release.
        if (dragSlider == 0) { send("board_scale", f1(sizeVal)); dragSlider = -1; return true }
        if (dragSlider == 1) { send("board_tilt", tiltVal.toInt().toString()); dragSlider = -1; return true }
        return super.method_25406(mx, my, button)
    }

    /**
     * Slider drags take precedence over the scrollbar, and only change local values until release.
     */
    override fun method_25403(mx: Double, my: Double, button: Int, dx: Double, dy: Double): Boolean {
        if (dragSlider == 0) { sizeVal = sliderValue(mx, sizeTX, sizeTW, 0.5f, 5f); return true }
        if (dragSlider == 1) { tiltVal = sliderValue(mx, tiltTX, tiltTW, -80f, 80f); return true }
        if (dragging) {
            val (lt, lb, total) = listMetrics(); dragTo(my, lt, lb, total); return true
        }
        return super.method_25403(mx, my, button, dx, dy)
    }

    /**
     * Maps pointer height to a scroll index; e.g. list 160..228 with 10 rows gives visible 4, maxS
     * 6, and my = 194 gives t = 0.5 and scroll 3. The divisor 16 matches rowH and the admin row
     * height.
     */
    private fun dragTo(my: Double, lt: Int, lb: Int, total: Int) {
        val visible = ((lb - lt) / 16).coerceAtLeast(1)
        val maxS = (total - visible).coerceAtLeast(0)
        val t = ((my - lt) / (lb - lt).toDouble()).coerceIn(0.0, 1.0)
        scroll = (t * maxS).toInt().coerceIn(0, maxS)
    }

    /**
     * Positive sy lowers the scroll index toward the top; toInt truncates toward zero, so −1.5
     * steps by −1 and carries −0.5. Only the lower bound is enforced here; render clamps the upper
     * one.
     */
    override fun method_25401(mx: Double, my: Double, sx: Double, sy: Double): Boolean {
        scrollAcc += sy
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceAtLeast(0); return true
    }

    /**
     * Key code 256 closes through method_25419, so the close sound plays; other keys go to the
     * superclass.
     */
    override fun method_25404(key: Int, scan: Int, mods: Int): Boolean {
        if (key == 256) { method_25419(); return true }
        return super.method_25404(key, scan, mods)
    }

    /**
     * Plays the close sound before the superclass closes the screen.
     */
    override fun method_25419() { WqSounds.closeMenu(); super.method_25419() }   // GUI close sound
}
