/*
 * Shows one shop entry in a centered panel where the player can buy it or, in sell mode, sell a
 * chosen quantity or everything they carry. Each request goes to the server as a BuyItemPayload or
 * SellItemPayload, and then parent is shown again. Price, balance and currency come from the
 * matching category in ClientShopState, while limits and counts come from the ShopItemPacket given
 * at construction. Drawing code and click code work out the same pixel rectangles separately, so a
 * layout change must be made in both places. While confirmSellAll is set, the Sell All modal takes
 * over rendering, left clicks and the Enter and Escape keys until it is confirmed or cancelled.
 */
package dev.lanvenix.client

import dev.lanvenix.network.BuyItemPayload
import dev.lanvenix.network.SellItemPayload
import dev.lanvenix.network.ShopCategoryPacket
import dev.lanvenix.network.ShopItemPacket
import java.util.Locale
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
import org.lwjgl.glfw.GLFW

/**
 * Detail view for a single shop item. categoryId is the key used to look up the category in
 * ClientShopState and is sent back in every buy or sell payload. isSellMode fixes the mode for the
 * whole lifetime of the instance: it decides the unit price, which limits apply and which buttons
 * appear. parent is shown again when the player goes back, cancels with Escape, or completes a
 * purchase or sale.
 */
@Environment(EnvType.CLIENT)
class ItemDetailScreen(
    private val categoryId: String,
    private val item: ShopItemPacket,
    private val isSellMode: Boolean,
    private val parent: class_437
) : class_437(class_2561.method_43470(item.displayName.ifBlank { item.itemId })) {

    // Panel size and inner padding; every layout offset below is measured from panelX/panelY using
    // these values.
    companion object {
        const val PANEL_W = 240
        const val PANEL_H = 262
        const val PAD = 12
    }

    // Top-left corner of the panel, set in method_25426; it stays 0 until that method has run.
    private var panelX = 0
    private var panelY = 0
    // Kept within 1..max(maxQty(), 1) because every change goes through setQuantity, so it is
    // never 0 or negative.
    private var quantity = 1
    // Whether the Sell All confirmation modal is open
    private var confirmSellAll = false

    // Looked up on every access from the client shop state
    private val category: ShopCategoryPacket?
        get() {
            // Depth-first search: each category is checked before its subcategories, and the first
            // id match wins. Returns null if no category in the tree matches, which makes the
            // getters below fall back to the global ClientShopState values.
            fun find(list: List<ShopCategoryPacket>): ShopCategoryPacket? {
                for (c in list) {
                    if (c.id == categoryId) return c
                    find(c.subCategories)?.let { return it }
                }
                return null
            }
            return find(ClientShopState.categories)
        }

    private val curSymbol: String
        get() {
            val cat = category
            // Uses the category's own symbol unless it is null or blank; in either case the global
            // ClientShopState.currencySymbol is used instead.
            return cat?.currencySymbol?.ifBlank { ClientShopState.currencySymbol } ?: ClientShopState.currencySymbol
        }

    private val curBalance: Double
        get() = category?.balance ?: ClientShopState.balance

    // Price for the current mode
    private val unitPrice: Double
        get() = if (isSellMode) item.sellPrice else item.price

    // Buying is subject to an active global (shared stock) limit
    private val hasGlobalLimit: Boolean
        get() = !isSellMode && item.globalLimit.type != "NONE" && item.globalLimit.maxPerPeriod > 0

    // Quantity is locked to 1 for Pokemon entries and for global-limited (finite-stock) items
    private val qtyLocked: Boolean
        get() = item.isPokemon || hasGlobalLimit

    // Upper bound for the quantity field. It is 1 when the quantity is locked and 9999 when no
    // limit applies. In sell mode it is the remaining sell allowance. In buy mode it is the
    // smallest remaining allowance among the active limits. Example: a personal limit of 5 with
    // currentCount 3 gives min(9999, 2) = 2. Remaining allowances are floored at 0, so a count
    // above the max gives 0 rather than a negative number.
    private fun maxQty(): Int {
        if (qtyLocked) return 1
        if (isSellMode) {
            if (item.sellLimit.type == "NONE" || item.sellLimit.maxPerPeriod <= 0) return 9999
            return (item.sellLimit.maxPerPeriod - item.sellCurrentCount).coerceAtLeast(0)
        }
        var m = 9999
        if (item.limit.type != "NONE" && item.limit.maxPerPeriod > 0) {
            m = minOf(m, (item.limit.maxPerPeriod - item.currentCount).coerceAtLeast(0))
        }
        if (item.globalLimit.type != "NONE" && item.globalLimit.maxPerPeriod > 0) {
            m = minOf(m, (item.globalLimit.maxPerPeriod - item.globalCurrentCount).coerceAtLeast(0))
        }
        return m
    }

    // Centers the panel using the current field_22789 and field_22790 each time this runs.
    // Example: a width of 480 gives panelX = (480 - 240) / 2 = 120.
    override fun method_25426() {
        super.method_25426()
        panelX = (field_22789 - PANEL_W) / 2
        panelY = (field_22790 - PANEL_H) / 2
    }

    private fun setQuantity(q: Int) {
        // The upper bound is raised to at least 1 so coerceIn never gets an empty range. Example:
        // with maxQty() 2, a request of 5 becomes 2 and a request of 0 becomes 1. With maxQty() 0
        // the quantity stays 1, and canPerformAction then rejects it.
        quantity = q.coerceIn(1, maxOf(maxQty(), 1))
    }

    // How many items of this shop entry the player is actually carrying (for Sell All)
    private fun ownedCount(): Int {
        // Returns 0 when there is no player or no inventory, which makes sellAllQty 0 and disables
        // Sell All.
        val player = class_310.method_1551().field_1724 ?: return 0
        val inv = player.method_31548() ?: return 0
        var n = 0
        for (i in 0 until inv.method_5439()) {
            val st = inv.method_5438(i)
            if (st.method_7960()) continue
            // A stack matches only if its registry id string equals item.itemId exactly. When the
            // entry has a customModelData above 0, the stack's custom model data must also be
            // equal, and a stack without that component counts as 0.
            val id = class_7923.field_41178.method_10221(st.method_7909()).toString()
            if (id != item.itemId) continue
            if (item.customModelData > 0) {
                val cmd = st.method_57824(class_9334.field_49637)?.comp_2382() ?: 0
                if (cmd != item.customModelData) continue
            }
            n += st.method_7947()
        }
        return n
    }

    // Items to sell in one batch = owned / bundle amount, capped by remaining sell allowance
    private fun sellAllQty(): Int {
        // Whole bundles only, and the divisor is forced to at least 1. Example: 130 owned with an
        // amount of 64 gives 2. If a sell limit of 5 has a sellCurrentCount of 4, the result
        // becomes min(2, 1) = 1.
        var q = ownedCount() / item.amount.coerceAtLeast(1)
        if (item.sellLimit.type != "NONE" && item.sellLimit.maxPerPeriod > 0) {
            q = minOf(q, (item.sellLimit.maxPerPeriod - item.sellCurrentCount).coerceAtLeast(0))
        }
        return q
    }

    // The Sell All confirm: sells the whole batch and goes back, or buzzes when there is nothing to sell
    private fun sellAll() {
        val qty = sellAllQty()
        if (qty > 0) {
            ShopSounds.click()
            // Sends the number of bundles returned by sellAllQty, not the raw item count. Control
            // then goes back to parent without waiting for a server reply.
            ClientPlayNetworking.send(SellItemPayload(categoryId, item.id, qty))
            class_310.method_1551().method_1507(parent)
        } else ShopSounds.error()
        // The modal is closed on both success and failure, so a failed confirm returns to the
        // panel.
        confirmSellAll = false
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The base drawing runs first, and each piece after it is drawn over the earlier ones.
        // That is why the modal is drawn last, on top of everything.
        super.method_25394(context, mouseX, mouseY, delta)
        // Hide the detail panel while the Sell All confirm modal is open (the modal covers it)
        if (!confirmSellAll) {
            drawPanel(context)
            drawHeader(context, mouseX, mouseY)
            drawItemBlock(context)
            drawLimitInfo(context)
            drawQtyLabel(context)
            drawQtyButtons(context, mouseX, mouseY)
            drawTotal(context)
            drawActionButton(context, mouseX, mouseY)
        }
        if (confirmSellAll) drawSellAllConfirm(context, mouseX, mouseY)
    }

    // Modal confirm for Sell All
    private fun drawSellAllConfirm(context: class_332, mouseX: Int, mouseY: Int) {
        // Modal geometry. method_25402 repeats these numbers for hit testing, so both places must
        // change together.
        val bw = 220; val bh = 132
        val bx = (field_22789 - bw) / 2; val by = (field_22790 - bh) / 2
        // Covers the whole view first so the modal stands out from whatever is behind it.
        context.method_25294(0, 0, field_22789, field_22790, 0xCC000000.toInt())
        context.method_25294(bx - 2, by - 2, bx + bw + 2, by + bh + 2, 0x44FFFFFF)
        context.method_25294(bx, by, bx + bw, by + bh, 0xF01A1A2E.toInt())
        context.method_25294(bx, by, bx + bw, by + 2, 0xCCCC8822.toInt())

        val cx = bx + bw / 2
        context.method_25300(field_22793, "§eขายทั้งหมด?", cx, by + 8, 0xFFFFFF)

        // Item row (icon + name)
        val st = resolveItemStack()
        context.method_51427(st, bx + 10, by + 22)
        context.method_51431(field_22793, st, bx + 10, by + 22)
        context.method_27535(field_22793, colorize(item.displayName.ifBlank { item.itemId }), bx + 32, by + 26, 0xFFFFFF)

        // Recomputed every frame from the live inventory, so the figures follow the player's
        // inventory while the modal is open.
        val qty = sellAllQty()
        val total = item.sellPrice * qty
        context.method_25303(field_22793, "§7ราคา: §e${formatMoney(item.sellPrice)} $curSymbol", bx + 12, by + 46, 0xFFFFFF)
        context.method_25303(field_22793, "§7จำนวน: §fx$qty §8(มี ${ownedCount()} ชิ้น)", bx + 12, by + 60, 0xFFFFFF)
        context.method_25303(field_22793, "§7ราคารวม: §e${formatMoney(total)} $curSymbol", bx + 12, by + 74, 0xFFFFFF)

        // Yes / No buttons
        val bY = by + bh - 26; val bWid = (bw - 24) / 2
        val okX = bx + 8; val noX = bx + bw - 8 - bWid
        // The ranges are inclusive on both ends, matching the inclusive checks in method_25402.
        val okHover = mouseX in okX..(okX + bWid) && mouseY in bY..(bY + 18)
        val noHover = mouseX in noX..(noX + bWid) && mouseY in bY..(bY + 18)
        context.method_25294(okX, bY, okX + bWid, bY + 18, if (okHover) 0xFF1D9E75.toInt() else 0xCC0F6E56.toInt())
        context.method_25300(field_22793, "§a✔ ยืนยัน", okX + bWid / 2, bY + 5, 0xFFFFFF)
        context.method_25294(noX, bY, noX + bWid, bY + 18, if (noHover) 0xFFAA2222.toInt() else 0xCC661111.toInt())
        context.method_25300(field_22793, "§c✖ ยกเลิก", noX + bWid / 2, bY + 5, 0xFFFFFF)
    }

    private fun drawPanel(context: class_332) {
        // Draws a frame 2 px larger than the panel, then the panel body, then 1 px edge lines on
        // the top, bottom, left and right.
        context.method_25294(panelX - 2, panelY - 2, panelX + PANEL_W + 2, panelY + PANEL_H + 2, 0x33FFFFFF)
        context.method_25294(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xDD1A1A2E.toInt())
        context.method_25294(panelX, panelY, panelX + PANEL_W, panelY + 1, 0x55FFFFFF)
        context.method_25294(panelX, panelY + PANEL_H - 1, panelX + PANEL_W, panelY + PANEL_H, 0x33FFFFFF)
        context.method_25294(panelX, panelY, panelX + 1, panelY + PANEL_H, 0x55FFFFFF)
        context.method_25294(panelX + PANEL_W - 1, panelY, panelX + PANEL_W, panelY + PANEL_H, 0x33FFFFFF)
    }

    private fun drawHeader(context: class_332, mouseX: Int, mouseY: Int) {
        // Back button (top-left)
        val backHover = mouseX in (panelX + PAD)..(panelX + PAD + 80) &&
                mouseY in (panelY + PAD)..(panelY + PAD + 12)
        context.method_25303(field_22793, "§7← Back", panelX + PAD, panelY + PAD, if (backHover) 0xFFFFFF else 0xAAAAAA)

        // Balance (top-right)
        val bal = "§e${formatMoney(curBalance)} $curSymbol"
        // The text is measured so it can be right-aligned against the panel's inner right edge.
        val w = field_22793.method_1727(bal)
        context.method_25303(field_22793, bal, panelX + PANEL_W - PAD - w, panelY + PAD, 0xFFFFFF)

        // Top price (small)
        val priceText = "§e${formatMoney(unitPrice)} $curSymbol"
        context.method_25300(field_22793, priceText, panelX + PANEL_W / 2, panelY + PAD + 16, 0xFFFFFF)
    }

    private fun drawItemBlock(context: class_332) {
        val cx = panelX + PANEL_W / 2

        // Item icon in a slot
        val slotSize = 44
        val slotX = cx - slotSize / 2
        val slotY = panelY + PAD + 28
        context.method_25294(slotX, slotY, slotX + slotSize, slotY + slotSize, 0x33FFFFFF)
        context.method_25294(slotX + 1, slotY + 1, slotX + slotSize - 1, slotY + slotSize - 1, 0x66000000)
        // item.amount is applied to the stack before drawing, so the overlay drawn by method_51431
        // reflects the bundle size.
        val stack = resolveItemStack().apply { method_7939(item.amount) }
        val matrices = context.method_51448()
        // The transform is pushed so the 2x scale affects only this icon and is removed again at
        // the matching pop below.
        matrices.method_22903()
        // Shifts the origin to the slot center minus 16. After the 2x scale a 16 px icon covers 32
        // px, which leaves (44 - 32) / 2 = 6 px of margin on each side of the 44 px slot.
        matrices.method_22904((slotX + slotSize / 2 - 16).toDouble(), (slotY + slotSize / 2 - 16).toDouble(), 0.0)
        matrices.method_22905(2f, 2f, 1f)
        context.method_51427(stack, 0, 0)
        context.method_51431(field_22793, stack, 0, 0)
        matrices.method_22909()

        // Name
        val name = item.displayName.ifBlank { item.itemId }
        context.method_27534(field_22793, colorize(name), cx, slotY + slotSize + 4, 0xFFFFFF)

        // Lore (first 2 lines)
        var ly = slotY + slotSize + 16
        // Only the first two lore lines are drawn, 10 px apart; any further lines are not shown.
        item.lore.take(2).forEach { line ->
            context.method_27534(field_22793, colorize(line), cx, ly, 0xAAAAAA)
            ly += 10
        }
    }

    private fun drawLimitInfo(context: class_332) {
        val cx = panelX + PANEL_W / 2
        // A fixed offset from the panel top. The quantity label at +148 assumes that at most two
        // lines of limit information sit above it.
        var ly = panelY + 122

        // Sell mode shows only the sell allowance and returns, so personal limits, stock and the
        // Pokemon line are never shown while selling.
        if (isSellMode) {
            if (item.sellLimit.type != "NONE" && item.sellLimit.maxPerPeriod > 0) {
                val remaining = item.sellLimit.maxPerPeriod - item.sellCurrentCount
                // Any limit type not listed leaves the reset text blank.
                val reset = when (item.sellLimit.type) {
                    "WEEKLY"   -> "resets ${dayName(item.sellLimit.resetDayOfWeek)} ${pad(item.sellLimit.resetHour)}:${pad(item.sellLimit.resetMinute)}"
                    "DAILY"    -> "resets daily ${pad(item.sellLimit.resetHour)}:${pad(item.sellLimit.resetMinute)}"
                    "LIFETIME" -> "no reset"
                    else -> ""
                }
                val color = if (remaining <= 0) "§c" else "§a"
                context.method_25300(field_22793, "${color}Sell left: $remaining/${item.sellLimit.maxPerPeriod} §7($reset)", cx, ly, 0xFFFFFF)
            }
            return
        }

        // The Pokemon line moves the rows below it down by 11 px.
        if (item.isPokemon) {
            context.method_25300(field_22793, "§dโปเกม่อน §7• สุ่ม IV31 §f${item.minPerfectIv}§7 ช่อง", cx, ly, 0xFFFFFF)
            ly += 11
        }

        if (item.limit.type != "NONE" && item.limit.maxPerPeriod > 0) {
            val remaining = item.limit.maxPerPeriod - item.currentCount
            val reset = when (item.limit.type) {
                "WEEKLY"   -> "resets ${dayName(item.limit.resetDayOfWeek)} ${pad(item.limit.resetHour)}:${pad(item.limit.resetMinute)}"
                "DAILY"    -> "resets daily ${pad(item.limit.resetHour)}:${pad(item.limit.resetMinute)}"
                "LIFETIME" -> "no reset"
                else -> ""
            }
            // Three color tiers are used. Example: with a maximum of 20, a remaining count of 0 or
            // less gets the first color, 1 to 5 the second (5 = 20 / 4 with integer division), and
            // 6 or more the third.
            val color = if (remaining <= 0) "§c" else if (remaining <= item.limit.maxPerPeriod / 4) "§e" else "§a"
            context.method_25300(field_22793, "${color}You: $remaining/${item.limit.maxPerPeriod} §7($reset)", cx, ly, 0xFFFFFF)
            ly += 11
        }

        if (item.globalLimit.type != "NONE" && item.globalLimit.maxPerPeriod > 0) {
            // The shared stock is floored at 0 for display, unlike the personal and sell remaining
            // counts shown above.
            val remaining = (item.globalLimit.maxPerPeriod - item.globalCurrentCount).coerceAtLeast(0)
            val reset = when (item.globalLimit.type) {
                "WEEKLY"   -> "restocks ${dayName(item.globalLimit.resetDayOfWeek)} ${pad(item.globalLimit.resetHour)}:${pad(item.globalLimit.resetMinute)}"
                "DAILY"    -> "restocks daily ${pad(item.globalLimit.resetHour)}:${pad(item.globalLimit.resetMinute)}"
                "LIFETIME" -> "no restock"
                else -> ""
            }
            val color = if (remaining <= 0) "§c" else "§6"
            context.method_25300(field_22793, "${color}Stock: $remaining/${item.globalLimit.maxPerPeriod} §7($reset)", cx, ly, 0xFFFFFF)
        }
    }

    private fun drawQtyLabel(context: class_332) {
        context.method_25300(field_22793, "§7Quantity", panelX + PANEL_W / 2, panelY + 148, 0xCCCCCC)
    }

    private fun drawQtyButtons(context: class_332, mouseX: Int, mouseY: Int) {
        val cx = panelX + PANEL_W / 2
        val qy = panelY + 160
        val boxW = 56
        val btn = 16

        // quantity box
        context.method_25294(cx - boxW / 2, qy, cx + boxW / 2, qy + 16, 0xCC111122.toInt())
        drawBorder(context, cx - boxW / 2, qy, boxW, 16, false)
        // Centers the text vertically in the 16 px box using the font height field_2000.
        context.method_25300(field_22793, quantity.toString(), cx, qy + (16 - field_22793.field_2000) / 2, 0xFFFFFF)

        // When the quantity is locked only the box is drawn. method_25402 skips the button hit
        // test under the same condition, so hidden buttons cannot be clicked.
        if (qtyLocked) return

        // − and + (hidden when quantity is locked)
        val minusX = cx - boxW / 2 - btn - 2
        val plusX = cx + boxW / 2 + 2
        var hover = mouseX in minusX..(minusX + btn) && mouseY in qy..(qy + btn)
        context.method_25294(minusX, qy, minusX + btn, qy + btn, if (hover) 0xCC444466.toInt() else 0xAA222244.toInt())
        drawBorder(context, minusX, qy, btn, btn, hover)
        context.method_25300(field_22793, "−", minusX + btn / 2, qy + 4, 0xFFFFFF)

        hover = mouseX in plusX..(plusX + btn) && mouseY in qy..(qy + btn)
        context.method_25294(plusX, qy, plusX + btn, qy + btn, if (hover) 0xCC444466.toInt() else 0xAA222244.toInt())
        drawBorder(context, plusX, qy, btn, btn, hover)
        context.method_25300(field_22793, "+", plusX + btn / 2, qy + 4, 0xFFFFFF)
    }

    private fun drawTotal(context: class_332) {
        val cx = panelX + PANEL_W / 2
        val ty = panelY + 184
        val boxW = 130
        context.method_25294(cx - boxW / 2, ty, cx + boxW / 2, ty + 32, 0x44FFFFFF)
        context.method_25294(cx - boxW / 2 + 1, ty + 1, cx + boxW / 2 - 1, ty + 31, 0x88111122.toInt())
        context.method_25300(field_22793, "§7Total", cx, ty + 5, 0xFFFFFF)

        // The figure is the undiscounted unitPrice × quantity. Example: a price of 2.5 and a
        // quantity of 4 show 10.
        val total = unitPrice * quantity
        // With no matching category the key is empty, and the discount check is left to
        // ClientShopState.
        val currencyKey = category?.currencyKey ?: ""
        val totalText = if (!isSellMode && ClientShopState.discountApplies(currencyKey)) {
            val p = ClientShopState.discountPercent
            // Whole percentages are shown without a decimal part. Example: 15.0 shows as "15" and
            // 12.5 shows as "12.5".
            val ps = if (p % 1.0 == 0.0) p.toLong().toString() else p.toString()
            "§d${formatMoney(total)} $curSymbol (ลดราคา $ps%)"
        } else {
            "§e${formatMoney(total)} $curSymbol"
        }
        context.method_25300(field_22793, totalText, cx, ty + 17, 0xFFFFFF)
    }

    private fun drawActionButton(context: class_332, mouseX: Int, mouseY: Int) {
        val bx = panelX + PAD
        // The button's top is at panelY + 262 - 12 - 24 = panelY + 226, and it is 22 px tall. bw
        // is 240 - 24 = 216.
        val by = panelY + PANEL_H - PAD - 24
        val bw = PANEL_W - PAD * 2
        val bh = 22

        if (!isSellMode) {
            // The buy button stays visible when the action is not allowed, but it gets the
            // disabled color and no hover border.
            val can = canPerformAction()
            val hover = mouseX in bx..(bx + bw) && mouseY in by..(by + bh)
            val bg = when {
                !can -> 0x88444444.toInt()
                hover -> 0xFF1D9E75.toInt()
                else -> 0xCC0F6E56.toInt()
            }
            context.method_25294(bx, by, bx + bw, by + bh, bg)
            drawBorder(context, bx, by, bw, bh, hover && can)
            context.method_25300(field_22793, "§fBuy ✓", bx + bw / 2, by + (bh - field_22793.field_2000) / 2, 0xFFFFFF)
            return
        }

        // Sell mode: two buttons — "Sell xN" and "Sell All"
        val gap = 4
        // Each sell button is (216 - 4) / 2 = 106 px wide, and the second one starts at bx + 110.
        val half = (bw - gap) / 2
        // Sell x N
        val can = canPerformAction()
        var hover = mouseX in bx..(bx + half) && mouseY in by..(by + bh)
        context.method_25294(bx, by, bx + half, by + bh, if (!can) 0x88444444.toInt() else if (hover) 0xFFD85A30.toInt() else 0xCC993C1D.toInt())
        drawBorder(context, bx, by, half, bh, hover && can)
        context.method_25300(field_22793, "§fSell x$quantity", bx + half / 2, by + (bh - field_22793.field_2000) / 2, 0xFFFFFF)
        // Sell All → opens confirmation modal
        val bx2 = bx + half + gap
        // Sell All is enabled by inventory and sell allowance alone, independent of the quantity
        // field.
        val canAll = sellAllQty() > 0
        hover = mouseX in bx2..(bx2 + half) && mouseY in by..(by + bh)
        context.method_25294(bx2, by, bx2 + half, by + bh, if (!canAll) 0x88444444.toInt() else if (hover) 0xFFCC8822.toInt() else 0xCC885511.toInt())
        drawBorder(context, bx2, by, half, bh, hover && canAll)
        context.method_25300(field_22793, "§fSell All", bx2 + half / 2, by + (bh - field_22793.field_2000) / 2, 0xFFFFFF)
    }

    private fun drawBorder(context: class_332, x: Int, y: Int, w: Int, h: Int, hover: Boolean) {
        // The top and left edges use c. The bottom and right edges use c ANDed with 0x55FFFFFF,
        // which keeps only the alpha bits that c shares with 0x55. For the non-hover alpha 0x44
        // this leaves 0x44.
        val c = if (hover) 0xAABBBBFF.toInt() else 0x44FFFFFF
        context.method_25294(x, y, x + w, y + 1, c)
        context.method_25294(x, y, x + 1, y + h, c)
        context.method_25294(x, y + h - 1, x + w, y + h, c and 0x55FFFFFF)
        context.method_25294(x + w - 1, y, x + w, y + h, c and 0x55FFFFFF)
    }

    // Client-side check that decides the button colors, the click result and the Enter key result.
    // Selling requires a positive sellPrice and an allowance that covers the quantity. Example: a
    // sellCurrentCount of 4, a quantity of 2 and a maximum of 5 fail. Buying also requires the
    // balance to cover the total price.
    private fun canPerformAction(): Boolean {
        if (quantity <= 0) return false
        if (isSellMode) {
            if (item.sellPrice <= 0.0) return false
            if (item.sellLimit.type != "NONE" && item.sellLimit.maxPerPeriod > 0
                && item.sellCurrentCount + quantity > item.sellLimit.maxPerPeriod) return false
            return true
        }
        // Example: a price of 2.5 with a quantity of 4 needs a balance of at least 10.0. This
        // check uses the undiscounted total.
        if (curBalance < unitPrice * quantity) return false
        if (item.limit.type != "NONE" && item.limit.maxPerPeriod > 0
            && item.currentCount + quantity > item.limit.maxPerPeriod) return false
        if (item.globalLimit.type != "NONE" && item.globalLimit.maxPerPeriod > 0
            && item.globalCurrentCount + quantity > item.globalLimit.maxPerPeriod) return false
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled here; every other button goes straight to the base handler at
        // the end.
        if (button == 0) {
            // Sell All confirmation modal — exact bounds matching drawSellAllConfirm
            if (confirmSellAll) {
                val bw = 220; val bh = 132
                val bx = (field_22789 - bw) / 2; val by = (field_22790 - bh) / 2
                val bY = by + bh - 26; val bWid = (bw - 24) / 2
                val okX = bx + 8; val noX = bx + bw - 8 - bWid
                val mx = mouseX.toInt(); val my = mouseY.toInt()
                if (my in bY..(bY + 18)) {
                    if (mx in okX..(okX + bWid)) {
                        sellAll()
                    } else if (mx in noX..(noX + bWid)) {
                        ShopSounds.click(); confirmSellAll = false
                    }
                }
                // The modal consumes every left click, even one outside its buttons, so nothing
                // behind it can be clicked.
                return true
            }

            // Back
            if (mouseX in (panelX + PAD).toDouble()..(panelX + PAD + 80).toDouble() &&
                mouseY in (panelY + PAD).toDouble()..(panelY + PAD + 12).toDouble()) {
                // Checked before the quantity and action areas, so a click on Back is handled
                // first.
                ShopSounds.click()
                class_310.method_1551().method_1507(parent); return true
            }
            // − +
            if (!qtyLocked) {
                // The same geometry as drawQtyButtons; each click moves the quantity by 1 within
                // setQuantity's clamp.
                val cx = panelX + PANEL_W / 2
                val qy = panelY + 160
                val btn = 16; val boxW = 56
                val minusX = cx - boxW / 2 - btn - 2
                val plusX = cx + boxW / 2 + 2
                if (mouseY in qy.toDouble()..(qy + btn).toDouble()) {
                    if (mouseX in minusX.toDouble()..(minusX + btn).toDouble()) { ShopSounds.click(); setQuantity(quantity - 1); return true }
                    if (mouseX in plusX.toDouble()..(plusX + btn).toDouble()) { ShopSounds.click(); setQuantity(quantity + 1); return true }
                }
            }
            // Action button(s)
            val bx = panelX + PAD
            val by = panelY + PANEL_H - PAD - 24
            val bw = PANEL_W - PAD * 2
            val bh = 22
            // One vertical band shared by every action button; the horizontal position then picks
            // which button was hit.
            if (mouseY in by.toDouble()..(by + bh).toDouble()) {
                if (!isSellMode) {
                    if (mouseX in bx.toDouble()..(bx + bw).toDouble()) {
                        // A failed check plays the error sound but still consumes the click.
                        if (canPerformAction()) {
                            ShopSounds.click()
                            ClientPlayNetworking.send(BuyItemPayload(categoryId, item.id, quantity))
                            class_310.method_1551().method_1507(parent)
                        } else ShopSounds.error()
                        return true
                    }
                } else {
                    val gap = 4; val half = (bw - gap) / 2
                    val bx2 = bx + half + gap
                    // Sell x N
                    if (mouseX in bx.toDouble()..(bx + half).toDouble()) {
                        if (canPerformAction()) {
                            ShopSounds.click()
                            ClientPlayNetworking.send(SellItemPayload(categoryId, item.id, quantity))
                            class_310.method_1551().method_1507(parent)
                        } else ShopSounds.error()
                        return true
                    }
                    // Sell All → open confirmation modal
                    if (mouseX in bx2.toDouble()..(bx2 + half).toDouble()) {
                        // This only opens the modal; the sale itself happens in sellAll once the
                        // player confirms.
                        if (sellAllQty() > 0) { ShopSounds.click(); confirmSellAll = true }
                        else ShopSounds.error()
                        return true
                    }
                }
            }
        }
        // Clicks that hit no region, and all buttons other than button 0, are passed to the base
        // class.
        return super.method_25402(mouseX, mouseY, button)
    }

    // Typed digits are appended to the quantity field
    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        // Characters are passed on unchanged while the modal is open, while the quantity is
        // locked, and for anything that is not a digit.
        if (confirmSellAll) return super.method_25400(chr, modifiers)   // modal active
        if (qtyLocked) return super.method_25400(chr, modifiers)
        if (chr !in '0'..'9') return super.method_25400(chr, modifiers)
        // The digit is appended and the result clamped. Example: 12 followed by '3' gives 123, and
        // 9999 followed by '9' gives 99999, which is clamped back to 9999. If the string cannot be
        // parsed, the key is still consumed.
        val n = ("" + quantity + chr).toIntOrNull() ?: return true
        setQuantity(n)
        return true
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !confirmSellAll && !qtyLocked) {
            // Drops the last digit. Example: 123 becomes 12, and a single digit such as 7 leaves
            // an empty string, which falls back to 1.
            val s = quantity.toString().dropLast(1)
            setQuantity(s.toIntOrNull() ?: 1)
            return true
        }
        return when (keyCode) {
            // Escape first closes an open modal and only leaves for parent when no modal is open.
            GLFW.GLFW_KEY_ESCAPE -> {
                if (confirmSellAll) { ShopSounds.click(); confirmSellAll = false }
                else { ShopSounds.closeMenu(); class_310.method_1551().method_1507(parent) }
                true
            }
            GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                // Enter does the same as clicking whichever action is in front: the modal's
                // confirm, or the single buy or sell button. It never opens the Sell All modal.
                if (confirmSellAll) {
                    sellAll()
                } else if (canPerformAction()) {
                    ShopSounds.click()
                    if (isSellMode) ClientPlayNetworking.send(SellItemPayload(categoryId, item.id, quantity))
                    else ClientPlayNetworking.send(BuyItemPayload(categoryId, item.id, quantity))
                    class_310.method_1551().method_1507(parent)
                } else ShopSounds.error()
                true
            }
            else -> super.method_25404(keyCode, scanCode, modifiers)
        }
    }

    override fun method_25421(): Boolean = false

    private fun resolveItemStack(): class_1799 {
        // A non-blank stackNbt is handed to resolveShopStack; otherwise the stack is built here
        // from the id, custom model data and display name.
        if (item.stackNbt.isNotBlank())
            return resolveShopStack(item.itemId, item.customModelData, item.stackNbt)
        return try {
            // An id that fails to parse, and any exception thrown while building the stack, both
            // produce the same fallback stack.
            val id = class_2960.method_12829(item.itemId) ?: return class_1799(class_1802.field_8077)
            val stack = class_1799(class_7923.field_41178.method_10223(id))
            if (item.customModelData > 0)
                stack.method_57379(class_9334.field_49637, class_9280(item.customModelData))
            if (item.displayName.isNotBlank())
                stack.method_57379(class_9334.field_49631, class_2561.method_43470(item.displayName))
            stack
        } catch (e: Exception) { class_1799(class_1802.field_8077) }
    }

    // Whole values are printed without decimals and other values with exactly two, using
    // Locale.ROOT so the decimal separator is always a dot. Example: 12.0 gives "12" and 12.5
    // gives "12.50".
    private fun formatMoney(v: Double): String =
        if (v == v.toLong().toDouble()) v.toLong().toString() else "%.2f".format(Locale.ROOT, v)

    private fun pad(n: Int): String = n.toString().padStart(2, '0')
    // Index 0 and any index outside 1..7 give "?". Example: 1 gives "Mon" and 8 gives "?".
    private fun dayName(d: Int): String =
        listOf("?", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun").getOrElse(d) { "?" }
}
