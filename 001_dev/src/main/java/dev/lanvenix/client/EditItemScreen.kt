/*
 * Client-side admin editor for one shop item: it builds a panel of text fields and three cycling
 * buttons pre-filled from the item it is given, and on Save it parses them into a new item packet
 * sent to the server with the category id. method_25426 creates, positions and registers every
 * widget, drawLabels repeats the same row spacing to place captions above them, and saveAndClose
 * reads the fields back, so all three must agree on row order. The three limit types live in plain
 * fields that change only on button clicks, while every other edited value lives only in its text
 * field until save. Save, Cancel and Escape all return to the parent screen.
 */
package dev.lanvenix.client

import dev.lanvenix.network.AdminUpsertItemPayload
import dev.lanvenix.network.PurchaseLimitPacket
import dev.lanvenix.network.ShopItemPacket
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437

/**
 * original supplies every initial value and every value this screen cannot edit (nbt, stack nbt,
 * Pokémon fields, current counts); parent is the screen reopened on leaving.
 */
@Environment(EnvType.CLIENT)
class EditItemScreen(
    private val categoryId: String,
    private val original: ShopItemPacket,
    private val parent: class_437,
) : class_437(class_2561.method_43470("§6Edit Item")) {

    /**
     * Layout sizes in screen units; every row offset in method_25426 and drawLabels derives from
     * these, and the last row (Save/Cancel, panelY + 290 to + 310) already sits near PANEL_H =
     * 324, so changing them can push widgets outside the panel.
     */
    companion object {
        const val PANEL_W = 430
        const val PANEL_H = 324
        const val PAD_X = 18
        const val PAD_Y = 12
        const val FIELD_H = 14
    }

    /**
     * Top-left corner of the panel, recomputed on each method_25426 run and read by both drawing
     * methods.
     */
    private var panelX = 0
    private var panelY = 0

    /**
     * Assigned only in method_25426; saveAndClose is reachable only through the Save button
     * created there, so every field is set before it is read.
     */
    private lateinit var idField: class_342
    private lateinit var itemIdField: class_342
    private lateinit var displayNameField: class_342
    private lateinit var loreField: class_342
    private lateinit var priceField: class_342
    private lateinit var sellPriceField: class_342
    private lateinit var amountField: class_342
    private lateinit var cmdField: class_342
    private lateinit var maxPerPeriodField: class_342
    private lateinit var resetHourField: class_342
    private lateinit var resetMinuteField: class_342
    private lateinit var resetDayField: class_342
    private lateinit var globalMaxField: class_342
    private lateinit var globalHourField: class_342
    private lateinit var globalMinuteField: class_342
    private lateinit var globalDayField: class_342
    private lateinit var sellMaxField: class_342
    private lateinit var sellHourField: class_342
    private lateinit var sellMinuteField: class_342
    private lateinit var sellDayField: class_342
    private lateinit var permissionsField: class_342
    private lateinit var groupKeyField: class_342
    private lateinit var priorityField: class_342
    private lateinit var sortOrderField: class_342
    /**
     * Held here rather than in widgets, so they survive a rerun of method_25426, which rebuilds
     * every text field from original. A value outside the four known names stays unchanged until
     * its button is first clicked.
     */
    private var limitType: String = original.limit.type
    private var globalLimitType: String = original.globalLimit.type
    private var sellLimitType: String = original.sellLimit.type

    override fun method_25426() {
        super.method_25426()
        // Centres the panel: on an 854-wide screen panelX = (854 - 430) / 2 = 212. If the screen
        // is smaller than the panel the result is negative and the panel starts off-screen.
        panelX = (field_22789 - PANEL_W) / 2
        panelY = (field_22790 - PANEL_H) / 2

        val lx = panelX + PAD_X
        // colW = (430 - 36 - 8) / 2 = 193, so the left field ends at panelX + 211 and the right
        // column starts at panelX + 219, leaving an 8-unit gap.
        val col2 = panelX + PANEL_W / 2 + 4
        val colW = (PANEL_W - PAD_X * 2 - 8) / 2

        // The first row sits at panelY + 30, 10 below the first caption line that drawLabels puts
        // at panelY + 20.
        var y = panelY + PAD_Y + 18

        // The id field is made read-only, so the id sent on save is the one the item arrived with.
        this.idField = makeField(lx, y, colW, original.id).also { it.method_1888(false) }
        this.itemIdField = makeField(col2, y, colW, original.itemId)
        method_37063(idField); method_37063(itemIdField); y += 26

        this.displayNameField = makeField(lx, y, PANEL_W - PAD_X * 2, original.displayName)
        method_37063(displayNameField); y += 26

        // Lore lines are joined with | for editing and saveAndClose splits on the same character,
        // so a lore line that itself contains | comes back as two lines.
        this.loreField = makeField(lx, y, PANEL_W - PAD_X * 2, original.lore.joinToString("|"))
        method_37063(loreField); y += 26

        // tw = (430 - 36 - 12) / 4 = 95 with 4-unit gaps, so the four fields start at lx, lx + 99,
        // lx + 198 and lx + 297, the last ending at lx + 392.
        val tw = (PANEL_W - PAD_X * 2 - 12) / 4
        this.priceField = makeField(lx, y, tw, original.price.toString())
        this.sellPriceField = makeField(lx + tw + 4, y, tw, original.sellPrice.toString())
        this.amountField = makeField(lx + (tw + 4) * 2, y, tw, original.amount.toString())
        this.cmdField = makeField(lx + (tw + 4) * 3, y, tw, original.customModelData.toString())
        method_37063(priceField); method_37063(sellPriceField)
        method_37063(amountField); method_37063(cmdField); y += 30

        // Each click advances limitType and relabels the same button, so the label always matches
        // the value saveAndClose will send.
        method_37063(class_4185.method_46430(class_2561.method_43470(limitButtonLabel())) {
            this.limitType = cycleType(this.limitType); it.method_25355(class_2561.method_43470(limitButtonLabel()))
        }.method_46434(lx, y, tw + 20, FIELD_H).method_46431())
        // Fields in limit rows shift right by 24 to clear the wider button (tw + 20 = 115): max at
        // lx + 119, hour at lx + 222 and minute at lx + 273 (each 47 wide), day at lx + 321 and 87
        // wide, ending at panelX + 426, inside the panel but past the right padding.
        this.maxPerPeriodField = makeField(lx + tw + 24, y, tw, original.limit.maxPerPeriod.toString())
        method_37063(maxPerPeriodField)
        this.resetHourField = makeField(lx + (tw + 4) * 2 + 24, y, tw / 2, original.limit.resetHour.toString())
        this.resetMinuteField = makeField(lx + (tw + 4) * 2 + tw / 2 + 28, y, tw / 2, original.limit.resetMinute.toString())
        method_37063(resetHourField); method_37063(resetMinuteField)
        this.resetDayField = makeField(lx + (tw + 4) * 3 + 24, y, tw - 8, original.limit.resetDayOfWeek.toString())
        method_37063(resetDayField); y += 30

        // Same layout as the per-player row, bound to globalLimitType and original.globalLimit.
        method_37063(class_4185.method_46430(class_2561.method_43470(globalLimitButtonLabel())) {
            this.globalLimitType = cycleType(this.globalLimitType); it.method_25355(class_2561.method_43470(globalLimitButtonLabel()))
        }.method_46434(lx, y, tw + 20, FIELD_H).method_46431())
        this.globalMaxField = makeField(lx + tw + 24, y, tw, original.globalLimit.maxPerPeriod.toString())
        method_37063(globalMaxField)
        this.globalHourField = makeField(lx + (tw + 4) * 2 + 24, y, tw / 2, original.globalLimit.resetHour.toString())
        this.globalMinuteField = makeField(lx + (tw + 4) * 2 + tw / 2 + 28, y, tw / 2, original.globalLimit.resetMinute.toString())
        method_37063(globalHourField); method_37063(globalMinuteField)
        this.globalDayField = makeField(lx + (tw + 4) * 3 + 24, y, tw - 8, original.globalLimit.resetDayOfWeek.toString())
        method_37063(globalDayField); y += 30

        // Same layout again, bound to sellLimitType and original.sellLimit.
        method_37063(class_4185.method_46430(class_2561.method_43470(sellLimitButtonLabel())) {
            this.sellLimitType = cycleType(this.sellLimitType); it.method_25355(class_2561.method_43470(sellLimitButtonLabel()))
        }.method_46434(lx, y, tw + 20, FIELD_H).method_46431())
        this.sellMaxField = makeField(lx + tw + 24, y, tw, original.sellLimit.maxPerPeriod.toString())
        method_37063(sellMaxField)
        this.sellHourField = makeField(lx + (tw + 4) * 2 + 24, y, tw / 2, original.sellLimit.resetHour.toString())
        this.sellMinuteField = makeField(lx + (tw + 4) * 2 + tw / 2 + 28, y, tw / 2, original.sellLimit.resetMinute.toString())
        method_37063(sellHourField); method_37063(sellMinuteField)
        this.sellDayField = makeField(lx + (tw + 4) * 3 + 24, y, tw - 8, original.sellLimit.resetDayOfWeek.toString())
        method_37063(sellDayField); y += 30

        // Permissions are shown comma-joined; saveAndClose splits on commas and trims each entry.
        this.permissionsField = makeField(lx, y, PANEL_W - PAD_X * 2, original.permissions.joinToString(","))
        method_37063(permissionsField); y += 30

        // threeW = (430 - 36 - 12) / 3 = 127, so the columns start at lx, lx + 133 and lx + 266.
        val threeW = (PANEL_W - PAD_X * 2 - 12) / 3
        this.groupKeyField = makeField(lx, y, threeW, original.groupKey)
        this.priorityField = makeField(lx + threeW + 6, y, threeW, original.priority.toString())
        this.sortOrderField = makeField(lx + (threeW + 6) * 2, y, threeW, original.sortOrder.toString())
        method_37063(groupKeyField); method_37063(priorityField); method_37063(sortOrderField); y += 32

        // Save sends the item and leaves; Cancel only reopens parent, so nothing typed is sent.
        method_37063(class_4185.method_46430(class_2561.method_43470("§a✔ Save")) { saveAndClose() }
            .method_46434(lx, y, 120, 20).method_46431())
        method_37063(class_4185.method_46430(class_2561.method_43470("§c✖ Cancel")) { class_310.method_1551().method_1507(parent) }
            .method_46434(lx + 130, y, 120, 20).method_46431())
    }

    /**
     * Fields get an empty caption because drawLabels supplies captions. The max length is raised
     * to 512 before the initial text is set, since text longer than the current limit would be cut
     * when set.
     */
    private fun makeField(x: Int, y: Int, w: Int, initial: String): class_342 {
        val f = class_342(field_22793, x, y, w, FIELD_H, class_2561.method_43470(""))
        f.method_1880(512); f.method_1852(initial); return f
    }
    /**
     * Cycles NONE → DAILY → WEEKLY → LIFETIME → NONE; any other string, such as an unknown type
     * carried in from original, moves to NONE.
     */
    private fun cycleType(t: String) = when (t) { "NONE" -> "DAILY"; "DAILY" -> "WEEKLY"; "WEEKLY" -> "LIFETIME"; else -> "NONE" }
    /**
     * An unknown type is labelled NONE here, though the stored value is still sent unchanged until
     * the button is clicked; the two label functions below follow the same rule.
     */
    private fun limitButtonLabel() = when (limitType) { "DAILY" -> "§ePer-pl: DAILY"; "WEEKLY" -> "§dPer-pl: WEEKLY"; "LIFETIME" -> "§bPer-pl: LIFE"; else -> "§7Per-pl: NONE" }
    private fun globalLimitButtonLabel() = when (globalLimitType) { "DAILY" -> "§eStock: DAILY"; "WEEKLY" -> "§dStock: WEEKLY"; "LIFETIME" -> "§6Stock: TOTAL"; else -> "§7Stock: NONE" }
    private fun sellLimitButtonLabel() = when (sellLimitType) { "DAILY" -> "§eSell: DAILY"; "WEEKLY" -> "§dSell: WEEKLY"; "LIFETIME" -> "§bSell: LIFE"; else -> "§7Sell: NONE" }

    /**
     * Builds a full replacement item from the fields and original, sends it with categoryId, and
     * returns to parent at once without waiting for any reply.
     */
    private fun saveAndClose() {
        val id = idField.method_1882()
        val typedItemId = itemIdField.method_1882()
        // A blank Item Id field keeps the original item id rather than sending an empty one.
        val itemId = if (typedItemId.isBlank()) original.itemId else typedItemId
        val cmd = cmdField.method_1882().toIntOrNull() ?: 0
        val displayName = displayNameField.method_1882()
        val lore = loreField.method_1882()
        // Blank lore gives no lines; otherwise pieces are kept untrimmed, so "a| b" gives "a" and
        // " b".
        val loreList = if (lore.isBlank()) emptyList() else lore.split("|")
        // Unparseable text gives 1, and parsed values are raised to at least 1: "0" and "-3" both
        // give 1.
        val amount = amountField.method_1882().toIntOrNull()?.coerceAtLeast(1) ?: 1
        // Text that does not parse as a double becomes 0.0; no range check is applied to either
        // price.
        val price = priceField.method_1882().toDoubleOrNull() ?: 0.0
        val sellPrice = sellPriceField.method_1882().toDoubleOrNull() ?: 0.0
        val permText = permissionsField.method_1882()
        // " x, ,y " gives [x, y]: pieces are trimmed and empty ones dropped.
        val permissions = if (permText.isBlank()) emptyList() else permText.split(",").map { it.trim() }.filter { it.isNotBlank() }
        val groupKey = groupKeyField.method_1882().trim()
        val priority = priorityField.method_1882().toIntOrNull() ?: 0

        // Values with no widget are copied from original unchanged. In each limit, maxPerPeriod
        // falls back to 0 and is not clamped, while reset times are clamped: hour "25" gives 23,
        // minute "-5" gives 0, day "9" gives 7, day "0" gives 1; empty text gives hour 0, minute
        // 0, day 1.
        val newItem = ShopItemPacket(
            id = id, itemId = itemId, customModelData = cmd,
            displayName = displayName, lore = loreList, amount = amount,
            nbt = original.nbt, stackNbt = original.stackNbt,
            isPokemon = original.isPokemon, pokemonSpecies = original.pokemonSpecies,
            minPerfectIv = original.minPerfectIv,
            price = price, sellPrice = sellPrice, permissions = permissions,
            groupKey = groupKey, priority = priority,
            limit = PurchaseLimitPacket(
                type = limitType, maxPerPeriod = maxPerPeriodField.method_1882().toIntOrNull() ?: 0,
                resetHour = resetHourField.method_1882().toIntOrNull()?.coerceIn(0, 23) ?: 0,
                resetMinute = resetMinuteField.method_1882().toIntOrNull()?.coerceIn(0, 59) ?: 0,
                resetDayOfWeek = resetDayField.method_1882().toIntOrNull()?.coerceIn(1, 7) ?: 1
            ),
            globalLimit = PurchaseLimitPacket(
                type = globalLimitType, maxPerPeriod = globalMaxField.method_1882().toIntOrNull() ?: 0,
                resetHour = globalHourField.method_1882().toIntOrNull()?.coerceIn(0, 23) ?: 0,
                resetMinute = globalMinuteField.method_1882().toIntOrNull()?.coerceIn(0, 59) ?: 0,
                resetDayOfWeek = globalDayField.method_1882().toIntOrNull()?.coerceIn(1, 7) ?: 1
            ),
            sellLimit = PurchaseLimitPacket(
                type = sellLimitType, maxPerPeriod = sellMaxField.method_1882().toIntOrNull() ?: 0,
                resetHour = sellHourField.method_1882().toIntOrNull()?.coerceIn(0, 23) ?: 0,
                resetMinute = sellMinuteField.method_1882().toIntOrNull()?.coerceIn(0, 59) ?: 0,
                resetDayOfWeek = sellDayField.method_1882().toIntOrNull()?.coerceIn(1, 7) ?: 1
            ),
            sortOrder = sortOrderField.method_1882().toIntOrNull() ?: 0,
            currentCount = original.currentCount,
            globalCurrentCount = original.globalCurrentCount,
            sellCurrentCount = original.sellCurrentCount,
        )
        ClientPlayNetworking.send(AdminUpsertItemPayload(categoryId, newItem))
        class_310.method_1551().method_1507(parent)
    }

    /**
     * Returning false keeps the game from pausing while this screen is open.
     */
    override fun method_25421() = false

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Order matters: background first, then the panel over it, then the captions, and finally
        // the superclass render draws the widgets on top. The superclass background is called
        // directly because this class's own override draws nothing.
        super.method_25420(ctx, mouseX, mouseY, delta)
        drawPanel(ctx)
        drawLabels(ctx)
        super.method_25394(ctx, mouseX, mouseY, delta)
    }

    private fun drawPanel(ctx: class_332) {
        // A border fill 2 units outside the panel, then the panel body, then 1-unit lines along
        // the top, bottom, left and right edges; each later fill paints over the earlier ones.
        ctx.method_25294(panelX - 2, panelY - 2, panelX + PANEL_W + 2, panelY + PANEL_H + 2, 0x33FFFFFF)
        ctx.method_25294(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xDD1A1A2E.toInt())
        ctx.method_25294(panelX, panelY, panelX + PANEL_W, panelY + 1, 0x55FFFFFF)
        ctx.method_25294(panelX, panelY + PANEL_H - 1, panelX + PANEL_W, panelY + PANEL_H, 0x33FFFFFF)
        ctx.method_25294(panelX, panelY, panelX + 1, panelY + PANEL_H, 0x55FFFFFF)
        ctx.method_25294(panelX + PANEL_W - 1, panelY, panelX + PANEL_W, panelY + PANEL_H, 0x33FFFFFF)
        // The title is centred at panelX + 215, above the first caption row at panelY + 20.
        ctx.method_25300(field_22793, "§6Edit Shop Item", panelX + PANEL_W / 2, panelY + 8, 0xFFFFFF)
    }

    /**
     * Captions must track the row offsets in method_25426: they start 10 above the first fields
     * and advance by the same 26 and 30 steps, so a row added there needs a matching step here.
     */
    private fun drawLabels(ctx: class_332) {
        val lx = panelX + PAD_X; val col2 = panelX + PANEL_W / 2 + 4
        var y = panelY + PAD_Y + 8
        ctx.method_25303(field_22793, "§7ID (auto):", lx, y, 0xAAAAAA)
        ctx.method_25303(field_22793, "§7Item Id:", col2, y, 0xAAAAAA); y += 26
        ctx.method_25303(field_22793, "§7Display name (§color codes ok):", lx, y, 0xAAAAAA); y += 26
        ctx.method_25303(field_22793, "§7Lore (use | to separate lines):", lx, y, 0xAAAAAA); y += 26
        // Same formula as method_25426 (tw = 95), so each caption starts at its field's x.
        val tw = (PANEL_W - PAD_X * 2 - 12) / 4
        ctx.method_25303(field_22793, "§7Price", lx, y, 0xAAAAAA)
        ctx.method_25303(field_22793, "§7Sell", lx + tw + 4, y, 0xAAAAAA)
        ctx.method_25303(field_22793, "§7Amount", lx + (tw + 4) * 2, y, 0xAAAAAA)
        ctx.method_25303(field_22793, "§7CMD", lx + (tw + 4) * 3, y, 0xAAAAAA); y += 30
        ctx.method_25303(field_22793, "§7Per-player limit / max / hh:mm / day(1-7)", lx, y, 0xAAAAAA); y += 30
        ctx.method_25303(field_22793, "§6Global stock (all players) / max / hh:mm / day", lx, y, 0xAAAAAA); y += 30
        ctx.method_25303(field_22793, "§bSell limit (per-player) / max / hh:mm / day", lx, y, 0xAAAAAA); y += 30
        ctx.method_25303(field_22793, "§7Permissions (csv — ใส่หลายอันคั่นด้วย ,)", lx, y, 0xAAAAAA); y += 30
        // Same formula as method_25426 (threeW = 127) for the last row of captions.
        val threeW = (PANEL_W - PAD_X * 2 - 12) / 3
        ctx.method_25303(field_22793, "§7Group (สินค้าเดียวกัน=คีย์ตรงกัน)", lx, y, 0xAAAAAA)
        ctx.method_25303(field_22793, "§7Priority (สูง=ชนะ)", lx + threeW + 6, y, 0xAAAAAA)
        ctx.method_25303(field_22793, "§7Sort", lx + (threeW + 6) * 2, y, 0xAAAAAA)
    }

    /**
     * Escape goes back to parent like Cancel and returns true so the key counts as handled; every
     * other key goes to the superclass.
     */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // 256 is the Escape key
        if (keyCode == 256) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
}
