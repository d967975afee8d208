/*
 * Lets the player choose which party slots to bring into a tournament match, shown next to the
 * opponent's team. Initialisation reads the pending selection JSON from TournamentClientState,
 * decodes both teams and works out how many picks are required. Each frame draws the player's
 * party as clickable rows with hover tooltips, the opponent's team as read-only rows, and a Ready
 * button whose label tracks progress and the opponent's ready flag. Clicks toggle party indices in
 * `selected` up to `need`. Once the count matches, Ready sends the chosen indices with the match
 * id through GardaRenClient.send and locks the selection.
 */
package dev.gardaren.client.screens

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import dev.braralin.client.ClientCobblemonBridge
import dev.braralin.client.ClientPokemonData
import dev.braralin.client.ClientRankState
import dev.gardaren.client.GardaRenClient
import dev.gardaren.client.TUi
import dev.gardaren.client.TournamentClientState
import dev.gardaren.client.TournamentSounds

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_5251

@Environment(EnvType.CLIENT)
class TournamentBattleSelectScreen : class_437(class_2561.method_43470("Select Team")) {

    /**
     * The panel has a fixed size, and px/py are getters recomputed on every access, so centring
     * follows the current values of the screen's dimension fields.
     */
    private val pw = 360; private val ph = 252
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    private val rowH = 24

    private var matchId = ""
    /**
     * `pick` is the number of slots the server asks for, defaulting to 4; `need` is that number
     * clamped to the party size.
     */
    private var pick = 4
    private var opponentName = ""
    private var party: List<ClientPokemonData> = emptyList()
    private var opp: List<ClientPokemonData> = emptyList()
    private val selected = mutableSetOf<Int>()
    private var need = 4
    /**
     * When set, every party slot is preselected and row clicks are ignored.
     */
    private var autoAll = false
    /**
     * Local lock: after Ready is sent, neither rows nor the button change anything.
     */
    private var iAmReady = false

    override fun method_25426() {
        // Without selection data, init leaves `need` at 4 and the party empty, so `selected` can
        // never reach `need` and Ready stays disabled.
        val j = TournamentClientState.selectJson ?: return
        matchId = j["matchId"]?.asString ?: ""
        pick = j["pick"]?.asInt ?: 4
        opponentName = j["opponentName"]?.asString ?: ""
        // The TypeToken keeps the generic List type for Gson; a missing team field decodes to null
        // and falls back to an empty list.
        val t = object : TypeToken<List<ClientPokemonData>>() {}.type
        party = TournamentClientState.gson.fromJson(j["myPokemon"], t) ?: emptyList()
        opp = TournamentClientState.gson.fromJson(j["oppPokemon"], t) ?: emptyList()
        need = minOf(pick, party.size)
        // Example: pick 4 with a 3-member party gives need 3 and autoAll true, so all three are
        // preselected; pick 4 with 6 members gives need 4 and manual picking.
        autoAll = party.isNotEmpty() && need >= party.size
        if (autoAll) { selected.clear(); for (i in party.indices) selected.add(i) }
    }

    override fun method_25421(): Boolean = false

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        val tr = field_22793
        super.method_25394(ctx, mouseX, mouseY, delta)
        // The tooltip is cleared each frame, set only by a hovered party row, and drawn last so it
        // sits on top.
        tipLines = null
        TUi.panel(ctx, px, py, pw, ph)
        TUi.c(ctx, tr, "§bเลือกทีม §7vs §f$opponentName", px + pw / 2, py + 8, 0xFFFFFF)
        TUi.c(ctx, tr,
            if (autoAll) "§76v6 — กด Ready ได้เลย" else "§7เลือก §f$need§7 ตัว",
            px + pw / 2, py + 20, 0xAAAAAA)

        val listW = 150
        val myX = px + 12
        val opX = px + pw - 12 - listW
        val top = py + 36

        // ซ้าย: ทีมเรา (กดเลือก)
        var y = top
        party.forEachIndexed { i, pk ->
            if (y + rowH > py + ph - 30) return@forEachIndexed
            val isSel = i in selected
            val hov = mouseX in myX..(myX + listW) && mouseY in y..(y + rowH)
            ctx.method_25294(myX, y, myX + listW, y + rowH,
                if (isSel) 0xCC2E7D3A.toInt() else if (hov) 0x882D3D55.toInt() else 0x66242447)
            ClientCobblemonBridge.resolveNbtStack(pk.iconNbt).let { if (!it.method_7960()) ctx.method_51427(it, myX + 3, y + 4) }
            // held item ที่ขวา
            val hxi = myX + listW - 20; val hyi = y + 4
            ctx.method_25294(hxi, hyi, hxi + 18, hyi + 18, 0x55000000)
            ctx.method_25294(hxi, hyi, hxi + 18, hyi + 1, 0x33FFFFFF)
            ClientCobblemonBridge.resolveNbtStack(pk.heldIconNbt).let { if (!it.method_7960()) ctx.method_51427(it, hxi + 1, hyi + 1) }
            val tag = if (isSel) "§a✔ " else "§7"
            TUi.t(ctx, tr, tag + "§f" + trim(pk.displayName, hxi - (myX + 24) - 2), myX + 24, y + 8, 0xFFFFFF)

            if (hov) { tipLines = buildTip(pk); tipX = mouseX; tipY = mouseY }
            y += rowH + 2
        }

        // ขวา: ทีมคู่แข่ง (แสดงอย่างเดียว)
        var oy = top
        opp.forEachIndexed { _, pk ->
            if (oy + rowH > py + ph - 30) return@forEachIndexed
            ctx.method_25294(opX, oy, opX + listW, oy + rowH, 0x66301D1D)
            TUi.t(ctx, tr, "§f" + pk.displayName + " §7Lv" + pk.level, opX + 4, oy + 8, 0xFFFFFF)
            ClientCobblemonBridge.resolveNbtStack(pk.iconNbt).let { if (!it.method_7960()) ctx.method_51427(it, opX + listW - 19, oy + 4) }
            oy += rowH + 2
        }
        TUi.c(ctx, tr, "§cVS", px + pw / 2, py + 120, 0xFF5555)

        // ปุ่ม Ready + สถานะความพร้อมของคู่
        val canReady = selected.size == need && need > 0
        val label = when {
            iAmReady -> "§e✓ Ready " + if (TournamentClientState.selectOppReady) "§a(คู่พร้อม)" else "§7(รอคู่)"
            canReady -> "§aReady"
            else -> "§7Select ${selected.size}/$need"
        }
        val by = py + ph - 24
        TUi.btn(ctx, tr, px + pw / 2 - 80, by, 160, 18, mouseX, mouseY,
            if (canReady) 0xBB11AA33.toInt() else 0x88444450.toInt(), 0xFF55FF77.toInt(), label)

        tipLines?.let { ctx.method_51434(tr, it, tipX, tipY) }
    }

    /**
     * Returns the string unchanged if it fits or the width is non-positive; otherwise it drops
     * trailing characters until the text plus "…" fits, which can leave only "…".
     */
    private fun trim(s: String, maxW: Int): String {
        if (maxW <= 0 || field_22793.method_1727(s) <= maxW) return s
        var t = s; while (t.isNotEmpty() && field_22793.method_1727("$t…") > maxW) t = t.dropLast(1)
        return "$t…"
    }

    private fun buildTip(pk: ClientPokemonData): List<class_2561> {
        val l = ArrayList<class_2561>()
        val g = ClientRankState.genderSymbol(pk.gender)
        val shiny = if (pk.shiny) " §e✦" else ""
        l.add(class_2561.method_43470("§f${pk.displayName}  §7Lv §f${pk.level} $g$shiny"))
        if (pk.ability.isNotBlank()) l.add(class_2561.method_43470("§7Ability: §f${pk.ability}"))
        if (pk.nature.isNotBlank()) l.add(class_2561.method_43470("§7Nature: §f${pk.nature}"))
        l.add(class_2561.method_43470("§7Held: §f${pk.heldItemName.ifBlank { "-" }}"))
        if (pk.ivs.isNotEmpty()) l.add(statLine("IV", pk.ivs))
        if (pk.evs.isNotEmpty()) l.add(statLine("EV", pk.evs))
        if (pk.moves.isNotEmpty()) l.add(class_2561.method_43470("§7Moves: §f" + pk.moves.joinToString(", ")))
        return l
    }

    private val statColor = intArrayOf(0x4CC94C, 0xE34B3B, 0xF5E03C, 0xA45FD6, 0xF0922E, 0x4F9FE0)
    private val statLabel = arrayOf("HP", "Atk", "Def", "SpA", "SpD", "Spe")
    /**
     * Always emits six entries in statLabel order, coloured by the matching statColor index;
     * missing values show as 0.
     */
    private fun statLine(prefix: String, vals: List<Int>): class_2561 {
        val t = class_2561.method_43470("§7$prefix ")
        for (i in 0 until 6) {
            t.method_10852(class_2561.method_43470("${statLabel[i]}${vals.getOrElse(i) { 0 }} ")
                .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(statColor[i]))))
        }
        return t
    }
    private var tipLines: List<class_2561>? = null; private var tipX = 0; private var tipY = 0

    override fun method_25402(mx: Double, my: Double, btn: Int): Boolean {
        // Row hit-testing repeats the render geometry (x offset 12, width 150, top py+36, 26 px
        // step), so both must change together.
        if (btn == 0 && !autoAll && !iAmReady) {
            val myX = px + 12; val listW = 150; var y = py + 36
            party.forEachIndexed { i, _ ->
                if (mx in myX.toDouble()..(myX + listW).toDouble() && my in y.toDouble()..(y + rowH).toDouble()) {
                    // A click on an unselected row while the selection is full adds nothing, but
                    // the click is still consumed.
                    if (i in selected) selected.remove(i) else if (selected.size < need) selected.add(i)
                    return true
                }
                y += rowH + 2
            }
        }
        val by = py + ph - 24
        // These bounds match the 160×18 button drawn centred in render.
        if (btn == 0 && mx in (px + pw / 2 - 80).toDouble()..(px + pw / 2 + 80).toDouble() && my in by.toDouble()..(by + 18).toDouble()) {
            if (selected.size == need && need > 0 && !iAmReady) {
                TournamentSounds.click()
                // Ready is marked locally and in shared client state before sending; nothing here
                // clears it.
                iAmReady = true; TournamentClientState.selectMyReady = true
                val jo = JsonObject(); jo.addProperty("matchId", matchId)
                // `slots` lists party indices in the order they were selected, since mutableSetOf
                // keeps insertion order.
                val arr = JsonArray(); for (i in selected) arr.add(i)
                jo.add("slots", arr)
                GardaRenClient.send("selectReady", jo.toString())
            }
            // The click is consumed even when Ready cannot be sent yet.
            return true
        }
        return super.method_25402(mx, my, btn)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // กัน ESC ปิดจอระหว่างเลือกทีม (256 = ESC)
        if (keyCode == 256) return true
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    // ไม่ให้ปิดจอเองระหว่างเลือกทีม
    override fun method_25419() {}
}
