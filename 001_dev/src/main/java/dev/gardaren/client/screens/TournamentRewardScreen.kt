/*
 * Edits the per-placement reward lists inside TournamentClientState.editing, creating the
 * "rewards" object and each placement array the first time they are read. Each render redraws the
 * tabs, reward rows and buttons and rebuilds the hits list, which the mouse handler scans to run
 * the clicked action, so a click acts on the layout of the last drawn frame. Item and Pokemon
 * rewards are appended by callbacks handed to picker screens, and currency rewards are appended
 * directly from the chosen currency and the amount field. Save sends the whole editing object to
 * the server, and Back and Escape both open TournamentEditScreen.
 */
package dev.gardaren.client.screens

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import dev.braralin.client.ClientCobblemonBridge
import dev.braralin.client.screens.admin.RankAddPokemonScreen
import dev.gardaren.client.GardaRenClient
import dev.gardaren.client.TField
import dev.gardaren.client.TUi
import dev.gardaren.client.TournamentClientState
import dev.gardaren.client.TournamentSounds

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7923

/**
 * Reward editor for a tournament. Rewards are stored as JSON, one list per placement (first/second/
 * third/top8/participation). Three kinds:
 * - Item  — a picked stack (stackNbt), pushed from [TournamentItemPickScreen].
 * - Pokemon — species + minimum perfect-IV count, pushed from [RankAddPokemonScreen].
 * - Currency — one of the currencies from adminJson with an amount field.
 *
 * Save sends the edited tournament to the server; Back returns to [TournamentEditScreen].
 */
@Environment(EnvType.CLIENT)
class TournamentRewardScreen : class_437(class_2561.method_43470("Rewards")) {
    /**
     * Clickable rectangle in screen pixels, paired with the action to run when a left click lands
     * inside it.
     */
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    /**
     * Rebuilt on every render and read by the mouse handler, so it only ever holds the regions
     * drawn in the last frame.
     */
    private val hits = ArrayList<Hit>()
    private val pw = 420
    private val ph = 250
    /**
     * Centres the fixed 420x250 panel, recomputed from the current screen size on every read.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    /**
     * Keys are the JSON field names in the rewards object; the second value is only the tab label.
     */
    private val places = listOf(
        "first" to "ที่ 1",
        "second" to "ที่ 2",
        "third" to "ที่ 3",
        "top8" to "Top 8",
        "participation" to "เข้าร่วม",
    )
    /**
     * Placement key whose list is shown and edited; every add and delete goes to this list.
     */
    private var sel = "first"
    private lateinit var amount: TField
    /**
     * Only ever used modulo the currency count, so it stays valid if the currency list shrinks.
     */
    private var curIdx = 0

    /**
     * Never returns null: creates and attaches the editing object and its "rewards" object when
     * they are missing, so later additions land in the shared state.
     */
    private fun rewards(): JsonObject {
        val ed = TournamentClientState.editing ?: JsonObject().also { TournamentClientState.editing = it }
        return ed.getAsJsonObject("rewards") ?: JsonObject().also { ed.add("rewards", it) }
    }

    /**
     * Like rewards(), this attaches an empty array on first access, so appending to the returned
     * array changes the stored rewards.
     */
    private fun listFor(k: String): JsonArray {
        val r = rewards()
        return r.getAsJsonArray(k) ?: JsonArray().also { r.add(k, it) }
    }

    private fun currencies(): List<String> =
        TournamentClientState.adminJson?.getAsJsonArray("currencies")?.map { it.asString } ?: emptyList()

    /**
     * Builds the amount field at a position derived from the panel origin and resets its text to
     * "100"; render needs this to have run because amount is lateinit.
     */
    override fun method_25426() {
        amount = TField(px + pw - 118, py + ph - 44, 60, placeholder = "จำนวน")
        amount.text = "100"
    }

    override fun method_25421(): Boolean = false

    /**
     * Hits are cleared first so regions from the previous frame, such as a deleted row's button,
     * cannot still take clicks.
     */
    override fun method_25394(ctx: class_332, mx: Int, my: Int, pt: Float) {
        method_25420(ctx, mx, my, pt)
        hits.clear()
        TUi.panel(ctx, px, py, pw, ph)
        TUi.c(ctx, field_22793, "§bตั้งรางวัล", px + pw / 2, py + 7, 0xFFFFFF)

        // Placement tabs.
        var tx = px + 10
        for ((k, label) in places) {
            val on = k == sel
            // Tab width follows the label's text width plus 12, and each next tab starts 4 pixels
            // after it.
            val w = field_22793.method_1727(label) + 12
            TUi.gbtn(ctx, field_22793, tx, py + 26, w, 14, mx, my, if (on) 0xFF2E7D3A.toInt() else 0xFF33335A.toInt(), (if (on) "§f" else "§7") + label)
            hits.add(Hit(tx, py + 26, w, 14) { sel = k })
            tx += w + 4
        }

        val list = listFor(sel)
        var ry = py + 48
        // The hint only shows for an empty list.
        if (list.size() == 0) TUi.t(ctx, field_22793, "§7ยังไม่มีรางวัล — กดปุ่มด้านล่างเพื่อเพิ่ม", px + 12, ry + 6, 0xFFFFFF)
        for (i in 0 until list.size()) {
            // Rows start at py+48 and stop before crossing py+198, so at most 7 rows (ry offsets
            // 48 to 168) are drawn; later entries stay stored but hidden.
            if (ry + 20 > py + ph - 52) break
            val o = list[i].asJsonObject
            val rowHov = mx in (px + 10)..(px + pw - 10) && my in ry..(ry + 18)
            ctx.method_25294(px + 10, ry, px + pw - 10, ry + 18, if (rowHov) 0x552E7D5A else 0x44FFFFFF)
            drawRewardIcon(ctx, o, px + 12, ry + 1)
            TUi.t(ctx, field_22793, "§f" + rewardName(o), px + 32, ry + 5, 0xFFFFFF)
            val rx = px + pw - 24
            val delHov = mx in rx..(rx + 14) && my in (ry + 2)..(ry + 16)
            ctx.method_25294(rx, ry + 2, rx + 14, ry + 16, if (delHov) 0xFFD24545.toInt() else 0xFFB03030.toInt())
            TUi.c(ctx, field_22793, "§fx", rx + 7, ry + 5, 0xFFFFFF)
            // Copies the loop index so each delete lambda keeps its own row.
            val idx = i
            hits.add(Hit(rx, ry + 2, 14, 14) { removeRewardAt(idx) })
            ry += 20
        }

        // Add-reward buttons.
        val by = py + ph - 44
        // The callback runs later, after the picker returns, and appends to whichever placement is
        // selected at that moment.
        btn(ctx, mx, my, px + 10, by, 78, 16, "§a+ Item", 0xFF208A38.toInt()) {
            class_310.method_1551().method_1507(TournamentItemPickScreen(this) { id, snbt, amt ->
                listFor(sel).add(JsonObject().apply {
                    addProperty("type", "item")
                    addProperty("itemId", id)
                    addProperty("stackNbt", snbt)
                    // Stores an amount of at least 1, so 0 or a negative pick becomes 1.
                    addProperty("amount", amt.coerceAtLeast(1))
                })
            })
        }
        btn(ctx, mx, my, px + 92, by, 78, 16, "§b+ Pokemon", 0xFF2A6AAA.toInt()) {
            class_310.method_1551().method_1507(RankAddPokemonScreen(this, true, { species, iv, shiny, unbreed, ha ->
                listFor(sel).add(JsonObject().apply {
                    addProperty("type", "pokemon")
                    addProperty("isPokemon", true)
                    addProperty("pokemonSpecies", species)
                    addProperty("minPerfectIv", iv)
                    addProperty("isShiny", shiny)
                    addProperty("isUnbreed", unbreed)
                    addProperty("hiddenAbility", ha)
                    addProperty("amount", 1)
                })
            }))
        }
        val curs = currencies()
        // Shows only the part after the last colon, e.g. "mod:coins" shows "coins"; with no
        // currencies the button adds nothing.
        val curLabel = if (curs.isEmpty()) "ไม่มีเงิน" else curs[curIdx % curs.size].substringAfterLast(':')
        btn(ctx, mx, my, px + 174, by, 96, 16, "§e+ $curLabel", 0xFF8A6A22.toInt()) {
            if (curs.isNotEmpty()) {
                listFor(sel).add(JsonObject().apply {
                    addProperty("type", "currency")
                    addProperty("isCurrency", true)
                    addProperty("currencyId", curs[curIdx % curs.size])
                    // Non-numeric or empty amount text is stored as 0.
                    addProperty("currencyAmount", amount.text.toLongOrNull() ?: 0L)
                })
            }
        }
        // With 3 currencies, curIdx 2 wraps to 0; the cycle button is drawn only when there are at
        // least two.
        if (curs.size > 1) btn(ctx, mx, my, px + 274, by, 14, 16, "§f»", 0xFF444466.toInt()) {
            curIdx = (curIdx + 1) % curs.size
        }

        btn(ctx, mx, my, px + pw - 150, py + ph - 22, 70, 16, "§aSave", 0xFF208A38.toInt()) {
            // Falls back to an empty object when nothing is being edited, so an empty JSON object
            // is sent rather than skipping the send.
            val ed = TournamentClientState.editing ?: JsonObject()
            GardaRenClient.send("adminSave", ed.toString())
            class_310.method_1551().field_1724?.method_7353(class_2561.method_43470("§6[Tournament] §aบันทึกรางวัลแล้ว"), true)
        }
        btn(ctx, mx, my, px + pw - 74, py + ph - 22, 62, 16, "§7Back", 0xFF444455.toInt()) {
            class_310.method_1551().method_1507(TournamentEditScreen())
        }

        amount.render(ctx, field_22793)
    }

    /**
     * Out-of-range indexes are ignored.
     */
    private fun removeRewardAt(i: Int) {
        val cur = listFor(sel); if (i < 0 || i >= cur.size()) return
        // Builds a new array without index i and replaces the stored list with it, instead of
        // removing in place.
        val kept = JsonArray(); cur.forEachIndexed { idx, e -> if (idx != i) kept.add(e) }
        rewards().add(sel, kept)
    }

    private fun drawRewardIcon(ctx: class_332, o: JsonObject, x: Int, y: Int) {
        // A missing type falls back to the item branch, so such entries are decoded from stackNbt.
        val stack: class_1799 = when (o.get("type")?.asString ?: "item") {
            "pokemon" -> ClientCobblemonBridge.pokemonItem(o.get("pokemonSpecies")?.asString ?: "")
            "currency" -> class_1799(
                class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", "gold_nugget"))
            )
            else -> decode(o.get("stackNbt")?.asString ?: "")
        }
        // Empty stacks, such as a failed decode, draw no icon.
        if (!stack.method_7960()) ctx.method_51427(stack, x, y)
    }

    private fun rewardName(o: JsonObject): String = when (o.get("type")?.asString) {
        "pokemon" -> {
            val sp = o.get("pokemonSpecies")?.asString ?: "?"
            // Uppercases only the first character, e.g. "pikachu" becomes "Pikachu"; the empty
            // check avoids indexing an empty string.
            val d = if (sp.isNotEmpty()) sp[0].uppercase() + sp.substring(1) else sp
            val shiny = if (o.get("isShiny")?.asBoolean == true) " §eShiny§f" else ""
            val ha = if (o.get("hiddenAbility")?.asBoolean == true) " §dHA§f" else ""
            "$d$shiny$ha §7IV${o.get("minPerfectIv")?.asInt ?: 0}"
        }
        "currency" -> "${o.get("currencyAmount")?.asLong ?: 0L} ${(o.get("currencyId")?.asString ?: "").substringAfterLast(':')}"
        else -> {
            // Uses the decoded stack's name when decoding works, else the raw itemId, else "?".
            val st = decode(o.get("stackNbt")?.asString ?: "")
            "${if (!st.method_7960()) st.method_7964().getString() else (o.get("itemId")?.asString ?: "?")} x${o.get("amount")?.asInt ?: 1}"
        }
    }

    /**
     * Returns the empty stack for blank text, when no client world registry is present, on a parse
     * error, or when the parsed data gives no stack.
     */
    private fun decode(snbt: String): class_1799 {
        if (snbt.isBlank()) return class_1799.field_8037
        return try {
            val reg = class_310.method_1551().field_1687?.method_30349()
                ?: return class_1799.field_8037
            class_1799.method_57360(
                reg,
                class_2522.method_10718(snbt),
            ).orElse(class_1799.field_8037)
        } catch (_: Exception) { class_1799.field_8037 }
    }

    /**
     * Draws a button and registers its hit region in the same step, so each drawn button is
     * clickable until the next render.
     */
    private fun btn(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, w: Int, h: Int, label: String, base: Int, act: () -> Unit) {
        TUi.gbtn(ctx, field_22793, x, y, w, h, mx, my, base, label); hits.add(Hit(x, y, w, h, act))
    }

    /**
     * Only left clicks are handled; a click inside the amount field focuses it and stops there,
     * and any other click removes its focus before hits are scanned.
     */
    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            amount.focused = amount.inside(mx, my)
            if (amount.focused) return true
            // Runs the first region containing the point, in the order they were drawn.
            for (h in hits) if (mx >= h.x && mx < h.x + h.w && my >= h.y && my < h.y + h.h) {
                TournamentSounds.click(); h.action(); return true
            }
        }
        return super.method_25402(mx, my, b)
    }

    /**
     * Typed characters go to the amount field first; it decides whether it consumed them.
     */
    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        if (amount.charTyped(chr)) return true
        return super.method_25400(chr, modifiers)
    }

    /**
     * Escape is handled before the field sees the key, so it always leaves the screen, even while
     * typing.
     */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true }
        if (amount.keyPressed(keyCode)) return true
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Closing opens TournamentEditScreen instead of returning to no screen.
     */
    override fun method_25419() { class_310.method_1551().method_1507(TournamentEditScreen()) }
}
