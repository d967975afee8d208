package dev.garbevan.client.screens

import dev.garbevan.client.ClientItems
import dev.garbevan.client.OddsRow
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Grid view of every reward in a gacha together with its drop chance.
 * Items show their real render with the chance underneath.
 *
 *  - Sorting: higher-tier entries come first, with the lower-cased display
 *    name as a tiebreaker.
 *  - Layout: 6 columns × 3 visible rows inside a glass panel; vertical
 *    scroll via mouse wheel. 62×82 cards — icon area on top, nameplate +
 *    odds pill in the 26 px strip underneath.
 *  - Tiered cards get a tinted glow, an accent border and corner ticks in
 *    their tier colour.
 */
@Environment(EnvType.CLIENT)
class GachaOddsScreen(
    private val gachaName: String,
    rawRows: List<OddsRow>
) : class_437(class_2561.method_43470("Gacha Odds")) {
    /** Rows sorted top tier first, then alphabetically by display name. */
    private val rows: List<OddsRow> = rawRows.sortedWith(
        compareByDescending<OddsRow> { it.tier }.thenBy { it.displayName().lowercase() }
    )

    // Grid layout constants. `cardW` / `cardH` are the OUTER size of each tile;
    // `iconBox` is the height of the icon area at the top of a tile and `textH`
    // the text band below it. Gap between cells is 6 px in each direction.
    private val cols = 6
    private val visRows = 3
    private val cardW = 62
    private val iconBox = 56
    private val textH = 26             // name row + odds row inside the nameplate strip
    private val cardH = iconBox + textH
    private val gap = 6

    /**
     * The 32 px covers the 16 px margin on each side of the grid (gridX = px + 16). With 6 columns
     * this gives 372 + 30 + 40 = 442.
     */
    private val panelW = cols * cardW + (cols - 1) * gap + 32 + 8
    /**
     * This gives 246 + 12 + 64 = 322. The grid starts 36 px down and ends at py + 294, which
     * leaves the bottom strip for the Close button at py + 298.
     */
    private val panelH = visRows * cardH + (visRows - 1) * gap + 64

    private var px = 0
    private var py = 0
    private var gridX = 0
    private var gridY = 0
    private var scroll = 0
    private var scrollAcc = 0.0
    private var bClose = IntArray(4)

    override fun method_25426() {
        px = (field_22789 - panelW) / 2
        py = (field_22790 - panelH) / 2
        gridX = px + 16
        gridY = py + 36
        // The button is 90 × 18, centred horizontally, with its top 24 px above the panel bottom.
        bClose = intArrayOf(px + panelW / 2 - 45, py + panelH - 24, 90, 18)
    }

    /**
     * Ceiling division, so 13 rewards need 3 rows and an empty list needs 0.
     */
    private fun totalRows() = (rows.size + cols - 1) / cols

    /** Dark glass panel: soft outer shadow, rim, body gradient, header tint and edge highlights. */
    private fun glassPanel(c: class_332, x: Int, y: Int, w: Int, h: Int) {
        c.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0x55000000)
        c.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0x33FFFFFF)
        c.method_25296(x, y, x + w, y + h, 0xE6222240.toInt(), 0xE6101022.toInt())
        c.method_25296(x, y, x + w, y + 22, 0x3AFFC83C, 0x00FFC83C)
        c.method_25294(x, y, x + w, y + 1, 0x66FFFFFF)
        c.method_25294(x, y, x + 1, y + h, 0x66FFFFFF)
        c.method_25294(x, y + h - 1, x + w, y + h, 0x2EFFFFFF)
        c.method_25294(x + w - 1, y, x + w, y + h, 0x2EFFFFFF)
    }

    /** Glass button at `b` = [x, y, w, h]; brighter while the mouse is over it. */
    private fun glassBtn(c: class_332, b: IntArray, label: String, mouseX: Int, mouseY: Int) {
        val hov = mouseX in b[0]..b[0] + b[2] && mouseY in b[1]..b[1] + b[3]
        val base = if (hov) 0xCC555577.toInt() else 0x99333344.toInt()
        // Same alpha, each colour channel at two thirds.
        val darker = (base ushr 24 shl 24) or
            ((base shr 16 and 0xFF) * 2 / 3 shl 16) or
            ((base shr 8 and 0xFF) * 2 / 3 shl 8) or
            ((base and 0xFF) * 2 / 3)
        c.method_25296(b[0], b[1], b[0] + b[2], b[1] + b[3], base, darker)
        c.method_25294(b[0], b[1], b[0] + b[2], b[1] + 1, if (hov) 0xAAFFFFFF.toInt() else 0x44FFFFFF)
        c.method_27534(field_22793, Ui.colorize(label), b[0] + b[2] / 2, b[1] + (b[3] - 8) / 2, 0xFFFFFF)
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, d: Float) {
        super.method_25394(c, mouseX, mouseY, d)
        glassPanel(c, px, py, panelW, panelH)

        c.method_27535(field_22793, Ui.colorize("§7← Esc"), px + 10, py + 7, 0xAAAAAA)

        // The name is trimmed to panelW - 180 = 262 px so it cannot run into the Esc hint on the
        // left or the reward count on the right.
        val title = "§6\u2726 §e§l${Ui.trimEllipsis(field_22793, gachaName, panelW - 180)} §6\u2726"
        c.method_27534(field_22793, Ui.colorize(title), px + panelW / 2, py + 7, 0xFFFFFF)

        val countStr = "§7ของรางวัล: §f${rows.size}"
        c.method_27535(
            field_22793, Ui.colorize(countStr),
            px + panelW - 12 - field_22793.method_27525(Ui.colorize(countStr)), py + 7, 0xFFFFFF
        )

        c.method_25294(px + 10, py + 24, px + panelW - 10, py + 25, 0x2EFFFFFF)

        // With fewer rows than visRows the offset is 0, so the grid never scrolls. The clamp keeps
        // scroll on the last full page.
        val maxOff = (totalRows() - visRows).coerceAtLeast(0)
        if (scroll > maxOff) scroll = maxOff

        for (r in 0 until visRows) {
            for (col in 0 until cols) {
                val idx = (scroll + r) * cols + col
                // The last row may be partly filled. Cells past the end are left blank.
                if (idx >= rows.size) continue
                val row = rows[idx]
                val x = gridX + col * (cardW + gap)
                val y = gridY + r * (cardH + gap)
                // Both edges are inclusive, so the pixel just past the card's far edge still
                // counts as hovered.
                val hov = x <= mouseX && mouseX <= x + cardW && y <= mouseY && mouseY <= y + cardH
                drawCard(c, x, y, row, hov)
            }
        }

        if (rows.isEmpty()) {
            c.method_27534(
                field_22793, Ui.colorize("§8(ยังไม่มีของรางวัล)"),
                px + panelW / 2, gridY + 20, 0xAAAAAA
            )
        }

        scrollbar(
            c,
            gridX + cols * (cardW + gap) - gap + 3,
            gridY,
            visRows * cardH + (visRows - 1) * gap,
            totalRows(),
            visRows,
            scroll
        )

        glassBtn(c, bClose, "§fClose", mouseX, mouseY)
    }

    /** Accent colour per tier. Tiers from 5 up reuse tier 4's colour; anything
     *  else (e.g. negative, non-tiered) gets a muted neutral. */
    private fun tierColor(tier: Int): Int = when (tier) {
        0 -> 0xFF55FF55.toInt()
        1 -> 0xFF4FC3FF.toInt()
        2 -> 0xFFC061FF.toInt()
        3 -> 0xFFFFC83C.toInt()
        4 -> 0xFFFF5555.toInt()
        else -> if (tier >= 5) 0xFFFF5555.toInt() else 0xFF8890A0.toInt()
    }

    /** Helper: 8-bit alpha + RGB into ARGB int. */
    private fun argb(a: Int, rgb: Int): Int =
        (a.coerceIn(0, 255) shl 24) or (rgb and 0xFFFFFF)

    /**
     * Render a single grid cell. Layout (from top):
     *  - top edge highlight (pseudo-bevel)
     *  - icon canvas (slightly inset)
     *  - thin rule
     *  - nameplate row (centered, scaled 0.85 to fit the cell width)
     *  - odds pill (darker chip, text scaled 0.72)
     *
     * **Rarity color use**: the tier colour is used only when the row has a
     * `tier` of 0 or more; non-tiered loot stays a neutral grey.
     */
    private fun drawCard(c: class_332, x: Int, y: Int, row: OddsRow, hov: Boolean) {
        // A negative tier means the reward is not tiered. It gets neutral colours and no ticks,
        // inner stroke or tint.
        val tiered = row.tier >= 0
        val col = if (tiered) tierColor(row.tier) else 0xFF8890A0.toInt()
        val rgb = col and 0xFFFFFF
        // Negative tiers glow like tier 0 and tiers above 4 glow like tier 4, so the alpha
        // formulas stay in range.
        val g = row.tier.coerceIn(0, 4)
        val x2 = x + cardW
        val y2 = y + cardH

        // ---- outer glow halo (tiered or hovered cards, brighter for higher tiers) ----
        if (tiered || hov) {
            // For example tier 2 unhovered gives 22 + 36 = 58, with the outer ring at 29. The
            // highest possible value is tier 4 hovered at 134, which is under the 0xB0 cap.
            val a = (22 + g * 18 + (if (hov) 40 else 0)).coerceAtMost(0xB0)
            c.method_25294(x - 2, y - 2, x2 + 2, y2 + 2, argb(a / 2, rgb))
            c.method_25294(x - 1, y - 1, x2 + 1, y2 + 1, argb(a, rgb))
        }

        // ---- card body (vertical gradient — lighter at top, darker at bottom) ----
        if (hov) c.method_25296(x, y, x2, y2, argb(0xF2, 0x35356A), argb(0xF2, 0x1A1A3C))
        else c.method_25296(x, y, x2, y2, argb(0xF2, 0x2A2A50), argb(0xF2, 0x12122A))

        // ---- icon backdrop (recessed; gives the icon a "tile" feel) ----
        c.method_25296(x + 2, y + 2, x2 - 2, y + iconBox - 1, argb(0x66, 0x000000), argb(0x9A, 0x000000))
        val iconCx = (x + x2) / 2
        val iconCy = y + iconBox / 2
        // Tier-colored glow: 3 nested square fills approximating a soft bloom.
        val bloomA = if (tiered) (0x2E + g * 0x12) else 0x14
        c.method_25294(iconCx - 24, iconCy - 22, iconCx + 24, iconCy + 22, argb(bloomA / 3, rgb))
        c.method_25294(iconCx - 17, iconCy - 16, iconCx + 17, iconCy + 16, argb(bloomA / 2, rgb))
        c.method_25294(iconCx - 10, iconCy - 10, iconCx + 10, iconCy + 10, argb(bloomA, rgb))

        // ---- border + inner stroke (tier tint, neutral grey when not tiered) ----
        Ui.border(c, x, y, cardW, cardH, col)
        if (tiered) Ui.border(c, x + 1, y + 1, cardW - 2, cardH - 2, argb(0x66, rgb))

        // ---- top highlight line (pseudo bevel) ----
        c.method_25296(x + 1, y + 1, x2 - 1, y + 4, argb(0x55, 0xFFFFFF), argb(0x00, 0xFFFFFF))
        // ---- thin separator between icon and nameplate row ----
        c.method_25294(x + 3, y + iconBox, x2 - 3, y + iconBox + 1,
            argb(if (tiered) 0xCC else 0x55, rgb))

        // ---- small colored corner ticks on tiered cards (readable at a glance) ----
        if (tiered) {
            val br = argb(0xFF, rgb)
            // Ticks go only on the top-left and bottom-right corners.
            c.method_25294(x, y, x + 7, y + 1, br); c.method_25294(x, y, x + 1, y + 7, br)
            c.method_25294(x2 - 7, y2 - 1, x2, y2, br); c.method_25294(x2 - 1, y2 - 7, x2, y2, br)
        }

        // ---- icon (centered inside the icon canvas) ----
        val stack = ClientItems.decode(row.iconNbt)
        if (!stack.method_7960()) {
            val m = c.method_51448()
            m.method_22903()
            // Item renders at 2.4× scale = 38.4 px; centre it in the icon area.
            val scale = 2.4f
            // With a 62 px card and a 56 px icon area this offsets by (62 - 38.4) / 2 = 11.8 and
            // (56 - 38.4) / 2 = 8.8. Push and pop keep the scale from leaking into later draws.
            val iconDrawX = x + (cardW - 16f * scale) / 2f
            val iconDrawY = y + (iconBox - 16f * scale) / 2f
            m.method_46416(iconDrawX, iconDrawY, 0f)
            m.method_22905(scale, scale, 1f)
            c.method_51427(stack, 0, 0)
            m.method_22909()
        } else {
            // Fallback glyph when there is no decodable stack, so the grid
            // alignment stays the same.
            c.method_27534(field_22793, Ui.colorize(if (row.type == "pokemon") "§d\u25C6" else "§7\u25A1"),
                iconCx, iconCy - 4, 0xFFFFFF)
        }

        // ---- nameplate (scaled, single line, centered) ----
        val nameStr = "§f" + row.displayName()
        val nameMaxW = cardW - 6
        scaledCenteredText(c, nameStr, iconCx.toFloat(), y + iconBox + 2.5f, 0.85f, nameMaxW)

        // ---- odds pill ----
        val pillTopY = y + iconBox + 13
        val pillBotY = pillTopY + 11
        val pillW = cardW - 14
        val pillL = iconCx - pillW / 2
        val pillR = pillL + pillW
        c.method_25294(pillL, pillTopY, pillR, pillBotY, argb(if (tiered) 0x4D else 0x33, rgb))
        Ui.border(c, pillL, pillTopY, pillW, 11, argb(if (tiered) 0xB0 else 0x66, rgb))
        val odds = "§f" + formatPercent(row.chance)
        val oddsMaxW = pillW - 4
        scaledCenteredText(c, odds, iconCx.toFloat(), (pillTopY + 2).toFloat(), 0.72f, oddsMaxW)
    }

    /**
     * Draw `text` centered on `cx` with extra scaling, trimmed with an
     * ellipsis so the label stays inside `maxW` after scaling.
     */
    private fun scaledCenteredText(c: class_332, text: String, cx: Float, top: Float, scale: Float, maxW: Int) {
        // Compute the maximum budget at 1.0 scale (we shrink later via pose).
        val maxLen = (maxW / scale).toInt()
        val shown = Ui.trimEllipsis(field_22793, text, maxLen)
        val w = field_22793.method_27525(Ui.colorize(shown))
        val m = c.method_51448()
        m.method_22903()
        m.method_46416(cx, top, 0f)
        m.method_22905(scale, scale, 1f)
        // Centring at -w/2 in scaled space keeps the visual centre on cx whatever the scale.
        c.method_27535(field_22793, Ui.colorize(shown), -w / 2, 0, 0xFFFFFF)
        m.method_22909()
    }

    /**
     * Format a percent value: whole numbers without fraction, otherwise
     * rounded HALF_UP to 3 fractional digits with trailing zeros dropped.
     * `6` → "6%", `33.3333` → "33.333%", `0.001` → "0.001%".
     */
    private fun formatPercent(v: Double): String {
        // Whole values print with no fraction. Others go through BigDecimal built from the exact
        // double, so 33.3333 gives "33.333". toPlainString keeps 0.001 from showing in exponent
        // form. Anything under 0.0005 rounds to "0%".
        val s = if (v == v.toLong().toDouble()) v.toLong().toString()
        else BigDecimal(v).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
        return "$s%"
    }

    /**
     * Turn an internal species id like `namespace:some_name` into "Some Name":
     * namespace stripped, split into words on `_` and spaces, first letter of
     * each word capitalised.
     */
    private fun prettySpecies(id: String): String {
        // An id without ':' is kept whole. Consecutive separators leave empty words, so
        // "ns:mr__mime" gives "Mr  Mime".
        val noNs = id.substringAfter(':')
        val parts = noNs.split("_", " ")
        return parts.joinToString(" ") { p ->
            if (p.isEmpty()) p else p[0].uppercase() + p.substring(1)
        }
    }

    /**
     * User-facing label for an [OddsRow]. Items show their stack name
     * ("?" when the stack can't be decoded); Pokemon use a humanized
     * species id without the namespace prefix.
     */
    fun OddsRow.displayName(): String = if (type == "pokemon") {
        prettySpecies(species)
    } else {
        // An empty stack is shown as "?". This is also the name used for sorting.
        val s = ClientItems.decode(iconNbt)
        if (s.method_7960()) "?" else s.method_7964().string
    }

    /**
     * Wheel deltas can be fractional, so they build up in scrollAcc and only whole steps move the
     * grid. toInt truncates toward zero, so a partial step in either direction is kept for the
     * next event. Wheel-up is positive and moves to earlier rows, hence scroll minus step.
     */
    override fun method_25401(mx: Double, my: Double, hScroll: Double, vScroll: Double): Boolean {
        val maxOff = (totalRows() - visRows).coerceAtLeast(0)
        scrollAcc += vScroll
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxOff)
        return true
    }

    override fun method_25402(mx: Double, my: Double, btn: Int): Boolean {
        // Only a left click on the button closes the screen. Other clicks go to the default
        // handling.
        if (btn == 0 && Ui.hit(bClose, mx, my)) { method_25419(); return true }
        return super.method_25402(mx, my, btn)
    }

    /**
     * The Close button also routes through here, so every close plays the same sound before the
     * screen shuts.
     */
    override fun method_25419() { GachaSounds.closeMenu(); super.method_25419() }
    override fun method_25421() = false
}
