/*
 * Edits one boss reward from ClientBoss.config in place, looking it up by boss and reward index on
 * every draw and click, so a reward that no longer exists shows "(removed)" instead of failing.
 * method_25426 centres the panel and fixes the Delete and Back rects. method_25394 lays out the
 * other buttons from top to bottom and stores each rect in a field. method_25402 hit-tests the
 * mouse against those stored rects, so a click always acts on the layout of the last draw. Text
 * edits open a TextInputScreen whose callback writes the parsed, clamped value straight into the
 * reward, and toggles flip booleans that change the next layout.
 */
package dev.solrovio.client.screens

import dev.solrovio.client.ClientBoss
import dev.solrovio.client.ClientItems
import dev.solrovio.config.RankChance
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class RewardEditScreen(private val parent: class_437, private val bossIdx: Int, private val rewardIdx: Int) : class_437(class_2561.method_43470("Reward")) {
    private val panelW = 300
    private val panelH = 324
    private val condRowH = 18
    private val condVisible = 4
    /**
     * Inner width with a 16 px margin on each side: 300 - 32 = 268.
     */
    private val w = panelW - 32
    private var px = 0; private var py = 0
    // buttons
    private var bName = IntArray(4); private var bQty = IntArray(4); private var bGlow = IntArray(4)
    /**
     * Each rect is x, y, width, height. A button that is not drawn is reset to a fresh
     * IntArray(4), and method_25402 re-checks the same reward state before testing that rect.
     */
    private var bVis = IntArray(4); private var bAnnounce = IntArray(4); private var bOne = IntArray(4)
    private var bChance = IntArray(4); private var bRankMin = IntArray(4); private var bRankMax = IntArray(4)
    private var bEveryone = IntArray(4); private var bAddCond = IntArray(4)
    private var bDelete = IntArray(4); private var bBack = IntArray(4)

    private var condX = 0; private var condY = 0; private var condLabelY = 0
    private var showConds = false
    private var condScroll = 0
    /**
     * Holds the fractional part of wheel input between calls.
     */
    private var scrollAcc = 0.0
    // dynamic condition row rects: list of (index, kind, rect) where kind in {"rank","chance","del"}
    private val condRects = ArrayList<Triple<Int, String, IntArray>>()

    /**
     * Returns null when either index is out of range, for example after this reward was deleted.
     */
    private fun reward() = ClientBoss.config.bosses.getOrNull(bossIdx)?.rewards?.getOrNull(rewardIdx)
    /**
     * Rows are 16 px high, and callers advance y by 22, which leaves a 6 px gap.
     */
    private fun row(y: Int) = intArrayOf(px + 16, y, w, 16)

    override fun method_25426() {
        // For example, a width of 854 gives px = (854 - 300) / 2 = 277.
        px = (field_22789 - panelW) / 2; py = (field_22790 - panelH) / 2
        bDelete = intArrayOf(px + 16, py + panelH - 26, 90, 18)
        bBack = intArrayOf(px + panelW - 16 - 70, py + panelH - 26, 70, 18)
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        // With no reward, only the panel and the message are drawn, and no rects are updated.
        val r = reward() ?: run { c.method_27534(field_22793, Ui.colorize("§c(removed)"), px + panelW / 2, py + 20, 0xFFFFFF); return }
        val bosscoin = r.type == "bosscoin"
        // header (icon + title)
        val name = if (bosscoin) { c.method_25290(BOSSCOIN_TEX, px + 14, py + 10, 0f, 0f, 16, 16, 16, 16); "BossCoin" }
            else if (r.type == "pokemon") { c.method_27535(field_22793, Ui.colorize("§d✦"), px + 16, py + 14, 0xFFFFFF); r.species.ifBlank { "?" } }
            else { val st = ClientItems.decode(r.itemNbt); if (!st.method_7960()) { c.method_51427(st, px + 14, py + 10); c.method_51431(field_22793, st, px + 14, py + 10) }; r.displayName.ifBlank { st.method_7964().string } }
        c.method_27535(field_22793, Ui.colorize("§6§l" + Ui.trimEllipsis(field_22793, name, 220)), px + 36, py + 14, 0xFFFFFF)
        var y = py + 34

        // y trace for an item reward shown only to its owner, per player, by rank range: name 34,
        // quantity 56, glow 78, visibility 100, announce 122, winners 144, who 166, chance 188,
        // rank min/max 210.
        if (r.type == "item") {
            bName = row(y); y += 22
            Ui.button(c, field_22793, bName, "§7Announce name: §f${r.displayName.ifBlank { "(auto)" }}", mouseX, mouseY)
        } else { bName = IntArray(4) }

        bQty = row(y); y += 22
        Ui.button(c, field_22793, bQty, if (bosscoin) "§7Amount: §f${r.count}" else "§7Quantity: §f${r.count}", mouseX, mouseY)

        if (!bosscoin) {
            bGlow = row(y); y += 22
            Ui.button(c, field_22793, bGlow, "§7Glow: §f${r.glowColor}", mouseX, mouseY)
            bVis = row(y); y += 22
            val visLabel = if (r.visibleToAll) "§aEveryone sees it" else "§bOnly the owner"
            // The literal exceeds Int.MAX_VALUE, so Kotlin types it as Long, and toInt keeps its
            // 32-bit pattern as the colour.
            val visColor = if (r.visibleToAll) (0xCC1F4D1F).toInt() else (0xBB3D3D6B).toInt()
            Ui.button(c, field_22793, bVis, "§7Visibility: $visLabel", mouseX, mouseY, visColor)
            if (!r.visibleToAll) {
                bAnnounce = row(y); y += 22
                val annLabel = if (r.announce) "§aON (private)" else "§7OFF"
                val annColor = if (r.announce) (0xCC1F4D1F).toInt() else (0xBB3D3D6B).toInt()
                Ui.button(c, field_22793, bAnnounce, "§7Announce: $annLabel", mouseX, mouseY, annColor)
            } else bAnnounce = IntArray(4)
        } else { bGlow = IntArray(4); bVis = IntArray(4); bAnnounce = IntArray(4) }

        // one vs per-player
        bOne = row(y); y += 22
        val onLabel = if (r.oneWinner) "§aOne winner only" else "§7Per player (rank range)"
        val onColor = if (r.oneWinner) (0xCC6A5A1A).toInt() else (0xBB3D3D6B).toInt()
        Ui.button(c, field_22793, bOne, "§7Winners: $onLabel", mouseX, mouseY, onColor)

        // condition list
        condRects.clear()
        // In one-winner mode the per-rank list replaces the who/chance/rank rows, so those rects
        // keep their old values and are guarded in method_25402.
        showConds = r.oneWinner
        if (r.oneWinner) {
            condLabelY = y; y += 12
            c.method_27535(field_22793, Ui.colorize("§7Per-rank chance §8(rank : %)"), px + 16, condLabelY, 0xAAAAAA)
            condX = px + 16; condY = y
            val conds = r.rankChances
            val maxOff = maxOf(0, conds.size - condVisible)
            // Clamps the offset after the list shrinks: with 6 conditions at offset 2, deleting
            // one gives maxOff 1.
            if (condScroll > maxOff) condScroll = maxOff
            // columns inside w: rank field, chance field, delete
            val listW = w - 6
            // With w = 268: listW = 262, chanceW = 262 - 96 - 18 - 8 = 140, and the delete cell
            // ends exactly at condX + 262.
            val rankW = 96; val delW = 18; val chanceW = listW - rankW - delW - 8
            for (i in 0 until condVisible) {
                val idx = condScroll + i; if (idx >= conds.size) break
                val rc = conds[idx]; val ry = condY + i * condRowH
                val r1 = intArrayOf(condX, ry, rankW, 16)
                val r2 = intArrayOf(condX + rankW + 4, ry, chanceW, 16)
                val r3 = intArrayOf(condX + rankW + 4 + chanceW + 4, ry, delW, 16)
                val rankLabel = if (rc.rank <= 0) "§eEveryone" else "§eRank ${rc.rank}"
                Ui.button(c, field_22793, r1, rankLabel, mouseX, mouseY)
                Ui.button(c, field_22793, r2, "§6${fmt(rc.chance)}%", mouseX, mouseY)
                Ui.button(c, field_22793, r3, "§c✖", mouseX, mouseY, (0xCC5A1A1A).toInt())
                // Stores the index into rankChances, not the visible row, so a click maps to the
                // right entry at any scroll offset.
                condRects.add(Triple(idx, "rank", r1)); condRects.add(Triple(idx, "chance", r2)); condRects.add(Triple(idx, "del", r3))
            }
            // Placed 2 px right of the list, with a track height of 4 * 18 = 72.
            scrollbar(c, condX + listW + 2, condY, condVisible * condRowH, conds.size, condVisible, condScroll)
            y += condVisible * condRowH + 2
            bAddCond = row(y); y += 20
            Ui.button(c, field_22793, bAddCond, "§a+ Add condition", mouseX, mouseY)
        } else {
            bEveryone = row(y); y += 22
            val evLabel = if (r.allRanks) "§aEveryone (any damage dealer)" else "§bBy rank range"
            val evColor = if (r.allRanks) (0xCC1F4D1F).toInt() else (0xBB3D3D6B).toInt()
            Ui.button(c, field_22793, bEveryone, "§7Who: $evLabel", mouseX, mouseY, evColor)
            bChance = row(y); y += 22
            Ui.button(c, field_22793, bChance, "§7Chance: §f${fmt(r.chance)}%", mouseX, mouseY)
            if (!r.allRanks) {
                // Each half is 268 / 2 - 3 = 131 px wide, with a 6 px gap between them.
                bRankMin = intArrayOf(px + 16, y, w / 2 - 3, 16); bRankMax = intArrayOf(px + 16 + w / 2 + 3, y, w / 2 - 3, 16); y += 22
                Ui.button(c, field_22793, bRankMin, "§7Rank min: §f${r.rankMin}", mouseX, mouseY)
                Ui.button(c, field_22793, bRankMax, "§7Rank max: §f${r.rankMax}", mouseX, mouseY)
            } else { bRankMin = IntArray(4); bRankMax = IntArray(4) }
        }

        Ui.button(c, field_22793, bDelete, "§cDelete", mouseX, mouseY, (0xCC5A1A1A).toInt())
        Ui.button(c, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
    }

    /**
     * Whole numbers print without a decimal part: 5.0 gives "5" and 0.5 gives "0.5".
     */
    private fun fmt(c: Double) = if (c == c.toLong().toDouble()) "${c.toLong()}" else "$c"

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val r = reward() ?: return false
        if (r.oneWinner) {
            val maxOff = maxOf(0, r.rankChances.size - condVisible)
            // Input is truncated toward zero: deltas of 0.4 give steps 0, 0, then 1 on the third
            // event, leaving 0.2. A positive v lowers the offset.
            scrollAcc += v
            val step = scrollAcc.toInt()
            scrollAcc -= step
            condScroll = (condScroll - step).coerceIn(0, maxOff)
        }
        // The event counts as handled whenever the reward exists, even when no list is shown.
        return true
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        // Only button 0 is handled here; everything else, and a missing reward, goes to the
        // superclass.
        if (b == 0) {
            val r = reward() ?: return super.method_25402(mx, my, b)
            val bosscoin = r.type == "bosscoin"
            // Each text edit passes this screen, a label, the current value and a number to
            // TextInputScreen. Its callback ignores input that does not parse and clamps input
            // that does.
            if (r.type == "item" && Ui.hit(bName, mx, my)) { field_22787?.method_1507(TextInputScreen(this, "Announce name", r.displayName, 48) { r.displayName = it.trim() }); return true }
            if (Ui.hit(bQty, mx, my)) {
                field_22787?.method_1507(TextInputScreen(this, if (bosscoin) "Amount" else "Quantity per drop", r.count.toString(), 7) { s -> s.toIntOrNull()?.let { r.count = it.coerceAtLeast(1) } }); return true
            }
            if (!bosscoin) {
                if (Ui.hit(bGlow, mx, my)) { field_22787?.method_1507(TextInputScreen(this, "Glow colour (#RRGGBB)", r.glowColor, 9) { r.glowColor = it.trim() }); return true }
                // Flipping visibility moves every later row by 22 px on the next draw.
                if (Ui.hit(bVis, mx, my)) { r.visibleToAll = !r.visibleToAll; return true }
                if (!r.visibleToAll && Ui.hit(bAnnounce, mx, my)) { r.announce = !r.announce; return true }
            }
            if (Ui.hit(bOne, mx, my)) {
                // Turning one-winner mode off keeps the rankChances entries for later.
                r.oneWinner = !r.oneWinner
                // ensure at least one row so per-rank has something to edit
                if (r.oneWinner && r.rankChances.isEmpty()) r.rankChances.add(RankChance(0, 0.5))
                return true
            }
            if (!r.oneWinner) {
                if (Ui.hit(bEveryone, mx, my)) { r.allRanks = !r.allRanks; return true }
                if (Ui.hit(bChance, mx, my)) {
                    // Clamps to 0.01..100, so "0" is stored as 0.01 and "250" as 100.
                    field_22787?.method_1507(TextInputScreen(this, "Drop chance % (0.01-100)", fmt(r.chance), 8) { s -> s.toDoubleOrNull()?.let { r.chance = it.coerceIn(0.01, 100.0) } }); return true
                }
                // Both rank bounds are clamped to at least 1 separately, and neither is checked
                // against the other.
                if (!r.allRanks && Ui.hit(bRankMin, mx, my)) { field_22787?.method_1507(TextInputScreen(this, "Rank min (1 = top damage)", r.rankMin.toString(), 6) { s -> s.toIntOrNull()?.let { r.rankMin = it.coerceAtLeast(1) } }); return true }
                if (!r.allRanks && Ui.hit(bRankMax, mx, my)) { field_22787?.method_1507(TextInputScreen(this, "Rank max (e.g. 5 or 9999)", r.rankMax.toString(), 6) { s -> s.toIntOrNull()?.let { r.rankMax = it.coerceAtLeast(1) } }); return true }
            } else {
                if (Ui.hit(bAddCond, mx, my)) { r.rankChances.add(RankChance(0, 0.5)); return true }
                // Checks the rects recorded in the last one-winner draw. getOrNull below covers
                // rows deleted since then.
                for ((idx, kind, rect) in condRects) {
                    if (Ui.hit(rect, mx, my)) {
                        val rc = r.rankChances.getOrNull(idx) ?: return true
                        // Rank edits allow 0, which the list shows as Everyone. Chance edits are
                        // clamped to 0..100. Deleting shifts later entries up by one index.
                        when (kind) {
                            "rank" -> field_22787?.method_1507(TextInputScreen(this, "Rank (0 = Everyone)", rc.rank.toString(), 6) { s -> s.toIntOrNull()?.let { rc.rank = it.coerceAtLeast(0) } })
                            "chance" -> field_22787?.method_1507(TextInputScreen(this, "Chance % (0.01-100)", fmt(rc.chance), 8) { s -> s.toDoubleOrNull()?.let { rc.chance = it.coerceIn(0.0, 100.0) } })
                            "del" -> r.rankChances.removeAt(idx)
                        }
                        // Returns on the first hit, so the loop never runs on after rankChances
                        // has been changed.
                        return true
                    }
                }
            }
            // Removes the reward only if its index is still valid, then hands parent to
            // method_1507 in either case.
            if (Ui.hit(bDelete, mx, my)) { ClientBoss.config.bosses.getOrNull(bossIdx)?.rewards?.let { if (rewardIdx in it.indices) it.removeAt(rewardIdx) }; field_22787?.method_1507(parent); return true }
            if (Ui.hit(bBack, mx, my)) { field_22787?.method_1507(parent); return true }
        }
        return super.method_25402(mx, my, b)
    }

    override fun method_25421() = false

    companion object {
        /**
         * Drawn as a 16x16 icon in the header when the reward type is bosscoin.
         */
        private val BOSSCOIN_TEX: class_2960 = class_2960.method_60655("solrovio", "textures/gui/bosscoin.png")
    }
}
