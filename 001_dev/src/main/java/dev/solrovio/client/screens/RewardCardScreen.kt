/*
 * Shows a client-side popup listing a boss's rewards as a scrollable grid of cards, five per row
 * and two rows visible. The rewards JSON is parsed once at construction, and the layout origin is
 * computed from the screen size before drawing. Each render draws the panel and title, clamps the
 * scroll offset, then draws the visible cards, the scrollbar and the Close button. Wheel input
 * moves `scroll` by whole rows, and clicking Close plays a sound before closing.
 */
package dev.solrovio.client.screens

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import dev.solrovio.client.ClientItems
import dev.solrovio.config.BossReward

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.math.max

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class RewardCardScreen(
    private val bossId: String,
    private val bossName: String,
    rewardsJson: String
) : net.minecraft.class_437(net.minecraft.class_2561.method_43470("Boss Rewards")) {

    /**
     * Malformed JSON, or JSON that parses to null, leaves the list empty, so the screen still
     * opens and shows the empty-state message.
     */
    private val rewards: List<BossReward> = try {
        Gson().fromJson(rewardsJson, object : TypeToken<List<BossReward>>() {}.type) ?: emptyList()
    } catch (e: Exception) { emptyList() }

    private val cols = 5
    private val visRows = 2
    private val cardW = 80
    private val cardH = 106
    private val gap = 8
    /**
     * Total width is five 80-wide cards, four gaps, 32 of padding and 8 for the scrollbar:
     * 400+32+32+8 = 472. The height works out to 2*106+8+64 = 284.
     */
    private val panelW = cols * cardW + (cols - 1) * gap + 32 + 8
    private val panelH = visRows * cardH + (visRows - 1) * gap + 64
    /**
     * These positions are only valid after the layout method below has run, since they depend on
     * the screen size.
     */
    private var px = 0; private var py = 0; private var gridX = 0; private var gridY = 0
    /**
     * `scroll` is counted in whole rows of cards, not pixels.
     */
    private var scroll = 0
    /**
     * Holds the leftover fraction of wheel movement between events.
     */
    private var scrollAcc = 0.0
    /**
     * Stored as x, y, width, height. The same array drives both drawing and hit-testing.
     */
    private var bClose = IntArray(4)

    /**
     * This is ceiling division. For example, 11 rewards gives (11+4)/5 = 3 rows.
     */
    private fun totalRows() = (rewards.size + cols - 1) / cols

    /**
     * Centers the panel and places the grid 16 px in and 32 px down from its top-left corner. The
     * Close button is 90×18, horizontally centered and 24 px above the bottom edge.
     */
    override fun method_25426() {
        px = (this.field_22789 - panelW) / 2
        py = (this.field_22790 - panelH) / 2
        gridX = px + 16
        gridY = py + 32
        bClose = intArrayOf(px + panelW / 2 - 45, py + panelH - 24, 90, 18)
    }

    override fun method_25394(c: net.minecraft.class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        drawGlassPanel(c)
        c.method_25296(px + 8, py + 8, px + panelW - 8, py + 26, 0x55322F1A, 0x33201E12)
        // Turn '&' color codes into section-sign formatting codes
        val title = bossName.replace(Regex("&([0-9a-fk-orA-FK-OR])")) { "§" + it.groupValues[1] }
        c.method_27534(
            this.field_22793,
            Ui.colorize("§6§l" + Ui.trimEllipsis(this.field_22793, title, panelW - 24) + " §r§7— Rewards"),
            px + panelW / 2,
            py + 13,
            0xFFFFFF
        )

        // Clamping here keeps the offset in range even if the row count shrinks. With 3 rows, the
        // largest offset is 1.
        val maxOff = max(totalRows() - visRows, 0)
        if (scroll > maxOff) scroll = maxOff

        for (r in 0 until visRows) {
            for (col in 0 until cols) {
                // The index is taken row-major from the scrolled row. For example, scroll 1, r 1,
                // col 2 gives index 12, and indexes past the end are skipped.
                val idx = (scroll + r) * cols + col
                if (idx < rewards.size) drawCard(c, gridX + col * (cardW + gap), gridY + r * (cardH + gap), rewards[idx])
            }
        }
        if (rewards.isEmpty()) c.method_27534(this.field_22793, Ui.colorize("§8(บอสตัวนี้ยังไม่มีรางวัล)"), px + panelW / 2, gridY + 30, 0xAAAAAA)
        // The scrollbar sits 3 px right of the last card column and spans the full grid height.
        scrollbar(c, gridX + cols * (cardW + gap) - gap + 3, gridY, visRows * cardH + (visRows - 1) * gap, totalRows(), visRows, scroll)

        drawButton(c, bClose, "§7Close", mouseX, mouseY)
    }

    /**
     * Returns 0 to 4, with lower chances ranking higher. A one-winner reward always gets the top
     * tier, and a chance of 3.0 gives tier 3.
     */
    private fun rarity(r: BossReward): Int =
        if (r.oneWinner) 4 else when {
            r.chance <= 1.0 -> 4
            r.chance <= 5.0 -> 3
            r.chance <= 20.0 -> 2
            r.chance <= 50.0 -> 1
            else -> 0
        }

    /**
     * Masks the color to 24 bits and puts the clamped alpha in the top byte.
     */
    private fun argb(a: Int, rgb: Int) = (a.coerceIn(0, 255) shl 24) or (rgb and 0xFFFFFF)

    private fun drawCard(c: net.minecraft.class_332, x: Int, y: Int, r: BossReward) {
        val aura = parseColor(r.glowColor)
        val auraHex = String.format("#%06X", aura)
        val g = rarity(r)
        val x2 = x + cardW; val y2 = y + cardH; val cx = (x + x2) / 2
        c.method_25296(x, y, x2, y2, argb(0xF2, 0x24243E), argb(0xF2, 0x12122A))
        Ui.border(c, x, y, cardW, cardH, FRAME)
        Ui.border(c, x + 1, y + 1, cardW - 2, cardH - 2, argb(0x22, 0xFFFFFF))
        c.method_25296(x + 1, y + 1, x2 - 1, y + 4, argb(0x66, 0xFFFFFF), argb(0, 0xFFFFFF))

        // Always shows five symbols: g+1 filled stars, then 4-g hollow ones. Tier 3 therefore
        // shows four filled stars and one hollow.
        val stars = auraHex + "★".repeat(g + 1) + "§8" + "☆".repeat(4 - g)
        scaledCenteredText(c, stars, cx.toFloat(), (y + 4).toFloat(), 0.8f, cardW - 6)

        val iconTop = y + 16
        c.method_25294(x + 5, iconTop, x2 - 5, iconTop + 52, argb(0x80, 0))
        Ui.border(c, x + 5, iconTop, cardW - 10, 52, argb(0x2A, 0xFFFFFF))
        when (r.type) {
            "bosscoin" -> {
                val m = c.method_51448(); m.method_22903()
                // The 16 px texture scaled by 2.5 is 40 px wide, so it starts at x+20 to sit
                // centered in an 80-wide card.
                m.method_46416((x + (cardW - 16 * 2.5f) / 2f), (iconTop + 3 + 4).toFloat(), 0f)
                m.method_22905(2.5f, 2.5f, 1f)
                c.method_25290(BOSSCOIN_TEX, 0, 0, 0f, 0f, 16, 16, 16, 16)
                m.method_22909()
            }
            "pokemon" -> c.method_27534(this.field_22793, Ui.colorize("§d◆"), cx, iconTop + 22, 0xFFFFFF)
            else -> {
                // Items with no decodable content fall back to a placeholder square.
                val st = ClientItems.decode(r.itemNbt)
                if (!st.method_7960()) {
                    val m = c.method_51448(); m.method_22903()
                    val scale = 2.5f
                    m.method_46416((x + (cardW - 16 * scale) / 2f), (iconTop + 7).toFloat(), 0f)
                    m.method_22905(scale, scale, 1f)
                    c.method_51427(st, 0, 0)
                    m.method_22909()
                } else {
                    c.method_27534(this.field_22793, Ui.colorize("§7□"), cx, iconTop + 22, 0xFFFFFF)
                }
            }
        }

        // Pokemon names get their first letter capitalized. Item names use `displayName` unless it
        // is blank, in which case they come from the decoded item.
        val name = when (r.type) {
            "pokemon" -> r.species.replaceFirstChar { it.uppercase() }
            "bosscoin" -> "BossCoin"
            else -> r.displayName.ifBlank { ClientItems.decode(r.itemNbt).method_7964().string }
        }
        scaledCenteredText(c, auraHex + name + (if (r.count > 1) " §7x${r.count}" else ""), cx.toFloat(), (y + 73).toFloat(), 0.85f, cardW - 6)

        val pillW = cardW - 16; val pillX = cx - pillW / 2; val pillY = y + 85
        c.method_25294(pillX, pillY, pillX + pillW, pillY + 12, argb(0x40, aura))
        Ui.border(c, pillX, pillY, pillW, 12, argb(0xCC, aura))
        // One-winner rewards show "Special" instead of a percentage.
        scaledCenteredText(c, "§f" + if (r.oneWinner) "Special" else pct(r.chance), cx.toFloat(), (pillY + 2.5f), 0.8f, pillW - 4)

        val who = if (r.oneWinner) "§71 winner" else if (r.allRanks) "§7Everyone" else "§7Rank ${r.rankMin}-${r.rankMax}"
        scaledCenteredText(c, who, cx.toFloat(), (y + 99).toFloat(), 0.7f, cardW - 4)
    }

    /**
     * Trims the text to maxW/scale in unscaled units so it fits in maxW once scaled. It then draws
     * at minus half the measured width so the text centers on `cx`, and push/pop confines the
     * transform to this call.
     */
    private fun scaledCenteredText(c: net.minecraft.class_332, text: String, cx: Float, top: Float, scale: Float, maxW: Int) {
        val shown = Ui.trimEllipsis(this.field_22793, text, (maxW / scale).toInt())
        val w = this.field_22793.method_27525(Ui.colorize(shown))
        val m = c.method_51448(); m.method_22903()
        m.method_46416(cx, top, 0f); m.method_22905(scale, scale, 1f)
        c.method_27535(this.field_22793, Ui.colorize(shown), -w / 2, 0, 0xFFFFFF)
        m.method_22909()
    }

    private fun scrollbar(c: net.minecraft.class_332, x: Int, y: Int, h: Int, total: Int, visible: Int, offset: Int) {
        c.method_25294(x, y, x + 3, y + h, 0x33FFFFFF)
        if (total <= visible) return
        // The thumb height is proportional to the visible share of rows, with a minimum of 10 px.
        // For example, h=220, total 3, visible 2 gives 146, and offset 1 places the thumb at y+74.
        val thumbH = max(10, h * visible / total)
        val maxOff = total - visible
        val thumbY = y + if (maxOff <= 0) 0 else ((h - thumbH) * offset) / maxOff
        c.method_25296(x, thumbY, x + 3, thumbY + thumbH, 0xCCFFE27A.toInt(), 0xAAD9A521.toInt())
    }

    /**
     * Accepts six hex digits, with or without a leading '#'. Any other length, or non-hex input,
     * falls back to 0xFFAA00.
     */
    private fun parseColor(s: String): Int = try {
        val h = s.trim().removePrefix("#")
        if (h.length == 6) h.toInt(16) else 0xFFAA00
    } catch (e: Exception) { 0xFFAA00 }

    /**
     * Whole numbers print without decimals, so 5.0 gives "5%". Other values are rounded half-up to
     * three places with trailing zeros dropped, so 12.3456 gives "12.346%".
     */
    private fun pct(v: Double) = (if (v == v.toLong().toDouble()) v.toLong().toString()
        else BigDecimal(v).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()) + "%"

    /**
     * Fractions accumulate until they make a whole step. Three deltas of 0.4 yield one step, with
     * 0.2 kept over. Positive deltas reduce the offset, moving toward the first row.
     */
    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, max(totalRows() - visRows, 0)); return true
    }
    /**
     * Only a primary-button click inside the Close rectangle is handled here, and every other
     * click goes to the parent.
     */
    override fun method_25402(mx: Double, my: Double, b: Int): Boolean { if (b == 0 && Ui.hit(bClose, mx, my)) { this.method_25419(); return true }; return super.method_25402(mx, my, b) }
    /**
     * The sound plays before the parent close runs.
     */
    override fun method_25419() { BossSounds.closeMenu(); super.method_25419() }
    override fun method_25421() = false

    private fun drawGlassPanel(c: net.minecraft.class_332) {
        c.method_25294(px - 3, py - 3, px + panelW + 3, py + panelH + 3, 0x55000000)
        c.method_25294(px - 2, py - 2, px + panelW + 2, py + panelH + 2, 0x33FFFFFF)
        c.method_25296(px, py, px + panelW, py + panelH, -433707448, -435023322)
        c.method_25296(px, py, px + panelW, py + 22, 0x3AFFC24D, 0x00FFC24D)
        c.method_25294(px, py, px + panelW, py + 1, 0x66FFFFFF)
        c.method_25294(px, py + 1, px + panelW, py + 2, 0x22FFFFFF)
        c.method_25294(px, py, px + 1, py + panelH, 0x66FFFFFF)
        c.method_25294(px, py + panelH - 1, px + panelW, py + panelH, 0x2EFFFFFF)
        c.method_25294(px + panelW - 1, py, px + panelW, py + panelH, 0x2EFFFFFF)
    }

    private fun drawButton(c: net.minecraft.class_332, r: IntArray, label: String, mouseX: Int, mouseY: Int) {
        // Both range ends are inclusive, so the right and bottom edges also count as hover.
        val hov = mouseX in r[0]..(r[0] + r[2]) && mouseY in r[1]..(r[1] + r[3])
        val top = if (hov) 0xCC4A4A86.toInt() else 0xAA2E2E52.toInt()
        val bot = if (hov) 0xCC2E2E58.toInt() else 0xAA1C1C36.toInt()
        c.method_25296(r[0], r[1], r[0] + r[2], r[1] + r[3], top, bot)
        if (hov) c.method_25294(r[0] + 1, r[1] + r[3] - 1, r[0] + r[2] - 1, r[1] + r[3], 0x99FFC24D.toInt())
        Ui.border(c, r[0], r[1], r[2], r[3], if (hov) 0x66FFFFFF else 0x2EFFFFFF)
        c.method_25294(r[0], r[1], r[0] + r[2], r[1] + 1, 0x22FFFFFF)
        c.method_27534(this.field_22793, Ui.colorize(label), r[0] + r[2] / 2, r[1] + (r[3] - 8) / 2, 0xFFFFFF)
    }

    @Environment(EnvType.CLIENT)
    companion object {
        /**
         * The opaque outer border color used on every card.
         */
        private const val FRAME = 0xFF5C6B96.toInt()
        private val BOSSCOIN_TEX = net.minecraft.class_2960.method_60655("solrovio", "textures/gui/bosscoin.png")
    }
}
