/*
 * Lists the rewards of one boss from the shared client config, lets the user scroll through them,
 * and opens editors for new or existing entries. The layout rectangles are computed in
 * method_25426 from the screen size and are then reused by both drawing and click handling, so
 * that method must run before either. Each render rebuilds rowRects with the index of every
 * visible reward, and the click handler maps a hit row back to that index to open
 * RewardEditScreen. Adding a reward appends it to the live rewards list before the editor opens,
 * and Back calls ClientBoss.sendSave before returning to the parent screen.
 */
package dev.solrovio.client.screens

import dev.solrovio.client.ClientBoss
import dev.solrovio.client.ClientItems
import dev.solrovio.config.BossReward
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_437

/** Per-boss reward list: shows the rewards and opens editors to add or change them. */
@Environment(EnvType.CLIENT)
class RewardsScreen(
    private val parent: class_437,
    private val bossIdx: Int
) : class_437(class_2561.method_43470("Rewards")) {

    /**
     * Fixed panel size in pixels; visibleRows is derived from panelH and rowH.
     */
    private val panelW = 320
    private val panelH = 240
    private val rowH = 20
    /**
     * Origin and list geometry are set in method_25426 and stay 0 until it runs.
     */
    private var px = 0; private var py = 0
    private var listX = 0; private var listY = 0; private var listW = 0; private var visibleRows = 0
    private var scroll = 0
    private var scrollAcc = 0.0
    /**
     * Button rectangles are stored as x, y, width, height, the order drawButton reads.
     */
    private var bAdd = intArrayOf(0,0,0,0)
    private var bAddCoin = intArrayOf(0,0,0,0)
    private var bBack = intArrayOf(0,0,0,0)
    /**
     * Pairs of reward index and row rectangle from the last render, cleared and refilled each
     * frame so clicks only match rows that were actually drawn.
     */
    private val rowRects = ArrayList<Pair<Int, IntArray>>()

    /**
     * Yields null when bossIdx is outside the boss list; render then shows an empty list and the
     * add buttons do nothing.
     */
    private fun rewards(): MutableList<BossReward>? = ClientBoss.config.bosses.getOrNull(bossIdx)?.rewards

    override fun method_25426() {
        px = (field_22789 - panelW) / 2
        py = (field_22790 - panelH) / 2
        listX = px + 16; listY = py + 32
        // Leaves 16 px side margins plus 6 px to the right of the list for the scrollbar.
        listW = panelW - 32 - 6
        // Rows that fit between the 32 px header and a 40 px footer: (240 - 72) / 20 = 8, with
        // integer division dropping the remainder.
        visibleRows = (panelH - 32 - 40) / rowH
        bAdd = intArrayOf(px + 16, py + panelH - 26, 90, 18)
        bAddCoin = intArrayOf(px + 16 + 96, py + panelH - 26, 100, 18)
        bBack = intArrayOf(px + panelW - 16 - 64, py + panelH - 26, 64, 18)
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        drawGlassPanel(c)
        c.method_27534(field_22793, Ui.colorize("§6§lBoss Rewards"), px + panelW / 2, py + 12, 0xFFFFFF)

        rowRects.clear()
        val list = rewards() ?: emptyList()
        // Scroll is clamped here as well because the list can shrink while this screen is away;
        // for example, 10 rewards with 8 rows give maxOff 2.
        val maxOff = (list.size - visibleRows).coerceAtLeast(0)
        if (scroll > maxOff) scroll = maxOff
        for (i in 0 until visibleRows) {
            val idx = scroll + i
            if (idx >= list.size) break
            val r = list[idx]
            val y = listY + i * rowH
            val hover = mouseX in listX..(listX + listW) && mouseY in y..(y + rowH - 2)
            // The gradient runs from this color down to a darker version of it, so hover lightens
            // the whole row.
            val rbg = if (hover) 0xBB3D3D6B.toInt() else 0x882D2D55.toInt()
            c.method_25296(listX, y, listX + listW, y + rowH - 2, rbg, darker(rbg))
            // icon: pokemon mark / bosscoin texture / real item stack
            when (r.type) {
                "pokemon" -> c.method_27535(field_22793, Ui.colorize("§d✦"), listX + 4, y + 6, 0xFFFFFF)
                "bosscoin" -> c.method_25290(BOSSCOIN_TEX, listX + 2, y + 1, 0f, 0f, 16, 16, 16, 16)
                else -> {
                    val st = ClientItems.decode(r.itemNbt)
                    if (!st.method_7960()) {
                        c.method_51427(st, listX + 2, y + 1)
                        c.method_51431(field_22793, st, listX + 2, y + 1)
                    }
                }
            }
            // Pokemon rows use the species, coin rows a fixed label, and item rows the stored
            // name, falling back to the decoded stack's own name when that is blank.
            val name = if (r.type == "pokemon") r.species.ifBlank { "?" }
                       else if (r.type == "bosscoin") "BossCoin"
                       else r.displayName.ifBlank { ClientItems.decode(r.itemNbt).method_7964().string }
            val vis = when {
                r.type == "bosscoin" -> ""
                r.visibleToAll -> "  §aEveryone"
                else -> "  §bSelf"
            }
            // oneWinner is checked first, so when it is set the rank range and chance are not
            // shown.
            val cond = when {
                r.oneWinner -> "§dOne winner"
                r.allRanks -> "§aEveryone §6${fmtChance(r.chance)}%"
                else -> "§erank ${r.rankMin}-${r.rankMax}  §6${fmtChance(r.chance)}%"
            }
            val summary = "§f${Ui.trimEllipsis(field_22793, name, 120)} §7x${r.count}  $cond$vis"
            c.method_27535(field_22793, Ui.colorize(summary), listX + 22, y + 6, 0xFFFFFF)
            rowRects.add(idx to intArrayOf(listX, y, listW, rowH - 2))
        }
        if (list.isEmpty())
            c.method_27535(field_22793, Ui.colorize("§8(no rewards — click Add Item)"), listX + 4, listY + 4, 0xAAAAAA)
        scrollbar(c, listX + listW + 2, listY, visibleRows * rowH, list.size, visibleRows, scroll)

        drawButton(c, bAdd, "§a+ Item", mouseX, mouseY)
        drawButton(c, bAddCoin, "§6+ BossCoin", mouseX, mouseY)
        drawButton(c, bBack, "§7‹ Back", mouseX, mouseY)
    }

    /**
     * Whole chances print without ".0": 25.0 gives "25", while 12.5 stays "12.5".
     */
    private fun fmtChance(ch: Double) = if (ch == ch.toLong().toDouble()) ch.toLong().toString() else ch.toString()

    private fun drawGlassPanel(c: class_332) {
        c.method_25294(px - 3, py - 3, px + panelW + 3, py + panelH + 3, 0x55000000)
        c.method_25294(px - 2, py - 2, px + panelW + 2, py + panelH + 2, 0x33FFFFFF)
        c.method_25296(px, py, px + panelW, py + panelH, 0xE6262648.toInt(), 0xE6121226.toInt())
        c.method_25296(px, py, px + panelW, py + 22, 0x3AFFC24D, 0x00FFC24D)
        c.method_25294(px, py, px + panelW, py + 1, 0x66FFFFFF)
        c.method_25294(px, py + 1, px + panelW, py + 2, 0x22FFFFFF)
        c.method_25294(px, py, px + 1, py + panelH, 0x66FFFFFF)
        c.method_25294(px, py + panelH - 1, px + panelW, py + panelH, 0x2EFFFFFF)
        c.method_25294(px + panelW - 1, py, px + panelW, py + panelH, 0x2EFFFFFF)
    }

    private fun drawButton(c: class_332, r: IntArray, label: String, mouseX: Int, mouseY: Int) {
        val hov = mouseX in r[0]..(r[0] + r[2]) && mouseY in r[1]..(r[1] + r[3])
        val top = if (hov) 0xCC4A4A86.toInt() else 0xAA2E2E52.toInt()
        val bot = if (hov) 0xCC2E2E58.toInt() else 0xAA1C1C36.toInt()
        c.method_25296(r[0], r[1], r[0] + r[2], r[1] + r[3], top, bot)
        if (hov) c.method_25294(r[0] + 1, r[1] + r[3] - 1, r[0] + r[2] - 1, r[1] + r[3], 0x99FFC24D.toInt())
        Ui.border(c, r[0], r[1], r[2], r[3], if (hov) 0x66FFFFFF else 0x2EFFFFFF)
        c.method_25294(r[0], r[1], r[0] + r[2], r[1] + 1, 0x22FFFFFF)
        c.method_27534(field_22793, Ui.colorize(label), r[0] + r[2] / 2, r[1] + (r[3] - 8) / 2, 0xFFFFFF)
    }

    /** Darken one ARGB color by factor (0..1), keeping the alpha. */
    private fun darker(argb: Int, f: Float = 0.68f): Int {
        // Alpha is kept unscaled. For example, 0x882D2D55 at 0.68 gives red 45 to 30 and blue 85
        // to 57, with alpha still 0x88.
        val a = (argb ushr 24) and 0xFF
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = (((argb ushr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val maxOff = ((rewards()?.size ?: 0) - visibleRows).coerceAtLeast(0)
        // Fractional wheel deltas accumulate; toInt truncates toward zero and the remainder
        // carries over, so two deltas of 0.5 make one step. A positive delta lowers scroll and
        // moves up the list.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxOff)
        return true
    }

    override fun method_25421() = false

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            val list = rewards()
            // Back saves the config before it returns to the parent screen.
            if (Ui.hit(bBack, mx, my)) { ClientBoss.sendSave(); field_22787?.method_1507(parent); return true }
            if (Ui.hit(bAdd, mx, my) && list != null) {
                // The callback adds the picked item and then edits it at list.size - 1, the index
                // of the entry just appended.
                field_22787?.method_1507(AddItemScreen(this) { nbt, name ->
                    list.add(BossReward(type = "item", itemNbt = nbt, displayName = name))
                    field_22787?.method_1507(RewardEditScreen(this, bossIdx, list.size - 1))
                })
                return true
            }
            if (Ui.hit(bAddCoin, mx, my) && list != null) {
                // New coin rewards start with a count of 5 and open straight into the editor.
                list += BossReward(type = "bosscoin", count = 5)
                field_22787?.method_1507(RewardEditScreen(this, bossIdx, list.size - 1))
                return true
            }
            // Rows are tested only after the buttons, so a button takes the click where the two
            // overlap.
            for ((idx, rr) in rowRects) {
                if (Ui.hit(rr, mx, my)) { field_22787?.method_1507(RewardEditScreen(this, bossIdx, idx)); return true }
            }
        }
        // Other mouse buttons and clicks that hit nothing fall through to the superclass.
        return super.method_25402(mx, my, b)
    }

    companion object {
        private val BOSSCOIN_TEX = class_2960.method_60655("solrovio", "textures/gui/bosscoin.png")
    }
}
