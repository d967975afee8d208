/*
 * Renders a client-side shop panel from ClientShopState: a category column with expandable
 * sub-categories on the left, a scrollable grid of item tiles on the right, a title bar showing
 * the active category's balance, and a footer with a buy/sell toggle and an owner-only admin
 * button. method_25426 computes all panel and grid geometry once from itemsPerRow and maxRows. The
 * render pass draws panel, text, list, grid, scrollbars, footer and tooltip in that order, and
 * records which category, sub-category or item lies under the cursor. Click handling reads those
 * hover fields, except for the footer, whose hit boxes repeat the drawing math. Selection, sell
 * mode and scroll offsets live in this screen, and each change to them re-derives maxScroll
 * through updateMaxScroll.
 */
package dev.lanvenix.client

import dev.lanvenix.network.ShopCategoryPacket
import dev.lanvenix.network.ShopItemPacket

import java.util.Locale

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7923
import net.minecraft.class_9280
import net.minecraft.class_9334

/**
 * Main shop screen.
 *
 * Layout:
 *   [  Title   ·  Balance  ]
 *   ┌──────────┬───────────────────┐
 *   │ Category │   item grid        │
 *   │ list     │                    │
 *   ├──────────┴───────────────────┤
 *   │  [Buy/Sell mode]   [Admin]   │
 *   └──────────────────────────────┘
 *
 * Categories may have sub-categories. Selecting a parent lists its
 * sub-categories beneath it; selecting a sub switches to its product
 * pool. The balance shown belongs to the active category.
 *
 * The footer toggle switches between buy and sell mode. In sell mode the grid
 * shows only sellable items; clicking an item opens its detail screen in the
 * current mode.
 */
@Environment(EnvType.CLIENT)
class ShopScreen : class_437(class_2561.method_43470(ClientShopState.shopTitle)) {

    /** Index into [state.categories] of the currently selected MAIN category. */
    private var selectedMainIndex: Int = 0

    /** Which sub-category id is active within [selectedMainIndex]. `null` = main level. */
    private var selectedSubId: String? = null

    /**
     * Hover results are written by the render pass each frame and read by the click handler; -1
     * and null mean nothing is under the cursor. hoveredItemIndex indexes currentVisibleItems(),
     * not the category's full item list.
     */
    private var hoveredItemIndex: Int = -1
    private var hoveredMainIndex: Int = -1
    private var hoveredSubId: String? = null

    /** Shared client-side shop state — see [ClientShopState]. */
    private val state = ClientShopState

    /**
     * scrollOffset counts grid rows, not pixels: drawItemsGrid starts at item scrollOffset * cols.
     * scrollAcc keeps the fractional part of wheel deltas between events, and maxScroll is the
     * largest valid offset, set by updateMaxScroll.
     */
    private var scrollOffset = 0
    private var scrollAcc = 0.0
    private var maxScroll = 0

    /**
     * Scroll position of the category list, counted in rows of buildCatRows(). catMaxScroll is
     * recomputed on every category-list draw, and catScroll is clamped to it there.
     */
    private var catScroll = 0
    private var catMaxScroll = 0

    /** Cached layout numbers from [method_25426]. */
    private var panelX = 0
    private var panelY = 0
    private var panelW = 0
    private var panelH = 0

    override fun method_25426() {
        super.method_25426()

        // Geometry is fixed here from itemsPerRow and maxRows, so later changes to those values
        // take effect only when this runs again. Each cell is ITEM_SIZE + ITEM_PAD = 47 px, so 5
        // columns and 4 rows give a grid of 5*47+5 = 240 by 4*47+5 = 193.
        val cols = colCount()
        gridW = cols * (ITEM_SIZE + ITEM_PAD) + ITEM_PAD
        gridH = state.maxRows * (ITEM_SIZE + ITEM_PAD) + ITEM_PAD

        // Width adds side padding, the category column and a 10 px gutter to the grid: with the
        // 240 px grid that is 14+125+10+240+14 = 403. Height stacks padding, title bar, grid,
        // padding and footer: 14+24+193+14+28 = 273.
        panelW = PANEL_PAD_X + CAT_W + 10 + gridW + PANEL_PAD_X
        panelH = PANEL_PAD_Y + TITLE_H + gridH + PANEL_PAD_Y + FOOTER_H

        // Centres the panel on the screen; an odd leftover width is rounded down by integer
        // division.
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2

        // The grid starts right after the 10 px gutter and 4 px below the title bar; the category
        // divider and the category scrollbar both sit inside that gutter.
        gridX = panelX + PANEL_PAD_X + CAT_W + 10
        gridY = panelY + PANEL_PAD_Y + TITLE_H + 4

        // Scroll limits depend on the visible items, so they are refreshed whenever the layout is
        // rebuilt.
        updateMaxScroll()
    }

    /**
     * Grid origin and size, set in method_25426 and read by drawItemsGrid and drawScrollbar.
     */
    private var gridX = 0
    private var gridY = 0
    private var gridW = 0
    private var gridH = 0

    // ── Helpers ────────────────────────────────────────────────────
    private fun colCount(): Int = state.itemsPerRow.coerceIn(1, 6)

    /**
     * getOrNull turns an out-of-range selectedMainIndex, such as one left over after the category
     * list shrinks, into null, which empties the grid instead of throwing.
     */
    private fun mainCategory(): ShopCategoryPacket? = state.categories.getOrNull(selectedMainIndex)

    /** Category whose items are currently shown in the grid (the selected sub, or the main one). */
    private fun activeCategory(): ShopCategoryPacket? {
        // Falls back to the main category both at main level and when selectedSubId names no
        // sub-category of the current main.
        val main = mainCategory() ?: return null
        val subId = selectedSubId
        return if (subId == null) main else main.subCategories.find { it.id == subId } ?: main
    }

    /** Currency symbol to use for the active category, falling back to the global one. */
    private fun curSymbol(): String {
        val active = activeCategory()
        // A blank per-category symbol counts as absent, so the global symbol is used in that case
        // too.
        return active?.currencySymbol?.takeIf { it.isNotBlank() } ?: state.currencySymbol
    }

    /** Balance for the active category, falling back to the global balance. */
    private fun curBalance(): Double = activeCategory()?.balance ?: state.balance

    /**
     * Toggled by the footer's left button. It switches the grid filter, card colouring, price
     * label, limit overlay and tooltip between sell and buy data, and it is passed on to
     * ItemDetailScreen.
     */
    private var sellMode: Boolean = false

    /** Items visible for the current sub-category WITH the current sell-mode filter. */
    private fun currentVisibleItems(): List<ShopItemPacket> {
        // Buy mode keeps items with a positive price and sell mode keeps items with a positive
        // sellPrice, so an item with neither appears in no mode. Drawing, tooltip, click and
        // updateMaxScroll all use this same filter, which keeps hoveredItemIndex lined up with the
        // drawn tiles.
        val cat = activeCategory() ?: return emptyList()
        return if (sellMode) cat.items.filter { it.sellPrice > 0 } else cat.items.filter { it.price > 0 }
    }

    // ── Rendering ──────────────────────────────────────────────────
    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, tick: Float) {
        // Order matters: drawItemsGrid sets hoveredItemIndex before drawTooltip reads it, and the
        // tooltip is drawn last so it lies over everything else.
        super.method_25394(ctx, mouseX, mouseY, tick)
        drawPanel(ctx)
        drawTitle(ctx)
        drawBalance(ctx)
        drawCategoryList(ctx, mouseX, mouseY)
        drawItemsGrid(ctx, mouseX, mouseY)
        if (maxScroll > 0) drawScrollbar(ctx)
        drawFooter(ctx, mouseX, mouseY)
        drawTooltip(ctx, mouseX, mouseY)
    }

    private fun drawPanel(ctx: class_332) {
        // Two outer rectangles, 3 px and 2 px beyond the panel, form its frame before the body is
        // filled.
        ctx.method_25294(panelX - 3, panelY - 3, panelX + panelW + 3, panelY + panelH + 3, 0x55000000)
        ctx.method_25294(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, 0x33FFFFFF)

        ctx.method_25296(panelX, panelY, panelX + panelW, panelY + panelH, 0xE6262648.toInt(), 0xE6121226.toInt())

        // A second fill covers only the title-bar height and fades to zero alpha downward.
        ctx.method_25296(panelX, panelY, panelX + panelW, panelY + TITLE_H, 0x3AFFC24D, 0x00FFC24D)

        // Lighter one-pixel top and left edges and fainter bottom and right edges outline the
        // panel.
        ctx.method_25294(panelX, panelY, panelX + panelW, panelY + 1, 0x66FFFFFF)
        ctx.method_25294(panelX, panelY + 1, panelX + panelW, panelY + 2, 0x22FFFFFF)
        ctx.method_25294(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, 0x2EFFFFFF)
        ctx.method_25294(panelX, panelY, panelX + 1, panelY + panelH, 0x66FFFFFF)
        ctx.method_25294(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, 0x2EFFFFFF)

        // Separators sit under the title bar and above the footer; innerTop and innerBottom also
        // bound the vertical divider.
        val innerTop = panelY + PANEL_PAD_Y + TITLE_H
        ctx.method_25294(panelX + PANEL_PAD_X, innerTop, panelX + panelW - PANEL_PAD_X, innerTop + 1, 0x44FFFFFF)

        val innerBottom = panelY + panelH - PANEL_PAD_Y - FOOTER_H
        ctx.method_25294(panelX + PANEL_PAD_X, innerBottom, panelX + panelW - PANEL_PAD_X, innerBottom + 1, 0x44FFFFFF)

        // The divider sits 4 px into the 10 px gutter between the category column and the grid,
        // with a darker line beside it.
        val divX = panelX + PANEL_PAD_X + CAT_W + 4
        ctx.method_25294(divX, innerTop + 3, divX + 1, innerBottom - 3, 0x66FFFFFF)
        ctx.method_25294(divX + 1, innerTop + 3, divX + 2, innerBottom - 3, 0x22000000)
    }

    private fun drawTitle(ctx: class_332) {
        // Vertically centres the title in the TITLE_H bar using the font height.
        ctx.method_27535(
            field_22793, colorize(state.shopTitle),
            panelX + PANEL_PAD_X, panelY + PANEL_PAD_Y + (TITLE_H - field_22793.field_2000) / 2,
            0xFFFFFF
        )
    }

    private fun drawBalance(ctx: class_332) {
        // Shows the balance of the active category, so switching main or sub category changes this
        // figure. The text is right-aligned by measuring its width and subtracting it from the
        // panel's inner right edge.
        val bal = formatMoney(curBalance())
        val sym = curSymbol()
        val text = "§e$bal $sym"
        val w = field_22793.method_1727(text)
        ctx.method_25303(
            field_22793, text,
            panelX + panelW - PANEL_PAD_X - w,
            panelY + PANEL_PAD_Y + (TITLE_H - field_22793.field_2000) / 2,
            0xFFFFFF
        )
    }

    // ── Category list (left) ──────────────────────────────────────
    /** A flat row in the rendered category list — either a parent or an expanded sub-child. */
    private data class CatRow(val mainIndex: Int, val sub: ShopCategoryPacket?)

    /**
     * Flattens categories into rows: every main category gets a row, and only the selected main's
     * sub-categories follow directly beneath it. With mains A, B and C, where B is selected and
     * has subs x and y, the rows are A, B, B/x, B/y, C.
     */
    private fun buildCatRows(): List<CatRow> {
        val rows = ArrayList<CatRow>()
        state.categories.forEachIndexed { mi, cat ->
            rows += CatRow(mi, null)
            if (mi == selectedMainIndex && cat.subCategories.isNotEmpty()) {
                cat.subCategories.forEach { sub -> rows += CatRow(mi, sub) }
            }
        }
        return rows
    }

    /** Height of a row including its spacing; sub rows are slightly shorter. */
    private fun catRowHeight(row: CatRow): Int = (if (row.sub == null) CAT_H else CAT_H - 4) + CAT_PAD

    /** First row index from which all remaining rows fit in the list area. */
    private fun computeCatMaxScroll(rows: List<CatRow>): Int {
        // The list area runs from just under the title separator to the footer separator, the same
        // bounds that drawCategoryList uses.
        val areaStart = panelY + PANEL_PAD_Y + TITLE_H + CAT_PAD
        val areaEnd   = panelY + panelH - PANEL_PAD_Y - FOOTER_H
        val areaH = areaEnd - areaStart
        var total = 0
        var maxRow = rows.size
        // Walks the rows from the end, adding heights until they overflow the area; the last index
        // that still fits is the furthest the list may scroll. With a 100 px area and five 30 px
        // main rows, rows 4, 3 and 2 fit (90 px) and row 1 overflows, so the result is 2. If every
        // row fits, the loop reaches index 0, giving 0 and no scrollbar.
        for (i in rows.indices.reversed()) {
            total += catRowHeight(rows[i])
            if (total > areaH) break
            maxRow = i
        }
        // An empty list leaves maxRow at rows.size, which is 0.
        return maxRow.coerceIn(0, rows.size)
    }

    private fun drawCategoryList(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Hover state is cleared first, so a row that scrolled away or was not drawn cannot stay
        // hovered.
        hoveredMainIndex = -1
        hoveredSubId = null

        val baseX = panelX + PANEL_PAD_X
        val startY = panelY + PANEL_PAD_Y + TITLE_H + CAT_PAD
        val endY   = panelY + panelH - PANEL_PAD_Y - FOOTER_H
        val subH = CAT_H - 4

        val rows = buildCatRows()
        // Recomputed each frame because the row set changes when another main category is
        // selected; clamping here pulls catScroll back if the list got shorter.
        catMaxScroll = computeCatMaxScroll(rows)
        catScroll = catScroll.coerceIn(0, catMaxScroll)

        var y = startY
        // Rows before catScroll are skipped, and drawing stops at the first row whose bottom would
        // pass the footer separator.
        for (row in rows.drop(catScroll)) {
            if (row.sub == null) {
                if (y + CAT_H > endY) break
                val cat = state.categories[row.mainIndex]
                val isSelMain = row.mainIndex == selectedMainIndex
                val selected = isSelMain && selectedSubId == null
                // Hit tests use inclusive ranges on both edges; the hover found here is what the
                // next click acts on.
                val hovered = mouseX in baseX..(baseX + CAT_W) && mouseY in y..(y + CAT_H)
                if (hovered) hoveredMainIndex = row.mainIndex
                drawCatRow(ctx, cat, baseX, y, CAT_W, CAT_H, selected, hovered, hasSub = cat.subCategories.isNotEmpty(), indent = false)
                y += (CAT_H + CAT_PAD)
            } else {
                if (y + subH > endY) break
                val sub = row.sub
                // Sub rows are indented 12 px, narrowed by the same amount and made 4 px shorter
                // than main rows, which matches catRowHeight.
                val subX = baseX + 12
                val subW = CAT_W - 12
                val selected = selectedSubId == sub.id
                val hovered = mouseX in subX..(subX + subW) && mouseY in y..(y + subH)
                if (hovered) hoveredSubId = sub.id
                drawCatRow(ctx, sub, subX, y, subW, subH, selected, hovered, hasSub = false, indent = true)
                y += (subH + CAT_PAD)
            }
        }

        // Drawn only when scrolling is possible, which also keeps a zero catMaxScroll out of the
        // thumb-position divisor.
        if (catMaxScroll > 0) drawCatScrollbar(ctx, rows.size, startY, endY)
    }

    private fun drawCatScrollbar(ctx: class_332, totalRows: Int, top: Int, bottom: Int) {
        val sbX = panelX + PANEL_PAD_X + CAT_W + 1
        val barH = bottom - top
        // Thumb height is the fraction of rows visible at full scroll, clamped between 16 px and
        // the track height. With 10 rows, catMaxScroll 4 and a 150 px track: 150*6/10 = 90 px.
        val visRows = (totalRows - catMaxScroll).coerceAtLeast(1)
        val thumbH = (barH.toFloat() * visRows / totalRows).toInt().coerceIn(16, barH)
        // Thumb position is proportional to catScroll/catMaxScroll over the free track. Continuing
        // the example, catScroll 2 puts the thumb 30 px down (0.5 * 60).
        val thumbY = top + (catScroll.toFloat() / catMaxScroll * (barH - thumbH)).toInt()
        ctx.method_25294(sbX, top, sbX + 3, bottom, 0x33FFFFFF)
        ctx.method_25296(sbX, thumbY, sbX + 3, thumbY + thumbH, 0xCCBBBBFF.toInt(), 0xAA8888DD.toInt())
    }

    /**
     * Draw a single category row. Works for both parents and sub-children.
     * `indent` marks a sub-category row: it gets its own background and a
     * "» " prefix before the name.
     */
    private fun drawCatRow(
        ctx: class_332, cat: ShopCategoryPacket,
        x: Int, y: Int, w: Int, h: Int,
        selected: Boolean, hovered: Boolean, hasSub: Boolean, indent: Boolean,
    ) {
        // Precedence: selected beats hovered, hovered beats the plain sub-row background, and main
        // rows fall to the last case.
        val grad = when {
            selected -> intArrayOf(0xDD5A5AA8.toInt(), 0xCC3A3A72.toInt())
            hovered  -> intArrayOf(0xCC44447A.toInt(), 0xBB30305A.toInt())
            indent   -> intArrayOf(0x66262648, 0x55181830)
            else     -> intArrayOf(0x99303060.toInt(), 0x88222244.toInt())
        }
        ctx.method_25296(x, y, x + w, y + h, grad[0], grad[1])
        ctx.method_25294(x, y, x + w, y + 1, 0x55FFFFFF)
        ctx.method_25294(x, y, x + 1, y + h, 0x55FFFFFF)
        // Selected rows get an extra 2 px accent bar along their left edge.
        if (selected) ctx.method_25294(x, y, x + 2, y + h, 0xFFFFC24D.toInt())

        // Icons are 16x16, vertically centred in the row and 4 px in from its left edge.
        val iconY = y + (h - 16) / 2
        val iconX = x + 4

        // A non-blank imageUrl takes priority over the item icon; ImageCache.get returns null
        // until that image is available.
        if (cat.imageUrl.isNotBlank()) {
            val texId = ImageCache.get(cat.imageUrl)
            if (texId != null) {
                ctx.method_25290(texId, iconX, iconY, 0f, 0f, 16, 16, 16, 16)
            } else {
                // Animated dots while the image is still loading
                val dots = "." .repeat(((System.currentTimeMillis() / 300) % 4).toInt() + 1)
                // The dot count cycles from one to four, advancing every 300 ms by the system
                // clock: (ms / 300) % 4 + 1.
                ctx.method_25303(field_22793, dots, iconX + 4, iconY + 4, 0x888888)
            }
        } else {
            // Without an image, the category's icon id and customModelData are resolved to an item
            // stack, using resolveItem's fallback for bad ids.
            ctx.method_51427(resolveItem(cat.icon, cat.customModelData), iconX, iconY)
        }

        val nameColor = if (selected) 0xFFFFFF else 0xCCCCCC
        val prefix = if (indent) "» " else ""
        // A blank name falls back to the category id. The sub-row prefix is joined before
        // colorize, so both are drawn as one text.
        val rawName = cat.name.ifBlank { cat.id }
        ctx.method_27535(
            field_22793,
            colorize(prefix + rawName),
            x + 24, y + (h - field_22793.field_2000) / 2,
            nameColor
        )

        // Only main rows with sub-categories get the arrow. Its form changes while the row is
        // selected, which means the row is expanded and no sub is chosen.
        if (hasSub) {
            val arrow = if (selected) "§e▾" else "§7▸"
            ctx.method_25303(field_22793, arrow, x + w - 10,
                y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
        }
    }

    // ── Items grid ─────────────────────────────────────────────────
    private fun drawItemsGrid(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Reset every frame, so a cursor outside all drawn tiles leaves no item hovered.
        hoveredItemIndex = -1
        val items = currentVisibleItems()
        val cols = colCount()
        val rows = state.maxRows
        // The first item index is the scrolled row count times the column count: with 5 columns
        // and scrollOffset 1, the grid starts at item 5.
        val startIdx = (scrollOffset) * cols
        for (row in 0 until rows) {
            for (col in 0 until cols) {
                val idx = startIdx + row * cols + col
                // This breaks only the column loop; later rows hit the same check at once, so no
                // tile is drawn past the last item.
                if (idx >= items.size) break
                // Tiles sit 2 px inside their 47 px cells, and hover is tested against the tile,
                // not the cell.
                val sx = gridX + col * (ITEM_SIZE + ITEM_PAD) + 2
                val sy = gridY + row * (ITEM_SIZE + ITEM_PAD) + 2
                val hovered = mouseX in sx..(sx + ITEM_SIZE) && mouseY in sy..(sy + ITEM_SIZE)
                if (hovered) hoveredItemIndex = idx
                drawItemCard(ctx, items[idx], sx, sy, hovered)
            }
        }
    }

    private fun drawItemCard(ctx: class_332, item: ShopItemPacket, x: Int, y: Int, hovered: Boolean) {
        // In sell mode every visible item has sellPrice > 0 because of the filter, so tiles are
        // dimmed only in buy mode, where canAffordItem decides.
        val canBuy = if (sellMode) item.sellPrice > 0 else canAffordItem(item)
        val grad = when {
            hovered && canBuy     -> intArrayOf(0xCC4D6DA0.toInt(), 0xBB2D4D7B.toInt())
            hovered && !canBuy    -> intArrayOf(0xCC9B4D4D.toInt(), 0xBB6B2D2D.toInt())
            !canBuy               -> intArrayOf(0x77282850, 0x66181838)
            else                  -> intArrayOf(0x99343466.toInt(), 0x88222248.toInt())
        }
        ctx.method_25296(x, y, x + ITEM_SIZE, y + ITEM_SIZE, grad[0], grad[1])
        drawBorder(ctx, x, y, ITEM_SIZE, ITEM_SIZE, hovered)

        // Bottom strip holds the price label; the item render uses the rest
        // of the tile.
        val reserve = field_22793.field_2000 + 4
        // renderH is the tile height left above the price strip: with a font height of 9 the strip
        // is 13 px and renderH is 29.
        val renderH = ITEM_SIZE - reserve

        // In buy mode, the global pool can be sold out for everyone — the
        // item is not drawn and a "SOLD OUT" overlay is shown instead.
        val globalGone = !sellMode && isGlobalSoldOut(item)
        // The stack is drawn at scale 1.25 by pushing the matrix, translating to the tile,
        // scaling, drawing at 0,0 and popping. The push/pop pair keeps the transform from reaching
        // later drawing. The 20 px scaled icon is centred horizontally (x + 21 - 10) and within
        // renderH.
        if (!globalGone) {
            val stack = resolveShopStack(item.itemId, item.customModelData, item.stackNbt)
            // The stack count is set to item.amount, so the count overlay drawn right after shows
            // that amount.
            stack.method_7939(item.amount)
            val scale = 1.25f
            val mx = (x + (ITEM_SIZE / 2) - (16 * scale / 2)).toDouble()
            val my = (y + renderH / 2 - (16 * scale / 2)).toDouble()
            val matrices = ctx.method_51448()
            matrices.method_22903()
            matrices.method_22904(mx, my, 0.0)
            matrices.method_22905(scale, scale, 1f)
            ctx.method_51427(stack, 0, 0)
            ctx.method_51431(field_22793, stack, 0, 0)
            matrices.method_22909()
        }

        val priceText = if (sellMode) {
            if (item.sellPrice <= 0) "§8N/A" else "§e${formatMoneyShort(item.sellPrice)}"
        } else {
            // Prices covered by the active discount are shown in pink.
            val actKey = activeCategory()?.currencyKey ?: ""
            // Only the label colour changes when the active category's currency key has a
            // discount; the number shown is item.price as received.
            if (ClientShopState.discountApplies(actKey)) {
                "§d${formatMoneyShort(item.price)}"
            } else {
                "§e${formatMoneyShort(item.price)}"
            }
        }
        // A dark strip across the bottom reserve holds the centred price, which is greyed when the
        // tile is not buyable.
        ctx.method_25294(x, y + ITEM_SIZE - reserve, x + ITEM_SIZE, y + ITEM_SIZE, 0x88000000.toInt())
        ctx.method_25300(field_22793, priceText, x + ITEM_SIZE / 2, y + ITEM_SIZE - reserve + 1,
                         if (canBuy) 0xFFFFFF else 0x888888)

        // Per-player limit overlay — top-right, packed tight so text fills it.
        // In sell mode the sell limit is shown instead of the buy limit.
        val activeLimit = if (sellMode) item.sellLimit else item.limit
        val activeCount = if (sellMode) item.sellCurrentCount else item.currentCount
        // Shown only when the limit type is not NONE and the maximum is positive. The badge is
        // right-aligned to the tile by measuring the text at scale 0.7.
        if (activeLimit.type != "NONE" && activeLimit.maxPerPeriod > 0) {
            val remaining = activeLimit.maxPerPeriod - activeCount
            val text = "${remaining}/${activeLimit.maxPerPeriod}"
            val s = 0.7f
            val tw = (field_22793.method_1727(text) * s).toInt()
            // Colour tiers are: nothing left, at most a quarter of the maximum left (integer
            // division), or more. With maxPerPeriod 10 the quarter is 2, so 2 left takes the
            // middle colour and 3 left takes the last.
            val color = when {
                remaining <= 0                           -> 0xAACC2222.toInt()
                remaining <= activeLimit.maxPerPeriod/4  -> 0xAACC8822.toInt()
                else                                     -> 0xAA228822.toInt()
            }
            ctx.method_25294(x + ITEM_SIZE - tw - 4, y + 1, x + ITEM_SIZE - 1, y + 8, color)
            val m = ctx.method_51448()
            m.method_22903()
            // Same push/translate/scale/pop pattern as the item render, so the 0.7 scale applies
            // only to this label.
            m.method_22904((x + ITEM_SIZE - tw - 2).toDouble(), (y + 2).toDouble(), 0.0)
            m.method_22905(s, s, 1f)
            ctx.method_25303(field_22793, text, 0, 0, 0xFFFFFF)
            m.method_22909()
        }

        // Permission marker (top-left) — shows a small lock symbol
        if (item.permissions.any { it.isNotBlank() }) {
            // Any non-blank permission entry marks the tile; the full list appears in the tooltip.
            ctx.method_25303(field_22793, "§e⚿", x + 2, y + 2, 0xFFFFFF)
        }

        // Global-limit corner badge (top-left) — only in buy mode.
        // Shows the items left in the global pool out of maxPerPeriod.
        if (!sellMode && item.globalLimit.type != "NONE" && item.globalLimit.maxPerPeriod > 0) {
            // Clamped at zero. This is the same condition as isGlobalSoldOut, so the item image
            // was skipped above exactly when this branch draws SOLD OUT.
            val gremain = (item.globalLimit.maxPerPeriod - item.globalCurrentCount).coerceAtLeast(0)
            // Because it is drawn after the price strip and limit badge, the sold-out overlay
            // covers the whole tile, including them.
            if (gremain <= 0) {
                // Sold-out overlay
                ctx.method_25294(x, y, x + ITEM_SIZE, y + ITEM_SIZE, 0xCC000000.toInt())
                ctx.method_25300(field_22793, "§cSOLD OUT", x + ITEM_SIZE / 2, y + ITEM_SIZE / 2 - field_22793.field_2000 / 2, 0xFFFFFF)
            } else {
                // Remaining stock badge
                val text = "${gremain}/${item.globalLimit.maxPerPeriod}"
                val s = 0.7f
                val tw = (field_22793.method_1727(text) * s).toInt()
                // The stock badge grows rightward from the tile's top-left corner and is sized
                // from the scaled text width.
                ctx.method_25294(x + 1, y + 1, x + tw + 4, y + 8, 0xAA9A6A11.toInt())
                val m = ctx.method_51448()
                m.method_22903()
                m.method_22904((x + 3).toDouble(), (y + 2).toDouble(), 0.0)
                m.method_22905(s, s, 1f)
                ctx.method_25303(field_22793, text, 0, 0, 0xFFFFFF)
                m.method_22909()
            }
        }
    }

    private fun drawScrollbar(ctx: class_332) {
        // The grid scrollbar is 4 px wide and sits 2 px right of the grid, inside the panel's
        // right padding.
        val sbX = gridX + gridW + 2
        val barTop = gridY
        val barBot = gridY + gridH
        val barH = barBot - barTop
        val visRows = state.maxRows
        // Thumb height is visible rows over total rows, at least 12 px. With a 193 px track,
        // maxRows 4 and maxScroll 1: 193*4/5 = 154 px.
        val thumbH = ((barH.toFloat() * visRows / (visRows + maxScroll)).toInt()).coerceAtLeast(12)
        // Called only when maxScroll > 0, so the division is defined. scrollOffset 1 of 1 puts the
        // thumb at the bottom, 39 px down.
        val thumbY = barTop + ((scrollOffset.toFloat() / maxScroll) * (barH - thumbH)).toInt()
        ctx.method_25294(sbX, barTop, sbX + 4, barBot, 0x33FFFFFF)
        ctx.method_25296(sbX, thumbY, sbX + 4, thumbY + thumbH, 0xCCBBBBFF.toInt(), 0xAA8888DD.toInt())
    }

    // ── Footer (sell toggle + admin) ──────────────────────────────
    private fun drawFooter(ctx: class_332, mouseX: Int, mouseY: Int) {
        // These button coordinates are repeated in method_25402's hit test, so both places must
        // change together for clicks to land on the drawn buttons.
        val btnH = 18
        val by = panelY + panelH - PANEL_PAD_Y - btnH - 4
        val gap = 8
        val totalAvail = panelX + panelW - PANEL_PAD_X - (panelX + PANEL_PAD_X)
        val showAdmin = state.isOwner
        // Without the admin button, the toggle spans the whole inner width; with it, both buttons
        // get (width - 8) / 2. A 403 px panel gives 375 px, so each button is 183 px wide and the
        // admin one starts 191 px from the inner left edge.
        val sellW = if (showAdmin) (totalAvail - gap) / 2 else totalAvail
        val bx1 = panelX + PANEL_PAD_X

        // Sell-mode toggle (left)
        val sellHovered = mouseX in bx1..(bx1 + sellW) && mouseY in by..(by + btnH)
        // The fill is chosen by mode and then brightened on hover.
        val sellGrad = if (sellMode) {
            if (sellHovered) intArrayOf(0xDD9A5028.toInt(), 0xCC6A3311.toInt()) else intArrayOf(0xCC7A3D18.toInt(), 0xCC552A0D.toInt())
        } else {
            if (sellHovered) intArrayOf(0xDD509A28.toInt(), 0xCC336611.toInt()) else intArrayOf(0xCC3D7A18.toInt(), 0xCC2A550D.toInt())
        }
        ctx.method_25296(bx1, by, bx1 + sellW, by + btnH, sellGrad[0], sellGrad[1])
        ctx.method_25294(bx1, by, bx1 + sellW, by + 1, 0x33FFFFFF)
        drawBorder(ctx, bx1, by, sellW, btnH, sellHovered)
        // The label shows the current mode, not the mode a click would switch to.
        val sellLabel = if (sellMode) "§e● Sell mode" else "§a○ Buy mode"
        ctx.method_25300(field_22793, sellLabel, bx1 + sellW / 2, by + 5, 0xFFFFFF)

        // Admin button (right, optional)
        if (showAdmin) {
            val bx2 = bx1 + sellW + gap
            val adminHovered = mouseX in bx2..(bx2 + sellW) && mouseY in by..(by + btnH)
            val aGrad = if (adminHovered) intArrayOf(0xDD9A7028.toInt(), 0xCC6A4711.toInt()) else intArrayOf(0xCC7A5518.toInt(), 0xCC553A0D.toInt())
            ctx.method_25296(bx2, by, bx2 + sellW, by + btnH, aGrad[0], aGrad[1])
            ctx.method_25294(bx2, by, bx2 + sellW, by + 1, 0x33FFFFFF)
            drawBorder(ctx, bx2, by, sellW, btnH, adminHovered)
            ctx.method_25300(field_22793, "§6⚙ Admin", bx2 + sellW / 2, by + 5, 0xFFFFFF)
        }
    }

    // ── Tooltip ────────────────────────────────────────────────────
    private fun drawTooltip(ctx: class_332, mouseX: Int, mouseY: Int) {
        // hoveredItemIndex was set by drawItemsGrid in this same frame; getOrNull returns early
        // when nothing is hovered.
        val items = currentVisibleItems()
        val item = items.getOrNull(hoveredItemIndex) ?: return

        val tooltip = mutableListOf<class_2561>()
        // A blank display name falls back to the raw item id.
        if (item.displayName.isNotBlank()) tooltip += colorize(item.displayName)
        else tooltip += class_2561.method_43470("§f${item.itemId}")
        if (item.amount > 1) tooltip += class_2561.method_43470("§7Amount: §f${item.amount}")
        // Pokemon entries show how many IVs are rolled at 31.
        if (item.isPokemon) {
            tooltip += class_2561.method_43470(
                "§dโปเกม่อน §7• สุ่ม IV31 §f${item.minPerfectIv}§7 ช่อง"
            )
        }
        item.lore.forEach { tooltip += colorize(it) }
        // Empty lines separate the name and lore block from prices and limits, and those from the
        // click hint.
        tooltip += class_2561.method_43470("")
        // Sell mode lists only the sell price. In buy mode, the price line changes colour and adds
        // the percentage when the active currency key has a discount.
        if (sellMode) {
            if (item.sellPrice > 0) {
                tooltip += class_2561.method_43470("§aSell price: §e${formatMoney(item.sellPrice)} ${curSymbol()}")
            } else {
                tooltip += class_2561.method_43470("§cCannot sell this item")
            }
        } else {
            val actKey = activeCategory()?.currencyKey ?: ""
            if (ClientShopState.discountApplies(actKey)) {
                val pct = ClientShopState.discountPercent
                // Whole percentages print without decimals: 15.0 becomes 15, while 12.5 stays
                // 12.5.
                val pctTxt = if (pct % 1.0 == 0.0) pct.toLong().toString() else pct.toString()
                tooltip += class_2561.method_43470("§aPrice: §d${formatMoney(item.price)} ${curSymbol()} §d(ลดราคา $pctTxt%)")
            } else {
                tooltip += class_2561.method_43470("§aPrice: §e${formatMoney(item.price)} ${curSymbol()}")
            }
        }
        // Limit lines mirror the tile badges: sell mode shows only the sell limit, while buy mode
        // shows the personal limit and then global stock. The reset text uses pad and dayName, so
        // WEEKLY with day 1 at 6:05 reads "resets Mon 06:05"; unknown types leave it empty.
        if (sellMode) {
            if (item.sellLimit.type != "NONE" && item.sellLimit.maxPerPeriod > 0) {
                val rem = item.sellLimit.maxPerPeriod - item.sellCurrentCount
                val resetDesc = when (item.sellLimit.type) {
                    "DAILY"    -> "resets daily at ${pad(item.sellLimit.resetHour)}:${pad(item.sellLimit.resetMinute)}"
                    "WEEKLY"   -> "resets ${dayName(item.sellLimit.resetDayOfWeek)} ${pad(item.sellLimit.resetHour)}:${pad(item.sellLimit.resetMinute)}"
                    "LIFETIME" -> "never resets"
                    else -> ""
                }
                tooltip += class_2561.method_43470("§7Sell limit: §f$rem§7/§f${item.sellLimit.maxPerPeriod} §8($resetDesc)")
            }
        } else {
            if (item.limit.type != "NONE" && item.limit.maxPerPeriod > 0) {
                val rem = item.limit.maxPerPeriod - item.currentCount
                val resetDesc = when (item.limit.type) {
                    "DAILY"    -> "resets daily at ${pad(item.limit.resetHour)}:${pad(item.limit.resetMinute)}"
                    "WEEKLY"   -> "resets ${dayName(item.limit.resetDayOfWeek)} ${pad(item.limit.resetHour)}:${pad(item.limit.resetMinute)}"
                    "LIFETIME" -> "never resets"
                    else -> ""
                }
                tooltip += class_2561.method_43470("§7Your limit: §f$rem§7/§f${item.limit.maxPerPeriod} §8($resetDesc)")
            }
            // Remaining stock is clamped at zero, and the line switches colour once stock is
            // exhausted.
            if (item.globalLimit.type != "NONE" && item.globalLimit.maxPerPeriod > 0) {
                val gremain = (item.globalLimit.maxPerPeriod - item.globalCurrentCount).coerceAtLeast(0)
                val restockDesc = when (item.globalLimit.type) {
                    "DAILY"    -> "restocks daily at ${pad(item.globalLimit.resetHour)}:${pad(item.globalLimit.resetMinute)}"
                    "WEEKLY"   -> "restocks ${dayName(item.globalLimit.resetDayOfWeek)} ${pad(item.globalLimit.resetHour)}:${pad(item.globalLimit.resetMinute)}"
                    "LIFETIME" -> "limited stock — no restock"
                    else -> ""
                }
                val col = if (gremain <= 0) "§c" else "§6"
                tooltip += class_2561.method_43470("$col${"Stock: §f"}$gremain§7/§f${item.globalLimit.maxPerPeriod} §8($restockDesc)")
            }
        }
        if (item.permissions.any { it.isNotBlank() }) {
            tooltip += class_2561.method_43470("§7Requires: §e${item.permissions.joinToString(", ")}")
        }
        tooltip += class_2561.method_43470("")
        tooltip += class_2561.method_43470("§7[Click] §fopen detail")

        ctx.method_51434(field_22793, tooltip, mouseX, mouseY)
    }

    private fun drawBorder(ctx: class_332, x: Int, y: Int, w: Int, h: Int, hovered: Boolean) {
        // The bottom and right edges AND the colour with 0x55FFFFFF, which keeps RGB and masks the
        // alpha bits; the idle alpha 0x44 passes that mask unchanged.
        val color = if (hovered) 0xAABBBBFF.toInt() else 0x44FFFFFF
        ctx.method_25294(x, y, x + w, y + 1, color)
        ctx.method_25294(x, y, x + 1, y + h, color)
        ctx.method_25294(x, y + h - 1, x + w, y + h, color and 0x55FFFFFF)
        ctx.method_25294(x + w - 1, y, x + w, y + h, color and 0x55FFFFFF)
    }

    // ── Input ──────────────────────────────────────────────────────
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Clicks rely on hover fields set by the last render pass and are checked in order: main
        // category, sub-category, footer buttons, item tile. The first match consumes the click.
        if (button == 0) {
            if (hoveredMainIndex in state.categories.indices) {
                ShopSounds.click()
                // Selecting a main category returns to main level and resets the grid to the top;
                // catScroll is not reset here and is clamped on the next draw.
                selectedMainIndex = hoveredMainIndex
                selectedSubId = null
                scrollOffset = 0
                updateMaxScroll()
                return true
            }
            hoveredSubId?.let { subId ->
                ShopSounds.click()
                // Keeps the main selection. Sub rows exist only under the selected main, so the
                // hovered sub id belongs to it.
                selectedSubId = subId
                scrollOffset = 0
                updateMaxScroll()
                return true
            }

            // Footer buttons (sell toggle + admin)
            val btnH = 18
            // Same geometry as drawFooter; coordinates are compared as doubles with inclusive
            // edges.
            val by = panelY + panelH - PANEL_PAD_Y - btnH - 4
            val gap = 8
            val totalAvail = panelX + panelW - PANEL_PAD_X - (panelX + PANEL_PAD_X)
            val showAdmin = state.isOwner
            val w = if (showAdmin) (totalAvail - gap) / 2 else totalAvail
            val bx1 = panelX + PANEL_PAD_X
            if (mouseY >= by && mouseY <= by + btnH) {
                if (mouseX >= bx1 && mouseX <= bx1 + w) {
                    ShopSounds.click()
                    // Changing mode changes the filtered list, so the offset is reset and the
                    // limit is recalculated.
                    sellMode = !sellMode
                    scrollOffset = 0
                    updateMaxScroll()
                    return true
                }
                if (showAdmin) {
                    val bx2 = bx1 + w + gap
                    if (mouseX >= bx2 && mouseX <= bx2 + w) {
                        // Opens AdminScreen with this screen as its argument, without the click
                        // sound the other actions play.
                        class_310.method_1551().method_1507(AdminScreen(this))
                        return true
                    }
                }
            }

            // Uses the same filtered list as the grid, so hoveredItemIndex picks the tile that was
            // drawn.
            val items = currentVisibleItems()
            items.getOrNull(hoveredItemIndex)?.let { item ->
                ShopSounds.click()
                // If there is no active category, the click is still consumed but nothing opens.
                val cat = activeCategory() ?: return true
                // The detail screen receives the active category's id (the sub-category's id when
                // one is chosen), the current mode and this screen.
                class_310.method_1551().method_1507(ItemDetailScreen(cat.id, item, sellMode, this))
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val catLeft = panelX + PANEL_PAD_X
        val catRight = catLeft + CAT_W
        // Wheel deltas accumulate so fractional steps are not lost: three events of 0.4 reach 1.2,
        // which scrolls one row and keeps 0.2. toInt truncates toward zero for negative totals
        // too.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // The category list takes the wheel when the cursor's x lies within its column and the
        // list can scroll; the y position is not checked. Otherwise the grid scrolls. A positive
        // delta lowers the offset, moving toward the top.
        if (mouseX >= catLeft && mouseX <= catRight && catMaxScroll > 0) {
            catScroll = (catScroll - step).coerceIn(0, catMaxScroll)
            return true
        }
        if (maxScroll > 0) {
            scrollOffset = (scrollOffset - step).coerceIn(0, maxScroll)
            return true
        }
        return super.method_25401(mouseX, mouseY, h, v)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == 256) { // ESC
            // Goes through the overridden close method, so the close sound plays.
            method_25419()
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25419() {
        // The sound is played before the base close runs.
        ShopSounds.closeMenu()
        super.method_25419()
    }

    override fun method_25421() = false

    private fun updateMaxScroll() {
        val items = currentVisibleItems()
        // The row count rounds up: 23 items in 5 columns make 5 rows, so with maxRows 4 the grid
        // can scroll one row. Fewer rows than maxRows gives 0.
        val rows = Math.ceil(items.size.toDouble() / colCount()).toInt()
        maxScroll = (rows - state.maxRows).coerceAtLeast(0)
    }

    /** Affordability + per-player limit + global remaining check. */
    private fun canAffordItem(item: ShopItemPacket): Boolean {
        // Checks run in order: per-player limit reached, global stock gone, and then whether the
        // active category's balance covers the price.
        if (item.limit.type != "NONE" && item.limit.maxPerPeriod > 0 && item.currentCount >= item.limit.maxPerPeriod) return false
        if (isGlobalSoldOut(item)) return false
        return curBalance() >= item.price
    }

    private fun isGlobalSoldOut(item: ShopItemPacket): Boolean {
        // A global limit counts only when its type is not NONE and its maximum is positive; the
        // same test guards the tile badge and the tooltip stock line.
        return item.globalLimit.type != "NONE" && item.globalLimit.maxPerPeriod > 0 &&
            item.globalCurrentCount >= item.globalLimit.maxPerPeriod
    }

    private fun resolveItem(itemId: String, cmd: Int): class_1799 {
        return try {
            // An unparsable id returns a fallback stack, and any exception while building the
            // stack returns the same fallback.
            val id = class_2960.method_12829(itemId) ?: return class_1799(class_1802.field_8077)
            val stack = class_1799(class_7923.field_41178.method_10223(id))
            // cmd is attached as a component only when positive; 0 leaves the stack unchanged.
            if (cmd > 0) stack.method_57379(class_9334.field_49637, class_9280(cmd))
            stack
        } catch (e: Exception) {
            class_1799(class_1802.field_8077)
        }
    }

    /**
     * Whole numbers print without decimals and others with exactly two, using Locale.ROOT: 150.0
     * gives 150 and 12.5 gives 12.50.
     */
    private fun formatMoney(d: Double): String =
        if (d == d.toLong().toDouble()) d.toLong().toString()
        else String.format(Locale.ROOT, "%.2f", d)

    /**
     * Abbreviates by magnitude with one decimal and a suffix, keeping the sign: 1500 gives 1.5K,
     * 2,000,000 gives 2M, and 999 stays 999 through formatMoney.
     */
    private fun formatMoneyShort(d: Double): String {
        val abs = Math.abs(d)
        return when {
            abs >= 1_000_000_000 -> formatMoneyShortTrim(d / 1_000_000_000) + "B"
            abs >= 1_000_000     -> formatMoneyShortTrim(d / 1_000_000) + "M"
            abs >= 1_000         -> formatMoneyShortTrim(d / 1_000) + "K"
            else                 -> formatMoney(d)
        }
    }

    private fun formatMoneyShortTrim(v: Double): String {
        // Locale.ROOT guarantees a dot as the decimal separator, which the ".0" check relies on:
        // 2.0 becomes 2, while 1.5 stays 1.5.
        val s = String.format(Locale.ROOT, "%.1f", v)
        return if (s.endsWith(".0")) s.dropLast(2) else s
    }

    /**
     * pad zero-fills to two digits, so 5 becomes 05. dayName maps 1 to 7 onto Mon to Sun, and maps
     * 0 or any out-of-range value to "?".
     */
    private fun pad(n: Int): String = n.toString().padStart(2, '0')
    private fun dayName(d: Int): String = listOf("?", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun").getOrElse(d) { "?" }

    companion object {
        /**
         * Pixel sizes shared by layout, drawing and hit testing. ITEM_SIZE + ITEM_PAD sets the 47
         * px grid pitch, and CAT_H + CAT_PAD sets the 30 px main-row pitch.
         */
        const val ITEM_SIZE = 42
        const val ITEM_PAD  = 5
        const val CAT_W     = 125
        const val CAT_H     = 26
        const val CAT_PAD   = 4
        const val PANEL_PAD_X = 14
        const val PANEL_PAD_Y = 14
        const val TITLE_H   = 24
        const val FOOTER_H  = 28
    }
}
