/*
 * Shows one NPC trade, looked up by id in NpcTradeData, as a scrollable list of input cards above
 * a footer of outputs and a Trade button. The deposit array holds the player's choice for each
 * input. The layout pass sizes it, and each render pass redraws everything while rebuilding the
 * hits list that the click handler searches. Readiness is recomputed every frame from deposit, bag
 * counts and balance. confirm sends only the Pokémon slot picks and then returns to the parent
 * screen.
 */
package dev.dalvomex.client

import com.google.gson.Gson
import dev.dalvomex.network.NpcTradeDoPayload
import kotlin.math.max
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Trade screen: a list of input cards with inline Pick / Fill / +1 /
 * clear buttons, a confirm area, and a Pokémon picker.
 */
@Environment(EnvType.CLIENT)
class NpcTradeDealScreen(
    private val parent: class_437,
    private val tradeId: String
) : class_437(class_2561.method_43470("Trade")) {

    private val gson = Gson()
    /**
     * Panel rectangle (x, y, width, height), centred by the layout method; everything drawn is
     * offset from it.
     */
    private var px = 0; private var py = 0; private var pw = 0; private var ph = 0
    // deposited value per input index: -1 empty; for non-pokemon = count, pokemon = party slot
    private var deposit = IntArray(0)
    /**
     * Pixels the input list is shifted up by; the scroll handler keeps it between 0 and
     * maxScroll().
     */
    private var scroll = 0
    /**
     * Clickable areas from the latest render pass; cleared at its start so clicks always match
     * what was last drawn.
     */
    private val hits = ArrayList<Hit>()
    /**
     * Tooltip to draw last in the frame, set when the cursor is over an icon; reset each frame.
     */
    private var hoverStack: class_1799? = null
    private var hoverLines: List<class_2561>? = null
    private var hoverX = 0; private var hoverY = 0
    /**
     * Vertical band used by addHit while the list is drawn inside the scissor area; wide open
     * otherwise.
     */
    private var clipTop = Int.MIN_VALUE; private var clipBottom = Int.MAX_VALUE

    /**
     * Header height, card height and footer height; the list gets whatever remains of ph.
     */
    private val headH = 44; private val rowH = 24; private val footH = 50
    /**
     * Drops any button not wholly inside the clip band, so a card half scrolled out of view can't
     * be clicked through its hidden part. Header and footer buttons add to hits directly and skip
     * this check.
     */
    private fun addHit(x: Int, y: Int, w: Int, h: Int, action: () -> Unit) {
        if (y < clipTop || y + h > clipBottom) return
        hits.add(Hit(x, y, w, h, action))
    }

    /**
     * Looked up fresh on each call, so the screen follows changes to NpcTradeData.trades; null
     * means the trade is gone.
     */
    private fun trade() = NpcTradeData.trades.firstOrNull { it.id == tradeId }

    /**
     * Counts satisfied inputs: money by balance alone, a Pokémon by any picked slot, an item by a
     * deposit of at least count. Returns 0 while deposit isn't sized to the inputs. Example: with
     * a 100 money input, 3 apples with 2 deposited, a picked Pokémon and a balance of 150, it
     * returns 2.
     */
    private fun filled(t: NpcTradeDto): Int {
        if (deposit.size != t.inputs.size) return 0
        var n = 0
        t.inputs.forEachIndexed { i, e ->
            val ok = if (e.kind == "MONEY") NpcTradeData.balance >= e.amount
            else if (e.pokemon) deposit[i] >= 0 else deposit[i] >= e.count
            if (ok) n++
        }
        return n
    }

    /**
     * Fits the panel to the screen with a 6-pixel margin on each side, up to 376 by 244. Deposit
     * is reset only when the input count changes, so a second layout pass keeps the choices made
     * so far.
     */
    override fun method_25426() {
        pw = minOf(376, field_22789 - 12)
        ph = minOf(244, field_22790 - 12)
        px = (field_22789 - pw) / 2
        py = (field_22790 - ph) / 2
        val t = trade() ?: return
        if (deposit.size != t.inputs.size) deposit = IntArray(t.inputs.size) { -1 }
    }

    /**
     * Uses the same per-input tests as filled but stops at the first unmet one; it gates the Trade
     * button.
     */
    private fun ready(t: NpcTradeDto): Boolean {
        if (deposit.size != t.inputs.size) return false
        t.inputs.forEachIndexed { i, e ->
            if (e.kind == "MONEY") { if (NpcTradeData.balance < e.amount) return false }
            else if (e.pokemon) { if (deposit[i] < 0) return false }
            else if (deposit[i] < e.count) return false
        }
        return true
    }

    private fun listH() = ph - headH - footH
    /**
     * Returns the total list height minus the visible height, never below zero. With ph 244 the
     * list is 150 high, so 8 inputs (192) allow 42 pixels of scroll.
     */
    private fun maxScroll(): Int {
        val t = trade() ?: return 0
        return max(0, t.inputs.size * rowH - listH())
    }

    /**
     * Draws the screen and rebuilds hits in the same pass. Deposit is resized here as well, in
     * case the inputs changed after layout. The screen closes when the trade disappears or
     * tooFar() is true.
     */
    override fun method_25394(ctx: class_332, mx: Int, my: Int, delta: Float) {
        super.method_25394(ctx, mx, my, delta)
        hits.clear(); hoverStack = null; hoverLines = null
        npcPanel(ctx, px, py, pw, ph)
        val t = trade()
        if (t == null) { method_25419(); return }
        if (deposit.size != t.inputs.size) deposit = IntArray(t.inputs.size) { -1 }
        if (NpcTradeData.tooFar()) { method_25419(); return }

        // ── header ──
        ctx.method_51433(field_22793, "§7‹ Back", px + 8, py + 8, 0xFFFFFF, false)
        hits.add(Hit(px + 6, py + 5, 44, 13) { method_25419() })
        val bal = NpcTradeData.money(NpcTradeData.balance)
        // Balance pill width is the text width plus 12, placed against the right edge.
        val balW = field_22793.method_1727(bal) + 12; val balX = px + pw - 8 - balW
        ctx.method_25296(balX, py + 4, balX + balW, py + 18, 0xFF2A3550.toInt(), 0xFF1B2236.toInt())
        ctx.method_25294(balX, py + 4, balX + balW, py + 5, 0x66FFFFFF)
        ctx.method_51433(field_22793, "§e$bal", balX + 6, py + 8, 0xFFFFFF, false)
        // Title is centred and trimmed to leave room for a balance-pill width on both sides.
        ctx.method_25300(field_22793, "§f" + trimW(t.label, pw - 60 - balW * 2), px + pw / 2, py + 8, 0xFFFFFF)

        // ── input list ──
        val lx = px + 8; val lw = pw - 16; val ly = py + headH; val lh = listH()
        // The heading count turns green once every input is satisfied, amber otherwise.
        val done = filled(t)
        npcSection(ctx, lx, ly - 13, "§7ใส่ของ " + (if (done >= t.inputs.size) "§a$done/${t.inputs.size}" else "§e$done/${t.inputs.size}"),
            if (done >= t.inputs.size) 0xFF3FB950.toInt() else 0xFFE1A04D.toInt())
        val hint = "§8ของยังอยู่ในกระเป๋าจนกว่าจะกด Trade"
        ctx.method_51433(field_22793, trimW(hint, lw - 90), lx + 84, ly - 12, 0xFFFFFF, false)

        // Scissor to the list box; the clip band mirrors it for addHit and is widened again after
        // the rows.
        ctx.method_44379(lx, ly, lx + lw, ly + lh)
        clipTop = ly; clipBottom = ly + lh
        // Rows start at the list top minus scroll; only rows touching the visible band are drawn,
        // but y advances for every row.
        var y = ly - scroll
        t.inputs.forEachIndexed { i, e ->
            if (y + rowH >= ly && y <= ly + lh) drawInput(ctx, e, i, lx, y, lw, mx, my)
            y += rowH
        }
        clipTop = Int.MIN_VALUE; clipBottom = Int.MAX_VALUE
        ctx.method_44380()
        if (maxScroll() > 0) {
            val tx = px + pw - 6; ctx.method_25294(tx, ly, tx + 3, ly + lh, 0x33000000)
            // Thumb height is visible/total times lh, at least 16. With lh 150 and content 192 it
            // is 117; at scroll 21 of 42 it sits (150-117)*21/42 = 16 below the top. maxScroll() >
            // 0 keeps the divisions nonzero.
            val th = max(16, lh * lh / (t.inputs.size * rowH))
            val ty = ly + (lh - th) * scroll / maxScroll()
            ctx.method_25296(tx, ty, tx + 3, ty + th, 0xAA66C0FF.toInt(), 0xAA1E6FB0.toInt())
        }

        // ── footer: outputs + confirm ──
        val fy = py + ph - footH + 6
        ctx.method_25294(px + 6, fy - 6, px + pw - 6, fy - 5, 0x33FFFFFF)
        npcSection(ctx, px + 8, fy, "§7จะได้รับ", 0xFF4A9EFF.toInt())
        // Outputs start after the label width; each drawEntry call returns where the next entry
        // starts.
        var cx = px + 8 + field_22793.method_1727("จะได้รับ") + 14
        val outRight = px + pw - 108
        var hidden = 0
        t.outputs.forEach { o ->
            if (cx + 26 > outRight) { hidden++; return@forEach }
            cx = drawEntry(ctx, o, cx, fy - 4, mx, my)
        }
        if (hidden > 0) ctx.method_51433(field_22793, "§8+$hidden", cx, fy + 1, 0xFFFFFF, false)

        val ok = ready(t)
        val bw = 92; val bx = px + pw - 10 - bw
        npcBtnMain(ctx, bx, fy + 16, bw, 20, "Trade", ok, mx, my)
        // The hit exists only when ready, so the button can't send while inputs are unmet.
        if (ok) hits.add(Hit(bx, fy + 16, bw, 20) { confirm(t) })
        ctx.method_51433(field_22793, trimW(if (ok) "§aพร้อมแลกแล้ว" else "§8ยังใส่ของไม่ครบ", pw - bw - 34),
            px + 10, fy + 22, 0xFFFFFF, false)

        // Tooltips are drawn after everything else so they sit on top.
        hoverStack?.let { ctx.method_51446(field_22793, it, hoverX, hoverY) }
        hoverLines?.let { ctx.method_51434(field_22793, it, hoverX, hoverY) }
    }

    // icon for this input; a picked Pokémon shows its party icon
    private fun iconFor(e: NpcTradeEntryDto, i: Int): class_1799 {
        // If the picked slot is no longer in the party, this falls back to the entry's own item.
        if (e.pokemon && deposit[i] >= 0) {
            val p = NpcTradeData.party.firstOrNull { it.slot == deposit[i] }
            if (p != null) return NpcTradeData.stackOf(p.icon)
        }
        return NpcTradeData.stackOf(e.itemSnbt)
    }

    private fun pokemonLabel(e: NpcTradeEntryDto, i: Int): String {
        if (deposit[i] >= 0) {
            val p = NpcTradeData.party.firstOrNull { it.slot == deposit[i] }
            if (p != null) return (if (p.display.isBlank()) p.species else p.display) + " §a✔"
        }
        // When nothing is picked, shows the wanted species with its first letter uppercased.
        val want = e.species.replaceFirstChar { it.uppercase() }
        return "$want §8— ยังไม่ได้เลือก"
    }

    /**
     * Buttons are laid out right to left. Each drawBtn moves bx leftward, and a button that would
     * come within 60 pixels of the card's left edge is dropped. The left label is then trimmed to
     * end before bx.
     */
    private fun drawInput(ctx: class_332, e: NpcTradeEntryDto, i: Int, x: Int, y: Int, w: Int, mx: Int, my: Int) {
        val full = if (e.kind == "MONEY") NpcTradeData.balance >= e.amount
        else if (e.pokemon) deposit[i] >= 0 else deposit[i] >= e.count
        val hov = mx in x..(x + w) && my in y..(y + rowH - 3)
        npcCard(ctx, x, y, w, rowH - 3, hov, if (full) 0xFF3FB950.toInt() else 0xFF8A6A40.toInt())
        if (full) ctx.method_25294(x + 2, y + 0, x + w, y + rowH - 3, 0x223FB950)
        val right = x + w - 5
        var bx = right
        fun drawBtn(label: String, bwIn: Int, bg: Int, bgHover: Int, act: () -> Unit) {
            if (bx - bwIn - 3 < x + 60) return            // no room, stop
            bx -= bwIn + 3
            npcBtn(ctx, bx, y + 2, bwIn, 17, label, bg, bgHover, mx, my); addHit(bx, y + 2, bwIn, 17, act)
        }
        val red = 0xCC7A1E2A.toInt() to 0xFFC0303E.toInt()      // clear / reset
        val blue = 0xCC1B4E96.toInt() to 0xFF3478D8.toInt()     // neutral / choose
        val green = 0xCC0E5C2A.toInt() to 0xFF27A75A.toInt()    // fill / max

        if (e.kind == "MONEY") {
            val txt = if (full) "§aเงินพอ" else "§cเงินไม่พอ"
            ctx.method_51433(field_22793, txt, x + w - 6 - field_22793.method_1727(txt), y + 7, 0xFFFFFF, false); bx = x + w - 10 - field_22793.method_1727(txt)
        } else if (e.pokemon) {
            // × clears the pick. Pick/Change opens the party picker, whose callback stores the
            // chosen slot in this row's deposit.
            if (deposit[i] >= 0) drawBtn("×", 17, red.first, red.second) { deposit[i] = -1 }
            drawBtn(if (deposit[i] >= 0) "Change" else "Pick", 56, blue.first, blue.second) {
                class_310.method_1551().method_1507(NpcPartyPickScreen(this, e) { slot -> deposit[i] = slot })
            }
        } else {
            val have = NpcTradeData.inBag(e)
            // Clamps the deposit to what the bag holds now, so 5 deposited with 3 in the bag
            // becomes 3. A value of -1 stays and counts as 0 below.
            if (deposit[i] > have) deposit[i] = have
            val inNow = deposit[i].coerceAtLeast(0)
            if (inNow > 0) drawBtn("×", 17, red.first, red.second) { deposit[i] = -1 }
            // Fill shows only when the bag covers the full count; +1 shows while short and the bag
            // has more. With count 4, have 2 and inNow 1, only × and +1 appear.
            if (have >= e.count && inNow < e.count) drawBtn("Fill", 40, green.first, green.second) { deposit[i] = e.count }
            if (inNow < e.count && have > inNow) drawBtn("+1", 26, blue.first, blue.second) { deposit[i] = inNow + 1 }
            // deposited / needed + in-bag readout
            val s = if (inNow >= e.count) "§a$inNow§7/${e.count}" else "§f$inNow§7/${e.count}  §8มี $have"
            val sw = field_22793.method_1727(s)
            // The readout is skipped when it would come within 40 pixels of the card's left edge.
            if (bx - sw - 8 > x + 40) { bx -= sw + 8; ctx.method_51433(field_22793, s, bx, y + 7, 0xFFFFFF, false) }
        }

        // left: icon + label
        var tx = x + 8
        if (e.kind == "MONEY") {
            val m = "§e${NpcTradeData.money(e.amount)}"
            ctx.method_51433(field_22793, m, tx, y + 7, 0xFFFFFF, false)
        } else {
            val st = iconFor(e, i)
            if (!st.method_7960()) {
                ctx.method_25294(tx - 2, y + 2, tx + 18, y + 20, if (full) 0x443FB950 else 0x55000000)
                ctx.method_51427(st, tx, y + 3)
                // Pokémon inputs show the entry's tooltip lines; other items show the stack's own
                // tooltip.
                if (mx in tx..(tx + 16) && my in (y + 3)..(y + 19)) { hoverX = mx; hoverY = my; if (e.pokemon) hoverLines = e.tooltip(true) else hoverStack = st }
                tx += 22
            }
            val label = if (e.pokemon) pokemonLabel(e, i)
            else (if (e.display.isNotBlank()) e.display else st.method_7964().string) + " §7x${e.count}"
            ctx.method_51433(field_22793, "§f" + trimW(label, max(20, bx - tx - 6)), tx, y + 7, 0xFFFFFF, false)
        }
    }

    /**
     * Returns the next x. For money that is the text width plus 8; otherwise 22 for a single item,
     * or 24 plus the width of the xN text.
     */
    private fun drawEntry(ctx: class_332, e: NpcTradeEntryDto, x: Int, y: Int, mx: Int, my: Int): Int {
        if (e.kind == "MONEY") {
            val s = "§e${NpcTradeData.money(e.amount)}"
            ctx.method_51433(field_22793, s, x, y + 5, 0xFFFFFF, false); return x + field_22793.method_1727(s) + 8
        }
        val st = NpcTradeData.stackOf(e.itemSnbt)
        if (!st.method_7960()) {
            ctx.method_51427(st, x, y)
            if (mx in x..(x + 16) && my in y..(y + 16)) { hoverX = mx; hoverY = my; if (e.pokemon) hoverLines = e.tooltip(false) else hoverStack = st }
        }
        val n = if (e.count > 1) "x${e.count}" else ""
        if (n.isNotEmpty()) ctx.method_51433(field_22793, n, x + 17, y + 5, 0xFFFFFF, false)
        return x + 18 + (if (n.isEmpty()) 4 else field_22793.method_1727(n) + 6)
    }

    private fun confirm(t: NpcTradeDto) {
        val picks = ArrayList<Map<String, Int>>()
        // Only Pokémon picks go into the payload, as input index and party slot under "pokemon",
        // e.g. {"pokemon":[{"i":1,"slot":3}]}.
        t.inputs.forEachIndexed { i, e -> if (e.pokemon && deposit[i] >= 0) picks.add(mapOf("i" to i, "slot" to deposit[i])) }
        ClientPlayNetworking.send(NpcTradeDoPayload(NpcTradeData.npcId, t.id, gson.toJson(mapOf("pokemon" to picks))))
        method_25419()
    }

    /**
     * Returns s if it fits. Otherwise it drops characters from the end until s plus an ellipsis
     * fits. A width of 8 or less gives an empty string.
     */
    private fun trimW(s: String, maxW: Int): String {
        if (maxW <= 8) return ""
        if (field_22793.method_1727(s) <= maxW) return s
        var out = s
        while (out.isNotEmpty() && field_22793.method_1727("$out…") > maxW) out = out.dropLast(1)
        return "$out…"
    }

    override fun method_25402(mx: Double, my: Double, button: Int): Boolean {
        // Left button only; the first matching hit in draw order wins and plays a click sound
        // before its action.
        if (button == 0) for (h in hits) {
            if (mx >= h.x && mx <= h.x + h.w && my >= h.y && my <= h.y + h.h) {
                NpcSounds.click(); h.action(); return true
            }
        }
        return super.method_25402(mx, my, button)
    }

    override fun method_25401(mx: Double, my: Double, hAmount: Double, vAmount: Double): Boolean {
        // Each wheel step moves 12 pixels; a negative vAmount increases scroll.
        scroll = (scroll - (vAmount * 12).toInt()).coerceIn(0, maxScroll()); return true
    }

    /**
     * Closing plays a sound and returns to the parent screen.
     */
    override fun method_25419() { NpcSounds.close(); class_310.method_1551().method_1507(parent) }
    override fun method_25421(): Boolean = false

    /**
     * A clickable rectangle, edges included, and the action a left click inside it runs.
     */
    @Environment(EnvType.CLIENT)
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
}
