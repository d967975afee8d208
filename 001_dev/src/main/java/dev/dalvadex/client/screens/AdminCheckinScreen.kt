/*
 * Draws an admin panel for the check-in reward config and turns clicks into admin actions sent to
 * the server; it never edits the config locally. The config is re-parsed from the client state
 * holder's JSON on every frame through cfg(), so the view follows whatever the server last pushed.
 * Each frame rebuilds clickRects as pairs of a rectangle and a closure, and method_25402 tests the
 * tab rectangles first, then clickRects in insertion order, running the first hit. The subTab
 * index picks which text boxes are visible and which render method runs. The shared reward builder
 * feeds reward() for the Hourly and Monthly actions.
 */
package dev.dalvadex.client.screens

import com.google.gson.Gson
import dev.dalvadex.client.ClientCheckinStateHolder
import dev.dalvadex.config.CheckinConfig
import dev.dalvadex.network.AdminActionPayload
import dev.dalvadex.network.ClosePayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * Opened over a parent screen; the Back button switches back to that parent instead of closing.
 */
@Environment(EnvType.CLIENT)
class AdminCheckinScreen(private val parent: class_437) : class_437(class_2561.method_43470("Check-in Admin")) {

    /**
     * One Gson instance serves both directions: it parses the config JSON and serialises outgoing
     * action maps.
     */
    private val gson = Gson()
    /**
     * Panel size is fixed; px and py are recomputed in method_25426 to centre the panel.
     */
    private val panelW = 312; private val panelH = 230
    private var px = 0; private var py = 0
    /**
     * The index also matches the order of tabRects, which method_25402 assigns to subTab directly.
     */
    private var subTab = 0 // 0 Hourly, 1 Daily, 2 Monthly

    // เลือกประเภทของรางวัลที่จะเพิ่ม (held item / money / pokemon / command)
    private val kinds = listOf("HELD ITEM", "MONEY", "POKEMON", "COMMAND")
    /**
     * Index into kinds; the Type button advances it cyclically, e.g. 3 -> (3+1)%4 = 0.
     */
    private var kindIdx = 0
    /**
     * First tier row shown on the Daily tab, kept within 0..max(0, tiers.size - tierWindow).
     */
    private var tierScroll = 0
    /**
     * Holds the fractional part of wheel deltas, so small smooth-scroll steps add up to whole
     * rows.
     */
    private var scrollAcc = 0.0
    private val tierWindow = 7

    private lateinit var valueF: class_342          // amount / properties / command (ตามชนิด)
    /**
     * All boxes are created in method_25426, which must run before any render or click touches
     * them, since they are lateinit.
     */
    private lateinit var intervalF: class_342
    private lateinit var tierNameF: class_342
    private lateinit var tierPermF: class_342
    private lateinit var tierPrioF: class_342
    private lateinit var priceF: class_342
    private lateinit var maxF: class_342
    private lateinit var dayF: class_342
    private lateinit var msF: class_342

    /**
     * Filled while drawing the tabs and cleared each frame.
     */
    private val tabRects = ArrayList<IntArray>()
    /**
     * Rebuilt every frame; each closure captures that frame's config snapshot, so a toggle sends
     * the negation of the value that was drawn.
     */
    private val clickRects = ArrayList<Pair<IntArray, () -> Unit>>()
    /**
     * Set by reward() on failure and shown in place of the help line until the kind changes or
     * reward() runs again.
     */
    private var error = ""

    /**
     * A null result (Gson gives null for null or empty input) or any parse exception falls back to
     * a default CheckinConfig, so drawing never fails on bad JSON.
     */
    private fun cfg(): CheckinConfig = try {
        gson.fromJson(ClientCheckinStateHolder.state.adminConfigJson, CheckinConfig::class.java)
            ?: CheckinConfig()
    } catch (e: Exception) { CheckinConfig() }

    /**
     * The map is serialised to a JSON string and sent together with the action name.
     */
    private fun send(action: String, map: Map<String, Any?>) {
        ClientPlayNetworking.send(AdminActionPayload(action, gson.toJson(map)))
    }

    /** สร้าง reward map จากชนิดที่เลือก; คืน null + ตั้ง error ถ้าข้อมูลไม่พอ */
    private fun reward(): Map<String, Any>? {
        // Cleared first so a successful build removes an earlier message.
        error = ""
        return when (kindIdx) {
            0 -> { // HELD — ต้องถือ item; ใส่จำนวนในกล่อง value (ว่าง = จำนวนที่ถือ)
                // A null result is treated as an empty hand, per the error text.
                val base = RewardRender.encodeHeldItem()
                if (base == null) { error = "§cต้องถือไอเทมไว้ในมือก่อน"; null }
                else {
                    // Amount is the value box parsed as an integer; blank or non-numeric text such
                    // as "abc" falls back to the base map's heldCount.
                    val amt = base.let { held -> valueF.method_1882().toIntOrNull() ?: (held["heldCount"] as Int) }
                    // Map addition lets the right side win, so kind and amount replace any
                    // same-named keys in base.
                    base + mapOf("kind" to "held", "amount" to amt)
                }
            }
            // Money amount is parsed as a Long; blank or invalid text gives 1000.
            1 -> mapOf("kind" to "money", "amount" to (valueF.method_1882().toLongOrNull() ?: 1000L))
            // Properties are sent as trimmed raw text with no check here.
            2 -> mapOf("kind" to "pokemon", "properties" to valueF.method_1882().trim())
            else -> mapOf("kind" to "command", "command" to valueF.method_1882().trim(), "name" to "Reward")
        }
    }

    /**
     * Every box is 14 pixels high with a 96-character limit and is passed to method_37063 before
     * being returned.
     */
    private fun mk(x: Int, y: Int, w: Int): class_342 {
        val b = class_342(field_22793, x, y, w, 14, class_2561.method_43470("")); b.method_1880(96); method_37063(b); return b
    }

    /**
     * The order matters: method_25426 zips saved texts back onto the boxes in this same order.
     */
    private fun fields() = listOf(valueF, intervalF, tierNameF, tierPermF, tierPrioF, priceF, maxF, dayF, msF)

    override fun method_25426() {
        // method_25426 can run again and recreate every box; existing text is captured first, and
        // msF is the last box assigned, so its being set means all are.
        val texts = if (::msF.isInitialized) fields().map { it.method_1882() } else null
        px = (field_22789 - panelW) / 2; py = (field_22790 - panelH) / 2
        valueF = mk(px + 140, py + 156, 152)
        intervalF = mk(px + 130, py + 66, 48)
        tierNameF = mk(px + 14, py + 176, 64); tierPermF = mk(px + 82, py + 176, 104); tierPrioF = mk(px + 190, py + 176, 28)
        priceF = mk(px + 86, py + 68, 50); maxF = mk(px + 168, py + 68, 32)
        dayF = mk(px + 54, py + 96, 30); msF = mk(px + 184, py + 96, 30)
        // Restores the captured texts onto the new boxes by position.
        texts?.let { fields().zip(it).forEach { (f, t) -> f.method_1852(t) } }
    }

    override fun method_25420(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The background is drawn first so the panel and text land on top of it.
        super.method_25420(g, mouseX, mouseY, delta)
        Ui.panel(g, px, py, panelW, panelH)
        // Cleared so only buttons drawn in this frame can be clicked.
        val tr = field_22793; clickRects.clear()
        // Box visibility per tab: Hourly shows interval, Daily the three tier boxes, Monthly
        // price/max/day/milestone; valueF is hidden only on Daily, which has no reward builder.
        intervalF.field_22764 = subTab == 0
        tierNameF.field_22764 = subTab == 1; tierPermF.field_22764 = subTab == 1; tierPrioF.field_22764 = subTab == 1
        priceF.field_22764 = subTab == 2; maxF.field_22764 = subTab == 2; dayF.field_22764 = subTab == 2; msF.field_22764 = subTab == 2
        valueF.field_22764 = subTab != 1

        g.method_27535(tr, Ui.colorize("§6Check-in Admin"), px + 14, py + 9, 0xFFFFFF)
        // Right-aligned: x = px + 312 - 14 - 50 = px + 248.
        val backR = intArrayOf(px + panelW - 14 - 50, py + 7, 50, 14)
        Ui.button(g, tr, backR[0], backR[1], backR[2], backR[3], "§7Back", mouseX, mouseY)
        clickRects += backR to { field_22787?.method_1507(parent) }

        tabRects.clear()
        // Tab i sits at px + 14 + 78i with width 74, i.e. offsets 14, 92, 170.
        listOf("Hourly", "Daily", "Monthly").forEachIndexed { i, n ->
            val r = intArrayOf(px + 14 + i * 78, py + 24, 74, 16); tabRects += r
            Ui.button(g, tr, r[0], r[1], r[2], r[3], (if (i == subTab) "§f" else "§7") + n, mouseX, mouseY,
                if (i == subTab) -298551080 else -1440599474)
        }
        Ui.sep(g, px + 12, py + 44, px + panelW - 12)

        // Read once per frame; every closure registered below sees this snapshot.
        val c = cfg()
        when (subTab) {
            0 -> renderHourly(g, tr, c, mouseX, mouseY)
            1 -> renderDaily(g, tr, c, mouseX, mouseY)
            2 -> renderMonthly(g, tr, c, mouseX, mouseY)
        }
        // The reward builder is drawn for Hourly and Monthly only.
        if (subTab != 1) renderRewardBuilder(g, tr, mouseX, mouseY)

        // Called last so the child boxes draw over the panel.
        super.method_25394(g, mouseX, mouseY, delta)
    }

    /** ตัวสร้างรางวัล: เลือกประเภท + คำอธิบาย — ใช้กับ Hourly Add / Monthly Set Day / Milestone Add */
    private fun renderRewardBuilder(g: class_332, tr: class_327, mouseX: Int, mouseY: Int) {
        Ui.sep(g, px + 12, py + 150, px + panelW - 12)
        g.method_27535(tr, Ui.colorize("§eType:"), px + 14, py + 159, 0xFFFFFF)
        val kindR = intArrayOf(px + 44, py + 156, 90, 14)
        Ui.button(g, tr, kindR[0], kindR[1], kindR[2], kindR[3], "§f" + kinds[kindIdx], mouseX, mouseY)
        clickRects += kindR to { kindIdx = (kindIdx + 1) % kinds.size; error = "" }

        // A pending error takes the help line's place.
        val help = when {
            error.isNotEmpty() -> error
            else -> when (kindIdx) {
                0 -> "§7Hold the item in hand. Value box = amount (blank = 1)."
                1 -> "§7Value box = amount of money."
                2 -> "§7Value box = e.g. species=pikachu level=10 shiny"
                else -> "§7Value box = command (use %player%)."
            }
        }
        g.method_27535(tr, Ui.colorize(help), px + 14, py + 174, 0xFFFFFF)
    }

    private fun btn(g: class_332, label: String, x: Int, y: Int, w: Int, mouseX: Int, mouseY: Int,
                    accent: Int, action: () -> Unit) {
        Ui.button(g, field_22793, x, y, w, 16, label, mouseX, mouseY, accent)
        // The hit rectangle is exactly the drawn 16-pixel-high button.
        clickRects += intArrayOf(x, y, w, 16) to action
    }

    private fun renderHourly(g: class_332, tr: class_327, c: CheckinConfig, mouseX: Int, mouseY: Int) {
        g.method_27535(tr, Ui.colorize("§fHourly  §7rewards set: §f${c.hourly.rewards.size}"), px + 14, py + 52, 0xFFFFFF)
        btn(g, if (c.hourly.enabled) "§aEnabled" else "§cDisabled", px + 14, py + 64, 70, mouseX, mouseY,
            -1440599474) {
            // Sends the negated enabled flag with the current interval, so the interval stays
            // unchanged.
            send("set_hourly", mapOf("enabled" to !c.hourly.enabled, "intervalHours" to c.hourly.intervalHours))
        }
        g.method_27535(tr, Ui.colorize("§7Interval:"), px + 90, py + 68, 0xFFFFFF)
        btn(g, "§aSet", px + 182, py + 64, 38, mouseX, mouseY, -870406580) {
            // Blank or non-numeric interval text keeps the current value.
            send("set_hourly", mapOf("enabled" to c.hourly.enabled, "intervalHours" to (intervalF.method_1882().toIntOrNull() ?: c.hourly.intervalHours)))
        }
        g.method_27535(tr, Ui.colorize("§8now ${c.hourly.intervalHours}h"), px + 224, py + 68, 0xFFFFFF)

        btn(g, "§a+ Add reward to Hourly", px + 14, py + 196, 160, mouseX, mouseY, -870406580) {
            // Nothing is sent when reward() returns null; its error then shows in the builder.
            reward()?.let { send("hourly_add", it) }
        }
        btn(g, "§cClear all", px + 178, py + 196, 70, mouseX, mouseY, -1440599474) { send("hourly_clear", emptyMap()) }
    }

    private fun renderDaily(g: class_332, tr: class_327, c: CheckinConfig, mouseX: Int, mouseY: Int) {
        // Tier list
        val tiers = c.daily.tiers
        // E.g. 10 tiers with a window of 7 give maxScroll 3.
        val maxScroll = (tiers.size - tierWindow).coerceAtLeast(0)
        // Re-clamped every frame because the tier list can shrink after a removal.
        tierScroll = tierScroll.coerceIn(0, maxScroll)
        // Shown 1-based: scroll 3 with 10 tiers reads "4-10/10"; an empty list reads "0-0/0".
        val range = (if (tiers.isEmpty()) 0 else tierScroll + 1) to minOf(tierScroll + tierWindow, tiers.size)
        g.method_27535(tr, Ui.colorize("§fDaily tiers §7(click a tier to edit its rewards)  §8${range.first}-${range.second}/${tiers.size}"), px + 14, py + 52, 0xFFFFFF)
        if (tiers.size > tierWindow) g.method_51439(tr, Ui.colorize("§7\u2b83"), px + panelW - 22, py + 52, 0xFFFFFF, true)
        var y = py + 64
        // Rows are 12 pixels apart from py + 64; seven rows end at py + 147, above the separator
        // at py + 156.
        tiers.drop(tierScroll).take(tierWindow).forEach { t ->
            val rr = intArrayOf(px + 14, y, 244, 11)
            if (mouseX >= rr[0] && mouseX <= rr[0] + rr[2] && mouseY >= rr[1] && mouseY <= rr[1] + 11)
                g.method_25294(rr[0], rr[1], rr[0] + rr[2], rr[1] + 11, 0xDD2C66C4.toInt())
            g.method_27535(tr, Ui.colorize("§f${t.name} §7[${t.permission.ifBlank { "all" }}] p${t.priority} §8(${t.rewards.size} rewards) §7»"), px + 16, y + 1, 0xFFFFFF)
            // The row rectangle ends at px + 258, left of the remove button at px + 262, so the
            // two clicks never overlap.
            clickRects += rr to { field_22787?.method_1507(TierRewardScreen(this, t.id)) }
            btn(g, "§c✖", px + 262, y - 2, 16, mouseX, mouseY, -1440599474) { send("daily_remove_tier", mapOf("id" to t.id)) }
            y += 12
        }
        Ui.sep(g, px + 12, py + 156, px + panelW - 12)
        g.method_27535(tr, Ui.colorize("§7New tier — name / perm / prio:"), px + 14, py + 164, 0xFFFFFF)
        btn(g, "§a+ Tier", px + 222, py + 175, 62, mouseX, mouseY, -870406580) {
            // A blank name becomes "Tier", an invalid priority 0; an empty permission is sent as
            // is and listed as "all".
            val name = tierNameF.method_1882().trim().ifBlank { "Tier" }
            val perm = tierPermF.method_1882().trim()
            val prio = tierPrioF.method_1882().toIntOrNull() ?: 0
            send("daily_add_tier", mapOf("name" to name, "permission" to perm, "priority" to prio))
        }
    }

    private fun renderMonthly(g: class_332, tr: class_327, c: CheckinConfig, mouseX: Int, mouseY: Int) {
        g.method_27535(tr, Ui.colorize("§fMonthly  §7days:${c.monthly.days.size} ms:${c.monthly.milestones.size}"), px + 14, py + 52, 0xFFFFFF)
        btn(g, if (c.monthly.enabled) "§aEnabled" else "§cDisabled", px + 196, py + 50, 88, mouseX, mouseY,
            -1440599474) {
            // Every set_monthly action sends all four fields, changing at most the one this button
            // targets.
            send("set_monthly", mapOf("enabled" to !c.monthly.enabled, "backfillEnabled" to c.monthly.backfillEnabled,
                "backfillPrice" to c.monthly.backfillPrice, "backfillMax" to c.monthly.backfillMaxPerMonth))
        }
        // backfill config
        g.method_27535(tr, Ui.colorize("§7Backfill price:"), px + 14, py + 70, 0xFFFFFF)
        g.method_27535(tr, Ui.colorize("§7max:"), px + 144, py + 70, 0xFFFFFF)
        btn(g, "§aSet", px + 206, py + 67, 36, mouseX, mouseY, -870406580) {
            // Invalid price or max text keeps the current value.
            send("set_monthly", mapOf("enabled" to c.monthly.enabled, "backfillEnabled" to c.monthly.backfillEnabled,
                "backfillPrice" to (priceF.method_1882().toLongOrNull() ?: c.monthly.backfillPrice),
                "backfillMax" to (maxF.method_1882().toIntOrNull() ?: c.monthly.backfillMaxPerMonth)))
        }
        btn(g, if (c.monthly.backfillEnabled) "§abf ON" else "§cbf OFF", px + 246, py + 67, 38, mouseX, mouseY,
            -1440599474) {
            send("set_monthly", mapOf("enabled" to c.monthly.enabled, "backfillEnabled" to !c.monthly.backfillEnabled,
                "backfillPrice" to c.monthly.backfillPrice, "backfillMax" to c.monthly.backfillMaxPerMonth))
        }

        g.method_27535(tr, Ui.colorize("§7Day #:"), px + 14, py + 100, 0xFFFFFF)
        g.method_27535(tr, Ui.colorize("§7Milestone days:"), px + 96, py + 100, 0xFFFFFF)
        btn(g, "§c✖", px + 218, py + 95, 16, mouseX, mouseY, -1440599474) {
            // Blank or invalid milestone text removes the 7-day milestone.
            send("month_remove_milestone", mapOf("days" to (msF.method_1882().toIntOrNull() ?: 7))) }

        // Sorted ascending, e.g. 30 and 7 give "7d, 30d"; no milestones give "—".
        val msList = c.monthly.milestones.sortedBy { it.daysRequired }.joinToString(", ") { "${it.daysRequired}d" }.ifBlank { "—" }
        g.method_27535(tr, Ui.colorize("§7Milestones: §f${Ui.trimEllipsis(tr, msList, 220)}"), px + 14, py + 118, 0xFFFFFF)
        g.method_27535(tr, Ui.colorize("§8now ${c.monthly.backfillPrice}/${c.monthly.backfillMaxPerMonth}"), px + 14, py + 134, 0xFFFFFF)

        // actions ข้อความ reward ใช้จาก kind builder
        btn(g, "§aSet Day reward", px + 14, py + 196, 104, mouseX, mouseY, -870406580) {
            // The day number defaults to 1 and is appended to the built reward map.
            reward()?.let { send("month_set_day", it + ("day" to (dayF.method_1882().toIntOrNull() ?: 1))) } }
        btn(g, "§cClr Day", px + 122, py + 196, 56, mouseX, mouseY, -1440599474) {
            send("month_clear_day", mapOf("day" to (dayF.method_1882().toIntOrNull() ?: 1))) }
        btn(g, "§a+ Milestone", px + 182, py + 196, 100, mouseX, mouseY, -870406580) {
            // The milestone day count defaults to 7.
            reward()?.let { send("month_add_milestone", it + ("days" to (msF.method_1882().toIntOrNull() ?: 7))) } }
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        scrollAcc += v
        // toInt truncates toward zero: 0.4 + 0.4 = 0.8 gives 0; another 0.4 makes 1.2, step 1,
        // leaving 0.2.
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // Subtracting step makes a positive wheel delta move toward the first tier; on Daily the
        // event is consumed even at a limit, while other tabs pass it to super.
        if (subTab == 1) { val ms = (cfg().daily.tiers.size - tierWindow).coerceAtLeast(0); tierScroll = (tierScroll - step).coerceIn(0, ms); return true }
        return super.method_25401(mouseX, mouseY, h, v)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // The return inside the inline forEachIndexed exits method_25402 itself, so a tab
            // click never reaches clickRects.
            tabRects.forEachIndexed { i, r -> if (hit(mouseX, mouseY, r)) { subTab = i; return true } }
            // Only the left button is handled, and the first matching rectangle in registration
            // order wins.
            for (pair in clickRects) if (hit(mouseX, mouseY, pair.first)) { pair.second(); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() {
        // Plays the close sound and tells the server with ClosePayload before the screen's own
        // closing runs.
        CheckinSounds.closeMenu()
        ClientPlayNetworking.send(ClosePayload())
        super.method_25419()
    }

    override fun method_25421(): Boolean = false
    /**
     * Edges are inclusive; the click sound plays on a hit, and since callers return on the first
     * hit it sounds at most once per click.
     */
    private fun hit(mouseX: Double, mouseY: Double, b: IntArray): Boolean =
        (mouseX >= b[0] && mouseX <= b[0] + b[2] && mouseY >= b[1] && mouseY <= b[1] + b[3]).also { if (it) CheckinSounds.click() }
}
