/*
 * Displays one pack's entries as a scrollable grid of cards with hover tooltips. method_25426
 * sizes and centres the panel and fixes how many rows are visible. method_25394 uses that row
 * count and the scroll offset to draw the visible cards, the scroll bar and a tooltip. drawCard
 * records which card is under the mouse so drawEntryTooltip can draw its tooltip afterwards.
 * Mouse-wheel input adjusts the shared scroll offset, and key code 256 returns to the parent
 * screen.
 */
package dev.melrito.itemspack.client

import dev.melrito.itemspack.EntryKind
import dev.melrito.itemspack.Pack
import dev.melrito.itemspack.PackEntry
import dev.melrito.itemspack.PackType
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Pack detail viewer: the panel sizes itself to the number of entries in a
 * fixed 5-column card grid, up to what the screen can show vertically, and
 * scrolls when there are more rows than fit.
 */
@Environment(EnvType.CLIENT)
class ViewScreen(private val parent: class_437?, private val pack: Pack) :
    class_437(class_2561.method_43470("Pack Contents")) {

    private val isRandom = pack.typeEnum() == PackType.RANDOM
    /**
     * Percentages are indexed in parallel with pack.entries and computed once, on first use by a
     * RANDOM pack's card.
     */
    private val percents by lazy { PackRender.effectivePercents(pack.entries) }

    private var scroll = 0          // current row scroll offset
    /**
     * Holds the fractional wheel movement left over between events, so small deltas add up to
     * whole-row steps.
     */
    private var scrollAcc = 0.0
    private var hoveredIdx = -1     // entry hovered this frame (for tooltips)
    private var panelX = 0
    private var panelY = 0
    private var panelW = 0
    private var panelH = 0
    /**
     * Only a starting value; method_25426 replaces it before the grid is drawn.
     */
    private var visibleRows = 3

    /**
     * Matches the grid exactly: 5 cards × 66 plus 4 gaps × 6 gives 354, plus PAD 16 on each side
     * gives 386.
     */
    private val panelWidth = 386

    override fun method_25426() {
        super.method_25426()
        panelW = panelWidth
        // Fit everything: rows needed for the entries (up to COLS per row),
        // capped by how many cards the screen can show vertically.
        val totalRows = (pack.entries.size + COLS - 1) / COLS
        val maxRows = maxRowsFit()
        visibleRows = totalRows.coerceIn(1, maxRows)
        // With 3 visible rows the height is 22 + 16 + 3×84 + 2×6 + 16 = 318.
        panelH = TITLE_H + 16 + visibleRows * CARD_H + (visibleRows - 1) * GAP + 16
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
    }

    /** Max rows of cards the current screen height can show. */
    private fun maxRowsFit(): Int {
        // Tries 4 rows first, then fewer. For example, 4 rows need 408 pixels, so the screen must
        // be at least 428 high, keeping a 20-pixel margin. If no row count fits, a single row is
        // used anyway.
        for (r in 4 downTo 1) {
            val h = TITLE_H + 16 + r * CARD_H + (r - 1) * GAP + 16
            if (h <= field_22790 - 20) return r
        }
        return 1
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(graphics, mouseX, mouseY, delta)
        val accent = if (isRandom) 0x3AC040FF else 0x3A4DA8E1
        PackUi.drawPanel(graphics, panelX, panelY, panelW, panelH, accent, 0)

        // Header: back button + pack name + type badge
        graphics.method_25303(field_22793, "§7← Esc", panelX + PAD, panelY + PAD - 4, 0xAAAAAA)
        graphics.method_25300(field_22793, "§f${pack.name}", panelX + panelW / 2, panelY + PAD - 4, 0xFFFFFF)
        val badge = if (isRandom) "§dRANDOM" else "§bITEMS"
        // The width is measured without the two-character colour prefix, so the badge is
        // right-aligned to its visible text.
        graphics.method_25303(field_22793, badge,
            panelX + panelW - PAD - field_22793.method_1727(badge.drop(2)), panelY + PAD - 4, 0xFFFFFF)

        if (pack.entries.isEmpty()) {
            graphics.method_25300(field_22793, "§7(ว่างเปล่า)", panelX + panelW / 2, panelY + panelH / 2, 0xAAAAAA)
            return
        }

        // Grid — a fixed 5-column grid, always showing what fits.
        val totalRows = (pack.entries.size + COLS - 1) / COLS
        val maxScroll = (totalRows - visibleRows).coerceAtLeast(0)
        // Clamped on every frame, so a scroll value left over from a larger layout can never index
        // past the last row.
        scroll = scroll.coerceIn(0, maxScroll)
        val gridX = panelX + PAD
        val gridY = panelY + PAD + TITLE_H

        // Reset before the cards are drawn, so a card hovered in a previous frame does not keep
        // its tooltip.
        hoveredIdx = -1
        for (rowOnScreen in 0 until visibleRows) {
            val row = rowOnScreen + scroll
            for (col in 0 until COLS) {
                val idx = row * COLS + col
                // Only the last row can be partial, and break stops at its final entry.
                if (idx >= pack.entries.size) break
                val cx = gridX + col * (CARD_W + GAP)
                val cy = gridY + rowOnScreen * (CARD_H + GAP)
                drawCard(graphics, idx, cx, cy, mouseX, mouseY)
            }
        }

        // Scroll indicator
        if (maxScroll > 0) {
            val trackX = panelX + panelW - 6
            val trackH = visibleRows * CARD_H + (visibleRows - 1) * GAP
            // The thumb is proportional to the visible fraction, with a minimum of 12 pixels. For
            // example, 3 of 6 rows with trackH 264 give thumbH 132. At scroll 1 of maxScroll 3,
            // the thumb sits 1/3 × 132 = 44 pixels below gridY.
            val thumbH = (trackH * visibleRows / totalRows).coerceAtLeast(12)
            val thumbY = gridY + ((scroll.toFloat() / maxScroll) * (trackH - thumbH)).toInt()
            graphics.method_25294(trackX, gridY, trackX + 3, gridY + trackH, 0x33FFFFFF)
            graphics.method_25296(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xCCBBE0FF.toInt(), 0xAA88AADD.toInt())
        }

        // Drawn after the grid so the tooltip covers the cards.
        drawEntryTooltip(graphics, mouseX, mouseY)
    }

    private fun drawEntryTooltip(graphics: class_332, mouseX: Int, mouseY: Int) {
        val entry = pack.entries.getOrNull(hoveredIdx) ?: return
        when (entry.kindEnum()) {
            EntryKind.ITEM -> {
                val stack = PackRender.displayStack(entry)
                if (!stack.method_7960()) graphics.method_51446(field_22793, stack, mouseX, mouseY)
            }
            EntryKind.POKEMON -> {
                val species = entry.species
                // Capitalises the first letter, leaves an empty species empty, and uses "Pokemon"
                // when species is null.
                val name = species?.let { if (it.isEmpty()) it else it[0].uppercase() + it.substring(1) } ?: "Pokemon"
                val lines = listOf(
                    "§f$name §7Lv.${entry.level}",
                    "§7Random IV: §f${entry.minPerfectIv}",
                    "§7lock shiny: §f${entry.shiny}",
                    "§7lock HA: §f${entry.hiddenAbility}",
                    "§7Unbreed: §f${entry.unbreed}",
                ).map { class_2561.method_43470(it) }
                graphics.method_51434(field_22793, lines, mouseX, mouseY)
            }
            EntryKind.CURRENCY -> {
                val lines = listOf("§f${PackRender.label(entry)}", "§7${PackRender.amountText(pack, entry)}")
                    .map { class_2561.method_43470(it) }
                graphics.method_51434(field_22793, lines, mouseX, mouseY)
            }
        }
    }

    private fun drawCard(graphics: class_332, idx: Int, x: Int, y: Int, mouseX: Int, mouseY: Int) {
        val entry = pack.entries[idx]
        // Both bounds are inclusive, so the 6-pixel gap keeps neighbouring cards from both
        // matching the same point.
        val hov = mouseX in x..(x + CARD_W) && mouseY in y..(y + CARD_H)
        if (hov) hoveredIdx = idx
        val bg = if (hov) 0xBB2D3D55.toInt() else 0x882D3D44.toInt()
        graphics.method_25296(x, y, x + CARD_W, y + CARD_H, bg, PackUi.darker(bg))
        graphics.method_25294(x, y, x + CARD_W, y + 1, 0x55FFFFFF)

        // Icon (centered, top)
        val iconX = x + (CARD_W - ICON) / 2
        val iconY = y + 6
        PackRender.drawRewardIcon(graphics, entry, iconX, iconY, ICON)

        // Labels (trimmed to the card width; the percentage is drawn scaled down)
        val pose = graphics.method_51448()
        val textCx = x + CARD_W / 2
        var ty = iconY + ICON + 4
        graphics.method_25300(field_22793, trim(PackRender.label(entry), CARD_W - 4), textCx, ty, 0xFFFFFF); ty += field_22793.field_2000 + 2
        graphics.method_25300(field_22793, "§7" + PackRender.amountText(pack, entry), textCx, ty, 0xCCCCCC)
        if (isRandom) {
            // Falls back to 0.0 if percents is shorter than the entry list.
            val pct = if (idx in percents.indices) percents[idx] else 0.0
            val pctTxt = "§a${"%.2f".format(pct)}%"
            val byY = ty + field_22793.field_2000 + 2
            pose.method_22903()
            // Translating to the text centre before scaling by 0.8 keeps the text centred under
            // the amount line. The surrounding calls keep this change from affecting later
            // drawing.
            pose.method_22904((textCx).toDouble(), byY.toDouble(), 0.0)
            pose.method_22905(0.8f, 0.8f, 1f)
            graphics.method_25300(field_22793, pctTxt, 0, 0, 0x88FF88)
            pose.method_22909()
        }
    }

    private fun trim(text: String, maxW: Int): String {
        if (field_22793.method_1727(text) <= maxW) return text
        var s = text
        // Removes one character at a time until the text plus the ellipsis fits. If nothing fits,
        // only "…" is returned.
        while (s.isNotEmpty() && field_22793.method_1727(s + "…") > maxW) s = s.dropLast(1)
        return s + "…"
    }

    override fun method_25401(mouseX: Double, mouseY: Double, scrollX: Double, scrollY: Double): Boolean {
        val totalRows = (pack.entries.size + COLS - 1) / COLS
        val maxScroll = (totalRows - visibleRows).coerceAtLeast(0)
        return if (maxScroll > 0) {
            scrollAcc += scrollY
            // toInt truncates toward zero. For example, inputs of 0.4 add up to 1.2, giving a step
            // of 1 with 0.2 kept. An input of -1.5 gives a step of -1 with -0.5 kept.
            val step = scrollAcc.toInt()
            scrollAcc -= step
            // A positive wheel delta decreases scroll, moving toward earlier rows. The event
            // counts as handled only when there is something to scroll.
            scroll = (scroll - step).coerceIn(0, maxScroll); true
        } else {
            super.method_25401(mouseX, mouseY, scrollX, scrollY)
        }
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == 256) {
            PackSounds.closeMenu()
            // Reopens the stored parent screen, which may be null.
            class_310.method_1551().method_1507(parent)
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421(): Boolean = false

    companion object {
        const val COLS = 5          // fixed column count
        const val CARD_W = 66
        const val CARD_H = 84
        const val GAP = 6
        const val ICON = 32
        const val PAD = 16
        const val TITLE_H = 22
    }
}
