/*
 * Edits the ban list held in TournamentClientState.editing under rules.banSpecies: the species
 * list is searched, paged eight rows at a time, and a chosen species can be banned or unbanned
 * from a detail box or a chip. Every frame, method_25394 draws the panel and rebuilds `hits`, a
 * list of rectangles paired with actions, and method_25402 runs the first rectangle under the
 * cursor, so clicks only work on what the last render drew. The done button, Escape and closing
 * all open TournamentBanScreen.
 */
package dev.gardaren.client.screens

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import dev.braralin.client.ClientCobblemonBridge
import dev.gardaren.client.TUi
import dev.gardaren.client.TournamentClientState
import dev.gardaren.client.TournamentSounds
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * Visual Pokémon picker that edits rules.banSpecies in the tournament editing draft:
 * select a Pokémon to ban or unban it, click a chip to remove its ban.
 */
@Environment(EnvType.CLIENT)
class TournamentBanPickScreen : class_437(class_2561.method_43470("Ban Pokemon")) {
    /**
     * Getters recompute the centred origin on each access, so a resize moves the panel; a 400-wide
     * window gives (400 - 360) / 2 = 20.
     */
    private val px: Int get() = (field_22789 - pw) / 2
    private val py: Int get() = (field_22790 - ph) / 2
    private val pw = 360; private val ph = 236
    /**
     * The list is 8 rows of 18 px, 144 px tall.
     */
    private val listW = 168; private val rowH = 18; private val listRows = 8
    private var search: class_342? = null
    private var allSpecies: List<String> = emptyList()
    private var query = ""
    private var scroll = 0
    /**
     * Holds the fractional part of wheel input between calls.
     */
    private var scrollAcc = 0.0
    private var selected: String? = null
    /**
     * Cleared and refilled each frame, in drawing order, so list rows come before buttons and
     * chips.
     */
    private val hits = mutableListOf<Hit>()

    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    private fun rules(): JsonObject {
        // Creates and stores a missing editing object and its rules object, so later edits always
        // land in the shared draft.
        val e = TournamentClientState.editing ?: JsonObject().also { TournamentClientState.editing = it }
        return e.getAsJsonObject("rules") ?: JsonObject().also { e.add("rules", it) }
    }
    private fun banSpecies(): JsonArray {
        val r = rules()
        return r.getAsJsonArray("banSpecies") ?: JsonArray().also { r.add("banSpecies", it) }
    }
    /**
     * Compares case-insensitively, so "Pikachu" matches a stored "pikachu".
     */
    private fun isBanned(s: String) = banSpecies().any { it.asString.equals(s, ignoreCase = true) }
    private fun ban(s: String) {
        // Stores the name trimmed and lowercased, so " Pikachu " becomes "pikachu"; blank names
        // and names already banned are ignored.
        val k = s.trim().lowercase(); if (k.isNotEmpty() && !isBanned(k)) banSpecies().add(k)
    }
    private fun unban(s: String) {
        // Builds a new array without every case-insensitive match and puts it back under rules,
        // replacing the old one.
        val arr = banSpecies(); val kept = JsonArray()
        for (el in arr) if (!el.asString.equals(s, ignoreCase = true)) kept.add(el)
        rules().add("banSpecies", kept)
    }

    /**
     * A blank query returns the full list; otherwise it keeps names containing the query, ignoring
     * case.
     */
    private fun filtered(): List<String> =
        if (query.isBlank()) allSpecies else allSpecies.filter { it.contains(query, ignoreCase = true) }

    override fun method_25426() {
        super.method_25426()
        // The species names are loaded on each init; the search callback resets scroll so a new
        // query starts at the top.
        allSpecies = ClientCobblemonBridge.listSpeciesNames()
        val s = class_342(field_22793, px + 12, py + 26, listW, 14, class_2561.method_43470(""))
        s.method_47404(class_2561.method_43470("§7ค้นหาโปเกม่อน..."))
        s.method_1863 { query = it; scroll = 0 }
        method_37063(s); search = s
    }

    override fun method_25421() = false

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    /**
     * Clearing hits first drops the previous frame's rectangles, which may no longer match what is
     * drawn.
     */
    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(ctx, mouseX, mouseY, delta)
        hits.clear()

        TUi.panel(ctx, px, py, pw, ph)
        TUi.c(ctx, field_22793, "§cแบนโปเกม่อน (Ban Species)", px + pw / 2, py + 9, 0xFFFFFF)
        if (allSpecies.isEmpty()) TUi.t(ctx, field_22793, "§c(ไม่พบข้อมูล Cobblemon)", px + 12, py + 46, 0xFFFFFF)

        
        val listX = px + 12; val listY = py + 46
        val lst = filtered()
        // With 20 matches the last start row is 12; the clamp handles a filter that shrank the
        // list since the last scroll.
        val maxScroll = (lst.size - listRows).coerceAtLeast(0)
        scroll = scroll.coerceIn(0, maxScroll)
        var i = 0
        while (i < listRows && i + scroll < lst.size) {
            val sp = lst[i + scroll]; val ry = listY + i * rowH
            val hov = mouseX in listX..(listX + listW) && mouseY in ry..(ry + rowH)
            val sel = sp == selected; val banned = isBanned(sp)
            // Colour priority is selected, then banned, then hovered.
            val bg = when { sel -> 0xCC2E5DAA.toInt(); banned -> 0x88803030.toInt(); hov -> 0x66324055; else -> 0x44202038 }
            ctx.method_25294(listX, ry, listX + listW, ry + rowH, bg)
            val stack = ClientCobblemonBridge.pokemonItem(sp)
            if (!stack.method_7960()) ctx.method_51427(stack, listX + 2, ry + 1)
            val name = sp.replaceFirstChar { it.uppercase() }
            val col = if (banned) "§c" else if (sel) "§b" else "§f"
            TUi.t(ctx, field_22793, "$col$name${if (banned) " §7(แบนแล้ว)" else ""}", listX + 22, ry + 5, 0xFFFFFF)
            // Clicking a row only selects it; banning happens through the button.
            hits.add(Hit(listX, ry, listW, rowH) { selected = sp })
            i++
        }
        if (maxScroll > 0) {
            val trackH = listRows * rowH
            // The thumb is proportional, with a 12 px minimum: 20 items give 144 * 8 / 20 = 57,
            // and scroll 6 of 12 places it (144 - 57) * 6 / 12 = 43 px down.
            val thumbH = (trackH * listRows / lst.size).coerceAtLeast(12)
            val thumbY = listY + (trackH - thumbH) * scroll / maxScroll
            ctx.method_25294(listX + listW + 2, listY, listX + listW + 4, listY + trackH, 0x33FFFFFF)
            ctx.method_25294(listX + listW + 2, thumbY, listX + listW + 4, thumbY + thumbH, 0xAA6699CC.toInt())
        }

        
        // The right column starts at px + 194 and is 154 px wide.
        val rx = listX + listW + 14; val rw = px + pw - 12 - rx
        val boxY = py + 46
        ctx.method_25296(rx, boxY, rx + rw, boxY + 88, 0xCC1A1A33.toInt(), 0xCC0E0E1E.toInt())
        ctx.method_25294(rx, boxY, rx + rw, boxY + 1, 0x55FFFFFF)
        val cur = selected
        if (cur == null) {
            TUi.c(ctx, field_22793, "§7เลือกโปเกม่อน", rx + rw / 2, boxY + 40, 0xFFFFFF)
        } else {
            val stack = ClientCobblemonBridge.pokemonItem(cur)
            if (!stack.method_7960()) {
                // A 16 px icon at scale 3 is 48 px, centred; the push and pop keep the scale from
                // affecting later drawing.
                val scale = 3f
                val ix = rx + rw / 2 - (16 * scale).toInt() / 2
                val m = ctx.method_51448(); m.method_22903()
                m.method_46416(ix.toFloat(), (boxY + 10).toFloat(), 0f)
                m.method_22905(scale, scale, 1f)
                ctx.method_51427(stack, 0, 0)
                m.method_22909()
            }
            TUi.c(ctx, field_22793,
                "§f" + cur.replaceFirstChar { it.uppercase() }, rx + rw / 2, boxY + 66, 0xFFFFFF)
        }
        val btnY = boxY + 96
        if (cur == null) {
            // Passing -1 as the mouse position means it is never drawn hovered, and no hit is
            // added, so it does nothing.
            TUi.btn(ctx, field_22793, rx, btnY, rw, 18, -1, -1, 0x88444450.toInt(), 0xFF888899.toInt(), "§7Select first")
        } else if (isBanned(cur)) button(ctx, mouseX, mouseY, rx, btnY, rw, 18, "§a✔ เอาออกจากแบน", 0xBB11994D.toInt(), 0xFF66E6A0.toInt()) { unban(cur) }
        else button(ctx, mouseX, mouseY, rx, btnY, rw, 18, "§f✕ Ban", 0xBBCC3333.toInt(), 0xFFFF7777.toInt()) { ban(cur) }

        
        val chipY = py + ph - 58
        val bs = banSpecies()
        TUi.t(ctx, field_22793, "§eแบนอยู่ §7(${bs.size()}) §8· คลิกเพื่อเอาออก", px + 12, chipY, 0xFFFFFF)
        var cx = px + 12; var cy = chipY + 12
        for (el in bs) {
            val s = el.asString
            val label = "§f" + s.replaceFirstChar { it.uppercase() } + " §c✕"
            val w = field_22793.method_1727(label) + 8
            // A chip that would overflow the right edge wraps to a new row 15 px lower.
            if (cx + w > px + pw - 12) { cx = px + 12; cy += 15 }
            // Chips past the bottom limit are neither drawn nor clickable.
            if (cy > py + ph - 24) continue
            ctx.method_25294(cx, cy, cx + w, cy + 13, 0xAA7D2E2E.toInt())
            TUi.t(ctx, field_22793, label, cx + 4, cy + 3, 0xFFFFFF)
            hits.add(Hit(cx, cy, w, 13) { unban(s) })
            cx += w + 3
        }

        button(ctx, mouseX, mouseY, px + pw - 74, py + ph - 20, 62, 16, "§fเสร็จ", 0xBB3478D8.toInt(), 0xFF7FB2FF.toInt()) {
            class_310.method_1551().method_1507(TournamentBanScreen())
        }

        // Drawn last, so the search box appears on top of the panel.
        super.method_25394(ctx, mouseX, mouseY, delta)
    }

    private fun button(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, w: Int, h: Int, label: String, base: Int, bright: Int, act: () -> Unit) {
        // Draws the button and registers its rectangle, so drawing and clicking stay in step.
        TUi.btn(ctx, field_22793, x, y, w, h, mx, my, base, bright, label)
        hits.add(Hit(x, y, w, h, act))
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        val maxScroll = (filtered().size - listRows).coerceAtLeast(0)
        scrollAcc += verticalAmount
        // toInt truncates toward zero, so two inputs of 0.5 give one step and the remainder
        // carries over; a positive amount moves the list up.
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // The wheel is consumed only when the list overflows; otherwise the event goes to the
        // parent.
        if (maxScroll > 0) { scroll = (scroll - step).coerceIn(0, maxScroll); return true }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // Only the left button is handled. Bounds are half-open, and the first match in hits
            // order wins.
            for (h in hits) if (mouseX >= h.x && mouseX < h.x + h.w && mouseY >= h.y && mouseY < h.y + h.h) {
                TournamentSounds.click(); h.action(); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // 256 is the GLFW Escape key code; it leads to the same screen switch as closing.
        if (keyCode == 256) { method_25419(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25419() { class_310.method_1551().method_1507(TournamentBanScreen()) }
}
