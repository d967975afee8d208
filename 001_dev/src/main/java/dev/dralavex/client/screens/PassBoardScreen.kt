/*
 * Draws a board of pass rewards from the shared client pass state, ten levels at a time in a free
 * row and a premium row, and turns clicks into claim requests sent to the server. Each render
 * calls layout() first, which recomputes the panel position, the cell width and the footer button
 * rectangles in btns. The click handler reads those same rectangles and cell coordinates, so a
 * click matches what was last drawn. Both the render loop and the click loop map column i to level
 * scroll + 1 + i. Closing the screen plays a sound and sends a close payload before the base close
 * runs.
 */
package dev.dralavex.client.screens

import dev.dralavex.client.ClientPassStateHolder
import dev.dralavex.network.ClaimAllPayload
import dev.dralavex.network.ClaimRewardPayload
import dev.dralavex.network.ClientLevelView
import dev.dralavex.network.ClosePassPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class PassBoardScreen :
    class_437(class_2561.method_43470("Ixvonor Pass")) {

    private val perPage = 10
    /**
     * Offset of the first visible column: column 0 shows level scroll + 1, and the value stays
     * within 0..maxScroll().
     */
    private var scroll = 0
    /**
     * Holds the fractional part of wheel movement, so small deltas add up across events instead of
     * being dropped.
     */
    private var scrollAcc = 0.0
    /**
     * With maxLevel 30 this gives 20, so the last page shows levels 21–30; with 10 levels or fewer
     * it is 0 and scrolling is disabled.
     */
    private fun maxScroll() = (ClientPassStateHolder.state.maxLevel - perPage).coerceAtLeast(0)

    private val panelW = 504; private val panelH = 200
    private val labelColW = 34
    private var panelX = 0; private var panelY = 0
    private var boardX = 0           // cells start here (right of the FREE/PRE labels)
    private var cellW = 44
    private var yFree = 0; private var yPrem = 0
    private val boxH = 38
    private var footerY = 0

    /**
     * Maps a button key to [x, y, width, height]; layout() rebuilds it on every frame, and "admin"
     * exists only while isOp is true.
     */
    private val btns = LinkedHashMap<String, IntArray>()

    private fun layout() {
        panelX = (field_22789 - panelW) / 2; panelY = (field_22790 - panelH) / 2
        boardX = panelX + 14 + labelColW
        // Integer division: (504 - 28 - 34) / 10 = 44 pixels per column, including the 3-pixel gap
        // that cells leave on their right.
        cellW = (panelW - 28 - labelColW) / perPage
        yFree = panelY + 54
        yPrem = yFree + boxH + 14
        footerY = panelY + panelH - 14 - 18

        btns.clear()
        // Buttons are placed right to left from the panel's right margin, each shifting the cursor
        // left by its width plus a 6-pixel gap.
        var rx = panelX + panelW - 14
        btns["close"] = intArrayOf(rx - 48, footerY, 48, 18); rx -= 54
        // When the player is not op the key is absent, so render reads it through ?.let and hit()
        // returns false for null.
        if (ClientPassStateHolder.state.isOp) { btns["admin"] = intArrayOf(rx - 86, footerY, 86, 18); rx -= 92 }
        btns["quests"] = intArrayOf(rx - 56, footerY, 56, 18); rx -= 62
        btns["all"] = intArrayOf(rx - 76, footerY, 76, 18)
    }

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(g, mouseX, mouseY, delta)
        // Layout runs every frame, so window resizes and changes to isOp take effect without
        // reopening the screen.
        layout()
        val s = ClientPassStateHolder.state
        val tr = field_22793

        Ui.panel(g, panelX, panelY, panelW, panelH)
        g.method_27535(tr, Ui.colorize("§6§lIxvonor Pass"), panelX + 14, panelY + 12, 0xFFFFFF)
        val status = when (s.season.state) {
            "ACTIVE" -> "§a" + s.season.name.ifBlank { "Live" }
            "ENDED" -> "§cจบแล้ว"
            else -> "§eอยู่ระหว่างรอดำเนินการ"
        }
        g.method_27535(tr, Ui.colorize("§7Season §f${s.season.number} §8· $status"), panelX + 152, panelY + 13, 0xFFFFFF)
        // The days-left text is right-aligned by subtracting its measured width and is skipped
        // when the value is zero or negative.
        if (s.season.daysLeft > 0) {
            val days = "§7${s.season.daysLeft} days left"
            g.method_27535(tr, Ui.colorize(days), panelX + panelW - 14 - tr.method_27525(Ui.colorize(days)), panelY + 13, 0xFFFFFF)
        }
        Ui.sep(g, panelX + 12, panelY + 26, panelX + panelW - 12)

        val badge = if (s.premium) "§6§l✦ PREMIUM" else "§7○ FREE"
        g.method_27535(tr, Ui.colorize("§fLevel §e${s.level}§7/${s.maxLevel}"), panelX + 14, panelY + 32, 0xFFFFFF)
        g.method_27535(tr, Ui.colorize(badge), panelX + 120, panelY + 32, 0xFFFFFF)

        val barX = panelX + 14; val barY = panelY + 44; val barW = panelW - 28; val barH = 5
        g.method_25294(barX, barY, barX + barW, barY + barH, 0xFF2A2A3A.toInt())
        // A neededLevel of 0 means max level; this also prevents division by zero. Example:
        // intoLevel 150 of 300 gives frac 0.5, which fills 248 of 496 pixels.
        if (s.neededLevel > 0) {
            val frac = (s.intoLevel.toFloat() / s.neededLevel).coerceIn(0f, 1f)
            g.method_25294(barX, barY, barX + (barW * frac).toInt(), barY + barH, 0xFF46C25A.toInt())
            val xt = "§7${s.intoLevel}/${s.neededLevel} XP"
            g.method_27535(tr, Ui.colorize(xt), barX + barW - tr.method_27525(Ui.colorize(xt)), barY - 9, 0xFFFFFF)
        } else g.method_27535(tr, Ui.colorize("§6MAX"), barX + barW - 22, barY - 9, 0xFFFFFF)

        // FREE / PRE labels
        val lblX = panelX + 14
        g.method_25294(lblX, yFree, lblX + labelColW - 6, yFree + boxH, 0x66335588)
        g.method_27535(tr, Ui.colorize("§bFREE"), lblX + 3, yFree + boxH / 2 - 4, 0xFFFFFF)
        g.method_25294(lblX, yPrem, lblX + labelColW - 6, yPrem + boxH, 0x66665522)
        g.method_27535(tr, Ui.colorize("§6PRE"), lblX + 2, yPrem + boxH / 2 - 4, 0xFFFFFF)

        var hover: Triple<Int, Boolean, ClientLevelView>? = null
        for (i in 0 until perPage) {
            val lvl = scroll + 1 + i
            if (lvl > s.maxLevel) break
            // A level missing from s.levels leaves its column empty instead of shifting the later
            // levels left.
            val L = s.levels.firstOrNull { it.level == lvl } ?: continue
            val cx = boardX + i * cellW
            // The cell returns true when hovered; hover keeps the last hovered cell, which then
            // drives the tooltip.
            if (cell(g, cx, yFree, cellW - 3, boxH, L, false, s.level >= lvl, s.premium, mouseX, mouseY)) hover = Triple(lvl, false, L)
            g.method_27534(tr, Ui.colorize(if (s.level >= lvl) "§a$lvl" else "§e$lvl"), cx + (cellW - 3) / 2, yFree + boxH + 2, 0xFFFFFF)
            if (cell(g, cx, yPrem, cellW - 3, boxH, L, true, s.level >= lvl, s.premium, mouseX, mouseY)) hover = Triple(lvl, true, L)
        }

        // scrollbar
        val sbY = yPrem + boxH + 6; val sbX = boardX; val sbW = perPage * cellW - 3
        g.method_25294(sbX, sbY, sbX + sbW, sbY + 3, 0x44FFFFFF)
        val ms = maxScroll()
        if (ms > 0) {
            // Thumb width is proportional to the visible share: sbW 437 with maxScroll 20 gives
            // 437 * 10 / 30 = 145, with at least 16 pixels.
            val thumb = (sbW.toFloat() * perPage / (perPage + ms)).toInt().coerceAtLeast(16)
            // At scroll 10 of 20 the thumb sits (437 - 145) * 10 / 20 = 146 pixels from the track
            // start.
            val tx = sbX + ((sbW - thumb).toFloat() * scroll / ms).toInt()
            g.method_25296(tx, sbY, tx + thumb, sbY + 3, 0xFF7AD0FF.toInt(), 0xCC2E8AC8.toInt())
        }

        // The !! reads are sound because layout() above always inserts "all", "quests" and
        // "close".
        Ui.button(g, tr, btns["all"]!![0], footerY, btns["all"]!![2], 18, "§fClaim All", mouseX, mouseY, 0xCC1EA64C.toInt())
        Ui.button(g, tr, btns["quests"]!![0], footerY, btns["quests"]!![2], 18, "§bQuests", mouseX, mouseY)
        btns["admin"]?.let { Ui.button(g, tr, it[0], footerY, it[2], 18, "§6Admin Mode", mouseX, mouseY) }
        Ui.button(g, tr, btns["close"]!![0], footerY, btns["close"]!![2], 18, "§cClose", mouseX, mouseY)

        // tooltip
        hover?.let { (lvl, prem, L) ->
            val r = if (prem) L.premium else L.free
            if (r.hasReward) {
                val lines = ArrayList<class_2561>()
                lines += Ui.colorize(if (prem) "§6[PREMIUM]" else "§b[FREE]")
                lines += RewardRender.tooltip(r)
                val claimed = if (prem) L.premiumClaimed else L.freeClaimed
                val locked = prem && !s.premium
                // The checks run in order: claimed first, then locked (premium reward without a
                // premium pass), then reached, and otherwise the level is still ahead.
                lines += when {
                    claimed -> Ui.colorize("§aClaimed")
                    locked -> Ui.colorize("§cNeeds Premium Pass")
                    s.level >= lvl -> Ui.colorize("§e▶ Click to claim")
                    else -> Ui.colorize("§7Reach Level $lvl first")
                }
                g.method_51434(tr, lines, mouseX, mouseY)
            }
        }
    }

    /**
     * Scales each color channel by f and keeps alpha unchanged. Example: 0xCC9A7A1A gives 154*0.68
     * → 104, 122 → 82, 26 → 17, so the result is 0xCC685211.
     */
    private fun darker(argb: Int, f: Float = 0.68f): Int {
        val a = (argb ushr 24)
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val gg = (((argb ushr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (gg shl 8) or b
    }

    /**
     * Draws one reward cell and returns whether the mouse is over it. The colors come from the
     * same claimed, locked and reached checks that the click handler uses.
     */
    private fun cell(g: class_332, x: Int, y: Int, w: Int, h: Int, L: ClientLevelView,
                     premium: Boolean, reached: Boolean, hasPrem: Boolean, mouseX: Int, mouseY: Int): Boolean {
        val r = if (premium) L.premium else L.free
        val claimed = if (premium) L.premiumClaimed else L.freeClaimed
        val locked = premium && !hasPrem
        val canGet = r.hasReward && reached && !locked
        val available = canGet && !claimed
        // Both range ends are inclusive, so the hover area is one pixel wider and taller than the
        // drawn box.
        val hov = mouseX in x..(x + w) && mouseY in y..(y + h)

        if (premium) {
            // Premium order: empty slot, claimed, claimable, and otherwise red for locked or
            // unreached.
            val bg = when { !r.hasReward -> 0xFF18181F.toInt(); claimed -> 0xCC6E5410.toInt(); canGet -> 0xCC9A7A1A.toInt(); else -> 0xCC7A2A2A.toInt() }
            g.method_25296(x, y, x + w, y + h, bg, darker(bg))
            Ui.border(g, x, y, w, h, 0xFFFFD700.toInt())
        } else {
            val bg = when { !r.hasReward -> 0xFF18181F.toInt(); !canGet -> 0xCC7A2A2A.toInt(); else -> 0xCC2A6A2A.toInt() }
            g.method_25296(x, y, x + w, y + h, bg, darker(bg))
            // Only free cells change their border on availability or hover; premium cells always
            // get the gold border.
            Ui.border(g, x, y, w, h, if (available) 0xFFFFD700.toInt() else if (hov) 0x66FFFFFF else 0x2EFFFFFF)
        }

        val tr = field_22793
        if (r.hasReward) {
            val drawn = RewardRender.draw(g, r, x, y, w, h)
            // When the draw call returns false, the reward's display text is shown instead,
            // trimmed to the cell width minus 4.
            if (!drawn) g.method_51439(tr, Ui.colorize(Ui.trim(tr, r.display, w - 4)), x + 3, y + 4, 0xFFFFFF, false)
            // status tag in the top-right corner
            val tag = when { claimed -> "§a✔"; locked -> "§c🔒"; available -> "§e●"; else -> "§7○" }
            g.method_51439(tr, Ui.colorize(tag), x + w - 9, y + 1, 0xFFFFFF, false)
        } else g.method_51439(tr, Ui.colorize("§8-"), x + w / 2 - 2, y + h / 2 - 4, 0xFFFFFF, false)
        return hov
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        // Each wheel unit counts as 3 levels. toInt() truncates toward zero, so the remainder
        // keeps its sign; v = 0.5 gives 1.5, which is step 1 with 0.5 carried over.
        scrollAcc += v * 3
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // The step is subtracted, so a positive wheel delta moves toward lower levels.
        scroll = (scroll - step).coerceIn(0, maxScroll())
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button is handled here; the footer buttons are tested before the reward
        // cells.
        if (button == 0) {
            if (hit(mouseX, mouseY, btns["all"])) { PassSounds.click(); ClientPlayNetworking.send(ClaimAllPayload()); return true }
            if (hit(mouseX, mouseY, btns["quests"])) { PassSounds.click(); field_22787?.method_1507(QuestScreen(this)); return true }
            if (hit(mouseX, mouseY, btns["admin"])) { PassSounds.click(); field_22787?.method_1507(AdminModeScreen(this)); return true }
            if (hit(mouseX, mouseY, btns["close"])) { this.method_25419(); return true }

            // reward cell → claim
            val s = ClientPassStateHolder.state
            for (i in 0 until perPage) {
                val lvl = scroll + 1 + i
                if (lvl > s.maxLevel) break
                val L = s.levels.firstOrNull { it.level == lvl } ?: continue
                val cx = boardX + i * cellW
                val cw = cellW - 3
                if (mouseX < cx || mouseX > cx + cw) continue
                // The rows are 52 pixels apart and 38 tall, so at most one of the row tests can
                // match.
                val premium = mouseY in yPrem.toDouble()..(yPrem + boxH).toDouble()
                if (mouseY in yFree.toDouble()..(yFree + boxH).toDouble() || premium) {
                    val isPre = premium
                    val r = if (isPre) L.premium else L.free
                    val claimed = if (isPre) L.premiumClaimed else L.freeClaimed
                    val locked = isPre && !s.premium
                    // Same condition as "available" in cell(). A reward that exists but cannot be
                    // claimed plays the error sound, while an empty slot stays silent.
                    if (r.hasReward && s.level >= lvl && !locked && !claimed) {
                        PassSounds.click(); ClientPlayNetworking.send(ClaimRewardPayload(lvl, isPre))
                    } else if (r.hasReward) PassSounds.error()
                    // The click is consumed even when nothing is sent, so it does not reach the
                    // base handler.
                    return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() {
        PassSounds.closeMenu()
        ClientPlayNetworking.send(ClosePassPayload())
        super.method_25419()
    }

    override fun method_25421(): Boolean = false
    /**
     * The bounds are inclusive on all sides, and a null rectangle (the missing admin button) never
     * matches.
     */
    private fun hit(mx: Double, my: Double, b: IntArray?) =
        b != null && mx >= b[0] && mx <= b[0] + b[2] && my >= b[1] && my <= b[1] + b[3]
}
