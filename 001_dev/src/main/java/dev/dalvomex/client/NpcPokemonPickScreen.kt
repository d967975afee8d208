/*
 * Lets the player choose a Pokemon species and its options, then builds an NPC trade entry, passes
 * it to the callback and returns to the parent screen. Each render pass redraws the panel and
 * rebuilds the list of clickable rectangles, so clicks are tested against the geometry of the last
 * drawn frame. A focus code decides whether typed characters and keys go to the search query, the
 * level box or the IV box. Species names are fetched on initialisation while the cached list is
 * still empty, then filtered by prefix against the query.
 */
package dev.dalvomex.client

import dev.dalvomex.config.NpcTradeEntry
import dev.melrito.mail.CobblemonHelper
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Pick a Pokemon for a trade: searchable species list (from
 * [CobblemonHelper.listSpeciesNames]; no built-in fallback) + options
 * (level / shiny / IV / hidden-ability / unbreed) + hover preview, then hands
 * the resulting NPC trade entry to the callback.
 */
@Environment(EnvType.CLIENT)
class NpcPokemonPickScreen(
    private val parent: class_437,
    private val onPick: (NpcTradeEntry) -> Unit,
) : class_437(class_2561.method_43470("Pick Pokemon")) {

    /**
     * Small digit-only input box; its position is set by the screen before each render, and maxLen
     * caps the digit count, so the IV box holds only one digit.
     */
    class NumBox(var text: String, private val maxLen: Int) {
        var x = 0; var y = 0; var w = 40
        var focused = false
        fun render(ctx: class_332, tr: class_327) {
            ctx.method_25294(x - 1, y - 1, x + w + 1, y + 15, if (focused) 0xFFDDDDDD.toInt() else 0xFF6A6A80.toInt())
            ctx.method_25294(x, y, x + w, y + 14, 0xFF0E0E18.toInt())
            // Empty text shows a grey "0" placeholder, not a real value.
            ctx.method_25303(tr, if (text.isEmpty()) "§80" else "§f" + text, x + 4, y + 3, 0xFFFFFF)
        }
        /**
         * Returns true even when the character is rejected, so non-digits are swallowed rather
         * than passed on.
         */
        fun charTyped(c: Char): Boolean { if (c.isDigit() && text.length < maxLen) text += c; return true }
        /**
         * Returns false when key 259 arrives on empty text or for any other key, letting the
         * caller fall through to the base handler.
         */
        fun keyPressed(code: Int): Boolean = if (code == 259 && text.isNotEmpty()) { text = text.dropLast(1); true } else false
    }

    /**
     * Rebuilt on every render; later entries take priority because clicks scan the list in
     * reverse.
     */
    private val hits = mutableListOf<Hit>()
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    /**
     * Panel position and size, computed in method_25426; scroll is the list's pixel offset.
     */
    private var px = 0; private var py = 0; private var pw = 0; private var ph = 0
    private var scroll = 0
    private var hoverLines: List<class_2561>? = null
    private var hoverX = 0; private var hoverY = 0

    private var query = ""
    private var selected = ""
    private var shiny = false
    private var hiddenAbility = false
    private var unbreed = false
    private val lvBox = NumBox("1", 3)
    private val ivBox = NumBox("0", 1)
    private var focus = FOCUS_QUERY

    // Section geometry (reused in render + hit).
    private val headH = 46          // title + search box
    private val footH = 74          // options + confirm row
    private val rowH = 14

    private var all: List<String> = emptyList()

    /**
     * Parsed on every read, so the box text can hold out-of-range input: "0" becomes 1, "250"
     * becomes 100, empty becomes 1.
     */
    private val level get() = (lvBox.text.toIntOrNull() ?: 1).coerceIn(1, 100)
    /**
     * The box allows one digit, so "9" is clamped to 6 and empty gives 0.
     */
    private val perfectIvs get() = (ivBox.text.toIntOrNull() ?: 0).coerceIn(0, 6)

    override fun method_25426() {
        // Panel is at most 300x240 and keeps at least 6 pixels of margin per side; a 250-wide
        // window gives pw 238 and px 6.
        pw = 300.coerceAtMost(field_22789 - 12); ph = 240.coerceAtMost(field_22790 - 12)
        px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2
        // Any failure while listing species leaves an empty list, which the render shows as a
        // message and which is retried on the next initialisation.
        if (all.isEmpty()) all = try { CobblemonHelper.listSpeciesNames() } catch (_: Throwable) { emptyList() }
    }

    /**
     * Prefix match against the trimmed, lowercased query, capped at 400 names; an empty query
     * shows the first 400.
     */
    private fun rows(): List<String> {
        val q = query.trim().lowercase()
        if (q.isEmpty()) return all.take(400)
        return all.filter { it.startsWith(q) }.take(400)
    }

    private fun listH() = ph - headH - footH
    /**
     * With ph 240 the list area is 240-46-74 = 120 pixels; 400 rows of 14 give 5600, so maxScroll
     * is 5480.
     */
    private fun maxScroll() = (rows().size * rowH - listH()).coerceAtLeast(0)

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Clearing here means a tooltip only shows while a row is hovered in this frame.
        hits.clear(); hoverLines = null

        npcPanel(ctx, px, py, pw, ph)
        ctx.method_25303(field_22793, "§7‹ Back", px + 10, py + 9, 0xFFFFFF)
        hits += Hit(px + 8, py + 6, 44, 14) { back() }
        ctx.method_25300(field_22793, "§6เลือก Pokemon", px + pw / 2, py + 9, 0xFFFFFF)

        // Search box
        val sx = px + 10; val sw = pw - 20; val sy = py + 26
        ctx.method_25294(sx - 1, sy - 1, sx + sw + 1, sy + 15, if (focus == FOCUS_QUERY) 0xFFDDDDDD.toInt() else 0xFF6A6A80.toInt())
        ctx.method_25294(sx, sy, sx + sw, sy + 14, 0xFF0E0E18.toInt())
        ctx.method_25303(field_22793, if (query.isEmpty()) "§8พิมพ์ชื่อ Pokemon…" else "§f$query", sx + 4, sy + 3, 0xFFFFFF)
        hits += Hit(sx, sy, sw, 14) { focus = FOCUS_QUERY }
        lvBox.focused = focus == FOCUS_LV
        ivBox.focused = focus == FOCUS_IV

        // List
        val lx = px + 10; val lw = pw - 22; val ly = py + headH; val lh = listH()
        val list = rows()
        if (all.isEmpty()) {
            ctx.method_25300(field_22793, "§cไม่พบ Cobblemon", px + pw / 2, ly + 20, 0xFFFFFF)
        } else if (list.isEmpty()) {
            ctx.method_25300(field_22793, "§7ไม่พบชื่อที่ขึ้นต้นด้วยนี้", px + pw / 2, ly + 20, 0xFFFFFF)
        }
        // Clips list drawing to the list area until method_44380 below restores it.
        ctx.method_44379(lx, ly, lx + lw, ly + lh)
        var y = ly - scroll
        for (name in list) {
            // Rows partly in view are drawn, but a click target is added only for rows fully
            // inside, since the clip hides the rest.
            if (y + rowH >= ly && y <= ly + lh) {
                val hov = mouseX in lx..(lx + lw) && mouseY in y..(y + rowH)
                if (name == selected) ctx.method_25294(lx, y, lx + lw, y + rowH, 0x803FB950.toInt())
                else if (hov) ctx.method_25294(lx, y, lx + lw, y + rowH, 0x55253040)
                if (hov) {
                    hoverX = mouseX; hoverY = mouseY
                    hoverLines = NpcPokeCard.lines(name, "", level, shiny, hiddenAbility, perfectIvs, unbreed, false)
                }
                ctx.method_25303(field_22793, "§f${name.cap()}", lx + 4, y + 3, 0xFFFFFF)
                if (y >= ly && y + rowH <= ly + lh) hits += Hit(lx, y, lw, rowH) { selected = name }   // scissor: ไม่ hit นอกบล็อก
            }
            y += rowH
        }
        ctx.method_44380()
        if (maxScroll() > 0) {
            val trx = px + pw - 8
            ctx.method_25294(trx, ly, trx + 3, ly + lh, 0x33000000)
            // Thumb height is proportional to the visible share, with a 14-pixel minimum:
            // 120*120/5600 = 2, raised to 14.
            val th = (lh * lh / (list.size * rowH)).coerceAtLeast(14)
            // Maps scroll from 0..maxScroll onto the free track; at scroll 5480 the thumb sits at
            // ly+106.
            val ty = ly + ((lh - th) * scroll / maxScroll())
            ctx.method_25296(trx, ty, trx + 3, ty + th, 0xAA66C0FF.toInt(), 0xAA1E6FB0.toInt())
        }

        // Options row
        var oy = py + ph - footH + 4
        ctx.method_25303(field_22793, "§7Lv", px + 10, oy + 4, 0xFFFFFF)
        lvBox.x = px + 30; lvBox.y = oy; lvBox.w = 40
        lvBox.render(ctx, field_22793); hits += Hit(lvBox.x, lvBox.y, lvBox.w, 14) { focus = FOCUS_LV }
        ctx.method_25303(field_22793, "§7IV", px + 82, oy + 4, 0xFFFFFF)
        ivBox.x = px + 100; ivBox.y = oy; ivBox.w = 28
        ivBox.render(ctx, field_22793); hits += Hit(ivBox.x, ivBox.y, ivBox.w, 14) { focus = FOCUS_IV }
        ctx.method_25303(field_22793, "§8/6 ตัวสูงสุด", px + 132, oy + 4, 0xFFFFFF)
        oy += 17
        // Flag toggles: a toggle that would overflow the panel width is skipped.
        var ox = px + 10
        val rowRight = px + pw - 10
        fun flag(on: Boolean, label: String, w: Int, onBg: Int, onHo: Int, act: () -> Unit) {
            // At pw 300 the row ends at px+290 and all three toggles fit, ending at px+208; at pw
            // 200 the Unbreed toggle would reach px+212 past px+190 and is skipped.
            if (ox + w > rowRight) return   // won't fit this panel width — drop rather than overflow
            npcBtn(ctx, ox, oy, w, 14, label, if (on) onBg else 0x99333333.toInt(), if (on) onHo else 0xCC555555.toInt(), mouseX, mouseY)
            hits += Hit(ox, oy, w, 14, act)
            ox += w + 4
        }
        flag(shiny, if (shiny) "Shiny ✔" else "Shiny", 54, 0x99885511.toInt(), 0xCCC79A22.toInt()) { shiny = !shiny }
        flag(hiddenAbility, if (hiddenAbility) "HA ✔" else "HA", 44, 0x99551155.toInt(), 0xCCAA22AA.toInt()) { hiddenAbility = !hiddenAbility }
        flag(unbreed, if (unbreed) "Unbreed ✔" else "Unbreed", 92, 0x99551122.toInt(), 0xCCAA2244.toInt()) { unbreed = !unbreed }
        oy += 19
        val valid = selected.isNotBlank()
        // Reserves about 104 pixels on the right for the Confirm button.
        ctx.method_25303(field_22793, trimW(if (valid) "§7เลือก: §f${selected.cap()}" else "§8เลือกชื่อก่อน", pw - 104), px + 10, oy + 5, 0xFFFFFF)
        npcBtn(ctx, px + pw - 84, oy, 74, 16, "Confirm",
            if (valid) 0x99115533.toInt() else 0x99333333.toInt(),
            if (valid) 0xCC22AA44.toInt() else 0xCC555555.toInt(),
            mouseX, mouseY)
        // Confirm only becomes clickable once a species is selected.
        if (valid) hits += Hit(px + pw - 84, oy, 74, 16) { confirm() }

        // Drawn last so the tooltip sits above every other element.
        hoverLines?.let { ctx.method_51434(field_22793, it, hoverX, hoverY) }
    }

    private fun String.cap() = this.replaceFirstChar { it.uppercase() }

    private fun confirm() {
        val e = NpcTradeEntry()
        e.kind = "POKEMON"; e.species = selected; e.level = level; e.shiny = shiny
        e.hiddenAbility = hiddenAbility; e.perfectIvs = perfectIvs; e.unbreed = unbreed
        e.count = 1
        // A shiny level-5 "pikachu" gives "§e★ Pikachu §7Lv.5".
        e.display = (if (e.shiny) "§e★ " else "") + selected.cap() + " §7Lv." + e.level
        // The callback runs before the parent screen is restored.
        onPick(e); back()
    }

    // Cuts the text down until it fits maxW pixels, ending with an ellipsis.
    private fun trimW(s: String, maxW: Int): String {
        // Below 9 pixels no text is drawn at all.
        if (maxW <= 8) return ""
        if (field_22793.method_1727(s) <= maxW) return s
        var out = s
        // Drops one character at a time until the text plus ellipsis fits; if nothing fits, only
        // the ellipsis remains.
        while (out.isNotEmpty() && field_22793.method_1727(out + "…") > maxW) out = out.dropLast(1)
        return out + "…"
    }

    private fun back() { NpcSounds.close(); class_310.method_1551().method_1507(parent) }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // Any left click clears focus first, so clicking outside a field unfocuses it and a
            // field's hit action then refocuses it.
            focus = FOCUS_NONE
            for (h in hits.asReversed()) if (mouseX in h.x.toDouble()..(h.x + h.w).toDouble() && mouseY in h.y.toDouble()..(h.y + h.h).toDouble()) {
                NpcSounds.click(); h.action(); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        // One wheel notch of 1.0 moves the list by one row, 14 pixels, clamped to the current
        // scroll range.
        scroll = (scroll - (verticalAmount * rowH).toInt()).coerceIn(0, maxScroll()); return true
    }

    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        when (focus) {
            // Control characters are ignored, the query is capped at 24 characters, and scroll
            // resets because the filtered list changes.
            FOCUS_QUERY -> if (chr.code >= 32 && query.length < 24) { query += chr; scroll = 0; return true }
            FOCUS_LV -> return lvBox.charTyped(chr)
            FOCUS_IV -> return ivBox.charTyped(chr)
        }
        return super.method_25400(chr, modifiers)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 skips field handling and goes straight to the base handler.
        if (keyCode != 256) when (focus) {
            FOCUS_QUERY -> if (keyCode == 259 && query.isNotEmpty()) { query = query.dropLast(1); scroll = 0; return true }
            FOCUS_LV -> if (lvBox.keyPressed(keyCode)) return true
            FOCUS_IV -> if (ivBox.keyPressed(keyCode)) return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Closing goes through back(), so the close sound plays and the parent screen is reopened.
     */
    override fun method_25419() = back()
    override fun method_25421(): Boolean = false

    companion object {
        private const val FOCUS_NONE = 0
        private const val FOCUS_QUERY = 1
        private const val FOCUS_LV = 2
        private const val FOCUS_IV = 3
    }
}
