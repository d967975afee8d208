/*
 * Draws a centered 430×266 playtime panel with three tabs: tabs 0 and 2 list daily or lifetime
 * milestones, and tab 1 shows a weekly ranking, the viewer's own row and a scrollable prize list.
 * The render, tooltip, scroll and click code each recompute the same pixel geometry from px and
 * py, so a layout change must be mirrored in all of them. Clicks send claim, prize or
 * admin-request payloads through client networking. New state arrives through refresh, which swaps
 * data and drops cached item stacks. The chosen tab survives reopening through the shared lastTab.
 */
package dev.zentavik.client

import dev.zentavik.config.PlaytimePlayerData
import dev.zentavik.config.PtMilestoneView
import dev.zentavik.config.PtReward
import dev.zentavik.network.PlaytimeClaimPayload
import dev.zentavik.network.PlaytimeClaimPrizePayload
import dev.zentavik.network.ReqPlaytimeAdminPayload
import dev.braralin.client.HeadIcon
import dev.braralin.client.screens.RankUi
import java.util.UUID
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * หน้า Playtime ของผู้เล่น: แท็บ Daily / Leaderboard / Lifetime
 * Leaderboard แสดงอันดับประจำสัปดาห์ + แถวของผู้เล่นเอง + รางวัลประจำสัปดาห์
 */
@Environment(EnvType.CLIENT)
class PlaytimePlayerScreen(var data: PlaytimePlayerData) : class_437(class_2561.method_43470("Playtime")) {

    /** รีเฟรชข้อมูลใหม่ และล้าง stackCache */
    fun refresh(newData: PlaytimePlayerData) {
        // The current tab and scroll offsets are kept; each render clamps the offsets to the new
        // list sizes before using them.
        data = newData
        // Cache keys are built from list position, such as "m-<id>-<index>", so keeping the cache
        // could show a stale stack for a changed reward.
        stackCache.clear()
    }

    /**
     * lastTab lives in the companion, so every instance shares it and it outlives a single open
     * screen.
     */
    companion object {
        /** สี accent ของ panel */
        private const val ACCENT_TOP = 0x3A4DE1B8
        /**
         * Both accents use the same color and differ only in alpha, so the tint fades out toward
         * the bottom of the panel.
         */
        private const val ACCENT_BOTTOM = 0x004DE1B8
        /** แท็บล่าสุดที่ผู้เล่นเลือก จำไว้ข้ามการเปิดหน้าจอใหม่ */
        var lastTab = 0 // 0 = Daily, 1 = Leaderboard, 2 = Lifetime
    }

    /**
     * Starts on the tab that was last clicked in any instance.
     */
    private var tab = lastTab
    /**
     * Three independent first-visible-row offsets: scroll for milestones, lbScroll for rankings
     * and prizeScroll for prizes. Rendering clamps all of them, and a tab change resets them to 0.
     */
    private var scroll = 0
    private var lbScroll = 0
    private var prizeScroll = 0
    /**
     * Holds the fractional part of wheel deltas between events, so small deltas add up to
     * whole-row steps.
     */
    private var scrollAcc = 0.0

    /** cache item stack ต่อ reward เพื่อไม่ต้อง parse snbt ใหม่ทุกเฟรม */
    private val stackCache = HashMap<String, class_1799>()

    private val pw = 430
    private val ph = 266
    /**
     * These are getters, not stored values, so the panel stays centered after the screen is
     * resized.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    /**
     * Each milestone row takes rowH plus a 4 px gap, so five rows span listY to listY + 170.
     */
    private val listY get() = py + 66
    private val rowH = 30
    private val maxVisible = 5

    private val lbRowH = 17
    private val lbVisible = 5

    // Leaderboard: รายชื่ออันดับ → แถวของผู้เล่นเอง → หัวข้อและรายการรางวัล
    private val lbListY get() = py + 50
    /**
     * With lbListY = py + 50, five 18 px ranking slots and a 5 px gap put the own row at py + 145.
     * prizeLabelY then lands at py + 170 and prizeListY at py + 182, so three 21 px prize rows end
     * at py + 245, inside the 266 px panel.
     */
    private val myRowY get() = lbListY + lbVisible * (lbRowH + 1) + 5
    private val prizeLabelY get() = myRowY + lbRowH + 8
    private val prizeRowH = 21
    private val prizeListY get() = prizeLabelY + 12
    private val prizeVisible = 3

    private val prizeBtnW = 152
    private val prizeBtnH = 15
    /**
     * Right-aligned with a 12 px margin. prizeBtnY sits 4 px above the prize heading so the button
     * lines up with that text.
     */
    private val prizeBtnX get() = px + pw - prizeBtnW - 12
    private val prizeBtnY get() = prizeLabelY - 4

    // ปุ่มแอดมินมุมขวาบน
    private val adminBtnX get() = px + pw - 66

    /**
     * A negative pendingPrizeRank means no prize is waiting. Zero is a valid rank here and is
     * shown as the consolation prize.
     */
    private val hasPrize get() = data.pendingPrizeRank >= 0

    /** แปลงเวลา ms เป็นข้อความ ชม./นาที */
    private fun fmtThai(ms: Long): String {
        // Truncates to whole minutes. For example, 5,400,000 ms → 90 min → h 1, m 30 → "1 ชม. 30
        // นาที"; anything under a minute gives "0 นาที".
        val min = ms / 60000L
        val h = min / 60
        val m = min % 60
        return when {
            h > 0 && m > 0 -> "$h ชม. $m นาที"
            h > 0 -> "$h ชม."
            else -> "$m นาที"
        }
    }

    /**
     * Any tab other than 0 reads lifetime data; callers use this only when tab is not 1.
     */
    private fun currentList(): List<PtMilestoneView> = if (tab == 0) data.daily else data.lifetime

    /** สีของอันดับ 1-3 และอันดับอื่น */
    private fun rankColor(rank: Int): Char = when (rank) {
        // The returned char goes after § in label strings, so ranks 1, 2 and 3 get colors distinct
        // from all other ranks.
        1 -> '6'
        2 -> 'f'
        3 -> 'c'
        else -> '7'
    }

    /** Parse และ cache item stack ของ reward */
    private fun stackFor(key: String, r: PtReward): class_1799? {
        // A cache hit returns at once. Only successful parses are stored, so a reward that fails
        // to parse is tried again on every call.
        stackCache[key]?.let { return it }
        if (r.type != "ITEM" || r.itemSnbt.isBlank()) return null
        // Parsing uses registry access from this client level field; when it is null, nothing is
        // parsed or cached.
        val lvl = class_310.method_1551().field_1687 ?: return null
        return try {
            val opt = class_1799.method_57360(lvl.method_30349(), class_2522.method_10718(r.itemSnbt))
            // Present but empty stacks are rejected, and the count is capped at 99 before caching.
            if (opt.isPresent && !opt.get().method_7960()) opt.get().method_46651(r.itemCount.coerceAtMost(99)).also { stackCache[key] = it } else null
        } catch (_: Exception) {
            // Any parse exception yields null, so a bad SNBT string hides one icon and the frame
            // is still drawn.
            null
        }
    }

    override fun method_25394(gfx: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.method_25394(gfx, mouseX, mouseY, partialTick)
        // Draw order: panel, title, admin button, tabs, body, and tooltips last so they appear
        // above everything else.
        RankUi.panel(gfx, px, py, pw, ph, ACCENT_TOP, ACCENT_BOTTOM)

        // title bar
        gfx.method_25303(field_22793, "§7← Esc", px + 12, py + 8, 0xAAAAAA)
        gfx.method_25300(field_22793, "§b⌚ Playtime Rewards", px + pw / 2, py + 8, 0xFFFFFF)

        // ปุ่มแอดมินมุมขวาบน
        if (data.isAdmin) {
            // Drawn only for admins; the click handler also checks isAdmin, so the hidden area
            // does nothing for other players.
            RankUi.button(gfx, adminBtnX, py + 5, 54, 14, mouseX, mouseY, 0xCC7A2D8A.toInt(),
                "§dAdmin", 0x66E14DE1)
        }

        // แท็บหลัก 3 แท็บ
        val tabs = listOf("Daily", "Leaderboard", "Lifetime")
        val tabW = 96
        val tabH = 16
        val tabY = py + 26
        for (i in tabs.indices) {
            // Tabs are 96 px wide with 4 px gaps, giving x offsets of 12, 112 and 212 from px; the
            // click handler uses the same formula.
            val tx = px + 12 + i * (tabW + 4)
            val active = tab == i
            val hov = mouseX in tx..(tx + tabW) && mouseY in tabY..(tabY + tabH)
            // The active state takes precedence over hover, and the active tab also gets an accent
            // line along its bottom edge.
            val bg = if (active) 0xCC2D4D5A.toInt() else if (hov) 0x882D4D5A.toInt() else 0x55151825
            gfx.method_25296(tx, tabY, tx + tabW, tabY + tabH, bg, RankUi.darker(bg))
            RankUi.border(gfx, tx, tabY, tabW, tabH, active || hov)
            if (active) gfx.method_25294(tx, tabY + tabH - 1, tx + tabW, tabY + tabH, 0xBB4DE1B8.toInt())
            gfx.method_25300(field_22793, "§f${tabs[i]}", tx + tabW / 2, tabY + 4, 0xFFFFFF)
        }

        // Tab 1 has its own layout; tabs 0 and 2 share the milestone renderer.
        if (tab == 1) renderLeaderboard(gfx, mouseX, mouseY) else renderMilestones(gfx, mouseX, mouseY)

        renderTooltips(gfx, mouseX, mouseY)
    }

    private fun renderMilestones(gfx: class_332, mouseX: Int, mouseY: Int) {
        val list = currentList()
        // Playtime for the current tab, used both in the header and for each row's remaining-time
        // text.
        val ms = if (tab == 0) data.dailyMs else data.lifetimeMs
        val header = if (tab == 0)
            "§7เวลาเล่นวันนี้: §e" + fmtThai(ms) + " §8(รีเซ็ต 00:00)"
        else
            "§7เวลาเล่นสะสมทั้งหมด: §e" + fmtThai(ms) + " §8(รับได้ครั้งเดียว)"
        gfx.method_25303(field_22793, header, px + 12, py + 50, 0xFFFFFF)

        // ปุ่ม Claim All เมื่อมีรางวัลพร้อมรับมากกว่า 1
        val dueCount = list.count { it.completed && !it.claimed }
        // With only one claimable row, its own button is enough; the click handler tests the same
        // dueCount > 1 condition.
        if (dueCount > 1) {
            RankUi.button(gfx, px + pw - 110, py + 45, 98, 15, mouseX, mouseY,
                0xCC22AA55.toInt(), "§a✔ Claim All", 0x664DE1B8)
        }

        // The largest allowed first-row index. For example, 8 milestones with 5 visible rows give
        // 3, and 5 or fewer give 0.
        val max = (list.size - maxVisible).coerceAtLeast(0)
        scroll = scroll.coerceIn(0, max)

        if (list.isEmpty()) {
            // Centers the empty-state text vertically in the 170 px area the rows would occupy.
            val centerY = listY + (maxVisible * (rowH + 4)) / 2 - field_22793.field_2000 / 2
            gfx.method_25300(
                field_22793, "§8ยังไม่มีรางวัลในหมวดนี้", px + pw / 2, centerY, 0xFFFFFF
            )
            return
        }

        for (i in 0 until maxVisible) {
            val idx = i + scroll
            if (idx >= list.size) break
            val m = list[idx]
            val ry = listY + i * (rowH + 4)
            val hov = mouseX in px + 12..(px + pw - 12) && mouseY in ry..(ry + rowH)
            // status-tinted cards
            val fill = when {
                // claimed is tested first, so a claimed row keeps its own tint even though it is
                // also completed.
                m.claimed -> 0x66223328
                m.completed -> 0x883A5A2D.toInt()
                else -> 0x882D2D55.toInt()
            }
            RankUi.card(gfx, px + 12, ry, pw - 24, rowH, fill, hov)

            gfx.method_25303(field_22793, "§e" + ptFmtMin(m.minutes), px + 20, ry + 5, 0xFFFFFF)
            val statusLine = when {
                m.claimed -> "§8รับแล้ว"
                m.completed -> "§aพร้อมรับ!"
                else -> {
                    // Milliseconds still needed, never below zero. Adding 59,999 ms before
                    // formatting rounds up to the next minute: 61,000 ms shows as 2 minutes
                    // instead of 1.
                    val remain = (m.minutes * 60_000L - ms).coerceAtLeast(0L)
                    "§7อีก " + fmtThai(remain + 59_999L)
                }
            }
            gfx.method_25303(field_22793, statusLine, px + 20, ry + 17, 0xFFFFFF)

            // The key prefix and the x/y offsets must match renderTooltips, which hit-tests these
            // same icon positions.
            drawRewardIcons(gfx, m.rewards, "m-${m.id}", px + 128, ry + 6, ry + 10)

            // The Claim button is drawn only for completed, unclaimed rows, which is the same test
            // the click handler applies.
            if (m.completed && !m.claimed) {
                RankUi.button(gfx, px + pw - 76, ry + 6, 58, 18, mouseX, mouseY, 0xCC22AA55.toInt(), "§aClaim", 0x664DE1B8)
            } else if (m.claimed) {
                gfx.method_25303(field_22793, "§a✔", px + pw - 46, ry + 11, 0xFFFFFF)
            }
        }

        // scrollbar
        if (max > 0) drawScrollbar(gfx, px + pw - 8, listY, maxVisible * (rowH + 4), list.size, maxVisible, scroll, max)
    }

    private fun renderLeaderboard(gfx: class_332, mouseX: Int, mouseY: Int) {
        val mc = class_310.method_1551()

        // รายชื่ออันดับประจำสัปดาห์
        if (data.topNames.isEmpty()) {
            // Only the message is drawn; the loop below then draws no rows because the list is
            // empty.
            gfx.method_25300(
                field_22793, "§8ยังไม่มีข้อมูลสัปดาห์นี้", px + pw / 2, lbListY + lbVisible * (lbRowH + 1) / 2 - 4, 0xFFFFFF
            )
        }

        val lbMax = (data.topNames.size - lbVisible).coerceAtLeast(0)
        lbScroll = lbScroll.coerceIn(0, lbMax)
        for (i in 0 until lbVisible) {
            val idx = i + lbScroll
            if (idx >= data.topNames.size) break
            val ry = lbListY + i * (lbRowH + 1)
            // The displayed rank is idx + 1. UUIDs and minutes come from parallel lists read with
            // getOrNull/getOrElse, so a shorter list gives no head and 0 time instead of throwing.
            // Minutes × 60,000 converts to ms for fmtThai, and a row is highlighted when myRank
            // equals its rank.
            drawLbRow(gfx, ry, idx + 1, data.topNames[idx], data.topUuids.getOrNull(idx), data.topMinutes.getOrElse(idx) { 0L } * 60_000L, data.myRank == idx + 1)
        }
        if (lbMax > 0) drawScrollbar(gfx, px + pw - 8, lbListY, lbVisible * (lbRowH + 1), data.topNames.size, lbVisible, lbScroll, lbMax)

        // แถวของผู้เล่นเอง แสดงเสมอใต้รายชื่อ
        gfx.method_25294(px + 12, myRowY - 3, px + pw - 12, myRowY - 2, 0x33FFFFFF)
        // The local player may be null; the name then falls back to empty text and the UUID to
        // null, which skips the head.
        val myName = mc.field_1724?.method_5477()?.string ?: ""
        val myUuid = mc.field_1724?.method_5667()?.toString()
        // A positive myRank draws a normal highlighted row with the weekly time; otherwise a
        // placeholder row saying the player is unranked is drawn.
        if (data.myRank > 0) {
            drawLbRow(gfx, myRowY, data.myRank, myName, myUuid, data.weeklyMs, true)
        } else {
            // ยังไม่ติดอันดับ → แสดงแถว placeholder
            RankUi.card(gfx, px + 12, myRowY, pw - 24, lbRowH, 0x883A5A5A.toInt(), true)
            myUuid?.let { drawHead(gfx, it, myName, px + 17, myRowY + 1) }
            gfx.method_25303(field_22793, "§7ยังไม่ติดอันดับ", px + 38, myRowY + 5, 0xFFFFFF)
            gfx.method_25303(field_22793, "§f$myName", px + 130, myRowY + 5, 0xFFFFFF)
            val t = "§e" + fmtThai(data.weeklyMs)
            // Right-aligned 20 px from the panel edge. § codes are stripped before measuring, so
            // the width covers only the visible text.
            gfx.method_25303(field_22793, t, px + pw - 20 - field_22793.method_1727(t.replace(Regex("§."), "")), myRowY + 5, 0xFFFFFF)
        }

        // หัวข้อรางวัลประจำสัปดาห์
        gfx.method_25303(field_22793, "§6★ รางวัลประจำสัปดาห์ §8(กดรับใน 3 วัน)", px + 12, prizeLabelY, 0xFFFFFF)

        // ปุ่มรับรางวัลประจำสัปดาห์ที่รออยู่
        if (hasPrize) {
            val secs = data.pendingPrizeSecondsLeft
            // Shows whole days from 86,400 s up; below that, whole hours with a floor of 1. For
            // example, 90,000 s → "1 วัน" and 1,800 s → "1 ชม.".
            val left = if (secs >= 86400) "${secs / 86400} วัน" else "${(secs / 3600).coerceAtLeast(1)} ชม."
            // Rank 0 is labeled as the consolation prize; other ranks are shown by number.
            val rk = if (data.pendingPrizeRank == 0) "ปลอบใจ" else "อันดับ ${data.pendingPrizeRank}"
            RankUi.button(gfx, prizeBtnX, prizeBtnY, prizeBtnW, prizeBtnH, mouseX, mouseY,
                0xCC22AA55.toInt(), "§a✔ รับรางวัล$rk §7(เหลือ $left)", 0x664DE1B8)
        }

        if (data.prizes.isEmpty()) {
            gfx.method_25303(field_22793, "§8ยังไม่ได้ตั้งรางวัล", px + 16, prizeListY + 6, 0xFFFFFF)
        }
        val pMax = (data.prizes.size - prizeVisible).coerceAtLeast(0)
        prizeScroll = prizeScroll.coerceIn(0, pMax)
        for (i in 0 until prizeVisible) {
            val idx = i + prizeScroll
            if (idx >= data.prizes.size) break
            val pz = data.prizes[idx]
            val ry = prizeListY + i * prizeRowH
            RankUi.card(gfx, px + 12, ry, pw - 24, prizeRowH - 2, 0x66222244, false)
            // A prize entry with rank 0 is labeled as covering all other ranks.
            val label = if (pz.rank == 0) "§d★ อันดับอื่น ๆ" else "§${rankColor(pz.rank)}★ อันดับ ${pz.rank}"
            gfx.method_25303(field_22793, label, px + 18, ry + 6, 0xFFFFFF)
            // Keys here become "p-<rank>-<index>", which keeps them apart from milestone keys in
            // the shared cache.
            drawRewardIcons(gfx, pz.rewards, "p-${pz.rank}", px + 108, ry + 2, ry + 6)
        }
        if (pMax > 0) drawScrollbar(gfx, px + pw - 8, prizeListY, prizeVisible * prizeRowH, data.prizes.size, prizeVisible, prizeScroll, pMax)
    }

    private fun drawLbRow(gfx: class_332, ry: Int, rank: Int, name: String, uuid: String?, ms: Long, self: Boolean) {
        // The self flag selects a lighter fill and the highlight for the viewer's own entry.
        RankUi.card(gfx, px + 12, ry, pw - 24, lbRowH, if (self) 0x883A5A5A.toInt() else 0x66222244, self)
        uuid?.let { drawHead(gfx, it, name, px + 17, ry + 1) }
        val c = rankColor(rank)
        // The star prefix appears only for ranks 1 to 3.
        gfx.method_25303(field_22793, "§$c" + (if (rank <= 3) "★ " else "") + "#$rank", px + 38, ry + 5, 0xFFFFFF)
        gfx.method_25303(field_22793, "§f$name", px + 88, ry + 5, 0xFFFFFF)
        val t = fmtThai(ms)
        // t has no § codes at this point, so it is measured without stripping.
        gfx.method_25303(field_22793, "§e$t", px + pw - 20 - field_22793.method_1727(t), ry + 5, 0xFFFFFF)
    }

    private fun drawHead(gfx: class_332, uuidStr: String, name: String, x: Int, y: Int) {
        try {
            // Malformed UUID text throws here, and the head is skipped silently.
            val uuid = UUID.fromString(uuidStr)
            HeadIcon.draw(gfx, uuid, name, x, y, 15)
        } catch (_: Exception) { /* uuid พัง → ข้าม */ }
    }

    /** วาดไอคอน item / ข้อความเงิน สูงสุด 7 รายการ */
    private fun drawRewardIcons(gfx: class_332, rewards: List<PtReward>, keyPrefix: String, startX: Int, itemY: Int, textY: Int) {
        var ix = startX
        // Draws at most seven rewards. Items and unknown types advance 20 px; money advances by
        // its visible text width plus 6 px.
        for ((rIdx, r) in rewards.take(7).withIndex()) {
            when (r.type) {
                "ITEM" -> {
                    stackFor("$keyPrefix-$rIdx", r)?.let {
                        gfx.method_51427(it, ix, itemY)
                        gfx.method_51431(field_22793, it, ix, itemY)
                    }
                    ix += 20
                }
                "MONEY" -> {
                    // The amount is formatted with grouping separators and no decimals, followed
                    // by the currency symbol from data.
                    val t = "§6" + String.format("%,.0f", r.moneyAmount) + data.currencySymbol
                    gfx.method_25303(field_22793, t, ix, textY, 0xFFFFFF)
                    // Measured without § codes, so the next icon starts right after the visible
                    // text.
                    ix += field_22793.method_1727(t.replace(Regex("§."), "")) + 6
                }
                else -> {
                    // Any type other than ITEM or MONEY gets a placeholder glyph.
                    gfx.method_25303(field_22793, "§d✦", ix, textY, 0xFFFFFF)
                    ix += 20
                }
            }
        }
    }

    /** hit area ของ tooltip ตรงกับ layout ของ drawRewardIcons: item 16×16 / money ตามความกว้างข้อความ */
    private fun tooltipHit(gfx: class_332, rewards: List<PtReward>, keyPrefix: String, startX: Int, itemY: Int, mouseX: Int, mouseY: Int) {
        var ix = startX
        // Walks the rewards with the same advance rules as drawRewardIcons, so the hit boxes line
        // up with the drawn icons; only ITEM entries produce tooltips.
        for ((rIdx, r) in rewards.take(7).withIndex()) {
            when (r.type) {
                "ITEM" -> {
                    // The inclusive ranges give a 17 px square hit box around the 16 px icon.
                    if (mouseX in ix..(ix + 16) && mouseY in itemY..(itemY + 16)) {
                        stackFor("$keyPrefix-$rIdx", r)?.let { gfx.method_51446(field_22793, it, mouseX, mouseY) }
                    }
                    ix += 20
                }
                "MONEY" -> {
                    // Built without the § prefix, so it measures the same as the stripped text in
                    // drawRewardIcons.
                    val t = String.format("%,.0f", r.moneyAmount) + data.currencySymbol
                    ix += field_22793.method_1727(t) + 6
                }
                else -> ix += 20
            }
        }
    }

    private fun renderTooltips(gfx: class_332, mouseX: Int, mouseY: Int) {
        // tooltip ของ item ในรายการรางวัล
        if (tab == 1) {
            for (i in 0 until prizeVisible) {
                val idx = i + prizeScroll
                if (idx >= data.prizes.size) break
                val pz = data.prizes[idx]
                val ry = prizeListY + i * prizeRowH
                // Uses the same start x and y offset as the drawRewardIcons call in
                // renderLeaderboard.
                tooltipHit(gfx, pz.rewards, "p-${pz.rank}", px + 108, ry + 2, mouseX, mouseY)
            }
            return
        }
        val list = currentList()
        for (i in 0 until maxVisible) {
            val idx = i + scroll
            if (idx >= list.size) break
            val m = list[idx]
            val ry = listY + i * (rowH + 4)
            // Uses the same start x and y offset as the drawRewardIcons call in renderMilestones.
            tooltipHit(gfx, m.rewards, "m-${m.id}", px + 128, ry + 6, mouseX, mouseY)
        }
    }

    private fun drawScrollbar(gfx: class_332, x: Int, y: Int, trackH: Int, total: Int, visible: Int, cur: Int, max: Int) {
        // Thumb height is proportional to visible/total, with a 10 px minimum. Callers draw the
        // bar only when max > 0, so max is never zero here. Example: trackH 170 showing 5 of 8
        // gives a 106 px thumb; cur 1 with max 3 gives thumbY = y + 21.
        val thumbH = (trackH * visible / total).coerceAtLeast(10)
        val thumbY = y + ((cur / max.toFloat()) * (trackH - thumbH)).toInt()
        gfx.method_25294(x, y, x + 3, y + trackH, 0x33FFFFFF)
        gfx.method_25296(x, thumbY, x + 3, thumbY + thumbH, 0xCC8DE1CF.toInt(), 0xAA55AA99.toInt())
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        // toInt truncates toward zero and the remainder is kept. For example, two deltas of 0.5
        // give step 0 and then step 1.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // The step is subtracted, so a positive wheel delta moves the list toward its top.
        if (tab == 1) {
            // เคอร์เซอร์อยู่ตั้งแต่หัวข้อรางวัลลงไป → เลื่อนรายการรางวัล ไม่งั้นเลื่อน Leaderboard
            if (my >= prizeLabelY) {
                val max = (data.prizes.size - prizeVisible).coerceAtLeast(0)
                prizeScroll = (prizeScroll - step).coerceIn(0, max)
            } else {
                val max = (data.topNames.size - lbVisible).coerceAtLeast(0)
                lbScroll = (lbScroll - step).coerceIn(0, max)
            }
        } else {
            val max = (currentList().size - maxVisible).coerceAtLeast(0)
            scroll = (scroll - step).coerceIn(0, max)
        }
        // Always reports the scroll as handled.
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button is handled here; other buttons go to the base handler.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt()
        val my = mouseY.toInt()

        // ปุ่มแอดมิน (มุมขวาบน)
        if (data.isAdmin && mx in adminBtnX..(adminBtnX + 54) && my in py + 5..(py + 19)) {
            PtSounds.click(); ClientPlayNetworking.send(ReqPlaytimeAdminPayload()); return true
        }

        // แท็บหลัก 3
        val tabs = 3
        val tabW = 96
        val tabH = 16
        val tabY = py + 26
        for (i in 0 until tabs) {
            val tx = px + 12 + i * (tabW + 4)
            if (mx in tx..(tx + tabW) && my in tabY..(tabY + tabH)) {
                PtSounds.click()
                // Stores the choice in lastTab and resets every scroll offset, so the newly shown
                // list starts at its top.
                tab = i
                lastTab = i
                scroll = 0
                lbScroll = 0
                prizeScroll = 0
                return true
            }
        }

        // On the leaderboard tab, only the prize button is clickable, and the milestone hit tests
        // are skipped.
        if (tab == 1) {
            // ปุ่มรับรางวัลประจำสัปดาห์ ถ้ามี
            if (hasPrize && mx in prizeBtnX..(prizeBtnX + prizeBtnW) && my in prizeBtnY..(prizeBtnY + prizeBtnH)) {
                PtSounds.click()
                ClientPlayNetworking.send(PlaytimeClaimPrizePayload())
                return true
            }
            return super.method_25402(mouseX, mouseY, button)
        }

        // Claim All — รับทั้งหมดที่พร้อมในแท็บปัจจุบัน
        val list = currentList()
        val dueCount = list.count { it.completed && !it.claimed }
        if (dueCount > 1 && mx in (px + pw - 110)..(px + pw - 12) && my in (py + 45)..(py + 60)) {
            // An empty id plus the daily flag (true on tab 0, false on lifetime) is sent for Claim
            // All; single claims carry the milestone id instead.
            PtSounds.click(); ClientPlayNetworking.send(PlaytimeClaimPayload("", tab == 0)); return true
        }

        // ปุ่ม claim ของแต่ละแถว (เฉพาะแท็บ daily/lifetime)
        for (i in 0 until maxVisible) {
            val idx = i + scroll
            if (idx >= list.size) break
            val m = list[idx]
            val ry = listY + i * (rowH + 4)
            // Same bounds as the 58×18 Claim button, tested only for the rows visible from scroll
            // onward.
            if (m.completed && !m.claimed && mx in (px + pw - 76)..(px + pw - 18) && my in (ry + 6)..(ry + 24)) {
                PtSounds.click()
                ClientPlayNetworking.send(PlaytimeClaimPayload(m.id, tab == 0))
                return true
            }
        }

        return super.method_25402(mouseX, mouseY, button)
    }

    // Esc: เล่นเสียงปิดเมนูแล้วปิดหน้าจอ
    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // Plays the close sound and closes the screen by passing null, then returns true so the
        // base key handler does not also act.
        if (k == GLFW.GLFW_KEY_ESCAPE) {
            PtSounds.closeMenu()
            class_310.method_1551().method_1507(null)
            return true
        }
        return super.method_25404(k, s, m)
    }

    override fun method_25421() = false
}
