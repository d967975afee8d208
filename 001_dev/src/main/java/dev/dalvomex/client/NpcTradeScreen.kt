/*
 * Renders a client-side trade list for an NPC and routes left clicks to actions recorded during
 * that same frame. Each render pass clears the clickable rectangles (`hits`) and the hover tooltip
 * state. It then draws the header, each visible trade row and the scrollbar, filling `hits` and
 * the hover state as it draws. Mouse clicks test `hits` from the last frame, and wheel input
 * adjusts `scroll`, which the next render uses to offset the rows. The panel geometry comes from
 * `method_25426`, which must run before rendering.
 */
package dev.dalvomex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import kotlin.math.max

@Environment(EnvType.CLIENT)
class NpcTradeScreen : class_437(class_2561.method_43470("Trade")) {

    @Environment(EnvType.CLIENT)
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    private val hits = ArrayList<Hit>()
    private fun addHit(x: Int, y: Int, w: Int, h: Int, action: () -> Unit) {
        /**
         * Only registers rectangles lying wholly inside `clipTop`..`clipBottom`. A Trade button in
         * a row that is partly scrolled out of the list is drawn but cannot be clicked.
         */
        if (y >= clipTop && y + h <= clipBottom) hits.add(Hit(x, y, w, h, action))
    }

    private var px = 0; private var py = 0; private var pw = 0; private var ph = 0
    private var scroll = 0

    override fun method_25426() {
        // Panel is at most 376x244, keeps a 6-pixel margin on each side and is centered. For a
        // 400x300 window this gives pw=376, ph=244, px=12, py=28.
        pw = minOf(376, field_22789 - 12)
        ph = minOf(244, field_22790 - 12)
        px = (field_22789 - pw) / 2
        py = (field_22790 - ph) / 2
    }

    private val headH = 38
    private val rowH = 44
    private val footH = 20
    private fun listH() = ph - headH - footH
    /**
     * Height of all rows minus the visible list height, never negative. With ph=244 the list is
     * 186 pixels tall, so 5 trades (220 pixels) give a maxScroll of 34.
     */
    private fun maxScroll() = max(0, NpcTradeData.trades.size * rowH - listH())

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Hits and hover state are rebuilt each frame, so clicks only ever match what was last
        // drawn.
        hits.clear()
        hoverStack = null; hoverLines = null

        ctx.npcPanel(px, py, pw, ph)

        if (NpcTradeData.tooFar()) {
            // Checked after the panel is drawn but before any hit is added, so nothing in this
            // frame stays clickable.
            method_25419(); return
        }

        // ── Header: ESC back · NPC name · balance ─────────────────────────
        val back = "§7‹ ESC"
        ctx.method_51433(field_22793, back, px + 8, py + 8, 0xFFFFFF, false)
        // Added directly rather than through `addHit`; the clip bounds are unrestricted at this
        // point anyway.
        hits.add(Hit(px + 6, py + 5, field_22793.method_1727(back) + 4, 13) { method_25419() })

        val bal = NpcTradeData.money(NpcTradeData.balance)
        val bw = field_22793.method_1727(bal) + 12
        val bx = px + pw - 8 - bw
        ctx.method_25296(bx, py + 4, bx + bw, py + 18, 0xFF2A3550.toInt(), 0xFF1B2236.toInt())
        ctx.method_25294(bx, py + 4, bx + bw, py + 5, 0x66FFFFFF)
        ctx.method_51433(field_22793, "§e$bal", bx + 6, py + 8, 0xFFFFFF, false)

        // name centered in the free space between back / balance
        val sidePad = maxOf(field_22793.method_1727(back), bw) + 14
        ctx.method_25300(field_22793, "§f" + trimW(NpcTradeData.npcName, (pw - 2 * sidePad).coerceAtLeast(30)), px + pw / 2, py + 8, 0xFFFFFF)

        // ── Trade list card ───────────────────────────────────────────────
        val lx = px + 8; val lw = pw - 16
        val ly = py + headH; val lh = listH()
        ctx.npcSection(lx, ly - 12, "§7รายการแลกของ", 0xFFE1A04D.toInt())

        if (NpcTradeData.trades.isEmpty()) {
            ctx.method_25300(field_22793, "§7ยังไม่มีรายการแลกของ", px + pw / 2, ly + lh / 2 - 4, 0xFFFFFF)
        }
        ctx.method_44379(lx, ly, lx + lw, ly + lh)
        // While these bounds are set, `addHit` rejects buttons outside the list area. They are
        // reset after the loop, so later hits are unaffected.
        clipTop = ly; clipBottom = ly + lh
        var ey = ly - scroll
        for (t in NpcTradeData.trades) {
            // A row is drawn if any part of it overlaps the list area. `ey` still advances for
            // skipped rows, so the offsets of later rows stay correct.
            if (ey + rowH >= ly && ey <= ly + lh) drawTrade(ctx, t, lx, ey, lw, mouseX, mouseY)
            ey += rowH
        }
        clipTop = Int.MIN_VALUE; clipBottom = Int.MAX_VALUE
        ctx.method_44380()

        if (maxScroll() > 0) {
            val trackX = px + pw - 6
            ctx.method_25294(trackX, ly, trackX + 3, ly + lh, 0x33000000)
            // The thumb is scaled by the visible fraction, with a minimum of 16. For example,
            // 186*186/220 = 157.
            val thumbH = max(16, lh * lh / (NpcTradeData.trades.size * rowH))
            // Moves the thumb from the top of the track (scroll 0) to the bottom (scroll equals
            // `maxScroll`).
            val thumbY = ly + (lh - thumbH) * scroll / maxScroll()
            ctx.method_25296(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xAA66C0FF.toInt(), 0xAA1E6FB0.toInt())
        }

        // footer tip
        val tip = trimW("§8กด Trade เพื่อใส่ของที่จะแลก — ของยังอยู่ในกระเป๋าจนกว่าจะกดยืนยัน", pw - 20)
        ctx.method_51433(field_22793, tip, px + 10, py + ph - 14, 0xFFFFFF, false)

        // Drawn last so the tooltip sits above the list; `drawEntry` sets it only while the cursor
        // is over an item icon.
        hoverStack?.let { ctx.method_51446(field_22793, it, hoverX, hoverY) }
        hoverLines?.let { ctx.method_51434(field_22793, it, hoverX, hoverY) }
    }

    private fun drawTrade(ctx: class_332, t: NpcTradeDto, x: Int, y: Int, w: Int, mx: Int, my: Int) {
        val canTrade = t.max > 0
        val hov = x <= mx && mx <= x + w && y <= my && my <= y + rowH - 2
        // The accent color depends on `t.max`; the hover test excludes the 2-pixel gap below each
        // card.
        ctx.npcCard(x, y, w, rowH - 2, hov, if (canTrade) 0xFF3FB950.toInt() else 0xFF8A4040.toInt())

        // right: Trade button
        val btnW = minOf(62, maxOf(28, w - 80))
        val btnX = x + w - 5 - btnW
        val btnY = y + 14
        ctx.npcBtn(btnX, btnY, btnW, 18, "Trade", if (canTrade) 0xCC0E5C2A.toInt() else 0xFF2A2A36.toInt(), if (canTrade) 0xFF27A75A.toInt() else 0xFF3A3A48.toInt(), mx, my)
        addHit(btnX, btnY, btnW, 18) {
            class_310.method_1551().method_1507(NpcTradeDealScreen(this, t.id))
        }

        // name (top)
        ctx.method_51433(field_22793, "§f" + trimW(t.label, max(20, w - 14)), x + 8, y + 6, 0xFFFFFF, false)

        // bottom: inputs → arrow → outputs, with overflow guard
        val iy = y + 18
        val leftX = x + 8
        val rightX = btnX - 6
        val midW = 12
        var zoneRMax = rightX
        // Inputs get 45% of the space left of the button after the arrow gap. For x=20 and w=360:
        // btnX=313, rightX=307, leftX=28, and (279-12)*45/100=120, so zoneLMax=148.
        var zoneLMax = leftX + max(20, ((zoneRMax - leftX) - midW) * 45 / 100)

        var cx = leftX
        var hidden = 0
        t.inputs.forEachIndexed { idx, e ->
            if (cx + entryW(e) > zoneLMax) { hidden++; return@forEachIndexed }
            // Missing `have` entries count as 0.0, so those inputs are drawn red.
            val enough = (t.have.getOrNull(idx) ?: 0.0) >= perUnit(e)
            cx = drawEntry(ctx, e, cx, iy, mx, my, if (enough) 0xFFFFFF else 0xFFFF5555.toInt(), true)
        }
        if (hidden > 0) cx = drawMore(ctx, hidden, cx, iy)
        // Puts the arrow at a fixed column unless the inputs already reach past it.
        cx = max(cx, zoneLMax - 2)
        ctx.method_51433(field_22793, "§e➜", cx, iy + 5, 0xFFFFFF, false)
        cx += midW
        hidden = 0
        for (e in t.outputs) {
            if (cx + entryW(e) > zoneRMax) { hidden++; continue }
            cx = drawEntry(ctx, e, cx, iy, mx, my, 0xFFFFFF, false)
        }
        if (hidden > 0) drawMore(ctx, hidden, cx, iy)
    }

    private fun drawMore(ctx: class_332, n: Int, x: Int, iy: Int): Int {
        val s = "§8+$n"
        ctx.method_51433(field_22793, s, x, iy + 5, 0xFFFFFF, false)
        return x + field_22793.method_1727(s) + 4
    }

    /**
     * Must match the widths `drawEntry` returns, or the overflow checks will not agree with the
     * drawn layout.
     */
    private fun entryW(e: NpcTradeEntryDto): Int =
        if (e.kind == "MONEY") field_22793.method_1727(NpcTradeData.money(e.amount)) + 8
        else 18 + (if (e.count > 1) field_22793.method_1727("x" + e.count) + 6 else 4)

    private fun trimW(s: String, maxW: Int): String {
        if (field_22793.method_1727(s) <= maxW) return s
        var out = s
        // Drops characters until the text plus an ellipsis fits; if nothing fits, only the
        // ellipsis remains.
        while (out.isNotEmpty() && field_22793.method_1727(out + "…") > maxW) out = out.dropLast(1)
        return out + "…"
    }

    /**
     * The per-unit requirement is the money amount or the item count, compared against `have`.
     */
    private fun perUnit(e: NpcTradeEntryDto) = if (e.kind == "MONEY") e.amount else e.count.toDouble()

    private var hoverStack: class_1799? = null
    private var hoverLines: List<class_2561>? = null
    private var hoverX = 0; private var hoverY = 0
    private var clipTop = Int.MIN_VALUE; private var clipBottom = Int.MAX_VALUE

    private fun drawEntry(ctx: class_332, e: NpcTradeEntryDto, x: Int, iy: Int, mx: Int, my: Int, color: Int, require: Boolean): Int {
        if (e.kind == "MONEY") {
            val s = NpcTradeData.money(e.amount)
            ctx.method_51433(field_22793, s, x, iy + 5, color, false)
            return x + field_22793.method_1727(s) + 8
        }
        val st = NpcTradeData.stackOf(e.itemSnbt)
        if (!st.method_7960()) {
            ctx.method_51427(st, x, iy)
            if (x <= mx && mx <= x + 16 && iy <= my && my <= iy + 16) {
                hoverX = mx; hoverY = my
                // Entries flagged `pokemon` show their own tooltip lines; other entries show the
                // item stack's tooltip.
                if (e.pokemon) hoverLines = e.tooltip(require) else hoverStack = st
            }
        }
        val cstr = if (e.count > 1) "x" + e.count else ""
        if (cstr.isNotEmpty()) ctx.method_51433(field_22793, cstr, x + 17, iy + 5, color, false)
        // Returns the x position for the next entry: an 18-pixel icon, plus the count text and 6
        // pixels, or just 4 pixels when the count is 1 or less.
        return x + 18 + if (cstr.isEmpty()) 4 else field_22793.method_1727(cstr) + 6
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled. The first matching hit in draw order runs after the click
        // sound, and the event goes no further.
        if (button == 0) for (h in hits) {
            if (mouseX >= h.x && mouseX <= h.x + h.w && mouseY >= h.y && mouseY <= h.y + h.h) {
                NpcSounds.click(); h.action(); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, hAmount: Double, vAmount: Double): Boolean {
        // Each wheel step moves 12 pixels, and the result is clamped to 0..maxScroll.
        scroll = (scroll - (vAmount * 12).toInt()).coerceIn(0, maxScroll())
        return true
    }

    override fun method_25421() = false
}
