/*
 * Lets an admin edit a reward list for each of five tiers (items, Pokemon or currency) in local
 * copies, then send all tiers to the server in one request. State is copied from ClientRankState
 * into tierLocal on the first init and again on data syncs while no add form is open. Drawing lays
 * out the tier cards, the reward list and either the add buttons or an add form, and stores each
 * clickable area in a rect field. The click handler tests those rects, so a click acts on the
 * layout of the last drawn frame. Edits stay local until the save button serialises every tier to
 * JSON and sends it as a set_tier_rewards request.
 */
package dev.braralin.client.screens.admin

import com.google.gson.Gson

import dev.braralin.client.ClientRankState
import dev.braralin.client.RankIcons
import dev.braralin.client.screens.RankScreen
import dev.braralin.network.AdminRequestPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import net.minecraft.class_7923

/**
 * Admin GUI สำหรับตั้งค่ารางวัลตาม Tier
 */
@Environment(EnvType.CLIENT)
class TierRewardAdminScreen(private val parent: class_437?) : class_437(class_2561.method_43470("Tier Reward Admin")), RankScreen {

    /**
     * Fixed panel size in pixels. panelX and panelY centre the panel and are recomputed on every
     * init from the current screen size; for example, a screen 854 wide gives panelX = (854-400)/2
     * = 227.
     */
    private val panelW = 400
    private val panelH = 310
    private var panelX = 0
    private var panelY = 0

    /**
     * Used only by pushToServer to turn the nested maps into the JSON body.
     */
    private val gson = Gson()

    // รางวัลชั่วคราว per-tier (edit ใน memory ก่อนกดบันทึก)
    private val tierLocal = List(5) { mutableListOf<RewardAdminScreen.TempRewardItem>() }
    /**
     * -1 means no tier is chosen. Every path that indexes tierLocal with this value checks for -1
     * first.
     */
    private var selectedTier = -1
    /**
     * Error and success texts share one line near the bottom. A non-blank error hides any success
     * text.
     */
    private var errorMessage = ""
    private var successMessage = ""
    /**
     * Limits initFromState to the first init of this instance, so running init again does not
     * throw away local edits.
     */
    private var loaded = false

    /**
     * The two flags are never true together. When both are false the add buttons show; when either
     * is true its form shows and onDataSync skips reloading.
     */
    private var addingItem = false
    private var addingCurrency = false

    // slot เงิน (เลือก currency จาก sync + จำนวน)
    private var pendingCurrencyIdx = 0
    /**
     * Serialised stack data captured by fillFromHand and attached to the next item reward.
     * cancelAddForm clears it.
     */
    private var pendingStackNbt = ""

    /**
     * Recreated on every init. The inputs are attached as children through method_37063 only while
     * their form is open, and detached again in cancelAddForm.
     */
    private lateinit var itemIdInput: class_342
    private lateinit var amountInput: class_342
    private lateinit var currencyAmountInput: class_342

    // clickable rects
    private val rewardRemoveRects = mutableListOf<Triple<Int,Int,Int>>() // x,y,idx
    /**
     * Each rect is {left, top, right, bottom}. A zeroed array can never match in hit, because hit
     * requires right > left; this is how hidden buttons are switched off.
     */
    private var addItemBtnRect      = IntArray(4)
    private var addPokemonBtnRect   = IntArray(4)
    private var addCurrencyBtnRect  = IntArray(4)
    private var formConfirmRect     = IntArray(4)
    private var formCancelRect      = IntArray(4)
    private var useHandBtnRect      = IntArray(4)
    private var currencyCycleRect   = IntArray(4)
    private var saveBtnRect         = IntArray(4)
    /**
     * Bounds of the cards for tiers 0..4, rewritten every frame.
     */
    private val tierCardRects = Array(5) { IntArray(4) }

    /**
     * Centres the panel, loads state once per instance and builds the three inputs at 0,0;
     * renderAddForm positions them later. If no currency list exists yet, it asks the server for
     * one.
     */
    override fun method_25426() {
        super.method_25426()
        panelX = (field_22789  - panelW) / 2
        panelY = (field_22790 - panelH) / 2
        if (!loaded) {
            initFromState(); loaded = true
        }
        itemIdInput = class_342(field_22793, 0, 0, 130, 14, class_2561.method_43470("")).apply {
            method_1880(64)
            method_47404(class_2561.method_43470("minecraft:diamond"))
        }
        amountInput = class_342(field_22793, 0, 0, 36, 14, class_2561.method_43470("")).apply {
            method_1880(4)
            method_47404(class_2561.method_43470("1"))
        }
        currencyAmountInput = class_342(field_22793, 0, 0, 100, 14, class_2561.method_43470("")).apply {
            method_1880(12)
            method_47404(class_2561.method_43470("100"))
        }
        // Until this list is non-empty, the currency form shows a placeholder and confirmAdd
        // rejects the currency.
        if (ClientRankState.availableCurrencies.isEmpty())
            ClientPlayNetworking.send(AdminRequestPayload("request_currencies", ""))
    }

    /**
     * Outside a form, this replaces all five local lists with the current ClientRankState data,
     * including local edits that were not yet saved.
     */
    override fun onDataSync() {
        // ไม่ reload ระหว่างกรอกฟอร์ม
        if (!addingItem && !addingCurrency) initFromState()
    }

    /**
     * Copies each synced tier entry into tierLocal as editable TempRewardItem values. Entries
     * whose tier is outside 0..4 are skipped, and two entries for the same tier are appended into
     * one list.
     */
    private fun initFromState() {
        for (i in 0..4) tierLocal[i].clear()
        for (tr in ClientRankState.tierRewards) {
            if (tr.tier in 0..4) tierLocal[tr.tier].addAll(tr.rewards.map { r ->
                RewardAdminScreen.TempRewardItem(r.isPokemon, r.itemId, r.amount,
                    r.pokemonSpecies, r.minPerfectIv,
                    r.stackNbt, r.isCurrency, r.currencyId, r.currencyAmount,
                    r.isShiny, r.isUnbreed)
            })
        }
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    /**
     * Each frame clears the remove rects, then draws the panel, the tier cards, the detail area or
     * a hint, the message line and the save button. super is called last, so anything it draws
     * lands over the panel.
     */
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        rewardRemoveRects.clear()

        context.method_25294(panelX-2,panelY-2,panelX+panelW+2,panelY+panelH+2,0x33FFFFFF)
        context.method_25294(panelX,panelY,panelX+panelW,panelY+panelH,0xCC1A1A2E.toInt())
        context.method_25294(panelX,panelY,panelX+panelW,panelY+1,0x55FFFFFF)
        context.method_25300(field_22793,"§d✦ Tier Reward Admin",panelX+panelW/2,panelY+10,0xFFAAFF)
        context.method_25294(panelX+16,panelY+24,panelX+panelW-16,panelY+25,0x44FFFFFF)

        // Tier selector row
        val cardY = panelY + 32; val cardW = (panelW-24)/5; val cardH = 50
        for (t in 0..4) {
            val cx = panelX+12 + t*cardW
            val isSel = (t==selectedTier)
            val hov = mouseX in cx..(cx+cardW-4) && mouseY in cardY..(cardY+cardH)
            // When picking the card colour, selection wins over hover.
            val bg = when { isSel->0x66336699; hov->0x44444466; else->0x33222244 }
            context.method_25294(cx,cardY,cx+cardW-4,cardY+cardH,bg)
            context.method_25294(cx,cardY,cx+cardW-4,cardY+1,if(isSel)0xAA66AAFF.toInt() else 0x44FFFFFF)
            RankIcons.draw(context,t,cx+(cardW-4)/2-10,cardY+6,20)
            // Falls back to "?" and white when TIER_NAMES or TIER_COLORS has no entry for this
            // tier.
            val tn = if(t in ClientRankState.TIER_NAMES.indices) ClientRankState.TIER_NAMES[t] else "?"
            val tc = if(t in ClientRankState.TIER_COLORS.indices) ClientRankState.TIER_COLORS[t] else 0xFFFFFF
            context.method_25300(field_22793,"§f$tn",cx+(cardW-4)/2,cardY+cardH-14,tc)
            // This is the size of the full local list, so it also counts rewards that have no
            // visible row in the detail list.
            val count = tierLocal[t].size
            context.method_25303(field_22793,"§7×$count",cx+4,cardY+4,0xAAAAAA)
            // The stored bounds match the drawn card, so clicks test exactly the area that is
            // shown.
            tierCardRects[t] = intArrayOf(cx,cardY,cx+cardW-4,cardY+cardH)
        }

        // Detail area
        val detailY = cardY + cardH + 8
        if (selectedTier == -1) {
            context.method_25300(field_22793,"§7เลือก Tier เพื่อจัดการรางวัล",panelX+panelW/2,detailY+40,0x888888)
        } else {
            renderDetail(context, mouseX, mouseY, detailY)
        }

        if (errorMessage.isNotBlank()) context.method_25300(field_22793,"§c$errorMessage",panelX+panelW/2,panelY+panelH-32,0xFF6666)
        else if (successMessage.isNotBlank()) context.method_25300(field_22793,"§a$successMessage",panelX+panelW/2,panelY+panelH-32,0x66FF66)

        val saveX = panelX+(panelW-120)/2; val saveY = panelY+panelH-22
        val hovSave = mouseX in saveX..(saveX+120) && mouseY in saveY..(saveY+18)
        context.method_25294(saveX,saveY,saveX+120,saveY+18,if(hovSave)0xCC335533.toInt()else 0xCC224422.toInt())
        context.method_25300(field_22793,"§a✓ บันทึกทั้งหมด",saveX+60,saveY+5,0xFFFFFF)
        // The save button is centred: saveX = panelX + (400-120)/2 = panelX + 140.
        saveBtnRect = intArrayOf(saveX,saveY,saveX+120,saveY+18)

        context.method_25300(field_22793,"§7[ESC] กลับ",panelX+panelW/2,panelY+panelH-6,0x888888)

        super.method_25394(context,mouseX,mouseY,delta)
    }

    /**
     * Lists the selected tier's rewards, each with a remove button. It then draws either the three
     * add buttons or the add form at the fixed offset detailY+122, whatever the list length.
     */
    private fun renderDetail(context: class_332, mouseX: Int, mouseY: Int, detailY: Int) {
        val tier = selectedTier
        val rewards = tierLocal[tier]
        var cy = detailY
        val tn = if(tier in ClientRankState.TIER_NAMES.indices) ClientRankState.TIER_NAMES[tier] else "?"
        context.method_25303(field_22793,"§eรางวัลของ Tier $tn:",panelX+16,cy,0xFFDD44); cy += 14

        rewards.forEachIndexed { i, r ->
            // แสดงเฉพาะแถวที่ยังอยู่ในพื้นที่รายการ
            if (cy + 14 <= detailY + 110) {
                context.method_25294(panelX+16, cy, panelX+panelW-16, cy+12, 0x33334411)
                // The label is chosen in order: Pokemon first, then currency, then plain item. Ids
                // are shortened to the text after the last colon, so minecraft:diamond shows as
                // diamond.
                val label = if (r.isPokemon) {
                                val shiny = if (r.isShiny) "§6✨ " else ""
                                val ub = if (r.isUnbreed) " §c🚫" else ""
                                "$shiny§d${r.pokemonSpecies} §8(IV ${r.minPerfectIv})$ub"
                            }
                            else if (r.isCurrency) "§6💰 ${r.currencyAmount} §7${r.currencyId.substringAfterLast(':')}"
                            else "§f${r.itemId.substringAfterLast(':')} §8×${r.amount}"
                // The label is drawn at 0,0 after the matrix is moved to the row and scaled by
                // 0.85. The matrix is restored right after, so the remove button and later rows
                // draw at normal size.
                val m = context.method_51448()
                m.method_22903()
                m.method_22904((panelX+18).toDouble(), (cy+2).toDouble(), 0.0)
                m.method_22905(0.85f,0.85f,1.0f)
                context.method_25303(field_22793,label,0,0,0xFFFFFF)
                m.method_22909()
                val remX = panelX+panelW-30
                val remY = cy
                val hovRem = mouseX in remX..(remX+12) && mouseY in remY..(remY+12)
                context.method_25294(remX, remY, remX+12, remY+12, if(hovRem)0xCC882222.toInt() else 0x88551111.toInt())
                context.method_25300(field_22793,"§c✕",remX+6,remY+2,0xFF8888)
                // i is the reward's list index as drawn this frame; the click handler removes the
                // reward by this index.
                rewardRemoveRects += Triple(remX, remY, i)
                cy += 14
            }
        }

        // Add buttons (ตารางเท่ากัน 3 คอลัมน์)
        cy = detailY + 122
        if (!addingItem && !addingCurrency) {
            // btnW = 360/3 = 120, so three buttons plus two 4 px gaps take 368 px. That is exactly
            // the inner width from panelX+16 to panelX+384.
            val btnW = (panelW - 40) / 3
            val pad = 4
            val colItemX = panelX + 16
            val colPkX = colItemX + btnW + pad
            val colCurX = colPkX + btnW + pad
            val hovI = mouseX in colItemX..(colItemX+btnW) && mouseY in cy..(cy+16)
            val hovP = mouseX in colPkX..(colPkX+btnW) && mouseY in cy..(cy+16)
            val hovC = mouseX in colCurX..(colCurX+btnW) && mouseY in cy..(cy+16)
            context.method_25294(colItemX,cy,colItemX+btnW,cy+16,if(hovI)0xCC225533.toInt() else 0x88113322.toInt())
            context.method_25300(field_22793,"§a+ ไอเทม",colItemX+btnW/2,cy+4,0xFFFFFF)
            context.method_25294(colPkX,cy,colPkX+btnW,cy+16,if(hovP)0xCC334422.toInt() else 0x88222233.toInt())
            context.method_25300(field_22793,"§d+ โปเกม่อน",colPkX+btnW/2,cy+4,0xFFFFFF)
            context.method_25294(colCurX,cy,colCurX+btnW,cy+16,if(hovC)0xCC665522.toInt() else 0x88443311.toInt())
            context.method_25300(field_22793,"§6+ เงิน",colCurX+btnW/2,cy+4,0xFFFFFF)

            addItemBtnRect    = intArrayOf(colItemX,cy,colItemX+btnW,cy+16)
            addPokemonBtnRect = intArrayOf(colPkX,cy,colPkX+btnW,cy+16)
            addCurrencyBtnRect = intArrayOf(colCurX,cy,colCurX+btnW,cy+16)
            // Zeroing the form rects stops leftover form buttons from being hit while the add
            // buttons are showing.
            formConfirmRect   = IntArray(4)
            formCancelRect    = IntArray(4)
            useHandBtnRect    = IntArray(4)
            currencyCycleRect = IntArray(4)
        } else {
            renderAddForm(context, mouseX, mouseY, panelX + 16, panelW - 32, cy)
        }
    }

    /**
     * Draws the fields of whichever form is open, then a confirm and cancel row. The inputs are
     * placed and outlined again each frame so they follow the layout. It returns the y just below
     * the buttons.
     */
    private fun renderAddForm(context: class_332, mouseX: Int, mouseY: Int, edX: Int, edW: Int, startY: Int): Int {
        var cy = startY
        if (addingItem) {
            context.method_25303(field_22793,"§aItem ID:",edX,cy,0x88FF88); cy += 12
            itemIdInput.method_46421(edX)
            itemIdInput.method_46419(cy)
            itemIdInput.method_25358(edW)
            context.method_25294(itemIdInput.method_46426()-1, itemIdInput.method_46427()-1,
                itemIdInput.method_46426()+itemIdInput.method_25368()+1, itemIdInput.method_46427()+itemIdInput.method_25364()+1, 0x44FFFFFF)
            cy += 18
            context.method_25303(field_22793,"§7จำนวน:",edX,cy+3,0x888888)
            amountInput.method_46421(edX+38)
            amountInput.method_46419(cy)
            context.method_25294(amountInput.method_46426()-1, amountInput.method_46427()-1,
                amountInput.method_46426()+amountInput.method_25368()+1, amountInput.method_46427()+amountInput.method_25364()+1, 0x44FFFFFF)
            // The hand button fills the rest of the row: it starts 82 px in and is edW-86 wide, so
            // it ends 4 px before the form's right edge.
            val handX = edX + 82
            val handW = edW - 86
            val hovHand = mouseX in handX..(handX+handW) && mouseY in cy..(cy+14)
            context.method_25294(handX,cy,handX+handW,cy+14,if(hovHand)0xCC446688.toInt() else 0xCC224466.toInt())
            context.method_25300(field_22793,"§b✋ ไอเทมในมือ",handX+handW/2,cy+3,0xFFFFFF)
            useHandBtnRect = intArrayOf(handX,cy,handX+handW,cy+14)
            cy += 18
        } else if (addingCurrency) {
            context.method_25303(field_22793,"§6Currency:",edX,cy,0xFFCC44); cy += 12
            val currencies = ClientRankState.availableCurrencies
            // Shows a placeholder when the list is empty or the index is out of range; confirmAdd
            // rejects the same case.
            val displayKey = currencies.getOrNull(pendingCurrencyIdx) ?: "(ไม่พบสกุลเงิน)"
            context.method_25294(edX,cy,edX+edW,cy+14,0x44222244)
            context.method_25303(field_22793,"§f$displayKey §7(คลิกเปลี่ยน)",edX+4,cy+3,0xFFFFFF)
            currencyCycleRect = intArrayOf(edX,cy,edX+edW,cy+14)
            cy += 18
            context.method_25303(field_22793,"§7จำนวน:",edX,cy+3,0x888888)
            currencyAmountInput.method_46421(edX+50)
            currencyAmountInput.method_46419(cy)
            currencyAmountInput.method_25358(100)
            context.method_25294(currencyAmountInput.method_46426()-1, currencyAmountInput.method_46427()-1,
                currencyAmountInput.method_46426()+currencyAmountInput.method_25368()+1,
                currencyAmountInput.method_46427()+currencyAmountInput.method_25364()+1, 0x44FFFFFF)
            cy += 18
        }
        // Confirm and cancel split the width into halves with an 8 px gap between them; with edW
        // 368, halfW = 180.
        val halfW = (edW - 8) / 2
        val confirmX = edX
        val cancelX = edX + 8 + halfW
        val hovConfirm = mouseX in confirmX..(confirmX+halfW) && mouseY in cy..(cy+14)
        val hovCancel = mouseX in cancelX..(cancelX+halfW) && mouseY in cy..(cy+14)
        context.method_25294(confirmX,cy,confirmX+halfW,cy+14,if(hovConfirm)0xCC44AA44.toInt() else 0xCC226633.toInt())
        context.method_25300(field_22793,"§a✓ เพิ่ม",confirmX+halfW/2,cy+3,0xFFFFFF)
        context.method_25294(cancelX,cy,cancelX+halfW,cy+14,if(hovCancel)0xCC773333.toInt() else 0xCC551111.toInt())
        context.method_25300(field_22793,"§cยกเลิก",cancelX+halfW/2,cy+3,0xFFFFFF)
        formConfirmRect = intArrayOf(confirmX,cy,confirmX+halfW,cy+14)
        formCancelRect  = intArrayOf(cancelX,cy,cancelX+halfW,cy+14)
        return cy + 18
    }

    /**
     * Bounds are inclusive on every edge. The r[2] > r[0] test makes zeroed rects never match.
     */
    private fun hit(r: IntArray, mx: Double, my: Double) = mx>=r[0]&&mx<=r[2]&&my>=r[1]&&my<=r[3]&&r[2]>r[0]

    /**
     * Only button 0 is handled here. The checks run in this order: tier cards, save, then remove
     * and add (which need a selected tier), then the form buttons.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        // tier cards
        for (t in 0..4) if (hit(tierCardRects[t],mouseX,mouseY)) {
            selectedTier = t
            cancelAddForm()
            errorMessage=""; successMessage=""; return true
        }
        // save
        if (hit(saveBtnRect,mouseX,mouseY)) { pushToServer(); return true }
        if (selectedTier == -1) return super.method_25402(mouseX, mouseY, button)

        // remove reward
        for ((remX, remY, idx) in rewardRemoveRects) {
            if (mouseX >= remX && mouseX <= remX+12 && mouseY >= remY && mouseY <= remY+12) {
                tierLocal[selectedTier].removeAt(idx); return true
            }
        }
        if (!addingItem && !addingCurrency) {
            // add item
            if (hit(addItemBtnRect,mouseX,mouseY)) {
                addingItem = true; addingCurrency = false; errorMessage = ""
                // The inputs are attached only while the item form is open; cancelAddForm detaches
                // them again.
                method_37063(itemIdInput)
                method_37063(amountInput)
                return true
            }
            if (hit(addPokemonBtnRect,mouseX,mouseY)) {
                cancelAddForm()
                errorMessage = ""
                // The tier is captured now, so the callback adds to the tier selected when the
                // Pokemon screen opened, even if selectedTier changes before the callback runs.
                // The new reward has amount 1 and no item id, stack data or currency.
                val t = selectedTier
                field_22787?.method_1507(RankAddPokemonScreen(this) { species, iv, shiny, unbreed ->
                    tierLocal[t].add(RewardAdminScreen.TempRewardItem(
                        true, "", 1, species, iv, "", false, "", 0L, shiny, unbreed))
                })
                return true
            }
            if (hit(addCurrencyBtnRect,mouseX,mouseY)) {
                addingCurrency = true; addingItem = false; errorMessage = ""
                method_37063(currencyAmountInput)
                return true
            }
        } else {
            if (hit(formConfirmRect,mouseX,mouseY)) { confirmAdd(); return true }
            if (hit(formCancelRect,mouseX,mouseY)) { cancelAddForm(); return true }
            if (addingItem && hit(useHandBtnRect,mouseX,mouseY)) { fillFromHand(); return true }
            if (addingCurrency && hit(currencyCycleRect,mouseX,mouseY)) {
                val n = ClientRankState.availableCurrencies.size
                // Cycles to the next currency and wraps around; for example, index 2 of 3
                // currencies goes to 0. With no currencies the index stays as it is.
                if (n > 0) pendingCurrencyIdx = (pendingCurrencyIdx + 1) % n
                return true
            }
        }

        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Fills the item form from the stack returned by method_6047. It copies the registry id into
     * the id field, the count into the amount field if that is blank, and the serialised data into
     * pendingStackNbt.
     */
    private fun fillFromHand() {
        val client = class_310.method_1551()
        val player = client.field_1724 ?: return
        val stack = player.method_6047()
        // An empty stack stops here with an error and leaves the fields unchanged.
        if (stack.method_7960()) { errorMessage = "ไม่ได้ถือไอเทมในมือ"; return }
        itemIdInput.method_1852(class_7923.field_41178.method_10221(stack.method_7909()).toString())
        // An amount the admin has typed is kept. Only a blank field gets the stack count, raised
        // to at least 1.
        if (amountInput.method_1882().isBlank()) amountInput.method_1852(stack.method_7947().coerceAtLeast(1).toString())
        // Without registries the data stays empty. Any exception during serialising also yields an
        // empty string, so the add can still go ahead.
        pendingStackNbt = try {
            val registries = client.field_1687?.method_30349()
            if (registries != null) stack.method_57358(registries).toString() else ""
        } catch (e: Exception) { "" }
        errorMessage = ""
    }

    /**
     * Validates the open form and appends a reward to the selected tier, closing the form on
     * success. On failure it sets errorMessage and leaves the form open with its text intact.
     */
    private fun confirmAdd() {
        if (selectedTier == -1) return
        errorMessage = ""
        if (addingItem) {
            val id = itemIdInput.method_1882().trim()
            // The id must contain a colon: minecraft:diamond passes, but diamond alone is rejected
            // before any parsing.
            if (id.isBlank() || !id.contains(':')) { errorMessage = "Item ID ต้อง namespace:item"; return }
            val parsed = class_2960.method_12829(id)
            // A well-formed id must also name an item in the item registry.
            if (parsed == null || !class_7923.field_41178.method_10250(parsed)) { errorMessage = "ไม่พบไอเทม '$id'"; return }
            // A blank amount becomes 1, and text that does not parse as an Int also falls back to
            // 1.
            val amt = amountInput.method_1882().trim().ifBlank { "1" }.toIntOrNull() ?: 1
            // Carries the stack data captured by fillFromHand, or an empty string if the hand
            // button was not used since the form opened.
            tierLocal[selectedTier].add(RewardAdminScreen.TempRewardItem(false, id, amt, "", 0, pendingStackNbt))
            cancelAddForm()
        } else if (addingCurrency) {
            val key = ClientRankState.availableCurrencies.getOrNull(pendingCurrencyIdx)
            if (key.isNullOrBlank()) { errorMessage = "ไม่พบสกุลเงิน — Impactor?"; return }
            val amt = currencyAmountInput.method_1882().trim().toLongOrNull()
            // Rejects blank, non-numeric, zero and negative amounts; for example, "0" and "abc"
            // both give the error.
            if (amt == null || amt <= 0L) { errorMessage = "จำนวนเงิน > 0"; return }
            tierLocal[selectedTier].add(RewardAdminScreen.TempRewardItem(false, "", 0, "", 0, "", true, key, amt))
            cancelAddForm()
        }
    }

    /**
     * Resets both flags, clears the text and pending stack data, and detaches all three inputs, so
     * the next form opens empty.
     */
    private fun cancelAddForm() {
        addingItem = false
        addingCurrency = false
        itemIdInput.method_1852("")
        amountInput.method_1852("")
        currencyAmountInput.method_1852("")
        pendingStackNbt = ""
        method_37066(itemIdInput)
        method_37066(amountInput)
        method_37066(currencyAmountInput)
    }

    /**
     * Sends all five tiers every time, empty ones included, so each request carries the full
     * reward set rather than only the changes.
     */
    private fun pushToServer() {
        val payload = (0..4).map { t ->
            mapOf(
                "tier" to t,
                "rewards" to tierLocal[t].map { r ->
                    mapOf("isPokemon" to r.isPokemon, "itemId" to r.itemId, "amount" to r.amount,
                          "pokemonSpecies" to r.pokemonSpecies, "minPerfectIv" to r.minPerfectIv,
                          "stackNbt" to r.stackNbt,
                          "isCurrency" to r.isCurrency, "currencyId" to r.currencyId,
                          "currencyAmount" to r.currencyAmount,
                          "isShiny" to r.isShiny, "isUnbreed" to r.isUnbreed)
                }
            )
        }
        ClientPlayNetworking.send(AdminRequestPayload("set_tier_rewards", gson.toJson(payload)))
        // The success text is set as soon as the request is sent; nothing here waits for a reply
        // from the server.
        errorMessage = ""; successMessage = "บันทึกแล้ว"
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 leaves through method_25419, which reopens the parent screen.
        if (keyCode == 256) { method_25419(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Returns to the screen passed to the constructor; parent may be null.
     */
    override fun method_25419() { field_22787?.method_1507(parent) }
    override fun method_25421() = false
}
