/*
 * Shows one menu group on the client as a centered, scrollable grid of cards that mixes the
 * group's subgroups and buttons into one list ordered by sortOrder. method_25426 works out the
 * panel size, position and scroll limit from perRow and ClientMenuState.maxRows, and each render
 * pass draws the panel, the title, the visible cards and the scrollbar in that order. drawItems
 * records the card under the mouse in hoveredIndex, and the tooltip and click handler then read
 * it, so a click acts on the card hovered in the last drawn frame. Clicking a subgroup opens a
 * dedicated screen, sends a request or pushes a nested GroupDetailScreen with a longer breadcrumb.
 * Clicking a button closes the screen and sends the button's id. Escape returns to parent.
 */
package dev.melrito.client

import dev.melrito.config.GroupType
import dev.melrito.config.MenuButton
import dev.melrito.config.MenuGroup
import dev.melrito.network.MenuButtonClickPayload
import dev.melrito.network.RequestOpenGtsPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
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
import kotlin.math.ceil

/**
 * group supplies the cards, parent is the screen restored on Escape, and breadcrumb holds the
 * names of the groups above this one for the title path.
 */
@Environment(EnvType.CLIENT)
class GroupDetailScreen(
    private val group: MenuGroup,
    private val parent: class_437,
    private val breadcrumb: List<String> = emptyList()
) : class_437(class_2561.method_43470(group.label.ifBlank { group.id })) {

    // sortedBy is stable, so when a subgroup and a button share a sortOrder the subgroup stays
    // first, because subgroups are concatenated before buttons.
    private val items: List<MenuItem> = (group.subGroups.map { MenuItem.GroupItem(it) } + group.buttons.map { MenuItem.ButtonItem(it) })
        .sortedBy { it.sortOrder }

    // Clamped to 1..8 so the column count is never zero, since it is used as a divisor in every
    // row calculation.
    private val perRow = ClientMenuState.buttonsPerRow.coerceIn(1, 8)

    // scrollOffset is the index of the first visible row. scrollAcc carries the fractional part of
    // wheel deltas between events.
    private var scrollOffset = 0
    private var scrollAcc = 0.0
    private var maxScroll = 0
    // -1 means no card is hovered. drawItems rewrites it every frame.
    private var hoveredIndex = -1
    private var panelX = 0; private var panelY = 0
    private var panelW = 0; private var panelH = 0

    override fun method_25426() {
        super.method_25426()
        // The visible row count is capped at maxRows and is at least 1, so an empty group still
        // gets one row of panel height. Example: 10 items with perRow 4 gives ceil(2.5) = 3 rows,
        // and with maxRows 2 only 2 are shown.
        val rows = ceil(items.size.toDouble() / perRow)
            .toInt().coerceAtMost(ClientMenuState.maxRows).coerceAtLeast(1)
        // Example with perRow 4 and 2 visible rows: panelW = 40 + 4*72 + 8 = 336 and panelH = 40 +
        // 30 + 2*72 + 8 = 222.
        panelW = PANEL_PAD_X * 2 + perRow * (ITEM_SIZE + ITEM_PAD) + ITEM_PAD
        panelH = PANEL_PAD_Y * 2 + TITLE_H + rows * (ITEM_SIZE + ITEM_PAD) + ITEM_PAD
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
        // The total row count ignores the maxRows cap. In the example above, 3 total rows minus 2
        // visible rows gives maxScroll 1, and it is 0 whenever everything fits.
        val totalRows = ceil(items.size.toDouble() / perRow).toInt()
        maxScroll = (totalRows - ClientMenuState.maxRows).coerceAtLeast(0)
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The cards must be drawn before the tooltip step, because drawItems sets hoveredIndex for
        // this frame.
        super.method_25394(context, mouseX, mouseY, delta)
        drawPanel(context)
        drawTitle(context)
        drawItems(context, mouseX, mouseY)
        if (maxScroll > 0) drawScrollbar(context)
        if (hoveredIndex in items.indices) {
            // A group's tooltip counts only its direct children and is never blank, so group cards
            // always show one. A button with a blank tooltip shows none.
            val tooltip = when (val item = items[hoveredIndex]) {
                is MenuItem.ButtonItem -> item.button.tooltip
                is MenuItem.GroupItem -> "${item.group.buttons.size + item.group.subGroups.size} items"
            }
            if (tooltip.isNotBlank()) {
                context.method_51438(field_22793, class_2561.method_43470(tooltip), mouseX, mouseY)
            }
        }
    }

    // Scales the red, green and blue channels by f and leaves alpha alone. Example: 0x884D2D75 at
    // 0.66 gives r 77→50, g 45→29 and b 117→77, with alpha still 0x88. Cards use it as the bottom
    // color of their gradient.
    private fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = (argb ushr 24) and 0xFF
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = (((argb ushr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    // Draws two outer frame layers, the gradient body, a 24-pixel header tint, brighter top and
    // left edges, and a line under the title area.
    private fun drawPanel(context: class_332) {
        // Shadow
        context.method_25294(panelX - 3, panelY - 3, panelX + panelW + 3, panelY + panelH + 3, 0x55000000)
        context.method_25294(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, 0x33FFFFFF)
        // BG
        context.method_25296(panelX, panelY, panelX + panelW, panelY + panelH, 0xE6222240.toInt(), 0xE6101022.toInt())
        // Header
        context.method_25296(panelX, panelY, panelX + panelW, panelY + 24, 0x3A4DA8E1, 0x004DA8E1)
        // Borders
        context.method_25294(panelX, panelY, panelX + panelW, panelY + 1, 0x66FFFFFF)
        context.method_25294(panelX, panelY + 1, panelX + panelW, panelY + 2, 0x22ffffff)
        context.method_25294(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, 0x2EFFFFFF)
        context.method_25294(panelX, panelY, panelX + 1, panelY + panelH, 0x66FFFFFF)
        context.method_25294(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, 0x2EFFFFFF)
        // Separator
        val sepY = panelY + PANEL_PAD_Y + TITLE_H
        context.method_25294(panelX + PANEL_PAD_X, sepY, panelX + panelW - PANEL_PAD_X, sepY + 1, 0x44FFFFFF)
    }

    private fun drawTitle(context: class_332) {
        val name = group.label.ifBlank { group.id }
        val fullPath = (breadcrumb + name).joinToString(" > ")
        // The title baseline sits PANEL_PAD_Y below the panel top, offset by half of TITLE_H minus
        // the font height.
        val titleY = panelY + PANEL_PAD_Y + (TITLE_H / 2 - field_22793.field_2000)
        context.method_25303(field_22793, "§7← Esc", panelX + PANEL_PAD_X + 2, titleY + 2, 0xAAAAAA)
        // The 40 pixels left over past the side padding leave room for the "← Esc" hint drawn at
        // the left.
        val maxW = panelW - PANEL_PAD_X * 2 - 40
        // Fall back to just the current name when the full path is too wide
        val display = if (field_22793.method_1727(fullPath) > maxW) {
            "...> $name"
        } else fullPath
        context.method_25300(field_22793, display, panelX + panelW / 2, titleY + 2, 0xFFFFFF)
    }

    // Only rows scrollOffset up to scrollOffset + maxRows are drawn, and displayRow maps them back
    // to screen rows starting at 0.
    private fun drawItems(context: class_332, mouseX: Int, mouseY: Int) {
        hoveredIndex = -1
        val startRow = scrollOffset
        val endRow = (startRow + ClientMenuState.maxRows).coerceAtMost(
            ceil(items.size.toDouble() / perRow).toInt()
        )
        val startX = panelX + PANEL_PAD_X + ITEM_PAD / 2
        val startY = panelY + PANEL_PAD_Y + TITLE_H + ITEM_PAD + ITEM_PAD / 2

        for (row in startRow until endRow) {
            val displayRow = row - startRow
            for (col in 0 until perRow) {
                val idx = row * perRow + col
                // The last row may be partly filled, so the column loop stops at the first index
                // past the list.
                if (idx >= items.size) break
                
                val ix = startX + col * (ITEM_SIZE + ITEM_PAD)
                val iy = startY + displayRow * (ITEM_SIZE + ITEM_PAD)
                
                // The hover range includes both edges, so it is 65 pixels wide. The 8-pixel
                // ITEM_PAD gap keeps neighboring cards from both matching.
                val hovered = mouseX in ix..(ix + ITEM_SIZE) && mouseY in iy..(iy + ITEM_SIZE)
                if (hovered) hoveredIndex = idx

                when (val item = items[idx]) {
                    is MenuItem.GroupItem -> drawGroupCard(context, item.group, ix, iy, hovered)
                    is MenuItem.ButtonItem -> drawButtonCard(context, item.button, ix, iy, hovered)
                }
            }
        }
    }

    private fun drawGroupCard(context: class_332, g: MenuGroup, x: Int, y: Int, hovered: Boolean) {
        val bg = if (hovered) 0xBB5D3D8B.toInt() else 0x884D2D75.toInt()
        context.method_25296(x, y, x + ITEM_SIZE, y + ITEM_SIZE, bg, darker(bg))
        drawBorder(context, x, y, hovered)

        val labelH = field_22793.field_2000 + 6
        val imgSize = ITEM_SIZE - labelH
        // A SKIN group first tries drawLocalFace. MenuCardImage is used when that is not allowed
        // or when it returns false.
        val canLocalFace = g.type == GroupType.SKIN &&
            SkinAvatar.useLiveFace(g.image, g.imageUrl, g.icon)
        if (!canLocalFace || !SkinAvatar.drawLocalFace(context, x, y + 2, ITEM_SIZE, imgSize - 2)) {
            MenuCardImage.draw(context, g.image, g.imageUrl, resolveItem(g.icon, g.iconCustomModelData),
                x, y + 2, ITEM_SIZE, imgSize - 2)
        }

        // Arrow badge
        context.method_25294(x + ITEM_SIZE - 14, y + 2, x + ITEM_SIZE - 2, y + 12, 0xAA8844AA.toInt())
        context.method_25300(field_22793, "▶", x + ITEM_SIZE - 8, y + 3, 0xFFDD88)

        // Count
        val count = (g.buttons.size + g.subGroups.size).toString()
        context.method_25294(x + 2, y + 2, x + 2 + field_22793.method_1727(count) + 4, y + 12, 0xAA444488.toInt())
        context.method_25303(field_22793, count, x + 4, y + 3, 0xCCCCFF)

        // Label
        val label = g.label.ifBlank { g.id }
        context.method_25294(x, y + ITEM_SIZE - labelH, x + ITEM_SIZE, y + ITEM_SIZE, 0x88000000.toInt())
        context.method_25300(field_22793, label, x + ITEM_SIZE / 2, y + ITEM_SIZE - labelH + 2, if (hovered) 0xFFFFFF else 0xCCCCCC)
    }

    private fun drawButtonCard(context: class_332, btn: MenuButton, x: Int, y: Int, hovered: Boolean) {
        val bg = if (hovered) 0xBB5D3D8B.toInt() else 0x884D2D75.toInt()
        context.method_25296(x, y, x + ITEM_SIZE, y + ITEM_SIZE, bg, darker(bg))
        drawBorder(context, x, y, hovered)

        // The label strip here is one pixel shorter than on group cards, so the image area is one
        // pixel taller.
        val labelH = field_22793.field_2000 + 5
        val imgSize = ITEM_SIZE - labelH
        MenuCardImage.draw(
            context, btn.image, btn.imageUrl,
            resolveItem(btn.icon, btn.iconCustomModelData),
            x, y + 2, ITEM_SIZE, imgSize - 2
        )

        context.method_25294(x, y + ITEM_SIZE - labelH, x + ITEM_SIZE, y + ITEM_SIZE, 0x88000000.toInt())
        context.method_35719(field_22793, class_2561.method_43470(btn.label).method_30937(), x + ITEM_SIZE / 2, y + ITEM_SIZE - labelH + 1, if (hovered) 0xFFFFFF else 0xCCCCCC)
    }

    // A hovered card gets all four edges, with the top and left brighter. An unhovered card gets
    // only a faint top and left edge.
    private fun drawBorder(context: class_332, x: Int, y: Int, hovered: Boolean) {
        if (hovered) {
            context.method_25294(x, y, x + ITEM_SIZE, y + 1, 0xAABBBBFF.toInt())
            context.method_25294(x, y + ITEM_SIZE - 1, x + ITEM_SIZE, y + ITEM_SIZE, 0x55BBBBFF)
            context.method_25294(x, y, x + 1, y + ITEM_SIZE, 0xAABBBBFF.toInt())
            context.method_25294(x + ITEM_SIZE - 1, y, x + ITEM_SIZE, y + ITEM_SIZE, 0x55BBBBFF)
        } else {
            context.method_25294(x, y, x + ITEM_SIZE, y + 1, 0x44FFFFFF)
            context.method_25294(x, y, x + 1, y + ITEM_SIZE, 0x44FFFFFF)
        }
    }

    private fun drawLoadingDots(context: class_332, x: Int, y: Int, imgSize: Int) {
        val t = System.currentTimeMillis()
        val dots = (t / 300 % 4).toInt()
        val str = ".".repeat(dots + 1)
        context.method_25300(field_22793, str, x + (ITEM_SIZE / 2), y + (imgSize / 2) - (field_22793.field_2000 / 2), 0x888888)
    }

    // The method runs only when maxScroll > 0, so the division by maxScroll in thumbY always has a
    // nonzero divisor.
    private fun drawScrollbar(context: class_332) {
        val sbX = panelX + panelW - 8
        val contentH = panelH - PANEL_PAD_Y * 2 - TITLE_H - ITEM_PAD
        val totalRows = ceil(items.size.toDouble() / perRow).toInt()
        // The thumb height is the visible share of the content, with at least 16 pixels. Example:
        // contentH 144, maxRows 2 and 3 total rows give 144*2/3 = 96.
        val thumbH = (contentH * ClientMenuState.maxRows / totalRows).coerceAtLeast(16)
        val thumbY = panelY + PANEL_PAD_Y + TITLE_H + ITEM_PAD + 
            (scrollOffset.toFloat() / maxScroll * (contentH - thumbH)).toInt()

        // Track
        context.method_25294(sbX, panelY + PANEL_PAD_Y + TITLE_H, sbX + 4, panelY + panelH - PANEL_PAD_Y, 0x33FFFFFF)
        // Thumb
        context.method_25296(sbX, thumbY, sbX + 4, thumbY + thumbH, 0xCCBBE0FF.toInt(), 0xAA88AADD.toInt())
    }

    // Any id that fails to parse, and any exception, falls back to the same default stack. A
    // positive cmd is attached as a custom model data component.
    private fun resolveItem(itemId: String, cmd: Int): class_1799 {
        return try {
            val id = class_2960.method_12829(itemId)
                ?: return class_1799(class_1802.field_8407)
            val stack = class_1799(
                class_7923.field_41178.method_10223(id)
            )
            if (cmd > 0) stack.method_57379(
                class_9334.field_49637,
                class_9280(cmd)
            )
            stack
        } catch (e: Exception) {
            class_1799(class_1802.field_8407)
        }
    }

    // Wheel deltas add up until they reach a whole step. Example: three deltas of 0.4 give 0.4,
    // 0.8 and then 1.2, which moves the list up one row and keeps 0.2. A positive delta lowers
    // scrollOffset. The event is consumed only while there is something to scroll.
    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        if (maxScroll > 0) {
            scrollAcc += v
            val step = scrollAcc.toInt()
            scrollAcc -= step
            scrollOffset = (scrollOffset - step).coerceIn(0, maxScroll)
            return true
        }
        return super.method_25401(mx, my, h, v)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button acts, and only if the last drawn frame found a card under the
        // mouse.
        if (button == 0 && hoveredIndex in items.indices) {
            MenuSounds.click()
            when (val item = items[hoveredIndex]) {
                is MenuItem.GroupItem -> {
                    // The current group's name is appended so that the nested screen's title shows
                    // the full path down to the child.
                    val newBreadcrumb = breadcrumb + (group.label.ifBlank { group.id })
                    when (item.group.type) {
                        GroupType.HOMES -> class_310.method_1551().method_1507(HomeScreen(this))
                        GroupType.TELEPORT -> class_310.method_1551().method_1507(TeleportScreen(this))
                        GroupType.PAY -> class_310.method_1551().method_1507(PayScreen(this))
                        // This only sends a request and leaves the current screen open.
                        GroupType.GTS -> ClientPlayNetworking.send(RequestOpenGtsPayload())
                        GroupType.SKIN -> class_310.method_1551().method_1507(ChangeSkinScreen(this))
                        GroupType.GROUP -> {
                            // A group with only commands acts like a button
                            if (item.group.commands.isNotEmpty() && item.group.buttons.isEmpty() && item.group.subGroups.isEmpty()) {
                                // The screen is closed before the payload is sent, the same as for
                                // a plain button. The group's id goes out as a button click.
                                class_310.method_1551().method_1507(null)
                                ClientPlayNetworking.send(MenuButtonClickPayload(item.group.id))
                            } else {
                                class_310.method_1551().method_1507(GroupDetailScreen(item.group, this, newBreadcrumb))
                            }
                        }
                    }
                }
                is MenuItem.ButtonItem -> {
                    class_310.method_1551().method_1507(null)
                    ClientPlayNetworking
                        .send(MenuButtonClickPayload(item.button.id))
                }
            }
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key 256 is Escape. It goes back to parent instead of closing the whole menu.
        if (keyCode == 256) { MenuSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false

    @Environment(EnvType.CLIENT)
    companion object {
        /**
         * All layout sizes are in GUI pixels. Each grid cell takes ITEM_SIZE plus ITEM_PAD
         * horizontally and vertically.
         */
        const val ITEM_SIZE = 64
        const val PANEL_PAD_X = 20
        const val PANEL_PAD_Y = 20
        const val ITEM_PAD = 8
        const val TITLE_H = 30
    }

    // Being sealed lets each when over items cover both kinds without an else branch. Both kinds
    // expose their source's sortOrder for the ordering of items.
    @Environment(EnvType.CLIENT)
    sealed class MenuItem {
        abstract val sortOrder: Int

        @Environment(EnvType.CLIENT)
        data class GroupItem(val group: MenuGroup) : MenuItem() { override val sortOrder get() = group.sortOrder }

        @Environment(EnvType.CLIENT)
        data class ButtonItem(val button: MenuButton) : MenuItem() { override val sortOrder get() = button.sortOrder }
    }
}
