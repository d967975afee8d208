/*
 * Shows a client screen that lists marketplace history entries, filtered by a text query and a
 * type tab. Requests go out through MpClientState.send, and each draw reads the reply back from
 * MpClientState.history. A change in historyStamp marks a reply, which keeps typed searches to one
 * request in flight at a time. Each draw rebuilds the list of clickable rectangles, and the mouse
 * handler tests clicks against the layout of the last frame. The scroll offset is in pixels and is
 * clamped to the overflow of the list.
 */
package dev.bravilio.client

import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.max
import kotlin.math.min

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class MpHistoryScreen(private val parent: class_437?) : class_437(class_2561.method_43470("Marketplace History")) {

    /**
     * Cleared and refilled on every draw; the click handler tests these in insertion order, and
     * the first hit wins.
     */
    private val hits = ArrayList<Hit>()
    private val queryField = MpField(0, 0, 10, 15, "ค้นหาชื่อผู้เล่น / ร้าน / ไอเท็ม…", 32)
    private val types = listOf("ALL", "BUY", "SELL", "REMOVE", "CLOSE", "EXPIRED")
    private var type = "ALL"
    private var scroll = 0
    /**
     * awaiting stays true until MpClientState.historyStamp differs from askedAt, the stamp
     * captured when the request was sent.
     */
    private var awaiting = false
    private var askedAt = 0L
    private var firstInit = true
    /**
     * The trimmed text of the last request; a draw that finds the field different from this sends
     * a new request.
     */
    private var lastQuery = ""

    private var px = 0; private var py = 0; private var pw = 0; private var ph = 0
    /**
     * Heights in pixels. The list area is ph minus header and footer, so a 250-high panel leaves
     * 250 - 62 - 20 = 168 for rows.
     */
    private val headH = 62
    private val rowH = 24
    private val footH = 20
    private var clipTop = Int.MIN_VALUE
    private var clipBottom = Int.MAX_VALUE

    private val stamp = SimpleDateFormat("dd/MM HH:mm")

    override fun method_25426() {
        // Centres a panel capped at 400x250 with a 6-pixel margin; a 300-wide window gives pw =
        // 288 and px = 6.
        pw = min(400, field_22789 - 12); ph = min(250, field_22790 - 12)
        px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2
        queryField.focused = true
        // Later runs of this method only re-lay out the panel. The first run empties the cached
        // rows, so the loading text shows until the first reply arrives.
        if (firstInit) {
            firstInit = false
            MpClientState.history = emptyList()
            query()
        }
    }

    private fun query() {
        askedAt = MpClientState.historyStamp; awaiting = true
        lastQuery = queryField.text.trim()
        MpClientState.send("history", """{"q":"${esc(lastQuery)}","type":"${type}"}""")
    }

    /**
     * Backslashes are escaped before quotes so the added backslashes aren't doubled; a"b becomes
     * a\"b. The type value is not escaped and comes only from the fixed list.
     */
    private fun esc(s: String) = s.replace("\\", "\\\\").replace("\"", "\\\"")

    private fun listH() = ph - headH - footH
    /**
     * Total row height beyond the visible area; 20 rows give 480 - 168 = 312.
     */
    private fun maxScroll() = max(0, MpClientState.history.size * rowH - listH())

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        hits.clear()
        MpUi.drawPanel(ctx, px, py, pw, ph)

        // A new stamp means a reply came in, so a pending edit in the field may now be sent.
        // Typing never sends more than one request at a time, but Refresh and the tabs send
        // regardless.
        if (awaiting && MpClientState.historyStamp != askedAt) awaiting = false
        if (!awaiting && queryField.text.trim() != lastQuery) query()

        val back = "§7‹ ESC"
        val backW = field_22793.method_1727(back)
        ctx.method_51433(field_22793, back, px + 8, py + 7, 0xFFFFFF, false)
        hits.add(Hit(px + 6, py + 5, backW + 4, 12) { method_25419() })
        ctx.method_25300(field_22793, MpUi.trimW("§6ประวัติการซื้อขาย", max(30, pw - (backW + 14) * 2)), px + pw / 2, py + 7, 0xFFFFFF)

        val sy = py + 22
        val refreshW = 62
        queryField.x = px + 10; queryField.y = sy
        queryField.w = max(40, pw - 30 - refreshW)
        queryField.render(ctx, field_22793)
        val rx = queryField.x + queryField.w + 6
        MpUi.button(ctx, rx, sy, refreshW, 15, mouseX, mouseY, MpUi.STEEL, "Refresh")
        hits.add(Hit(rx, sy, refreshW, 15) { query() })

        val ty = py + 42
        var bx = px + 10
        val right = px + pw - 10
        for (t in types) {
            val label = if (t == "ALL") "All" else t.lowercase().replaceFirstChar { it.uppercase() }
            val bw = field_22793.method_1727(label) + 14
            // Tabs that would pass the right edge are left out, along with all the tabs after
            // them.
            if (bx + bw > right) break
            val on = type == t
            MpUi.button(ctx, bx, ty, bw, 15, mouseX, mouseY, if (on) MpUi.AZURE else MpUi.STEEL, label)
            // Clicking the active tab does nothing; switching resets the scroll and sends a new
            // request.
            hits.add(Hit(bx, ty, bw, 15) { if (type != t) { type = t; scroll = 0; query() } })
            bx += bw + 4
        }

        val lx = px + 8; val lw = pw - 16
        val ly = py + headH; val lh = listH()
        val rows = MpClientState.history
        if (rows.isEmpty()) {
            ctx.method_25300(field_22793,
                if (awaiting) "§7กำลังโหลด…" else "§7ยังไม่มีประวัติที่ตรงกับที่ค้นหา",
                px + pw / 2, ly + lh / 2 - 4, 0xFFFFFF)
        }
        ctx.method_44379(lx, ly, lx + lw, ly + lh)
        clipTop = ly
        clipBottom = ly + lh
        var y = ly - scroll
        for (r in rows) {
            // Only rows that overlap the clipped list area are drawn.
            if (y + rowH >= ly && y <= ly + lh) drawRow(ctx, r, lx, y, lw, mouseX, mouseY)
            y += rowH
        }
        clipTop = Int.MIN_VALUE
        clipBottom = Int.MAX_VALUE
        ctx.method_44380()
        if (maxScroll() > 0) {
            val tx = px + pw - 6
            ctx.method_25294(tx, ly, tx + 3, ly + lh, 0x33000000)
            // Thumb height is proportional to the visible share with a minimum of 16; 168 * 168 /
            // 480 gives 58. At scroll 156 of 312 its top sits (168 - 58) * 156 / 312 = 55 below
            // ly.
            val th = max(16, lh * lh / (rows.size * rowH))
            val tyy = ly + (lh - th) * scroll / maxScroll()
            ctx.method_25296(tx, tyy, tx + 3, tyy + th, -1436106497, -1440845904)
        }

        ctx.method_51433(field_22793, MpUi.trimW("§8แสดง ${rows.size} จากทั้งหมด ${MpClientState.historyTotal} รายการ · ของทุกชิ้นบันทึกปลายทางไว้", pw - 20), px + 10, py + ph - 14, 0xFFFFFF, false)
    }

    private fun drawRow(ctx: class_332, r: MpLogDto, x: Int, y: Int, w: Int, mouseX: Int, mouseY: Int) {
        val hov = mouseX in x..(x + w) && mouseY in y..(y + rowH - 2)
        ctx.method_25296(x, y, x + w, y + rowH - 2, if (hov) 0x66273449 else 0x40161C27, if (hov) 0x55202B3C else 0x30101520)
        ctx.method_25294(x, y, x + w, y + 1, if (hov) 0x33FFFFFF else 0x18FFFFFF)
        ctx.method_25294(x, y, x + 2, y + rowH - 2, r.tone())
        // Right-aligned on the top line. The price and destination are placed right to left on the
        // second line, each width carrying 8 pixels of gap.
        val timeStr = "§8" + stamp.format(Date(r.time))
        val timeW = field_22793.method_1727(timeStr)
        ctx.method_51433(field_22793, timeStr, x + w - 4 - timeW, y + 3, 0xFFFFFF, false)
        val money = if (r.price > 0.0) "§e${MpClientState.money(r.price)}" else ""
        val moneyW = if (money.isBlank()) 0 else field_22793.method_1727(money) + 8
        if (money.isNotBlank()) ctx.method_51433(field_22793, money, x + w - 4 - moneyW + 4, y + 13, 0xFFFFFF, false)
        val destText = when (r.dest) {
            "BAG+MAIL" -> "§7→ กระเป๋า+Mail"; "BAG" -> "§7→ กระเป๋า"; "MAIL" -> "§7→ Mail"; else -> ""
        }
        val destW = if (destText.isBlank()) 0 else field_22793.method_1727(destText) + 8
        if (destText.isNotBlank()) ctx.method_51433(field_22793, destText, x + w - 4 - moneyW - destW + 4, y + 13, 0xFFFFFF, false)
        ctx.method_51433(field_22793, MpUi.trimW(r.line(), w - 12 - timeW), x + 6, y + 3, 0xFFFFFF, false)
        val what = "§f" + r.display + (if (r.count > 1) " §7x${r.count}" else "")
        // The item name gets whatever width the price and destination leave, but never less than
        // 20.
        ctx.method_51433(field_22793, MpUi.trimW(what, max(20, w - 12 - moneyW - destW)), x + 6, y + 13, 0xFFFFFF, false)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            if (queryField.click(mouseX, mouseY)) return true
            for (h in hits) if (mouseX in h.x.toDouble()..(h.x + h.w).toDouble() && mouseY in h.y.toDouble()..(h.y + h.h).toDouble()) {
                MpUi.click(); h.action(); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, hAmount: Double, vAmount: Double): Boolean {
        // One wheel step of 1.0 moves 12 pixels; the result is clamped between 0 and maxScroll.
        scroll = (scroll - (vAmount * 12).toInt()).coerceIn(0, maxScroll()); return true
    }

    override fun method_25400(chr: Char, modifiers: Int): Boolean = queryField.charTyped(chr) || super.method_25400(chr, modifiers)
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Any other key the field consumes also returns the list to the top.
        if (keyCode != 256 && queryField.keyPressed(keyCode)) { scroll = 0; return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
    override fun method_25421() = false
    /**
     * Runs MpUi.close and then shows the parent screen again.
     */
    override fun method_25419() { MpUi.close(); field_22787?.method_1507(parent) }

    @Environment(EnvType.CLIENT)
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
}
