/*
 * Provides an editor for the reward list of either a playtime milestone or a leaderboard prize.
 * Whichever of the two is non-null owns the list, and every add or remove edits that list in
 * place. The time or rank field is written back to the model only before leaving for the item
 * picker, before saving and on Escape. A per-index cache of parsed item stacks keeps rendering
 * cheap, and it must be cleared whenever list indices shift.
 */
package dev.zentavik.client

import dev.zentavik.config.PtMilestone
import dev.zentavik.config.PtPrize
import dev.zentavik.config.PtReward
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

@Environment(EnvType.CLIENT)
class PtRewardEditScreen(
    private val parent: PlaytimeAdminScreen,
    private val milestone: PtMilestone?,
    private val prize: PtPrize?
) : class_437(class_2561.method_43470("Edit Reward")) {

    // ── Mutable state ─────────────────────────────────────────────────────────
    private val rewards: MutableList<PtReward>
        get() = milestone?.rewards ?: prize!!.rewards

    private var timeField: class_342? = null
    private var moneyField: class_342? = null
    private var commandField: class_342? = null
    private var scroll = 0
    private var scrollAcc = 0.0

    private var status = ""

    /**
     * Keyed by list index, not by reward, so any insertion or removal makes entries point at the
     * wrong rows until the cache is cleared.
     */
    private val stackCache = HashMap<Int, class_1799>()

    // ── Layout constants ──────────────────────────────────────────────────────
    private val pw    = 420
    private val ph    = 292
    private val rowH  = 20
    private val maxVisible = 4

    /**
     * Centres the panel: a 854-pixel-wide window gives (854 - 420) / 2 = 217.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    // dynamic list top y
    private val listY get()    = py + 62
    private val addItemY get() = py + 160
    private val addMoneyY get()= py + 182
    private val addCmdY get()  = py + 204
    private val statusY get()  = py + 232

    // ── Init ─────────────────────────────────────────────────────────────────

    override fun method_25426() {
        // The time field is reloaded from the model on every init, so typed but unapplied minutes
        // or rank would be lost when this screen is shown again.
        super.method_25426()

        // Minutes for a milestone, rank for a prize
        timeField = class_342(field_22793, px + 150, py + 30, 60, 14, class_2561.method_43470("")).apply {
            method_1880(7)
            method_1852((milestone?.minutes ?: prize?.rank ?: 1).toString())
        }
        method_37063(timeField!!)

        // Money amount field
        moneyField = class_342(field_22793, px + 96, addMoneyY + 1, 80, 14, class_2561.method_43470("")).apply {
            method_47404(class_2561.method_43470("§7จำนวนเงิน"))
            method_1880(10)
            // Inside apply, moneyField still refers to the previous widget, so text typed before a
            // re-init carries over to the new field.
            method_1852(moneyField?.method_1882() ?: "")
        }
        method_37063(moneyField!!)

        // Command field
        commandField = class_342(field_22793, px + 96, addCmdY + 1, 220, 14, class_2561.method_43470("")).apply {
            method_47404(class_2561.method_43470("§7เช่น give %player% diamond 1"))
            method_1880(200)
            // Same carry-over as the money field: the old widget's text is copied before the
            // property is replaced.
            method_1852(commandField?.method_1882() ?: "")
        }
        method_37063(commandField!!)
    }

    /** Clears cached item stacks and shows the given status message. */
    fun onRewardAdded(message: String) {
        // The new reward may have been added anywhere in the list, so all cached stacks are
        // dropped instead of being patched.
        stackCache.clear()
        status = message
    }

    // ── Item rendering ────────────────────────────────────────────────────────

    private fun stackFor(idx: Int, r: PtReward): class_1799? {
        // Only successful parses are cached. A blank, failed or empty result returns null and is
        // parsed again on the next frame.
        stackCache[idx]?.let { return it }
        if (r.type != "ITEM" || r.itemSnbt.isBlank()) return null
        // Parsing needs the loaded world's registries, so stacks cannot be built while no world is
        // loaded.
        val level = class_310.method_1551().field_1687 ?: return null
        val registries = level.method_30349() ?: return null
        return try {
            val opt = class_1799.method_57360(registries, class_2522.method_10718(r.itemSnbt))
            if (opt.isPresent && !opt.get().method_7960()) opt.get().also { stackCache[idx] = it } else null
        } catch (_: Exception) { null }
    }

    // ── Render ────────────────────────────────────────────────────────────────

    override fun method_25420(ctx: class_332, mx: Int, my: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mx: Int, my: Int, delta: Float) {
        super.method_25420(ctx, mx, my, delta)
        ctx.ptPanel(px, py, pw, ph)

        // Header
        ctx.method_25303(field_22793, "§7← Back", px + 10, py + 7, 0xAAAAAA)
        val heading = when {
            milestone != null -> "§b⌚ Milestone"
            // A prize with rank 0 gets the consolation heading. Any other prize gets the
            // leaderboard heading.
            prize != null && prize.rank == 0 -> "§d★ Consolation (รางวัลปลอบใจ)"
            else -> "§b★ Leaderboard Prize"
        }
        ctx.method_25300(field_22793, heading, px + pw / 2, py + 7, 0xFFFFFF)

        val labelY = py + 33
        ctx.method_25303(field_22793, if (milestone != null) "§7เวลาออนไลน์ (นาที):" else "§7อันดับที่ §8(0 = ปลอบใจ)", px + 14, labelY, 0xFFFFFF)
        ctx.method_25303(field_22793, "§6รางวัล §7(ชี้ไอเทมดูชื่อ+lore จริง, คลิก ✖ ลบ)", px + 14, py + 50, 0xFFFFFF)

        // Reward list
        var tooltipStack: class_1799? = null
        // With 6 rewards and 4 visible rows, maxScroll is 2. Clamping here keeps scroll valid
        // after a removal shrinks the list.
        val maxScroll = (rewards.size - maxVisible).coerceAtLeast(0)
        scroll = scroll.coerceIn(0, maxScroll)

        for (i in 0 until maxVisible) {
            val idx = i + scroll
            if (idx >= rewards.size) break
            val r = rewards[idx]
            // Rows are 22 pixels apart, so the four rows start at py+62, 84, 106 and 128, and the
            // last one ends above the divider at py+152.
            val ry = listY + i * (rowH + 2)
            val hover = mx in (px + 10)..(px + pw - 10) && my in ry..(ry + rowH)
            val bg = if (hover) 0x88253040.toInt() else 0x55151820
            ctx.method_25296(px + 10, ry, px + pw - 10, ry + rowH, bg, ptDarker(bg))

            when (r.type) {
                "ITEM" -> {
                    val stack = stackFor(idx, r)
                    if (stack != null) {
                        ctx.method_51427(stack, px + 14, ry + 2)
                        if (hover) tooltipStack = stack
                    }
                    val name = r.displayName.ifBlank { stack?.method_7964()?.string ?: "Item" }
                    // Keeps at most 30 characters: 29 from the name plus the ellipsis.
                    val shownName = if (name.length > 30) name.take(29) + "…" else name
                    ctx.method_25303(field_22793, "§f$shownName §7x${r.itemCount}", px + 36, ry + 6, 0xFFFFFF)
                }
                "MONEY" -> {
                    ctx.method_25303(field_22793, "§6$ ${"%,.0f".format(r.moneyAmount)} §7(Impactor)", px + 16, ry + 6, 0xFFFFFF)
                }
                else -> {
                    ctx.method_25303(field_22793, "§d/ §f${r.command.let { if (it.length > 40) it.take(39) + "…" else it }}", px + 16, ry + 6, 0xFFFFFF)
                }
            }
            if (hover) ctx.method_25303(field_22793, "§c✖", px + pw - 26, ry + 6, 0xFFFFFF)
        }

        if (rewards.isEmpty()) {
            ctx.method_25303(field_22793, "§8ยังไม่มีรางวัล — เพิ่มจากปุ่มด้านล่าง", px + 16, listY + 6, 0xFFFFFF)
        }

        // Divider
        ctx.method_25294(px + 12, py + 152, px + pw - 12, py + 153, 0x33FFFFFF)

        // Add row
        drawBtn(ctx, px + 14, addItemY, 130, 16, "§b+ Item", 0x99113355.toInt(), 0xCC2244AA.toInt(), mx, my)
        ctx.method_25303(field_22793, "§8เลือกไอเทมจากกระเป๋า (รวม AW)", px + 152, addItemY + 4, 0xFFFFFF)

        drawBtn(ctx, px + 14, addMoneyY, 76, 16, "§6+ Money", 0x99553311.toInt(), 0xCCAA6622.toInt(), mx, my)
        drawBtn(ctx, px + 14, addCmdY, 76, 16, "§d+ Command", 0x99551155.toInt(), 0xCCAA22AA.toInt(), mx, my)

        // Footer: Save
        drawBtn(ctx, px + pw - 120, py + ph - 28, 110, 18, "§a✔ Save", 0x99115533.toInt(), 0xCC22AA44.toInt(), mx, my)

        if (status.isNotBlank()) ctx.method_25303(field_22793, status, px + 14, statusY, 0xFFFFFF)

        // The tooltip is drawn after the base render so it appears above the text fields.
        super.method_25394(ctx, mx, my, delta)
        // Tooltip on top of everything
        if (tooltipStack != null) ctx.method_51446(field_22793, tooltipStack, mx, my)
    }

    private fun drawBtn(ctx: class_332, x: Int, y: Int, w: Int, h: Int, label: String, bg: Int, bgH: Int, mx: Int, my: Int) {
        // The ranges are inclusive, so the hover area is one pixel wider and taller than the drawn
        // rectangle.
        val hov = mx in x..(x + w) && my in y..(y + h)
        val c = if (hov) bgH else bg
        ctx.method_25296(x, y, x + w, y + h, c, ptDarker(c))
        ctx.method_25294(x, y, x + w, y + 1, if (hov) 0xAAFFFFFF.toInt() else 0x44FFFFFF)
        // Vertically centres the label using the font's line height.
        ctx.method_25300(field_22793, label, x + w / 2, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    override fun method_25401(mx: Double, my: Double, dx: Double, dy: Double): Boolean {
        // Fractional wheel deltas build up until they reach a whole step. toInt truncates toward
        // zero, so 0.4 + 0.4 gives no step yet and leaves 0.8 for the next event.
        scrollAcc += dy
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // A positive delta (wheel up) lowers scroll and shows earlier rewards.
        scroll = (scroll - step).coerceIn(0, (rewards.size - maxVisible).coerceAtLeast(0))
        return true
    }

    override fun method_25402(mx: Double, my: Double, btn: Int): Boolean {
        if (btn != 0) return super.method_25402(mx, my, btn)
        val mxi = mx.toInt(); val myi = my.toInt()

        // Item button
        if (mxi in (px + 14)..(px + 144) && myi in addItemY..(addItemY + 16)) {
            PtSounds.click()
            // The model is updated before switching screens because the time field is rebuilt from
            // the model when this screen is shown again.
            applyTimeField()
            class_310.method_1551().method_1507(PtItemPickerScreen(this, rewards))
            return true
        }

        // Money button
        if (mxi in (px + 14)..(px + 90) && myi in addMoneyY..(addMoneyY + 16)) {
            val amt = moneyField?.method_1882()?.trim()?.toDoubleOrNull()
            // Empty, non-numeric, zero and negative amounts are all rejected with an error sound.
            // The field keeps its text.
            if (amt == null || amt <= 0) { PtSounds.error(); status = "§cใส่จำนวนเงินก่อน"; return true }
            rewards += PtReward().apply { type = "MONEY"; moneyAmount = amt }
            PtSounds.click(); status = "§aเพิ่มเงิน ${"%,.0f".format(amt)} แล้ว"
            return true
        }

        // Command button
        if (mxi in (px + 14)..(px + 90) && myi in addCmdY..(addCmdY + 16)) {
            val cmd = commandField?.method_1882()?.trim() ?: ""
            if (cmd.isBlank()) { PtSounds.error(); status = "§cใส่คำสั่งก่อน"; return true }
            rewards += PtReward().apply { type = "COMMAND"; command = cmd }
            PtSounds.click(); status = "§aเพิ่มคำสั่งแล้ว"
            return true
        }

        // Save
        if (mxi in (px + pw - 120)..(px + pw - 10) && myi in (py + ph - 28)..(py + ph - 10)) {
            PtSounds.click()
            applyTimeField()
            parent.saveToServer(); status = "§aส่งบันทึกแล้ว"
            return true
        }

        // Remove individual reward (✖ at right)
        for (i in 0 until maxVisible) {
            val idx = i + scroll; if (idx >= rewards.size) break
            val ry = listY + i * (rowH + 2)
            // The hit area covers the right end of the row where the ✖ mark is drawn on hover, but
            // it is checked whether or not the row is hovered.
            if (mxi in (px + pw - 32)..(px + pw - 10) && myi in ry..(ry + rowH)) {
                PtSounds.click()
                rewards.removeAt(idx)
                // Rows after the removed index shift up by one, so cached stacks would otherwise
                // be shown on the wrong rewards.
                stackCache.clear()
                return true
            }
        }

        return super.method_25402(mx, my, btn)
    }

    private fun applyTimeField() {
        // Unparsable input leaves the model unchanged. Parsed values are clamped, so a milestone
        // given 0 becomes 1 and a prize given 150 becomes 100.
        val v = timeField?.method_1882()?.trim()?.toIntOrNull() ?: return
        if (milestone != null) milestone.minutes = v.coerceIn(1, 525600)
        else if (prize != null) prize.rank = v.coerceIn(0, 100)
    }

    override fun method_25404(key: Int, scan: Int, mods: Int): Boolean {
        // Escape keeps the time edit and returns to the parent without sending a save to the
        // server.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            PtSounds.click()
            applyTimeField()
            class_310.method_1551().method_1507(parent)
            return true
        }
        return super.method_25404(key, scan, mods)
    }

    override fun method_25421() = false
}
