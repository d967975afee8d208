/*
 * Lets an admin edit reward tiers, where each tier is a rank range with a list of item, Pokémon or
 * currency rewards, and send the whole list to the server. On first init, initFromState
 * deep-copies ClientRankState.adminRewards into localEntries, and all edits go to that local copy.
 * Each frame, method_25394 draws the tier list on the left and the editor on the right, and
 * records the rectangle of every clickable control in the *Rect fields. method_25402 then
 * hit-tests clicks against the rectangles from the last frame, so render must run before clicks
 * can land. The state shared between them is editingEntryIndex together with the
 * addingItem/addingCurrency flags. pushToServer serializes localEntries to JSON and sends it as a
 * "set_rewards" AdminRequestPayload.
 */
package dev.braralin.client.screens.admin

import com.google.gson.Gson

import dev.braralin.client.ClientCobblemonBridge
import dev.braralin.client.ClientRankState
import dev.braralin.client.screens.RankScreen
import dev.braralin.network.AdminRequestPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import net.minecraft.class_7923

/**
 * Implements RankScreen so onDataSync can reload tiers when new data arrives; parent is nullable
 * and is handed back unchanged by method_25419.
 */
@Environment(EnvType.CLIENT)
class RewardAdminScreen(private val parent: class_437?) : class_437(class_2561.method_43470("Reward Admin")), RankScreen {

    /**
     * Fixed panel size; panelX/panelY are recomputed in method_25426 to centre it, e.g. a
     * field_22789 of 854 gives panelX = (854 - 380) / 2 = 237.
     */
    private val panelW = 380
    private val panelH = 330
    private var panelX = 0
    private var panelY = 0

    /**
     * lateinit: created in method_25426, and render and click code read them unguarded, so they
     * must not run before method_25426 or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var rankMinInput: class_342
    private lateinit var rankMaxInput: class_342

    /**
     * Form inputs exist from method_25426 on, but are attached with method_37063 only while their
     * form is open and detached with method_37066 by cancelAddForm.
     */
    private lateinit var itemIdInput: class_342
    private lateinit var amountInput: class_342
    private lateinit var currencyAmountInput: class_342

    /**
     * Index into localEntries of the tier being edited, or -1 for none; deletions in method_25402
     * shift it so it keeps pointing at the same tier.
     */
    private var editingEntryIndex = -1
    /**
     * At most one of these is true: each add button sets its own flag and clears the other, and
     * cancelAddForm clears both.
     */
    private var addingItem        = false
    private var addingCurrency    = false
    /**
     * Index into ClientRankState.availableCurrencies; cycles with modulo on click and is not reset
     * by cancelAddForm, so the last choice is kept for the next currency form.
     */
    private var pendingCurrencyIdx = 0

    /**
     * Rects are {x1, y1, x2, y2}; an all-zero rect never matches in rectHit because x2 must exceed
     * x1, which is how hidden controls are disabled.
     */
    private var addCurrencyBtnRect   = intArrayOf(0, 0, 0, 0)
    private var currencyCycleRect    = intArrayOf(0, 0, 0, 0)

    /**
     * scrollOffset is how many tiers are skipped at the top; scrollAcc keeps the fractional part
     * of wheel deltas between events.
     */
    private var scrollOffset = 0
    private var scrollAcc = 0.0

    /**
     * Blank means no error line is drawn; most actions reset it to "".
     */
    private var errorMessage = ""

    private val gson = Gson()

    /**
     * rankMin/rankMax are vals and replaced via copy on save, while rewards is a mutable list
     * edited in place by remove, add and the Pokémon callback.
     */
    @Environment(EnvType.CLIENT)
    data class TempRewardEntry(
        val rankMin: Int, val rankMax: Int,
        val rewards: MutableList<TempRewardItem>
    )
    /**
     * A reward is Pokémon if isPokemon, else currency if isCurrency, else an item; unused fields
     * hold ""/0. The positional constructor calls in method_25402 and confirmAddReward depend on
     * this field order.
     */
    @Environment(EnvType.CLIENT)
    data class TempRewardItem(
        val isPokemon: Boolean, val itemId: String, val amount: Int,
        val pokemonSpecies: String, val minPerfectIv: Int, val stackNbt: String = "",
        val isCurrency: Boolean = false, val currencyId: String = "", val currencyAmount: Long = 0L,
        val isShiny: Boolean = false, val isUnbreed: Boolean = false
    )

    /**
     * Working copy of all tiers; initFromState rebuilds it from ClientRankState, dropping any
     * unsaved edits.
     */
    private val localEntries = mutableListOf<TempRewardEntry>()

    /**
     * Rewritten on every render by the draw methods that own them, and zeroed while their control
     * is not shown.
     */
    private var addItemBtnRect        = intArrayOf(0, 0, 0, 0)
    private var addPokemonBtnRect     = intArrayOf(0, 0, 0, 0)
    private var saveBtnRect           = intArrayOf(0, 0, 0, 0)
    private var cancelEditBtnRect     = intArrayOf(0, 0, 0, 0)
    private var formConfirmRect       = intArrayOf(0, 0, 0, 0)
    private var formCancelRect        = intArrayOf(0, 0, 0, 0)
    private var useHandBtnRect        = intArrayOf(0, 0, 0, 0)
    private var addEntryBtnRect       = intArrayOf(0, 0, 0, 0)

    /**
     * (x, y, reward index) for each reward ✕ drawn this frame; rows cut off by the editor height
     * get no entry and cannot be clicked.
     */
    private val rewardRemoveRects     = mutableListOf<Triple<Int, Int, Int>>()

    // buffer สำหรับเก็บ stackNbt ของ item ที่ดึงจากมือ
    private var pendingStackNbt: String = ""

    /**
     * Guards initFromState so that a later method_25426 call, such as after returning from
     * RankAddPokemonScreen, keeps local edits and the reward the callback added.
     */
    private var loaded = false

    /**
     * Runs on every init: recenters the panel and builds fresh input objects, so anything typed
     * must be carried over by hand.
     */
    override fun method_25426() {
        super.method_25426()
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2

        if (!loaded) {
            initFromState()
            loaded = true
        }

        // Captures the old rank text before the inputs are replaced; on the first call
        // rankMaxInput is not initialized yet, so this is null.
        val rankTexts = if (::rankMaxInput.isInitialized) rankMinInput.method_1882() to rankMaxInput.method_1882() else null
        // Inputs are created at 0,0; renderEditor and renderAddRewardForm move them into place
        // every frame.
        rankMinInput = class_342(field_22793, 0, 0, 40, 14, class_2561.method_43470("")).apply {
            method_1880(4); method_47404(class_2561.method_43470("1"))
        }
        rankMaxInput = class_342(field_22793, 0, 0, 40, 14, class_2561.method_43470("")).apply {
            method_1880(4); method_47404(class_2561.method_43470("10"))
        }
        itemIdInput = class_342(field_22793, 0, 0, 130, 14, class_2561.method_43470("")).apply {
            method_1880(64); method_47404(class_2561.method_43470("minecraft:diamond"))
        }
        amountInput = class_342(field_22793, 0, 0, 36, 14, class_2561.method_43470("")).apply {
            method_1880(4); method_47404(class_2561.method_43470("1"))
        }
        currencyAmountInput = class_342(field_22793, 0, 0, 80, 14, class_2561.method_43470("")).apply {
            method_1880(12); method_47404(class_2561.method_43470("100"))
        }

        // Only the rank inputs are attached here; the form inputs are attached on demand in
        // method_25402.
        method_37063(rankMinInput)
        method_37063(rankMaxInput)

        // getOrNull makes -1 a no-op. Text captured before re-init wins over the stored bounds, so
        // unsaved rank edits survive a second method_25426.
        localEntries.getOrNull(editingEntryIndex)?.let { e ->
            rankMinInput.method_1852(rankTexts?.first ?: e.rankMin.toString())
            rankMaxInput.method_1852(rankTexts?.second ?: e.rankMax.toString())
        }
    }

    /**
     * Reloads only when idle, so a sync arriving mid-edit does not wipe the open tier or form.
     */
    override fun onDataSync() {
        if (editingEntryIndex == -1 && !addingItem && !addingCurrency) initFromState()
    }

    /**
     * Builds new TempRewardItem objects from each server reward so edits never touch
     * ClientRankState until pushToServer sends them.
     */
    private fun initFromState() {
        localEntries.clear()
        ClientRankState.adminRewards.forEach { r ->
            localEntries.add(TempRewardEntry(
                r.rankMin, r.rankMax,
                r.rewards.map { item ->
                    TempRewardItem(item.isPokemon, item.itemId, item.amount,
                        item.pokemonSpecies, item.minPerfectIv, item.stackNbt, item.isCurrency,
                        item.currencyId, item.currencyAmount, item.isShiny, item.isUnbreed)
                }.toMutableList()
            ))
        }
        // Asks the server for currencies whenever the list is still empty, which can happen on
        // each reload until a reply fills it.
        if (ClientRankState.availableCurrencies.isEmpty()) {
            ClientPlayNetworking.send(AdminRequestPayload("request_currencies", ""))
        }
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    /**
     * Draw order: background, panel, hidden-input handling, tier list, editor, add-tier button,
     * footer, and super.method_25394 last.
     */
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        // Cleared first so ✕ rects from a previous frame or a previously selected tier cannot
        // match a click.
        rewardRemoveRects.clear()

        context.method_25294(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, 0x33FFFFFF)
        context.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, 0xCC1A1A2E.toInt())
        context.method_25294(panelX, panelY, panelX + panelW, panelY + 1, 0x55FFFFFF)
        context.method_25300(field_22793, "§e💰 Reward Admin",
            panelX + panelW / 2, panelY + 10, 0xFFFFFF)
        context.method_25294(panelX + 16, panelY + 24, panelX + panelW - 16, panelY + 25, 0x44FFFFFF)

        val editingEntry = localEntries.getOrNull(editingEntryIndex)
        if (editingEntry == null) {
            // With no tier selected, the rank inputs are pushed to -2000 and field_22764 is
            // cleared; renderEditor moves them back once a tier is selected.
            rankMinInput.method_46421(-2000); rankMinInput.method_46419(-2000); rankMinInput.field_22764 = false
            rankMaxInput.method_46421(-2000); rankMaxInput.method_46419(-2000); rankMaxInput.field_22764 = false
        } else {
            rankMinInput.field_22764 = true
            rankMaxInput.field_22764 = true
        }
        // Outside the item form, only the x of the item inputs is moved off-panel; cancelAddForm
        // also detaches them.
        if (!addingItem) {
            itemIdInput.method_46421(-2000)
            amountInput.method_46421(-2000)
        }

        renderEntryList(context, mouseX, mouseY)
        renderEditor(context, mouseX, mouseY, editingEntry)
        renderAddEntryBtn(context, mouseX, mouseY)

        context.method_25300(field_22793, "§7[ESC] กลับ",
            panelX + panelW / 2, panelY + panelH - 12, 0x888888)

        super.method_25394(context, mouseX, mouseY, delta)
    }

    /**
     * Geometry: listW = 176 and listH = 250. Rows are 24 tall on a 28 pitch from listY+4 and are
     * drawn only while cy+26 fits, so offsets 4..200 give 8 visible rows.
     */
    private fun renderEntryList(context: class_332, mouseX: Int, mouseY: Int) {
        val listW = panelW / 2 - 14
        val listX = panelX + 8
        val listY = panelY + 30
        val listH = panelH - 30 - 50

        context.method_25294(listX, listY, listX + listW, listY + listH, 0x22FFFFFF)

        var cy = listY + 4
        // A row that does not fit returns before cy += 28, so every later row fails the same check
        // and is skipped too.
        localEntries.drop(scrollOffset).forEachIndexed { i, entry ->
            val realIdx = i + scrollOffset
            if (cy + 26 > listY + listH) return@forEachIndexed
            val isSelected = editingEntryIndex == realIdx
            val hov = mouseX in listX + 2..listX + listW - 2 && mouseY in cy..cy + 24
            val bg = when {
                isSelected -> 0x66336633
                hov        -> 0x44444466
                else       -> 0x33222244
            }
            context.method_25294(listX + 2, cy, listX + listW - 2, cy + 24, bg)
            context.method_25294(listX + 2, cy, listX + listW - 2, cy + 1,
                if (isSelected) 0xAA66FF66.toInt() else 0x44FFFFFF)
            val rankLabel = "§eRank §f${entry.rankMin}§7-§f${entry.rankMax}"
            context.method_25303(field_22793, rankLabel, listX + 6, cy + 4, 0xFFDD44)
            // The translate and 0.7 scale wrap only the preview line, so text is drawn at 0,0 in
            // that space, and method_22909 undoes the transform before the ✕ is drawn.
            val m = context.method_51448()
            m.method_22903()
            m.method_22904((listX + 6).toDouble(), (cy + 14).toDouble(), 0.0)
            m.method_22905(0.7f, 0.7f, 1.0f)
            // Shows the first two rewards, and "..." when there are more. Currency uses the part
            // after the last ':', e.g. 50 of "ns:coins" shows "50 coins".
            val preview = entry.rewards.take(2).joinToString(", ") {
                when {
                    it.isPokemon  -> "${if (it.isShiny) "✨" else ""}${it.pokemonSpecies}"
                    it.isCurrency -> "${it.currencyAmount} ${it.currencyId.substringAfterLast(':')}"
                    else          -> displayNameOf(it)
                }
            }
            context.method_25303(field_22793,
                "§7${entry.rewards.size}: §f${preview}${if (entry.rewards.size > 2) "..." else ""}",
                0, 0, 0x888888)
            m.method_22909()
            // The ✕ position is not stored; method_25402 recomputes the same listX/listW/cy math,
            // so both must change together.
            val delX = listX + listW - 20; val delY = cy + 5
            val hovDel = mouseX in delX..delX + 14 && mouseY in delY..delY + 14
            context.method_25294(delX, delY, delX + 14, delY + 14, if (hovDel) 0xCC882222.toInt() else 0xCC551111.toInt())
            context.method_25300(field_22793, "§c✕", delX + 7, delY + 3, 0xFFFFFF)
            cy += 28
        }
    }

    /**
     * Geometry: edX = panelX+194, edW = 178, edH = 282. With no tier selected it only draws a hint
     * and zeroes save/cancel so they cannot be clicked.
     */
    private fun renderEditor(context: class_332, mouseX: Int, mouseY: Int, entry: TempRewardEntry?) {
        val edX = panelX + panelW / 2 + 4
        val edW = panelW / 2 - 12
        val edY = panelY + 30
        val edH = panelH - 30 - 18

        context.method_25294(edX, edY, edX + edW, edY + edH, 0x22FFFFFF)

        if (entry == null) {
            context.method_25300(field_22793, "§7เลือก entry หรือ",
                edX + edW / 2, edY + 50, 0x888888)
            context.method_25300(field_22793, "§7กด '+ Entry ใหม่'",
                edX + edW / 2, edY + 64, 0x888888)
            saveBtnRect = intArrayOf(0, 0, 0, 0)
            cancelEditBtnRect = intArrayOf(0, 0, 0, 0)
            return
        }

        var cy = edY + 6

        context.method_25303(field_22793, "§eช่วง Rank:", edX + 4, cy, 0xFFDD44)
        cy += 12
        val rMinLabelX = edX + 4;  val rMinInputX = edX + 4 + 28
        context.method_25303(field_22793, "§7Min:", rMinLabelX, cy + 3, 0x888888)
        // Min input sits at edX+32; the Max label is 46 further right and its input 28 past that.
        // Each frame redraws a border 1px outside the input bounds.
        rankMinInput.method_46421(rMinInputX); rankMinInput.method_46419(cy)
        context.method_25294(rankMinInput.method_46426() - 1, rankMinInput.method_46427() - 1,
            rankMinInput.method_46426() + rankMinInput.method_25368() + 1, rankMinInput.method_46427() + rankMinInput.method_25364() + 1,
            0x44FFFFFF)
        val rMaxLabelX = rMinInputX + 46; val rMaxInputX = rMaxLabelX + 28
        context.method_25303(field_22793, "§7Max:", rMaxLabelX, cy + 3, 0x888888)
        rankMaxInput.method_46421(rMaxInputX); rankMaxInput.method_46419(cy)
        context.method_25294(rankMaxInput.method_46426() - 1, rankMaxInput.method_46427() - 1,
            rankMaxInput.method_46426() + rankMaxInput.method_25368() + 1, rankMaxInput.method_46427() + rankMaxInput.method_25364() + 1,
            0x44FFFFFF)
        cy += 20

        context.method_25294(edX + 4, cy, edX + edW - 4, cy + 1, 0x33FFFFFF)
        cy += 6
        context.method_25303(field_22793, "§fรางวัล:", edX + 4, cy, 0xFFFFFF)
        cy += 12

        // rewardH = 182 and rows start at edY+56 on a 14 pitch, so rows at offsets 56..168 give 9
        // visible rewards; later ones are skipped.
        val rewardH = edH - 100
        entry.rewards.forEachIndexed { i, r ->
            if (cy + 14 > edY + rewardH) return@forEachIndexed
            context.method_25294(edX + 4, cy, edX + edW - 4, cy + 12, 0x33334411)
            val label = if (r.isPokemon) {
                val shinyMark = if (r.isShiny) "§6✨ " else ""
                val unbreedMark = if (r.isUnbreed) " §c🚫" else ""
                "${shinyMark}§d${r.pokemonSpecies} §8(IV ${r.minPerfectIv})$unbreedMark"
            } else if (r.isCurrency) {
                "§6💰 ${r.currencyAmount} §7${r.currencyId.substringAfterLast(':')}"
            } else {
                "§f${displayNameOf(r)} §8×${r.amount}"
            }
            val m = context.method_51448()
            m.method_22903(); m.method_22904((edX + 6).toDouble(), (cy + 2).toDouble(), 0.0)
            m.method_22905(0.8f, 0.8f, 1.0f)
            context.method_25303(field_22793, label, 0, 0, 0xFFFFFF)
            m.method_22909()
            val remX = edX + edW - 16; val remY = cy
            val hovRem = mouseX in remX..remX + 12 && mouseY in remY..remY + 12
            context.method_25294(remX, remY, remX + 12, remY + 12, if (hovRem) 0xCC882222.toInt() else 0x88551111.toInt())
            context.method_25300(field_22793, "§c✕", remX + 6, remY + 2, 0xFF8888)
            // Records the reward's list index, which method_25402 passes to removeAt.
            rewardRemoveRects.add(Triple(remX, remY, i))
            cy += 14
        }

        cy += 4
        context.method_25294(edX + 4, cy, edX + edW - 4, cy + 1, 0x22FFFFFF)
        cy += 6

        // btnW = (178 - 16) / 3 = 54 with 4px gaps. In form mode the add-button rects keep their
        // old values, but method_25402 checks them only while no form is open.
        if (!addingItem && !addingCurrency) {
            val btnW = (edW - 16) / 3; val pad = 4
            val itemX = edX + pad; val pkX = itemX + btnW + pad; val curX = pkX + btnW + pad
            val hovAddI = mouseX in itemX..itemX + btnW && mouseY in cy..cy + 16
            val hovAddP = mouseX in pkX..pkX + btnW && mouseY in cy..cy + 16
            val hovAddC = mouseX in curX..curX + btnW && mouseY in cy..cy + 16
            context.method_25294(itemX, cy, itemX + btnW, cy + 16, if (hovAddI) 0xCC225533.toInt() else 0x88113322.toInt())
            context.method_25300(field_22793, "§a+ ไอเทม", itemX + btnW / 2, cy + 4, 0xFFFFFF)
            context.method_25294(pkX, cy, pkX + btnW, cy + 16, if (hovAddP) 0xCC334422.toInt() else 0x88222233.toInt())
            context.method_25300(field_22793, "§d+ โปเกม่อน", pkX + btnW / 2, cy + 4, 0xFFFFFF)
            context.method_25294(curX, cy, curX + btnW, cy + 16, if (hovAddC) 0xCC665522.toInt() else 0x88443311.toInt())
            context.method_25300(field_22793, "§6+ เงิน", curX + btnW / 2, cy + 4, 0xFFFFFF)
            addItemBtnRect    = intArrayOf(itemX, cy, itemX + btnW, cy + 16)
            addPokemonBtnRect = intArrayOf(pkX,   cy, pkX   + btnW, cy + 16)
            addCurrencyBtnRect = intArrayOf(curX, cy, curX + btnW, cy + 16)
            // Zeroing the form rects keeps clicks from landing on confirm, cancel, hand or
            // currency cycle while they are not drawn.
            formConfirmRect = intArrayOf(0, 0, 0, 0); formCancelRect = intArrayOf(0, 0, 0, 0)
            useHandBtnRect = intArrayOf(0, 0, 0, 0); currencyCycleRect = intArrayOf(0, 0, 0, 0)
            cy += 20
        } else {
            cy = renderAddRewardForm(context, mouseX, mouseY, edX, edW, cy)
        }

        // Drawn at the cy left after the buttons or form, so it follows the form height.
        if (errorMessage.isNotBlank()) {
            context.method_51448().method_22903()
            context.method_51448().method_22904((edX + 4).toDouble(), cy.toDouble(), 0.0)
            context.method_51448().method_22905(0.85f, 0.85f, 1.0f)
            context.method_25303(field_22793, "§c$errorMessage", 0, 0, 0xFF6666)
            context.method_51448().method_22909()
        }

        // Save/cancel are anchored to the editor bottom: saveY = edY+260, halfW = (178 - 10) / 2 =
        // 84.
        val saveY = edY + edH - 22; val halfW = (edW - 10) / 2
        val saveX = edX + 4; val cancelX = edX + 6 + halfW
        val hovSave   = mouseX in saveX..saveX + halfW && mouseY in saveY..saveY + 18
        val hovCancel = mouseX in cancelX..cancelX + halfW && mouseY in saveY..saveY + 18
        context.method_25294(saveX, saveY, saveX + halfW, saveY + 18, if (hovSave) 0xCC335533.toInt() else 0xCC224422.toInt())
        context.method_25300(field_22793, "§a✓ บันทึก", saveX + halfW / 2, saveY + 5, 0xFFFFFF)
        context.method_25294(cancelX, saveY, cancelX + halfW, saveY + 18, if (hovCancel) 0xCC553333.toInt() else 0xCC442222.toInt())
        context.method_25300(field_22793, "§cยกเลิก", cancelX + halfW / 2, saveY + 5, 0xFFFFFF)
        saveBtnRect = intArrayOf(saveX, saveY, saveX + halfW, saveY + 18)
        cancelEditBtnRect = intArrayOf(cancelX, saveY, cancelX + halfW, saveY + 18)
    }

    /**
     * Draws whichever form is open plus the shared confirm/cancel row, records their rects, and
     * returns the y below the form for the error line.
     */
    private fun renderAddRewardForm(context: class_332, mouseX: Int, mouseY: Int, edX: Int, edW: Int, startY: Int): Int {
        var cy = startY
        if (addingItem) {
            context.method_25303(field_22793, "§aItem ID:", edX + 4, cy, 0x88FF88)
            cy += 12
            itemIdInput.method_46421(edX + 4); itemIdInput.method_46419(cy); itemIdInput.method_25358(edW - 8)
            context.method_25294(itemIdInput.method_46426() - 1, itemIdInput.method_46427() - 1,
                itemIdInput.method_46426() + itemIdInput.method_25368() + 1, itemIdInput.method_46427() + itemIdInput.method_25364() + 1, 0x44FFFFFF)
            cy += 18
            context.method_25303(field_22793, "§7จำนวน:", edX + 4, cy + 3, 0x888888)
            amountInput.method_46421(edX + 4 + 34); amountInput.method_46419(cy)
            context.method_25294(amountInput.method_46426() - 1, amountInput.method_46427() - 1,
                amountInput.method_46426() + amountInput.method_25368() + 1, amountInput.method_46427() + amountInput.method_25364() + 1, 0x44FFFFFF)
            // The hand button fills the rest of the row: handX = edX+82, handW = 178 - 86 = 92.
            val handX = edX + 4 + 78; val handW = edW - (handX - edX) - 4
            val hovHand = mouseX in handX..handX + handW && mouseY in cy..cy + 14
            context.method_25294(handX, cy, handX + handW, cy + 14, if (hovHand) 0xCC446688.toInt() else 0xCC224466.toInt())
            context.method_25300(field_22793, "§b✋ ไอเทมในมือ", handX + handW / 2, cy + 3, 0xFFFFFF)
            useHandBtnRect = intArrayOf(handX, cy, handX + handW, cy + 14)
            cy += 18
        } else if (addingCurrency) {
            context.method_25303(field_22793, "§6Currency:", edX + 4, cy, 0xFFCC44)
            cy += 12
            // getOrNull falls back to a notice when the list is empty or the stored index no
            // longer fits it; confirmAddReward rejects the same case.
            val currencyDisplay = ClientRankState.availableCurrencies.getOrNull(pendingCurrencyIdx)
                ?: "(ไม่พบสกุลเงิน — Impactor ไม่ได้ติดตั้ง?)"
            val boxH = 14
            context.method_25294(edX + 4, cy, edX + edW - 4, cy + boxH, 0x44222244)
            context.method_25303(field_22793, "§f${currencyDisplay} §7(คลิกเปลี่ยน)", edX + 8, cy + 3, 0xFFFFFF)
            currencyCycleRect = intArrayOf(edX + 4, cy, edX + edW - 4, cy + boxH)
            cy += 18
            context.method_25303(field_22793, "§7จำนวน:", edX + 4, cy + 3, 0x888888)
            currencyAmountInput.method_46421(edX + 4 + 46); currencyAmountInput.method_46419(cy); currencyAmountInput.method_25358(100)
            context.method_25294(currencyAmountInput.method_46426() - 1, currencyAmountInput.method_46427() - 1,
                currencyAmountInput.method_46426() + currencyAmountInput.method_25368() + 1,
                currencyAmountInput.method_46427() + currencyAmountInput.method_25364() + 1, 0x44FFFFFF)
            cy += 18
            // In currency mode the hand rect is zeroed; method_25402 also checks addingItem before
            // testing it.
            useHandBtnRect = intArrayOf(0, 0, 0, 0)
        }

        val halfW = (edW - 12) / 2
        val confirmX = edX + 4; val cancelX = edX + 8 + halfW
        val hovConfirm = mouseX in confirmX..confirmX + halfW && mouseY in cy..cy + 14
        val hovCancel  = mouseX in cancelX..cancelX + halfW && mouseY in cy..cy + 14
        context.method_25294(confirmX, cy, confirmX + halfW, cy + 14, if (hovConfirm) 0xCC44AA44.toInt() else 0xCC226633.toInt())
        context.method_25300(field_22793, "§a✓ เพิ่ม", confirmX + halfW / 2, cy + 3, 0xFFFFFF)
        context.method_25294(cancelX, cy, cancelX + halfW, cy + 14, if (hovCancel) 0xCC773333.toInt() else 0xCC551111.toInt())
        context.method_25300(field_22793, "§cยกเลิก", cancelX + halfW / 2, cy + 3, 0xFFFFFF)
        formConfirmRect = intArrayOf(confirmX, cy, confirmX + halfW, cy + 14)
        formCancelRect  = intArrayOf(cancelX, cy, cancelX + halfW, cy + 14)
        cy += 18
        return cy
    }

    /**
     * Sits at panelY+292, below the list area, which ends at panelY+280; its rect is rewritten
     * every frame.
     */
    private fun renderAddEntryBtn(context: class_332, mouseX: Int, mouseY: Int) {
        val listW = panelW / 2 - 14; val listX = panelX + 8; val btnY = panelY + panelH - 38
        val hov = mouseX in listX..listX + listW && mouseY in btnY..btnY + 22
        context.method_25294(listX, btnY, listX + listW, btnY + 22, if (hov) 0xCC224466.toInt() else 0xCC112244.toInt())
        context.method_25294(listX, btnY, listX + listW, btnY + 1, 0x44FFFFFF)
        context.method_25300(field_22793, "§b+ Entry ใหม่", listX + listW / 2, btnY + 7, 0xFFFFFF)
        addEntryBtnRect = intArrayOf(listX, btnY, listX + listW, btnY + 22)
    }

    /**
     * Prefers the name of the stack rebuilt from stored NBT when that stack is not empty, then the
     * registry entry for itemId. The inner `?: return` exits the function with the raw id when the
     * id does not parse, and any exception yields the part after the last ':'.
     */
    private fun displayNameOf(r: TempRewardItem): String {
        return try {
            if (r.stackNbt.isNotBlank()) {
                val stack = ClientCobblemonBridge.resolveNbtStack(r.stackNbt)
                if (!stack.method_7960()) return stack.method_7964().string
            }
            val item = class_7923.field_41178.method_10223(class_2960.method_12829(r.itemId) ?: return r.itemId)
            class_1799(item).method_7964().string
        } catch (e: Exception) { r.itemId.substringAfterLast(':') }
    }

    /**
     * Inclusive on all four edges; the rect[2] > rect[0] test makes zeroed rects miss even at 0,0.
     */
    private fun rectHit(rect: IntArray, mx: Double, my: Double): Boolean =
        mx >= rect[0] && mx <= rect[2] && my >= rect[1] && my <= rect[3] && rect[2] > rect[0]

    /**
     * Left clicks are tested in order: tier rows (delete before select), the add-tier button, then
     * editor controls only when a tier is selected. The first hit returns true; everything else
     * goes to super.method_25402.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        val mx = mouseX; val my = mouseY
        if (button == 0) {
            val listW = panelW / 2 - 14; val listX = panelX + 8
            val listY = panelY + 30; val listH = panelH - 30 - 50
            var cy = listY + 4
            // Uses the same geometry as renderEntryList, so the visible rows and their ✕ boxes
            // line up with what was drawn.
            localEntries.drop(scrollOffset).forEachIndexed { i, _ ->
                val realIdx = i + scrollOffset
                if (cy + 26 > listY + listH) return@forEachIndexed
                val delX = listX + listW - 20; val delY = cy + 5
                if (mx >= delX && mx <= delX + 14 && my >= delY && my <= delY + 14) {
                    // Deleting pushes at once and sends the whole localEntries list. Editing index
                    // 3 and deleting 1 moves it to 2; deleting the edited tier closes the editor.
                    localEntries.removeAt(realIdx)
                    if (editingEntryIndex == realIdx) { editingEntryIndex = -1; cancelAddForm() }
                    else if (editingEntryIndex > realIdx) editingEntryIndex--
                    errorMessage = ""; pushToServer(); return true
                }
                if (mx >= listX + 2 && mx <= listX + listW - 2 && my >= cy && my <= cy + 24) { selectEntry(realIdx); return true }
                cy += 28
            }

            if (rectHit(addEntryBtnRect, mx, my)) { startNewEntry(); return true }

            val entry = localEntries.getOrNull(editingEntryIndex)
            if (entry != null) {
                if (rectHit(saveBtnRect, mx, my)) { saveCurrentEntry(); return true }
                // Cancel reloads from ClientRankState, because reward changes were made in place
                // on the local lists and only a reload undoes them.
                if (rectHit(cancelEditBtnRect, mx, my)) { editingEntryIndex = -1; cancelAddForm(); errorMessage = ""; initFromState(); return true }

                // forEach is inline, so return true leaves method_25402 directly. The removal is
                // local until a later save or delete push.
                rewardRemoveRects.forEach { (rx, ry, idx) ->
                    if (mx >= rx && mx <= rx + 12 && my >= ry && my <= ry + 12) {
                        entry.rewards.removeAt(idx); errorMessage = ""; return true
                    }
                }

                if (!addingItem && !addingCurrency) {
                    if (rectHit(addItemBtnRect, mx, my)) {
                        addingItem = true; addingCurrency = false; errorMessage = ""
                        // Attaches the item inputs and detaches the currency input, so only the
                        // open form's inputs are children.
                        method_37063(itemIdInput); method_37063(amountInput)
                        method_37066(currencyAmountInput); return true
                    }
                    if (rectHit(addPokemonBtnRect, mx, my)) {
                        cancelAddForm(); errorMessage = ""
                        // The callback captures this entry object and appends a Pokémon reward
                        // (amount 1, no currency) to its list when RankAddPokemonScreen calls it.
                        field_22787?.method_1507(RankAddPokemonScreen(this) { species, iv, shiny, unbreed ->
                            entry.rewards.add(TempRewardItem(true, "", 1, species, iv, "", false, "", 0L, shiny, unbreed))
                        })
                        return true
                    }
                    if (rectHit(addCurrencyBtnRect, mx, my)) {
                        addingCurrency = true; addingItem = false; errorMessage = ""
                        // ✅ addDrawableChild currencyAmountInput เมื่อต้องการ
                        method_37063(currencyAmountInput)
                        method_37066(itemIdInput); method_37066(amountInput); return true
                    }
                } else {
                    if (rectHit(formConfirmRect, mx, my)) { confirmAddReward(entry); return true }
                    if (rectHit(formCancelRect, mx, my)) { cancelAddForm(); return true }
                    if (addingItem && rectHit(useHandBtnRect, mx, my)) { fillFromHand(); return true }
                    // Cycles through currencies, e.g. with 3 available, index 2 goes to 0; with
                    // none, the index stays.
                    if (addingCurrency && rectHit(currencyCycleRect, mx, my)) {
                        val n = ClientRankState.availableCurrencies.size
                        if (n > 0) pendingCurrencyIdx = (pendingCurrencyIdx + 1) % n
                        return true
                    }
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * The index always comes from the row loop, so it is within localEntries. Any open form is
     * dropped, and the tier's bounds are loaded into the inputs.
     */
    private fun selectEntry(index: Int) {
        editingEntryIndex = index; cancelAddForm(); errorMessage = ""
        localEntries[index].let { e ->
            rankMinInput.method_1852(e.rankMin.toString()); rankMaxInput.method_1852(e.rankMax.toString())
        }
    }

    /**
     * Appends a 1–10 tier with no rewards and selects it; it stays local until a save or delete
     * pushes the list.
     */
    private fun startNewEntry() {
        localEntries.add(TempRewardEntry(1, 10, mutableListOf()))
        editingEntryIndex = localEntries.size - 1
        cancelAddForm(); errorMessage = ""
        rankMinInput.method_1852("1"); rankMaxInput.method_1852("10")
    }

    /**
     * Reads the stack from player.method_6047 and fills the item id from its registry key. The
     * amount is filled only if blank, with the stack count raised to at least 1.
     */
    private fun fillFromHand() {
        val client = class_310.method_1551()
        val player = client.field_1724 ?: return
        val stack = player.method_6047()
        if (stack.method_7960()) { errorMessage = "ไม่ได้ถือไอเทมในมือ"; return }
        val id = class_7923.field_41178.method_10221(stack.method_7909()).toString()
        itemIdInput.method_1852(id)
        if (amountInput.method_1882().isBlank()) amountInput.method_1852(stack.method_7947().coerceAtLeast(1).toString())
        // เก็บ NBT ไว้ดูแล
        pendingStackNbt = try {
            val registries = client.field_1687?.method_30349()
            if (registries != null) stack.method_57358(registries).toString() else ""
        } catch (e: Exception) { "" }
        errorMessage = ""
    }

    /**
     * Validates the open form and appends one reward; any failure sets errorMessage and returns,
     * leaving the form open.
     */
    private fun confirmAddReward(entry: TempRewardEntry) {
        errorMessage = ""
        if (addingItem) {
            val id = itemIdInput.method_1882().trim()
            if (id.isBlank()) { errorMessage = "กรุณาใส่ Item ID หรือกดปุ่ม 'ไอเทมในมือ'"; return }
            // Ids without ':' are rejected before parsing; the parsed id must then pass
            // field_41178.method_10250.
            if (!id.contains(':')) { errorMessage = "Item ID ต้องอยู่ในรูปแบบ namespace:item"; return }
            val itemId = try { class_2960.method_12829(id) } catch (e: Exception) { null }
            if (itemId == null || !class_7923.field_41178.method_10250(itemId)) {
                errorMessage = "ไม่พบไอเทม '$id' ในเกม"; return
            }
            // A blank amount defaults to "1"; "0", negative or non-numeric text is rejected.
            val amt = amountInput.method_1882().trim().ifBlank { "1" }.toIntOrNull()
            if (amt == null || amt < 1) { errorMessage = "จำนวนต้องเป็นตัวเลขมากกว่า 0"; return }
            // Attaches any NBT captured by fillFromHand to this item reward.
            entry.rewards.add(TempRewardItem(false, id, amt, "", 0, pendingStackNbt))
            cancelAddForm()

        } else if (addingCurrency) {
            val currencyId = ClientRankState.availableCurrencies.getOrNull(pendingCurrencyIdx)
            if (currencyId.isNullOrBlank()) { errorMessage = "ไม่พบสกุลเงิน — Impactor ไม่ได้ติดตั้ง?"; return }
            // Unlike items, a blank currency amount gives null and is rejected; it must parse as a
            // Long above 0.
            val amt = currencyAmountInput.method_1882().trim().toLongOrNull()
            if (amt == null || amt <= 0) { errorMessage = "จำนวนเงินต้องเป็นตัวเลขมากกว่า 0"; return }
            entry.rewards.add(TempRewardItem(false, "", 0, "", 0, "", true, currencyId, amt))
            cancelAddForm()
        }
    }

    /**
     * Also called on tier select, new tier, cancel and save, so switching tiers abandons an open
     * form; the chosen currency index is kept.
     */
    private fun cancelAddForm() {
        addingItem = false; addingCurrency = false
        itemIdInput.method_1852(""); amountInput.method_1852(""); currencyAmountInput.method_1852("")
        pendingStackNbt = ""
        // ลบ widget ของฟอร์มออกทั้งหมด
        method_37066(itemIdInput); method_37066(amountInput); method_37066(currencyAmountInput)
    }

    /**
     * Requires integer bounds with min ≥ 1 and max ≥ min: min 5, max 3 fails; min 5, max 5 passes.
     * Then it pushes and closes the editor.
     */
    private fun saveCurrentEntry() {
        val entry = localEntries.getOrNull(editingEntryIndex) ?: return
        val min = rankMinInput.method_1882().trim().toIntOrNull()
        val max = rankMaxInput.method_1882().trim().toIntOrNull()
        if (min == null) { errorMessage = "Rank Min ต้องเป็นตัวเลข"; return }
        if (max == null) { errorMessage = "Rank Max ต้องเป็นตัวเลข"; return }
        if (min < 1 || max < min) { errorMessage = "Rank Max ต้องมากกว่าหรือเท่ากับ Rank Min"; return }
        // copy keeps the same rewards list object, so the in-place reward edits go along with the
        // new bounds.
        localEntries[editingEntryIndex] = entry.copy(rankMin = min, rankMax = max)
        pushToServer()
        editingEntryIndex = -1; cancelAddForm(); errorMessage = ""
    }

    /**
     * Plain maps make Gson emit exactly these keys; the result is a JSON array with one object per
     * tier, each holding a rewards array.
     */
    private fun pushToServer() {
        val payload = localEntries.map { e ->
            mapOf(
                "rankMin" to e.rankMin, "rankMax" to e.rankMax,
                "rewards" to e.rewards.map { r ->
                    mapOf("isPokemon" to r.isPokemon, "itemId" to r.itemId,
                        "amount" to r.amount, "pokemonSpecies" to r.pokemonSpecies,
                        "minPerfectIv" to r.minPerfectIv,
                        "stackNbt" to r.stackNbt,
                        "isCurrency" to r.isCurrency,
                        "currencyId" to r.currencyId,
                        "currencyAmount" to r.currencyAmount,
                        "isShiny"   to r.isShiny,
                        "isUnbreed" to r.isUnbreed)
                }
            )
        }
        val json = gson.toJson(payload)
        ClientPlayNetworking.send(AdminRequestPayload("set_rewards", json))
    }

    /**
     * Only wheel events whose x falls in the left half scroll the tier list.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        if (mouseX <= panelX + panelW / 2 && mouseX >= panelX) {
            // Fractions add up: three deltas of 0.4 give 1.2, so step 1 with 0.2 kept. toInt
            // truncates toward zero, so -1.5 gives step -1 and keeps -0.5.
            scrollAcc += verticalAmount
            val step = scrollAcc.toInt()
            scrollAcc -= step
            // Positive deltas lower the offset. It is clamped to size - 5, e.g. 12 tiers allow
            // offsets 0..7.
            scrollOffset = (scrollOffset - step).coerceIn(0, maxOf(0, localEntries.size - 5))
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 closes through method_25419, matching the [ESC] hint drawn in the footer.
        if (keyCode == 256) { method_25419(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Hands parent, possibly null, to field_22787's method_1507.
     */
    override fun method_25419() { field_22787?.method_1507(parent) }
    override fun method_25421() = false
}
