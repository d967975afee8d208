/*
 * Runs an in-game admin panel that edits the shop's category tree and the items inside each
 * category by sending admin request payloads to the server through ClientPlayNetworking. The
 * screen reads categories, items and currencies from the shared ClientShopState on every frame, so
 * results show up only once that state changes; button handlers never edit categories locally,
 * they only send a request and show a timed notice. Local state is just the selected category id,
 * the selected item index, two scroll offsets and the hovered rows. Draw code records which row is
 * under the mouse, and the click handler then acts on those recorded indices, so clicks depend on
 * the last drawn frame. Panel geometry is computed once in method_25426 and reused by every draw
 * helper and hit test.
 */
package dev.lanvenix.client

import dev.lanvenix.network.AdminAddCategoryPayload
import dev.lanvenix.network.AdminAddHeldItemPayload
import dev.lanvenix.network.AdminAddSubCategoryPayload
import dev.lanvenix.network.AdminReloadPayload
import dev.lanvenix.network.AdminRemoveCategoryPayload
import dev.lanvenix.network.AdminRemoveItemPayload
import dev.lanvenix.network.AdminRenameCategoryPayload
import dev.lanvenix.network.AdminSetCategoryCurrencyPayload
import dev.lanvenix.network.AdminSetCategoryIconHeldPayload
import dev.lanvenix.network.ShopCategoryPacket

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
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437
import net.minecraft.class_7923
import net.minecraft.class_9280
import net.minecraft.class_9334

/**
 * In-game admin panel for editing shop categories and shop items.
 */
@Environment(EnvType.CLIENT)
class AdminScreen(private val parent: class_437) : class_437(class_2561.method_43470("§6Shop Admin")) {

    /**
     * Pixel sizes shared by layout, drawing and hit tests; LIST_H / ROW_H gives 126 / 18 = 7
     * visible rows in each list.
     */
    companion object {
        // ── Layout ───────────────────────────────────────────────────────────
        const val PANEL_PAD_X = 14
        const val PANEL_PAD_Y = 12
        const val TITLE_H = 22
        const val ROW_H = 18
        const val CAT_W = 130
        const val ITEMS_W = 230
        const val LIST_H = 126
    }

    /**
     * Set in method_25426 from the screen size; every draw position and hit-test rectangle is
     * derived from these four values.
     */
    private var panelX = 0; private var panelY = 0
    private var panelW = 0; private var panelH = 0

    // ── State ────────────────────────────────────────────────────────────────
    private var selectedCatId: String? = null      // main id OR sub id (shown in item panel)
    /**
     * Index into the selected category's items, or -1 for none; it is reset to -1 whenever another
     * category is picked.
     */
    private var selectedItemIdx = -1
    /**
     * First visible row of catRows(), kept between 0 and the row count minus 7 by the scroll
     * handler.
     */
    private var catScroll = 0
    /**
     * First visible item of the selected category; it is reset to 0 on category change so a short
     * list is never scrolled past its end.
     */
    private var itemScroll = 0
    /**
     * Holds the fractional part of wheel deltas, so two deltas of 0.5 add up to one whole row step
     * instead of being truncated to zero each time.
     */
    private var scrollAcc = 0.0
    private var hoveredCatRow = -1 // index into catRows(), not categories
    /**
     * Absolute item index under the mouse, or -1; recomputed by drawItemList on every frame.
     */
    private var hoveredItemIdx = -1

    // New-category / new-item inputs
    private lateinit var newCatIdField: class_342
    private lateinit var newCatNameField: class_342
    private lateinit var newCatImageUrlField: class_342

    private lateinit var newItemPriceField: class_342
    private lateinit var newItemSellField: class_342

    /**
     * Shared client state, read live rather than copied, so both lists always reflect its latest
     * contents.
     */
    private val state = ClientShopState

    /**
     * Message text and the wall-clock millisecond time until which it is drawn at the bottom of
     * the panel.
     */
    private var notice = ""
    private var noticeUntil = 0L

    /**
     * A new notice replaces the old one and restarts the 4000 ms display window.
     */
    private fun showNotice(msg: String) { notice = msg; noticeUntil = System.currentTimeMillis() + 4000L }

    /** Currency options as (key, symbol) pairs; falls back to a single default entry. */
    private fun currencyOptions(): List<Pair<String, String>> {
        // The fallback entry keeps the list non-empty, so coerceIn(0, size - 1) and opts[0]
        // elsewhere never see an empty list.
        return if (state.availableCurrencies.isNotEmpty())
            state.availableCurrencies.map { it.key to it.symbol }
        else listOf("" to "Default")
    }

    // Index into [currencyOptions] used for the next category added via "+ Cat".
    private var newCatCurrencyIdx = 0
    /**
     * Builds the label of the "+ Cat" currency cycle button from the pending currency choice.
     */
    private fun newCatCurrencyLabel(): String {
        val list = currencyOptions()
        // Clamps the index in case the currency list shrank; with index 3 and only 2 options,
        // entry 1 is shown.
        val i = newCatCurrencyIdx.coerceIn(0, list.size - 1)
        return "§eเงิน: ${list[i].second}"
    }

    /** Rows shown in the category list: each main category, then its sub-categories
     * indented (tagged `true` for sub). Scrolling indexes into this, not just mains. */
    private fun catRows(): List<Pair<ShopCategoryPacket, Boolean>> {
        // Flattens the tree in display order; mains A(subs A1, A2) and B give rows A, A1, A2, B,
        // so B sits at row index 3.
        val rows = ArrayList<Pair<ShopCategoryPacket, Boolean>>()
        for (m in state.categories) {
            rows += m to false
            for (s in m.subCategories) rows += s to true
        }
        return rows
    }

    private fun selectedCat(): ShopCategoryPacket? = findCatById(selectedCatId)

    /** Find a category (main or sub) by id anywhere in the tree. */
    private fun findCatById(id: String?): ShopCategoryPacket? {
        // Searches only mains and their direct sub-categories; the first match in list order wins.
        if (id == null) return null
        for (m in state.categories) {
            if (m.id == id) return m
            m.subCategories.firstOrNull { it.id == id }?.let { return it }
        }
        return null
    }

    /**
     * True only for top-level categories; sub-category ids return false.
     */
    private fun isMainId(id: String?): Boolean =
        id != null && state.categories.any { it.id == id }

    /** The main-category id that owns the currently selected category — itself if it
     * is a main, or the parent if it is a sub. Used as the target for adding a sub. */
    private fun parentMainIdOf(id: String?): String? {
        // Null for a null id or for an id found neither among mains nor among their subs.
        if (id == null) return null
        if (state.categories.any { it.id == id }) return id
        return state.categories.firstOrNull { m -> m.subCategories.any { it.id == id } }?.id
    }

    /**
     * Builds all widgets once per init and fixes panel geometry; the width 398 is 14 + 130 + 10 +
     * 230 + 14.
     */
    override fun method_25426() {
        super.method_25426()
        panelW = 398  // CAT_W + ITEMS_W + gaps + padding
        panelH = 306
        // Centres the panel; for a screen 480 wide, panelX = (480 - 398) / 2 = 41.
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2

        val leftX  = panelX + PANEL_PAD_X
        val rightX = panelX + PANEL_PAD_X + CAT_W + 10
        // Form area starts at panelY + 166, just below the list box, which spans panelY + 38 to
        // panelY + 164.
        val listY  = panelY + PANEL_PAD_Y + TITLE_H + LIST_H + 6

        // ── Category list controls ──────────────────────────────────────────
        newCatIdField = class_342(field_22793, leftX, listY, 63, 14, class_2561.method_43470("id"))
        newCatIdField.method_47404(class_2561.method_43470("§8id"))
        newCatIdField.method_1880(24)
        method_37063(newCatIdField)

        newCatNameField = class_342(field_22793, leftX + 65 + 2, listY, 63, 14, class_2561.method_43470("name"))
        newCatNameField.method_47404(class_2561.method_43470("§8name"))
        newCatNameField.method_1880(32)
        method_37063(newCatNameField)

        newCatImageUrlField = class_342(field_22793, leftX, listY + 16, CAT_W, 14, class_2561.method_43470("image URL"))
        newCatImageUrlField.method_47404(class_2561.method_43470("§8image URL (optional)"))
        newCatImageUrlField.method_1880(256)
        method_37063(newCatImageUrlField)

        val btnW = 63
        method_37063(class_4185.method_46430(class_2561.method_43470("§a+ Cat")) {
            // The "+ Cat" and "+ Sub" buttons share the same three text fields, so filling them
            // once feeds either request.
            val id = newCatIdField.method_1882().trim()
            val nm = newCatNameField.method_1882().trim()
            val im = newCatImageUrlField.method_1882().trim()
            // A blank id aborts before anything is sent; a blank name is allowed and replaced by
            // the id below.
            if (id.isBlank()) { showNotice("§cกรุณากรอก ID หมวดหมู่ก่อน"); return@method_46430 }
            val opts = currencyOptions()
            // The pending currency key is clamped the same way as its label, so the key sent
            // matches what the cycle button shows.
            val curKey = opts[newCatCurrencyIdx.coerceIn(0, opts.size - 1)].first
            // Use id as display name if name field is blank
            ClientPlayNetworking.send(AdminAddCategoryPayload(id, nm.ifBlank { id }, "minecraft:chest", im, curKey))
            // Fields are cleared right after sending, without waiting for the server to accept the
            // request.
            newCatIdField.method_1852(""); newCatNameField.method_1852(""); newCatImageUrlField.method_1852("")
            showNotice("§aส่งคำขอเพิ่มหมวดหมู่แล้ว")
        }.method_46434(leftX, listY + 16 + 18, btnW, 16).method_46431())

        // Add a SUB-category under whichever category is currently selected
        // (main → add to it; sub → add to its parent). Same id/name fields as Cat.
        method_37063(class_4185.method_46430(class_2561.method_43470("§a+ Sub")) {
            val id = newCatIdField.method_1882().trim()
            val nm = newCatNameField.method_1882().trim()
            val im = newCatImageUrlField.method_1882().trim()
            if (id.isBlank()) { showNotice("§cกรอก ID หมวดหมู่ย่อยก่อน"); return@method_46430 }
            // Picking a sub adds the new sub to that sub's parent, so the tree never gets deeper
            // than one sub level.
            val parentMain = parentMainIdOf(selectedCatId)
            if (parentMain == null) {
                showNotice("§cเลือกหมวดหลักก่อน (เพื่อเพิ่มหมวดย่อยข้างใน)"); return@method_46430
            }
            ClientPlayNetworking.send(AdminAddSubCategoryPayload(parentMain, id, nm.ifBlank { id }, "minecraft:chest", im))
            newCatIdField.method_1852(""); newCatNameField.method_1852(""); newCatImageUrlField.method_1852("")
            showNotice("§aส่งคำขอเพิ่มหมวดหมู่ย่อยแล้ว")
        }.method_46434(leftX + 65 + 2, listY + 16 + 18, btnW, 16).method_46431())

        method_37063(class_4185.method_46430(class_2561.method_43470("§c- Remove")) {
            val cat = selectedCat() ?: return@method_46430
            // Selection is dropped immediately; the row stays in the list until the shared state
            // changes.
            ClientPlayNetworking.send(AdminRemoveCategoryPayload(cat.id))
            selectedCatId = null
        }.method_46434(leftX, listY + 16 + 18 + 20, btnW, 16).method_46431())

        method_37063(class_4185.method_46430(class_2561.method_43470("§e⟳ Reload")) {
            ClientPlayNetworking.send(AdminReloadPayload())
        }.method_46434(leftX + 65 + 2, listY + 16 + 18 + 20, btnW, 16).method_46431())

        // Currency cycle button — applies to the NEXT category added via "+ Cat"
        method_37063(class_4185.method_46430(class_2561.method_43470(newCatCurrencyLabel())) { btn ->
            val n = currencyOptions().size
            if (n > 0) {
                newCatCurrencyIdx = (newCatCurrencyIdx + 1) % n
                // The button relabels itself through the callback argument, because no field keeps
                // a reference to it.
                btn.method_25355(class_2561.method_43470(newCatCurrencyLabel()))
            }
        }.method_46434(leftX, listY + 16 + 18 + 20 + 20, CAT_W, 16).method_46431())

        // RENAME the selected category's display name to whatever is in the "name"
        // field (works for both main categories and sub-categories — find-by-id handles both).
        method_37063(class_4185.method_46430(class_2561.method_43470("§b✎ ชื่อ")) {
            // The name field is reused as the new name, so the text typed for adding a category
            // can rename the selected one instead.
            val cat = selectedCat() ?: run { showNotice("§cเลือกหมวดหมู่ก่อน"); return@method_46430 }
            val nm = newCatNameField.method_1882().trim()
            if (nm.isBlank()) { showNotice("§cพิมพ์ชื่อใหม่ในช่อง name ก่อน"); return@method_46430 }
            ClientPlayNetworking.send(AdminRenameCategoryPayload(cat.id, nm))
            showNotice("§aส่งคำขอเปลี่ยนชื่อแล้ว")
        }.method_46434(leftX, listY + 16 + 18 + 20 + 20 + 20, btnW, 16).method_46431())

        // Set the selected category's ICON from the item in the player's hand.
        method_37063(class_4185.method_46430(class_2561.method_43470("§b✦ ไอคอน")) {
            val cat = selectedCat() ?: run { showNotice("§cเลือกหมวดหมู่ก่อน"); return@method_46430 }
            // Null when there is no client player; an empty stack is rejected as well.
            val held = class_310.method_1551().field_1724?.method_6047()
            if (held == null || held.method_7960()) { showNotice("§cถือไอเทมที่จะใช้เป็นไอคอนก่อน"); return@method_46430 }
            // Only the category id is sent, not the held stack.
            ClientPlayNetworking.send(AdminSetCategoryIconHeldPayload(cat.id))
            showNotice("§aส่งคำขอตั้งไอคอนแล้ว")
        }.method_46434(leftX + 65 + 2, listY + 16 + 18 + 20 + 20 + 20, btnW, 16).method_46431())

        // ── Item list controls ──────────────────────────────────────────────
        val itemFormY = panelY + PANEL_PAD_Y + TITLE_H + LIST_H + 6

        newItemPriceField = class_342(field_22793, rightX, itemFormY, 60, 14, class_2561.method_43470("price"))
        newItemPriceField.method_47404(class_2561.method_43470("§8price"))
        method_37063(newItemPriceField)

        newItemSellField = class_342(field_22793, rightX + 60 + 4, itemFormY, 60, 14, class_2561.method_43470("sell"))
        newItemSellField.method_47404(class_2561.method_43470("§8sell"))
        method_37063(newItemSellField)

        method_37063(class_4185.method_46430(class_2561.method_43470("§a+ Add held to category")) {
            val cat = selectedCat() ?: run { showNotice("§cกรุณาเลือกหมวดหมู่ก่อน"); return@method_46430 }
            val held = class_310.method_1551().field_1724?.method_6047()
            if (held == null || held.method_7960()) { showNotice("§cกรุณาถือไอเทมที่จะเพิ่มก่อน"); return@method_46430 }
            // Text that does not parse as a number becomes 0.0, so a field with "abc" counts as
            // empty.
            val price = newItemPriceField.method_1882().trim().toDoubleOrNull() ?: 0.0
            val sell  = newItemSellField.method_1882().trim().toDoubleOrNull()  ?: 0.0
            // At least one price must be positive; with price "-5" and sell "10" the check passes
            // and 0.0 / 10.0 are sent after clamping.
            if (price <= 0.0 && sell <= 0.0) { showNotice("§cกรอกราคาซื้อ หรือ ราคาขาย อย่างน้อย 1 ช่อง"); return@method_46430 }
            ClientPlayNetworking.send(AdminAddHeldItemPayload(cat.id, price.coerceAtLeast(0.0), sell.coerceAtLeast(0.0)))
            showNotice("§aส่งคำขอเพิ่มไอเทมที่ถืออยู่แล้ว")
        }.method_46434(rightX + 128, itemFormY, ITEMS_W - 128 - 4, 16).method_46431())

        method_37063(class_4185.method_46430(class_2561.method_43470("§c- Remove selected item")) {
            val cat = selectedCat() ?: return@method_46430
            // getOrNull turns an index of -1 or a stale one into a no-op.
            val item = cat.items.getOrNull(selectedItemIdx) ?: return@method_46430
            ClientPlayNetworking.send(AdminRemoveItemPayload(cat.id, item.id))
            selectedItemIdx = -1
        }.method_46434(rightX, itemFormY + 20, (ITEMS_W / 2) - 4, 16).method_46431())

        method_37063(class_4185.method_46430(class_2561.method_43470("§b✎ Edit selected item")) {
            val cat = selectedCat() ?: return@method_46430
            val item = cat.items.getOrNull(selectedItemIdx) ?: return@method_46430
            // Passes this screen along so the editor has a screen to return to.
            class_310.method_1551().method_1507(EditItemScreen(cat.id, item, this))
        }.method_46434(rightX + (ITEMS_W / 2), itemFormY + 20, (ITEMS_W / 2) - 4, 16).method_46431())

        // Open the pokemon picker for the selected category.
        method_37063(class_4185.method_46430(class_2561.method_43470("§d+ โปเกม่อน")) {
            val cat = selectedCat() ?: run { showNotice("§cเลือกหมวดหมู่ก่อน"); return@method_46430 }
            // Opens the picker screen for the selected category id, again passing this screen as
            // its parent.
            class_310.method_1551().method_1507(AddPokemonScreen(cat.id, this))
        }.method_46434(rightX, itemFormY + 40, ITEMS_W, 16).method_46431())

        method_37063(class_4185.method_46430(class_2561.method_43470("§7← Back to shop")) {
            // Returns to the screen given in the constructor.
            class_310.method_1551().method_1507(parent)
        }.method_46434(panelX + panelW - PANEL_PAD_X - 100, panelY + PANEL_PAD_Y - 2, 100, 16).method_46431())
    }

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        // background is drawn once at the start of method_25394
    }

    /**
     * Drawing order matters: the background first, then the panel and both lists, which also
     * record hover indices for the next click, then labels and the hand-drawn currency button,
     * then super draws the widgets on top, and the notice comes last.
     */
    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.method_25420(ctx, mouseX, mouseY, partialTick)

        drawPanel(ctx)
        drawTitle(ctx)
        drawCategoryList(ctx, mouseX, mouseY)
        drawItemList(ctx, mouseX, mouseY)
        drawFormLabels(ctx)
        drawCatCurrencyButton(ctx, mouseX, mouseY)

        super.method_25394(ctx, mouseX, mouseY, partialTick)

        // Expired notices are never cleared; the time check alone hides them.
        if (notice.isNotBlank() && System.currentTimeMillis() < noticeUntil) {
            ctx.method_25300(field_22793, notice, panelX + panelW / 2, panelY + panelH - 12, 0xFFFFFF)
        }
    }

    /** (x,y,w,h) for the category-currency button (below the item buttons). */
    private fun catCurrencyRect(): IntArray {
        // Rectangle of the hand-drawn currency button at itemFormY + 60, one row below the Pokemon
        // button; the draw and click code both read it here so they stay in step.
        val rightX = panelX + PANEL_PAD_X + CAT_W + 10
        val itemFormY = panelY + PANEL_PAD_Y + TITLE_H + LIST_H + 6
        return intArrayOf(rightX, itemFormY + 20 + 20 + 20, ITEMS_W, 16)
    }

    private fun drawCatCurrencyButton(ctx: class_332, mouseX: Int, mouseY: Int) {
        val r = catCurrencyRect()
        val x = r[0]; val y = r[1]; val w = r[2]; val h = r[3]
        // Inclusive ranges, so the pixel at x + w still counts as hovered, matching the click
        // test.
        val hov = mouseX in x..(x + w) && mouseY in y..(y + h)
        ctx.method_25294(x, y, x + w, y + h, if (hov) 0xCC3D3D6B.toInt() else 0x882D2D55.toInt())
        ctx.method_25294(x, y, x + w, y + 1, 0x44FFFFFF)
        val cat = selectedCat()
        // Only main categories carry a currency; subs show a notice-style label because they use
        // their parent's currency.
        val label = when {
            cat == null -> "§7เลือกหมวดหมู่เพื่อตั้งค่าเงิน"
            !isMainId(cat.id) -> "§7หมวดย่อยใช้ค่าเงินของหมวดหลัก"
            else -> "§eค่าเงิน: ${cat.currencySymbol.ifBlank { "Default" }} §7(คลิกเปลี่ยน)"
        }
        ctx.method_25300(field_22793, label, x + w / 2, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
    }

    // ── Draw helpers ──────────────────────────────────────────────────────────

    private fun drawPanel(ctx: class_332) {
        // A 2 px translucent outer border, then the dark fill, then 1 px edges with brighter top
        // and left lines.
        ctx.method_25294(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, 0x33FFFFFF)
        ctx.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, 0xDD1A1A2E.toInt())
        ctx.method_25294(panelX, panelY, panelX + panelW, panelY + 1, 0x55FFFFFF)
        ctx.method_25294(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, 0x33FFFFFF)
        ctx.method_25294(panelX, panelY, panelX + 1, panelY + panelH, 0x55FFFFFF)
        ctx.method_25294(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, 0x33FFFFFF)
    }

    private fun drawTitle(ctx: class_332) {
        ctx.method_25303(
            field_22793, "§6⚙ Shop Admin Panel",
            panelX + PANEL_PAD_X, panelY + PANEL_PAD_Y + (TITLE_H - field_22793.field_2000) / 2,
            0xFFFFFF
        )
    }

    private fun drawCategoryList(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Cleared first so a row that scrolled away or vanished is never left as the hover target.
        hoveredCatRow = -1
        val x  = panelX + PANEL_PAD_X
        val y  = panelY + PANEL_PAD_Y + TITLE_H + 4
        ctx.method_25303(field_22793, "§eCategories", x, y - 12, 0xFFFFFF)
        ctx.method_25294(x, y, x + CAT_W, y + LIST_H, 0x44000000)

        val rows = catRows()
        // At most 7 rows are drawn, starting at catScroll.
        val maxV = LIST_H / ROW_H
        for (i in 0 until maxV) {
            val rowIdx = catScroll + i
            // Stops at the end of the rows, so a short tree leaves the rest of the box empty.
            val (cat, isSub) = rows.getOrNull(rowIdx) ?: break
            val cy = y + i * ROW_H
            // Sub-categories are indented to make the hierarchy obvious.
            val indent = if (isSub) 10 else 0
            val rowW = CAT_W - indent
            val hov = mouseX in (x + indent)..(x + indent + rowW) && mouseY in cy..(cy + ROW_H)
            if (hov) hoveredCatRow = rowIdx
            val sel = cat.id == selectedCatId
            // Selection wins over hover; a value of 0 means no background fill.
            val bg = when { sel -> 0xCC4A4A8E.toInt(); hov -> 0x66555588; else -> 0 }
            if (bg != 0) ctx.method_25294(x + indent, cy, x + indent + rowW, cy + ROW_H, bg)
            // Small category icon (image URL → texture, otherwise the item stack).
            val iconX = x + indent + 2
            val iconY = cy + 1
            // A non-blank image URL is drawn from ImageCache when it returns a texture, and
            // nothing is drawn otherwise; without a URL the icon item stack is used.
            if (!cat.imageUrl.isNullOrBlank()) {
                ImageCache.get(cat.imageUrl)?.let { tex -> ctx.method_25290(tex, iconX, iconY, 0f, 0f, 16, 16, 16, 16) }
            } else {
                ctx.method_51427(resolveItem(cat.icon, cat.customModelData), iconX, iconY)
            }
            val tag = if (isSub) "» " else ""
            val label = tag + cat.name.ifBlank { cat.id }
            val labelX = x + indent + 22
            ctx.method_25303(field_22793, label, labelX, cy + (ROW_H - field_22793.field_2000) / 2, if (sel) 0xFFFFFF else 0xCCCCCC)
            // Right side: sub-category count (with ▸) for mains that have them, otherwise item count.
            val count = if (!isSub && cat.subCategories.isNotEmpty()) "§7▸${cat.subCategories.size}" else "§7${cat.items.size}"
            // The count is right-aligned 4 px inside the row by measuring its text width.
            val cw = field_22793.method_1727(count)
            ctx.method_25303(field_22793, count, x + indent + rowW - cw - 4, cy + (ROW_H - field_22793.field_2000) / 2, 0xFFFFFF)
        }
    }

    private fun drawItemList(ctx: class_332, mouseX: Int, mouseY: Int) {
        hoveredItemIdx = -1
        val x  = panelX + PANEL_PAD_X + CAT_W + 10
        val y  = panelY + PANEL_PAD_Y + TITLE_H + 4
        val cat = selectedCat()
        val itemCount = cat?.items?.size ?: 0
        ctx.method_25303(field_22793, "§eItems §7($itemCount)", x, y - 12, 0xFFFFFF)
        ctx.method_25294(x, y, x + ITEMS_W, y + LIST_H, 0x44000000)
        // Without a selection the header reads "(0)" and the box stays empty, and hoveredItemIdx
        // stays -1 so clicks fall through.
        if (cat == null) return

        val maxV = LIST_H / ROW_H
        for (i in 0 until maxV) {
            val idx  = itemScroll + i
            val item = cat.items.getOrNull(idx) ?: break
            val cy   = y + i * ROW_H
            val hov  = mouseX in x..(x + ITEMS_W) && mouseY in cy..(cy + ROW_H)
            if (hov) hoveredItemIdx = idx
            val sel  = (idx == selectedItemIdx)
            val bg   = when { sel -> 0xCC4A4A8E.toInt(); hov -> 0x66555588; else -> 0 }
            if (bg != 0) ctx.method_25294(x, cy, x + ITEMS_W, cy + ROW_H, bg)

            val stack = resolveShopStack(item.itemId, item.customModelData, item.stackNbt)
            // The amount is set on the stack so the overlay drawn next shows the quantity.
            stack.method_7939(item.amount)
            ctx.method_51427(stack, x + 2, cy + 1)
            ctx.method_51431(field_22793, stack, x + 2, cy + 1)
            // Falls back to the raw item id when the display name is blank, and appends the entry
            // id in grey.
            val label = item.displayName.ifBlank { item.itemId } + " §8(${item.id})"
            ctx.method_25303(field_22793, label, x + 22, cy + (ROW_H - field_22793.field_2000) / 2, 0xFFFFFF)
            // Price text is right-aligned; 12.0 is drawn as "$12" and 12.5 as "$12.50".
            val right = "§e$${formatMoney(item.price)}"
            ctx.method_25303(field_22793, right,
                x + ITEMS_W - field_22793.method_1727(right) - 4,
                cy + (ROW_H - field_22793.field_2000) / 2, 0xFFFFFF)
        }
    }

    private fun drawFormLabels(ctx: class_332) {
        val x  = panelX + PANEL_PAD_X
        val x2 = panelX + PANEL_PAD_X + CAT_W + 10
        val y  = panelY + PANEL_PAD_Y + TITLE_H + LIST_H - 6
        ctx.method_25303(field_22793, "§7New category:", x, y, 0xCCCCCC)
        ctx.method_25303(field_22793, "§7Item from held (price / sell / qty):", x2, y, 0xCCCCCC)
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled here; other buttons go straight to super.
        if (button == 0) {
            if (hoveredCatRow >= 0) {
                // Uses the row index saved during drawing; picking a category resets the item
                // selection and item scroll.
                catRows().getOrNull(hoveredCatRow)?.let { (cat, _) ->
                    selectedCatId = cat.id
                    selectedItemIdx = -1; itemScroll = 0
                }
                // The click is consumed even if the hovered row no longer exists in the latest
                // rows.
                return true
            }
            if (hoveredItemIdx >= 0) { selectedItemIdx = hoveredItemIdx; return true }

            // Category currency button: click → request switching THIS (main) category
            // to the next available currency.
            val cr = catCurrencyRect()
            // Hit test for the hand-drawn currency button, which is not a widget, so super would
            // never see it.
            val cmx = mouseX.toInt(); val cmy = mouseY.toInt()
            if (cmx in cr[0]..(cr[0] + cr[2]) && cmy in cr[1]..(cr[1] + cr[3])) {
                val cat = selectedCat() ?: run { showNotice("§cเลือกหมวดหมู่ก่อน"); return true }
                if (!isMainId(cat.id)) { showNotice("§7หมวดย่อยใช้ค่าเงินของหมวดหลัก"); return true }
                val opts = currencyOptions()
                val curIdx = opts.indexOfFirst { it.first == cat.currencyKey }
                // Cycles with wrap-around: with keys a, b, c, a current b gives c and c gives a; a
                // key not in the list starts again at a.
                val nextKey = if (curIdx < 0) opts[0].first else opts[(curIdx + 1) % opts.size].first
                ClientPlayNetworking.send(AdminSetCategoryCurrencyPayload(cat.id, nextKey))
                showNotice("§aส่งคำขอเปลี่ยนค่าเงินแล้ว")
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val catX  = panelX + PANEL_PAD_X
        val itemX = panelX + PANEL_PAD_X + CAT_W + 10
        val listY = panelY + PANEL_PAD_Y + TITLE_H + 4
        // Only whole steps are applied; the leftover fraction stays in scrollAcc for the next
        // event.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        when {
            mouseX in catX.toDouble()..(catX + CAT_W).toDouble() && mouseY in listY.toDouble()..(listY + LIST_H).toDouble() -> {
                // Positive wheel deltas lower the offset; with 10 rows the offset is capped at 10
                // - 7 = 3.
                val maxV = maxOf(0, catRows().size - LIST_H / ROW_H)
                catScroll = (catScroll - step).coerceIn(0, maxV)
            }
            mouseX in itemX.toDouble()..(itemX + ITEMS_W).toDouble() && mouseY in listY.toDouble()..(listY + LIST_H).toDouble() -> {
                // Over the item box with no category selected the event is still consumed.
                val cat = selectedCat() ?: return true
                val maxV = maxOf(0, cat.items.size - LIST_H / ROW_H)
                itemScroll = (itemScroll - step).coerceIn(0, maxV)
            }
            else -> return super.method_25401(mouseX, mouseY, h, v)
        }
        return true
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 goes back to the parent screen instead of the default close handling.
        if (keyCode == 256) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false

    // ── Utilities ─────────────────────────────────────────────────────────────

    private fun resolveItem(itemId: String, cmd: Int): class_1799 =
        try {
            // An unparseable id yields the fallback stack, and any exception from the registry
            // lookup or the stack setup falls back the same way.
            val id = class_2960.method_12829(itemId) ?: return class_1799(class_1802.field_8077)
            val stack = class_1799(class_7923.field_41178.method_10223(id))
            // Only a positive value is applied as custom model data; 0 or less leaves the stack
            // unchanged.
            if (cmd > 0) stack.method_57379(class_9334.field_49637, class_9280(cmd))
            stack
        } catch (_: Exception) { class_1799(class_1802.field_8077) }

    private fun formatMoney(d: Double): String =
        if (d == d.toLong().toDouble()) d.toLong().toString() else "%.2f".format(Locale.ROOT, d)
}
