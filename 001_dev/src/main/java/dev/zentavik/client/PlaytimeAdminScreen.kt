/*
 * Builds the client-side admin screen for playtime rewards, plus three small helpers for drawing
 * panels, darkening colours and formatting minutes that the item picker also uses. The screen has
 * four tabs (daily milestones, lifetime milestones, leaderboard prizes, settings) and edits the
 * lists inside `data.config` in place. Clicks add, delete or open entries in `PtRewardEditScreen`,
 * which gets this screen as its parent. The two number fields are copied into the config only by
 * `applySettingsFields`, which runs on tab switch and on save. Save serializes the whole config
 * with Gson and sends it as a `PlaytimeAdminSavePayload`.
 */
@file:Environment(EnvType.CLIENT)

package dev.zentavik.client

import com.google.gson.Gson
import dev.zentavik.config.PlaytimeAdminData
import dev.zentavik.config.PtMilestone
import dev.zentavik.config.PtPrize
import dev.zentavik.network.PlaytimeAdminSavePayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

// ─── Shared panel ─────────────────────────────────────────────────────────
fun class_332.ptPanel(px: Int, py: Int, pw: Int, ph: Int) {
    // The first two calls cover a frame 3 and then 2 pixels wider than the panel on every side.
    // The body goes over them, then a 22-pixel band along the top edge. The last four calls are
    // 1-pixel strips along the top, left, bottom and right edges.
    method_25294(px - 3, py - 3, px + pw + 3, py + ph + 3, 0x55000000)
    method_25294(px - 2, py - 2, px + pw + 2, py + ph + 2, 0x33FFFFFF)
    method_25296(px, py, px + pw, py + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
    method_25296(px, py, px + pw, py + 22, 0x3A4DA8E1, 0x004DA8E1)
    method_25294(px, py, px + pw, py + 1, 0x66FFFFFF)
    method_25294(px, py, px + 1, py + ph, 0x66FFFFFF)
    method_25294(px, py + ph - 1, px + pw, py + ph, 0x2EFFFFFF)
    method_25294(px + pw - 1, py, px + pw, py + ph, 0x2EFFFFFF)
}

/**
 * Scales the red, green and blue channels by `f` and keeps alpha unchanged. For example,
 * 0x55151820 with f 0.66 gives channels 13, 15 and 21, which is 0x550D0F15. The clamp keeps each
 * channel in 0..255 when `f` is above 1 or negative.
 */
fun ptDarker(argb: Int, f: Float = 0.66f): Int {
    val a = (argb ushr 24) and 0xFF
    val r = ((argb ushr 16 and 0xFF) * f).toInt().coerceIn(0, 255)
    val g = ((argb ushr 8  and 0xFF) * f).toInt().coerceIn(0, 255)
    val b = ((argb         and 0xFF) * f).toInt().coerceIn(0, 255)
    return (a shl 24) or (r shl 16) or (g shl 8) or b
}

/**
 * Splits 60 minutes or more into an hour count plus a remainder, and leaves the remainder out when
 * it is zero. For example, 90 gives 1 and 30, while 120 gives only 2. Values below 60, including
 * negative ones, take the plain-minutes branch.
 */
fun ptFmtMin(min: Int): String = when {
    min >= 60 -> "${min / 60} ชม." + if (min % 60 > 0) " ${min % 60} น." else ""
    else      -> "$min นาที"
}

@Environment(EnvType.CLIENT)
class PlaytimeAdminScreen(val data: PlaytimeAdminData) : class_437(class_2561.method_43470("Playtime Admin")) {

    /**
     * Index into `tabLabels`: 0 daily, 1 lifetime, 2 prizes, 3 settings. The drawing, click and
     * scroll code all branch on it.
     */
    private var tab = 0
    /**
     * Index of the first visible row. All three list tabs share it, and it is reset to 0 on every
     * tab switch.
     */
    private var scroll = 0
    /**
     * Holds the fractional part of wheel input so that small deltas add up to a whole row step.
     */
    private var scrollAcc = 0.0
    private var status = ""
    /**
     * Created in `method_25426` and shown only while the settings tab is active.
     */
    private var afkMinField: class_342? = null
    private var reminderField: class_342? = null

    private val pw = 420; private val ph = 262
    /**
     * Computed again on each read from `field_22789`/`field_22790`, so the panel position follows
     * any change to those fields.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    private val rowH = 18; private val maxVisible = 7
    private val tabLabels = listOf("Daily", "Lifetime", "Prizes", "Settings")
    /**
     * List rows start here and are `rowH + 2` = 20 apart. The seventh row ends at py+200, above
     * the button row at py+234.
     */
    private val listY get() = py + 62

    /**
     * The two fields start visible only if `tab` is already 3. Their y positions (92 and 122) line
     * up with the labels `renderSettings` draws at 95 and 125.
     */
    override fun method_25426() {
        super.method_25426()
        afkMinField = class_342(
            field_22793, px + 190, py + 92, 50, 14, class_2561.method_43470("")
        ).apply {
            method_1880(4); method_1852(data.config.afkThresholdMinutes.toString())
            field_22764 = tab == 3
        }.also { method_37063(it) }

        reminderField = class_342(
            field_22793, px + 190, py + 122, 50, 14, class_2561.method_43470("")
        ).apply {
            method_1880(4); method_1852(data.config.reminderMinutes.toString())
            field_22764 = tab == 3
        }.also { method_37063(it) }
    }

    private fun syncFieldVisibility() {
        afkMinField?.field_22764 = tab == 3
        reminderField?.field_22764 = tab == 3
    }

    override fun method_25420(ctx: class_332, mx: Int, my: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    /**
     * The background is drawn here rather than in `method_25420`, and `super.method_25394` runs
     * last, so the registered text fields are drawn on top of the panel.
     */
    override fun method_25394(ctx: class_332, mx: Int, my: Int, delta: Float) {
        super.method_25420(ctx, mx, my, delta)
        ctx.ptPanel(px, py, pw, ph)

        ctx.method_25303(field_22793, "§7← Esc", px + 10, py + 7, 0xAAAAAA)
        ctx.method_25300(field_22793, "§b⌚ Playtime Admin", px + pw / 2, py + 7, 0xFFFFFF)

        // Tabs
        val tw = 76; val ty = py + 28
        // Tab i starts at px+10+79i (76 wide plus a 3-pixel gap), so the last tab spans
        // px+247..px+323. `method_25402` uses the same geometry for hit testing.
        tabLabels.forEachIndexed { i, label ->
            val tx = px + 10 + i * (tw + 3)
            val active = tab == i
            val hov = mx in tx..(tx + tw) && my in ty..(ty + 14)
            val bg = if (active) 0xCC253040.toInt() else if (hov) 0x88253040.toInt() else 0x55151820
            ctx.method_25296(tx, ty, tx + tw, ty + 14, bg, ptDarker(bg))
            if (active) ctx.method_25294(tx, ty + 13, tx + tw, ty + 14, 0xBB88BBFF.toInt())
            ctx.method_25300(field_22793, "§f${label}", tx + tw / 2, ty + 3, 0xFFFFFF)
        }

        // Content
        when (tab) {
            0 -> renderMilestones(ctx, mx, my, data.config.dailyMilestones)
            1 -> renderMilestones(ctx, mx, my, data.config.lifetimeMilestones)
            2 -> renderPrizes(ctx, mx, my)
            3 -> renderSettings(ctx, mx, my)
        }

        if (status.isNotBlank()) ctx.method_25300(field_22793, status, px + pw / 2, py + ph - 44, 0xFFFFFF)

        // Save (always)
        drawBtn(ctx, px + pw - 120, py + ph - 28, 110, 18, "§a✔ Save", 0x99115533.toInt(), 0xCC22AA44.toInt(), mx, my)
        // Add (tabs 0-2)
        if (tab != 3) drawBtn(ctx, px + 10, py + ph - 28, 110, 18, "§b+ Add", 0x99113355.toInt(), 0xCC2244AA.toInt(), mx, my)
        // Consolation (prizes only)
        if (tab == 2) drawBtn(ctx, px + 124, py + ph - 28, 110, 18, "§d+ Consolation", 0x99551155.toInt(), 0xCCAA22AA.toInt(), mx, my)

        super.method_25394(ctx, mx, my, delta)
    }

    /**
     * Clamps `scroll` against this list's size on every frame, so after a deletion the view cannot
     * start past the end. For example, 9 entries allow scroll 0..2.
     */
    private fun renderMilestones(ctx: class_332, mx: Int, my: Int, list: MutableList<PtMilestone>) {
        ctx.method_25303(field_22793,
            if (tab == 0) "§6รางวัลรายวัน §7(รีเซ็ต 00:00 — ค้างไม่รับส่งเข้า Mail)"
            else "§6รางวัลเวลาเล่นสะสม §7(รับครั้งเดียว)",
            px + 10, py + 48, 0xFFFFFF)
        // `maxVisible` is 7, so a list of 7 or fewer entries always has maxS 0.
        val maxS = (list.size - maxVisible).coerceAtLeast(0)
        scroll = scroll.coerceIn(0, maxS)

        for (i in 0 until maxVisible) {
            val idx = i + scroll; if (idx >= list.size) break
            val m = list[idx]; val ry = listY + i * (rowH + 2)
            val hov = mx in (px + 10)..(px + pw - 10) && my in ry..(ry + rowH)
            val bg = if (hov) 0x88253040.toInt() else 0x55151820
            ctx.method_25296(px + 10, ry, px + pw - 10, ry + rowH, bg, ptDarker(bg))
            ctx.method_25303(field_22793, "§e${ptFmtMin(m.minutes)}", px + 16, ry + 5, 0xFFFFFF)
            ctx.method_25303(field_22793, "§7รางวัล §f${m.rewards.size} §7รายการ", px + 150, ry + 5, 0xFFFFFF)
            // The delete mark appears only on the hovered row. Its click area is
            // px+pw-32..px+pw-10 in `method_25402`.
            if (hov) ctx.method_25303(field_22793, "§c✖", px + pw - 26, ry + 5, 0xFFFFFF)
        }
        if (list.isEmpty()) ctx.method_25303(field_22793, "§8ยังไม่มี milestone — กด + Add", px + 16, listY + 4, 0xFFFFFF)
    }

    /**
     * Prize rows are only 208 wide (px+10..px+218) so that the right half can show a weekly top
     * preview. `scroll` is not clamped here, unlike `renderMilestones`.
     */
    private fun renderPrizes(ctx: class_332, mx: Int, my: Int) {
        ctx.method_25303(field_22793, "§6รางวัล Leaderboard §8(Mail จันทร์ 00:00)", px + 10, py + 48, 0xFFFFFF)
        val list = data.config.leaderboardPrizes
        for (i in 0 until maxVisible) {
            val idx = i + scroll; if (idx >= list.size) break
            val pz = list[idx]; val ry = listY + i * (rowH + 2)
            val hov = mx in (px + 10)..(px + 218) && my in ry..(ry + rowH)
            val bg = if (hov) 0x88253040.toInt() else 0x55151820
            ctx.method_25296(px + 10, ry, px + 218, ry + rowH, bg, ptDarker(bg))
            // Rank 0 marks the single consolation prize. Any other rank is shown as a numbered
            // place.
            val label = if (pz.rank == 0) "§dปลอบใจ (ที่เหลือ)" else "§eอันดับ ${pz.rank}"
            ctx.method_25303(field_22793, label, px + 16, ry + 5, 0xFFFFFF)
            ctx.method_25303(field_22793, "§7รางวัล §f${pz.rewards.size}", px + 120, ry + 5, 0xFFFFFF)
            if (hov) ctx.method_25303(field_22793, "§c✖", px + 204, ry + 5, 0xFFFFFF)
        }
        if (list.isEmpty()) ctx.method_25303(field_22793, "§8ยังไม่มีรางวัล — กด + Add", px + 16, listY + 4, 0xFFFFFF)

        // Divider
        ctx.method_25294(px + 228, py + 46, px + 229, py + ph - 34, 0x33FFFFFF)

        // Top preview
        ctx.method_25303(field_22793, "§bTop สัปดาห์นี้", px + 238, py + 48, 0xFFFFFF)
        // Up to seven names are shown. A missing minute value at the same index counts as 0. Names
        // longer than 12 characters are cut to 11 plus an ellipsis, so 13 characters become 12
        // shown.
        data.topNames.take(7).forEachIndexed { i, name ->
            val disp = if (name.length > 12) name.take(11) + "…" else name
            val m = data.topMinutes.getOrElse(i) { 0L }
            ctx.method_25303(field_22793, "§e#${i+1} §f$disp §7${m/60} ชม. ${m%60} น.", px + 238, listY + 2 + i * 12, 0xFFFFFF)
        }
        if (data.topNames.isEmpty()) ctx.method_25303(field_22793, "§8ยังไม่มีข้อมูล", px + 238, listY + 2, 0xFFFFFF)
    }

    /**
     * The two number fields are widgets, not drawn here. This method only draws the AFK toggle
     * button and the static text, and its toggle geometry (px+16, py+62, 140×18) matches the click
     * test in `method_25402`.
     */
    private fun renderSettings(ctx: class_332, mx: Int, my: Int) {
        ctx.method_25303(field_22793, "§6ตั้งค่าระบบ", px + 10, py + 48, 0xFFFFFF)
        val afkLabel = if (data.config.afkEnabled) "§aAFK Pause: ON" else "§7AFK Pause: OFF"
        drawBtn(ctx, px + 16, py + 62, 140, 18, afkLabel, 0x99113355.toInt(), 0xCC2244AA.toInt(), mx, my)
        ctx.method_25303(field_22793, "§7นับ AFK หลังไม่ขยับ (นาที):", px + 16, py + 95, 0xFFFFFF)
        // (field drawn by the text field widget)
        ctx.method_25303(field_22793, "§7เตือนรางวัลค้างทุก (นาที):", px + 16, py + 125, 0xFFFFFF)
        ctx.method_25303(field_22793, "§8AFK = ไม่ขยับตัว/ไม่หันกล้อง — นาฬิกาเวลาเล่นจะหยุดเดิน", px + 16, py + 150, 0xFFFFFF)
        ctx.method_25303(field_22793, "§8การรับรางวัล: NPC สั่ง /playtime claim <player>", px + 16, py + 164, 0xFFFFFF)
    }

    /**
     * The hover test is inclusive on both ends, the same as the click tests. The label is centred
     * vertically by offsetting `(h - field_22793.field_2000) / 2` from the top.
     */
    private fun drawBtn(ctx: class_332, x: Int, y: Int, w: Int, h: Int, label: String, bg: Int, bgH: Int, mx: Int, my: Int) {
        val hov = mx in x..(x + w) && my in y..(y + h)
        val base = if (hov) bgH else bg
        ctx.method_25296(x, y, x + w, y + h, base, ptDarker(base))
        ctx.method_25294(x, y, x + w, y + 1, if (hov) 0xAAFFFFFF.toInt() else 0x44FFFFFF)
        ctx.method_25300(field_22793, label, x + w / 2, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
    }

    /**
     * Truncating toward zero means a wheel delta of 0.4 per event moves nothing until the third
     * event, when 1.2 gives one step and keeps 0.2. A positive delta lowers `scroll`, moving
     * toward the top. The settings tab has size 0, so scroll stays 0 there.
     */
    override fun method_25401(mx: Double, my: Double, hAmt: Double, vAmt: Double): Boolean {
        val size = when (tab) { 0 -> data.config.dailyMilestones.size; 1 -> data.config.lifetimeMilestones.size; 2 -> data.config.leaderboardPrizes.size; else -> 0 }
        val maxS = (size - maxVisible).coerceAtLeast(0)
        scrollAcc += vAmt
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxS)
        return true
    }

    /**
     * Only button 0 is handled. The checks run in a fixed order: tabs, Save, Add, Consolation,
     * list rows, then the AFK toggle. The first match returns true, so overlapping areas resolve
     * in that order.
     */
    override fun method_25402(mx: Double, my: Double, btn: Int): Boolean {
        if (btn != 0) return super.method_25402(mx, my, btn)
        val mxi = mx.toInt(); val myi = my.toInt()

        // Tabs
        val tw = 76; val ty = py + 28
        tabLabels.forEachIndexed { i, _ ->
            val tx = px + 10 + i * (tw + 3)
            if (mxi in tx..(tx + tw) && myi in ty..(ty + 14)) {
                PtSounds.click()
                // Apply settings fields before switching
                applySettingsFields()
                tab = i; scroll = 0; syncFieldVisibility(); return true
            }
        }

        // Save
        if (mxi in (px + pw - 120)..(px + pw - 10) && myi in (py + ph - 28)..(py + ph - 10)) {
            PtSounds.click(); applySettingsFields()
            // Sends the whole config, including all three lists and the settings, not just the
            // active tab.
            val json = gson.toJson(data.config)
            ClientPlayNetworking.send(PlaytimeAdminSavePayload(json))
            status = "§aส่งบันทึกแล้ว"; return true
        }

        // Add
        if (tab != 3 && mxi in (px + 10)..(px + 120) && myi in (py + ph - 28)..(py + ph - 10)) {
            PtSounds.click()
            when (tab) {
                // The new entry is appended before the editor opens, so the editor works on the
                // object already in the list.
                0 -> { val m = PtMilestone(); data.config.dailyMilestones.add(m); openEditor(m, null) }
                1 -> { val m = PtMilestone(); data.config.lifetimeMilestones.add(m); openEditor(m, null) }
                // The new rank is one above the highest existing rank. An empty list gives 1, and
                // ranks [1, 2, 0] give 3.
                2 -> { val p = PtPrize(); p.rank = (data.config.leaderboardPrizes.maxByOrNull { it.rank }?.rank ?: 0) + 1
                       data.config.leaderboardPrizes.add(p); openEditor(null, p) }
            }
            return true
        }

        // Consolation
        if (tab == 2 && mxi in (px + 124)..(px + 234) && myi in (py + ph - 28)..(py + ph - 10)) {
            // Only one rank-0 prize is allowed. A second attempt plays the error sound and sets a
            // status message without changing the list.
            if (data.config.leaderboardPrizes.any { it.rank == 0 }) {
                PtSounds.error(); status = "§cมีรางวัลปลอบใจอยู่แล้ว"; return true
            }
            PtSounds.click(); val p = PtPrize(); p.rank = 0
            data.config.leaderboardPrizes.add(p); openEditor(null, p); return true
        }

        // Milestone list
        if (tab == 0 || tab == 1) {
            val list = if (tab == 0) data.config.dailyMilestones else data.config.lifetimeMilestones
            for (i in 0 until maxVisible) {
                val idx = i + scroll; if (idx >= list.size) break
                val ry = listY + i * (rowH + 2)
                if (myi !in ry..(ry + rowH)) continue
                // The delete area is tested before the whole-row area because it lies inside it.
                // Without this order a click on the mark would open the editor instead.
                if (mxi in (px + pw - 32)..(px + pw - 10)) { PtSounds.click(); list.removeAt(idx); return true }
                if (mxi in (px + 10)..(px + pw - 10)) { PtSounds.click(); openEditor(list[idx], null); return true }
            }
        }

        // Prize list
        if (tab == 2) {
            val list = data.config.leaderboardPrizes
            for (i in 0 until maxVisible) {
                val idx = i + scroll; if (idx >= list.size) break
                val ry = listY + i * (rowH + 2)
                if (myi !in ry..(ry + rowH)) continue
                // Same order as the milestone rows, with the delete area at px+198..px+218 inside
                // the 208-wide prize row.
                if (mxi in (px + 198)..(px + 218)) { PtSounds.click(); list.removeAt(idx); return true }
                if (mxi in (px + 10)..(px + 218)) { PtSounds.click(); openEditor(null, list[idx]); return true }
            }
        }

        // AFK toggle
        if (tab == 3 && mxi in (px + 16)..(px + 156) && myi in (py + 62)..(py + 80)) {
            PtSounds.click(); data.config.afkEnabled = !data.config.afkEnabled; return true
        }

        return super.method_25402(mx, my, btn)
    }

    private fun applySettingsFields() {
        // Non-numeric or empty input leaves the old config value unchanged. Numbers are clamped to
        // 1..120, so "500" stores 120 and "0" stores 1.
        afkMinField?.method_1882()?.trim()?.toIntOrNull()?.let { data.config.afkThresholdMinutes = it.coerceIn(1, 120) }
        reminderField?.method_1882()?.trim()?.toIntOrNull()?.let { data.config.reminderMinutes = it.coerceIn(1, 120) }
    }

    private fun openEditor(milestone: PtMilestone?, prize: PtPrize?) {
        // Passes this screen as the parent. Every call here passes exactly one non-null argument:
        // a milestone from the milestone tabs, or a prize from the prizes tab.
        class_310.method_1551().method_1507(PtRewardEditScreen(this, milestone, prize))
    }

    /**
     * Runs the same apply, serialize and send steps as the Save button, without the sound or
     * status message.
     */
    fun saveToServer() {
        applySettingsFields()
        val json = gson.toJson(data.config)
        ClientPlayNetworking.send(PlaytimeAdminSavePayload(json))
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // Key code 256 plays the close sound and passes null to `method_1507` without applying the
        // fields or sending anything. Unsent edits remain only in the local `data.config`.
        if (k == 256) { PtSounds.closeMenu(); class_310.method_1551().method_1507(null); return true }
        return super.method_25404(k, s, m)
    }

    override fun method_25421() = false

    companion object {
        /**
         * A single Gson instance serializes the config for both send paths.
         */
        private val gson = Gson()
    }
}
