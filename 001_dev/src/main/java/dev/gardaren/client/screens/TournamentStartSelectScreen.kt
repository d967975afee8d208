/*
 * Shows a dialog for choosing lead Pokémon. When it opens, it reads the match id, lead count and
 * Pokémon list from TournamentClientState.startSelectJson and sizes a single row of cards to fit
 * the panel. Drawing and click handling derive card positions from the same fields (startX,
 * startY, cw, ch, pad), so the hit areas line up with what is drawn. Clicks toggle card indices in
 * an ordered set capped at leads. Once the set is full, the button sends matchId and the indices
 * through GardaRenClient and locks further input.
 */
package dev.gardaren.client.screens

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import dev.braralin.client.ClientCobblemonBridge
import dev.braralin.client.ClientPokemonData
import dev.gardaren.client.GardaRenClient
import dev.gardaren.client.TUi
import dev.gardaren.client.TournamentClientState
import dev.gardaren.client.TournamentSounds

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Pre-battle lead selection. Pick `leads` Pokémon, then send the chosen order
 * to the server and wait for the opponent.
 */
@Environment(EnvType.CLIENT)
class TournamentStartSelectScreen : class_437(class_2561.method_43470("Select Starters")) {

    private val pw = 420
    private val ph = 196
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    private var matchId = ""
    private var leads = 2
    private var pokemon: List<ClientPokemonData> = emptyList()
    /**
     * Insertion order is the order sent to the server, so deselecting a card and picking it again
     * moves it to the end.
     */
    private val starters = LinkedHashSet<Int>()     // ordered selection
    private var confirmed = false

    private val pad = 8
    private var cw = 62
    private var ch = 90
    private var iconScale = 2.5f
    private val startY get() = py + 32
    /**
     * Width of the whole row. For 6 cards of width 58 this is 6*66-8 = 388, so startX = px +
     * (420-388)/2 = px + 16.
     */
    private val totalW get() = pokemon.size * (cw + pad) - pad
    private val startX get() = px + (pw - totalW) / 2

    override fun method_25426() {
        // Without pending JSON the screen keeps its defaults: no cards and leads of 2.
        val o = TournamentClientState.startSelectJson ?: return
        matchId = o.get("matchId")?.asString ?: ""
        leads = o.get("leads")?.asInt ?: 2
        val type = object : TypeToken<List<ClientPokemonData>>() {}.type
        pokemon = TournamentClientState.gson.fromJson(o.get("pokemon"), type) ?: emptyList()
        // Card width adapts to the number of Pokémon so they all fit on one row.
        val n = pokemon.size.coerceAtLeast(1)
        // Example with 6 Pokémon: 396/6 - 8 = 58, which is inside 44..66. Card height becomes 86,
        // which is under the cap of 130. The icon scale (58-12)/16 = 2.875 is clamped to 2.6.
        cw = ((pw - 24) / n - pad).coerceIn(44, 66)
        ch = (cw + 28).coerceAtMost(ph - 66)
        iconScale = ((cw - 12) / 16f).coerceIn(1.5f, 2.6f)
    }

    override fun method_25421() = false

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        TUi.panel(ctx, px, py, pw, ph)
        TUi.c(ctx, field_22793, "§bเลือกตัวเริ่ม §f$leads§7 ตัว", px + pw / 2, py + 11, 0xFFFFFF)
        TUi.c(ctx, field_22793, "§8คลิกเลือกโปเกม่อนที่จะออกก่อน", px + pw / 2, py + 21, 0xFFFFFF)

        pokemon.forEachIndexed { i, pk ->
            val cx = startX + i * (cw + pad)
            val sel = starters.contains(i)
            // The bounds are inclusive on both ends, matching the click test in method_25402.
            val hov = mouseX in cx..(cx + cw) && mouseY in startY..(startY + ch)
            ctx.method_25296(cx, startY, cx + cw, startY + ch, when {
                sel -> 0xCC2E7D3A.toInt(); hov -> 0x882D3D55.toInt(); else -> 0x66242447
            }, 0x66101022)
            ctx.method_25294(cx, startY,     cx + cw, startY + 1, if (sel) 0xFF55FF77.toInt() else 0x44FFFFFF)
            ctx.method_25294(cx, startY,     cx + 1,  startY + ch, if (sel) 0xFF55FF77.toInt() else 0x33FFFFFF)
            val st = ClientCobblemonBridge.resolveNbtStack(pk.iconNbt)
            if (!st.method_7960()) {
                val ip = (16 * iconScale).toInt()
                // Push and pop around the translate and scale, so each card's scaling does not
                // carry over to later cards or the text. ip is the scaled icon width, used to
                // center it in the card.
                val m = ctx.method_51448(); m.method_22903(); m.method_46416((cx + (cw - ip) / 2).toFloat(), (startY + 12).toFloat(), 0f);
                m.method_22905(iconScale, iconScale, 1f);
                ctx.method_51427(st, 0, 0); m.method_22909()
            }
            ctx.method_25294(cx, startY + ch - 12, cx + cw, startY + ch, 0x99000000.toInt())
            val nm = (if (sel) "§a✔" else "§f") + trim(pk.displayName, cw - 8)
            TUi.c(ctx, field_22793, nm, cx + cw / 2, startY + ch - 10, 0xFFFFFF)
        }

        // Only an exact count enables confirming. The button turns green and its label switches
        // here.
        val ready = starters.size == leads
        val label = when {
            confirmed -> "§e✓ Sent — waiting opponent"
            ready -> "§aConfirm"
            else -> "§7Select ${starters.size}/$leads"
        }
        val by = py + ph - 24
        TUi.btn(ctx, field_22793, px + pw / 2 - 80, by, 160, 18, mouseX, mouseY, if (ready && !confirmed) 0xBB11AA33.toInt() else 0x88444450.toInt(), 0xFF55FF77.toInt(), label)
    }

    private fun trim(s: String, maxW: Int): String {
        if (maxW <= 0 || field_22793.method_1727(s) <= maxW) return s
        var t = s
        // Characters are dropped one at a time until the text plus the ellipsis fits. If nothing
        // fits, only the ellipsis is returned.
        while (t.isNotEmpty() && field_22793.method_1727("$t…") > maxW) t = t.dropLast(1)
        return "$t…"
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // After confirming, and for non-primary buttons, clicks fall through to the superclass, so
        // the selection can no longer change.
        if (button != 0 || confirmed) return super.method_25402(mouseX, mouseY, button)
        pokemon.forEachIndexed { i, _ ->
            val cx = startX + i * (cw + pad)
            if (mouseX in cx.toDouble()..(cx + cw).toDouble() && mouseY in startY.toDouble()..(startY + ch).toDouble()) {
                // A click on a selected card removes it. An unselected card is added only while
                // fewer than leads are chosen.
                if (starters.contains(i)) starters.remove(i) else if (starters.size < leads) starters.add(i)
                return true
            }
        }
        val by = py + ph - 24
        if (mouseX in (px + pw / 2 - 80).toDouble()..(px + pw / 2 + 80).toDouble() && mouseY in by.toDouble()..(by + 18).toDouble()) {
            // Clicking the button before the selection is full does nothing, but it still consumes
            // the click.
            if (starters.size == leads) {
                TournamentSounds.click()
                confirmed = true
                val obj = JsonObject(); obj.addProperty("matchId", matchId)
                val ids = JsonArray(); starters.forEach { ids.add(it) }
                obj.add("starters", ids)
                GardaRenClient.send("starters", obj.toString())
            }
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /** A required decision — no escape to dodge it. */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int) = when (keyCode) {
        256 -> true
        else -> super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Left empty, so this call does not dismiss the screen.
     */
    override fun method_25419() {}
}
