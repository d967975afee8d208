/*
 * Shows a team-selection panel for a tournament match. On init it loads the match settings and the
 * player's party from the stored select payload. Each frame it draws one row per party member plus
 * a ready button. Left clicks pick or drop members up to `pick`, and right clicks mark leads among
 * those picked. Once the counts match, one click sends a "ready" packet and locks the choice.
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

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class TournamentSelectScreen : class_437(class_2561.method_43470("Select")) {
    private val pw = 300; private val ph = 250
    /**
     * The panel is centered: its origin is recomputed from the current screen size on every
     * access.
     */
    private val px get() = (field_22789 - pw) / 2; private val py get() = (field_22790 - ph) / 2
    private val rowH = 26

    private var matchId = ""
    /**
     * These defaults stay in effect when the payload lacks a field or no payload exists.
     */
    private var pick = 4; private var leads = 1; private var bestOf = 1
    private var opponent = ""
    private var party: List<ClientPokemonData> = emptyList()
    /**
     * Insertion order matters, because the order of selected members becomes the order of the
     * slots sent to the server.
     */
    private val selected = LinkedHashSet<Int>()
    /**
     * Holds party indices, and every entry is also in `selected` because leads can only be added
     * for picked rows.
     */
    private val leadSet = LinkedHashSet<Int>()
    private var iAmReady = false

    override fun method_25421() = false

    override fun method_25426() {
        // With no payload, init returns early and the screen shows an empty party with the default
        // counts.
        val d = TournamentClientState.selectJson ?: return
        matchId = d.get("matchId")?.asString ?: ""
        pick = d.get("pick")?.asInt ?: 4; leads = d.get("leads")?.asInt ?: 1
        bestOf = d.get("bestOf")?.asInt ?: 1; opponent = d.get("opponentName")?.asString ?: ""
        val t = object : TypeToken<List<ClientPokemonData>>() {}.type
        party = TournamentClientState.gson.fromJson(d.get("myPokemon"), t) ?: emptyList()
    }

    override fun method_25394(ctx: class_332, mx: Int, my: Int, delta: Float) {
        super.method_25394(ctx, mx, my, delta)
        TUi.panel(ctx, px, py, pw, ph)
        TUi.c(ctx, field_22793, "§bเลือกทีม §7vs §f$opponent", px + pw / 2, py + 8, 0xFFFFFF)
        TUi.c(ctx, field_22793,
            "§7เลือก §f$pick§7 ตัว · ตัวเริ่ม §f$leads§7 (คลิกขวา) · Bo$bestOf", px + pw / 2, py + 20, 0xFFFFFF)

        var y = py + 34
        // Rows are stacked `rowH + 2` pixels apart, and any row that would overlap the bottom 30
        // pixels of the panel is not drawn.
        party.forEachIndexed { i, pk ->
            if (y + rowH > py + ph - 30) return@forEachIndexed
            val sel = i in selected; val lead = i in leadSet
            val hov = mx in (px + 8)..(px + pw - 8) && my in y..(y + rowH)
            // Lead beats selected, which beats hover, so a lead row keeps its color while the
            // pointer is over it.
            val bg = when { lead -> 0xCC2E7D3A.toInt(); sel -> 0xAA2D5DAA.toInt(); hov -> 0x882D3D55.toInt(); else -> 0x66242447 }
            ctx.method_25294(px + 8, y, px + pw - 8, y + rowH, bg)
            val stack = ClientCobblemonBridge.resolveNbtStack(pk.iconNbt)
            if (!stack.method_7960()) ctx.method_51427(stack, px + 11, y + 5)
            val tag = when { lead -> "§a★ "; sel -> "§b✔ "; else -> "§7" }
            TUi.t(ctx, field_22793, "$tag§f${pk.displayName} §7Lv${pk.level}", px + 32, y + 9, 0xFFFFFF)
            y += rowH + 2
        }

        // The team is ready only when exactly `pick` members and exactly `leads` leads are chosen.
        val ready = selected.size == pick && leadSet.size == leads
        val label = if (iAmReady)
            "§e✓ Ready (${if (TournamentClientState.selectOppReady) "คู่พร้อม" else "รอคู่"})"
        else if (ready) "§aReady"
        else "§7เลือก ${selected.size}/$pick · lead ${leadSet.size}/$leads"
        TUi.btn(ctx, field_22793, px + pw / 2 - 70, py + ph - 24, 140, 18, mx, my,
            if (ready) 0xBB11AA33.toInt() else 0x88444450.toInt(), 0xFF55FF77.toInt(), label)
    }

    override fun method_25402(mx: Double, my: Double, button: Int): Boolean {
        var y = py + 34
        party.forEachIndexed { i, _ ->
            if (mx in (px + 8.0)..(px + pw - 8.0) && my in y.toDouble()..(y + rowH).toDouble()) {
                // A right click only toggles lead status on a row that is already selected, and it
                // cannot add more than `leads` leads.
                if (button == 1) { // right = toggle lead
                    if (i in selected) {
                        if (i in leadSet) leadSet.remove(i)
                        else if (leadSet.size < leads) leadSet.add(i)
                    }
                } else {
                    // Deselecting a row also drops its lead mark, which keeps `leadSet` a subset
                    // of `selected`.
                    if (i in selected) { selected.remove(i); leadSet.remove(i) }
                    else if (selected.size < pick) selected.add(i)
                }
                return true
            }
            y += rowH + 2
        }
        val bx = px + pw / 2 - 70; val by = py + ph - 24
        if (button == 0 && mx in bx.toDouble()..(bx + 140).toDouble() && my in by.toDouble()..(by + 18).toDouble()) {
            // The packet is sent at most once, because `iAmReady` is never reset on this screen.
            if (selected.size == pick && leadSet.size == leads && !iAmReady) {
                iAmReady = true
                val slots = selected.toList()
                // Leads are sent as positions within `slots`. For example, if the selection order
                // is [3, 0, 5] and 5 is the lead, `leads` becomes [2].
                val leadIdx = leadSet.map { slots.indexOf(it) }
                val pkt = JsonObject().apply {
                    addProperty("matchId", matchId)
                    add("slots", JsonArray().apply { slots.forEach { add(it) } })
                    add("leads", JsonArray().apply { leadIdx.forEach { add(it) } })
                }.toString()
                GardaRenClient.send("ready", pkt)
                TournamentClientState.selectMyReady = true
            }
            return true
        }
        return super.method_25402(mx, my, button)
    }

    /**
     * Key code 256 is reported as handled and goes no further, while every other key goes to the
     * base class.
     */
    override fun method_25404(keyCode: Int, scanCode: Int, mods: Int) =
        if (keyCode == 256) true else super.method_25404(keyCode, scanCode, mods)

    override fun method_25419() {}
}
