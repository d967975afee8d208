/*
 * Shows a centred marketplace search panel over a parent screen. On first open it clears
 * MpClientState.searchResults and sends a search request, then on every frame it filters and sorts
 * whatever results MpClientState holds. Each draw pass rebuilds the list of Hit rectangles, and
 * the mouse handler tests clicks against that list, so a click acts on the layout of the last
 * frame drawn. The query field gets typed characters and keys first, and any key it accepts resets
 * the scroll. Locate marks the result's key in MpClientState, shows a message through field_1724
 * and returns to the parent screen.
 */
package dev.bravilio.client

import kotlin.math.max
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class MpSearchScreen(private val parent: class_437?) :
    class_437(class_2561.method_43470("Marketplace Search")) {

    @Environment(EnvType.CLIENT)
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    @Environment(EnvType.CLIENT)
    private enum class Sort(val label: String) {
        NAME("A \u2192 Z"),
        CHEAP("\u0e16\u0e39\u0e01 \u2192 \u0e41\u0e1e\u0e07"),
        RICH("\u0e41\u0e1e\u0e07 \u2192 \u0e16\u0e39\u0e01");
        /**
         * Cycles through the sorts in declaration order, for example RICH (ordinal 2) gives (2 +
         * 1) % 3 = 0, which is NAME.
         */
        fun next(): Sort = entries[(ordinal + 1) % entries.size]
    }

    /**
     * Cleared at the start of each draw pass and refilled in drawing order. The click handler runs
     * the first match it finds.
     */
    private val hits = ArrayList<Hit>()
    private val queryField = MpField(0, 0, 10, 15, "\u0e1e\u0e34\u0e21\u0e1e\u0e4c\u0e0a\u0e37\u0e48\u0e2d\u0e02\u0e2d\u0e07\u0e17\u0e35\u0e48\u0e08\u0e30\u0e2b\u0e32\u2026", 32)
    private var sort = Sort.NAME
    private var scroll = 0

    // tooltip เวลาชี้ที่ท่อนไอเท็ม — render หลัง hits เพื่อให้ทับทุกอย่าง
    private var hoverStack: class_1799? = null
    private var hoverLines: List<class_2561>? = null
    private var hoverX = 0
    private var hoverY = 0

    /**
     * Panel rectangle, computed in method_25426 and read by every draw and hit calculation.
     */
    private var px = 0
    private var py = 0
    private var pw = 0
    private var ph = 0
    private val headH = 46
    private val rowH = 26
    private val footH = 20
    /**
     * True from doSearch until MpClientState.searchStamp differs from askedAt, which the draw pass
     * reads as the answer having arrived; while true, an empty list shows the loading message.
     */
    private var awaiting = false
    private var askedAt = 0L
    /**
     * Only the first method_25426 call resets the results and searches; later calls just recompute
     * the layout.
     */
    private var firstInit = true

    override fun method_25421(): Boolean = false

    override fun method_25426() {
        // Caps the panel at 360x240 and keeps a 6 px margin on each side. For example, a width of
        // 300 gives pw 288 and px 6.
        pw = minOf(360, field_22789 - 12); ph = minOf(240, field_22790 - 12)
        px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2
        queryField.focused = true
        if (firstInit) {
            firstInit = false; MpClientState.searchResults = emptyList(); doSearch()
        }
    }

    /**
     * With the full 240 px height, this is 240 - 46 - 20 = 174 px for rows.
     */
    private fun listH(): Int = ph - headH - footH
    /**
     * Filters and re-sorts the whole result set on every call, so the draw pass and maxScroll
     * always see the current query and sort.
     */
    private fun rows(): List<MpSearchDto> {
        val q = queryField.text.trim().lowercase()
        // ค้นหาแบบ prefix เท่านั้น (ตั้งแต่ต้นคำ ชื่อ/สายพันธุ์/เจ้าของ ไม่ค้นกลางคำ)
        var r = if (q.isEmpty()) MpClientState.searchResults else MpClientState.searchResults.filter { d ->
            stripCodes(d.display).lowercase().startsWith(q) ||
            d.species.lowercase().startsWith(q) ||
            stripCodes(d.display).lowercase().split(" ").any { it.startsWith(q) } ||
            stripCodes(d.shopName).lowercase().startsWith(q) ||
            d.ownerName.lowercase().startsWith(q) ||
            stripCodes(d.shopName).lowercase().split(" ").any { it.startsWith(q) }
        }
        r = when (sort) {
            Sort.NAME -> r.sortedBy { stripCodes(it.display).lowercase() }
            Sort.CHEAP -> r.sortedWith(MpSearchUnitPriceComparator())
            Sort.RICH -> r.sortedWith(MpSearchUnitPriceDescendingComparator())
        }
        return r
    }
    /**
     * Removes each section sign together with the character after it, so "§6Gold Shop" becomes
     * "Gold Shop".
     */
    private fun stripCodes(s: String) = s.replace(Regex("\u00a7."), "").trim()
    /**
     * Ten rows give 260 px, and 260 - 174 = 86 px of scroll; when the rows fit, the result is 0.
     */
    private fun maxScroll() = max(0, rows().size * rowH - listH())

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Hover state is reset each frame and only set again if drawResult finds the mouse over an
        // icon.
        hits.clear()
        hoverStack = null
        hoverLines = null
        MpUi.drawPanel(ctx, px, py, pw, ph)
        val s = MpClientState
        // ปุ่ม back
        val back = "\u00a77\u2039 ESC"
        ctx.method_51433(field_22793, back, px + 8, py + 7, 0xFFFFFF, false)
        hits.add(Hit(px + 6, py + 5, field_22793.method_1727(back) + 4, 12) { this.method_25419() })
        ctx.method_25300(field_22793, "\u00a76\u0e04\u0e49\u0e19\u0e2b\u0e32\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32", px + pw / 2, py + 7, 0xFFFFFF)
        // search + sort
        val sy = py + 22
        val sortW = 74
        // The field takes the width left after the sort button and margins, but never less than 40
        // px.
        queryField.x = px + 10; queryField.y = sy; queryField.w = max(40, pw - 30 - sortW)
        queryField.render(ctx, field_22793)
        val bx2 = queryField.x + queryField.w + 6
        MpUi.button(ctx, bx2, sy, sortW, 15, mouseX, mouseY, MpUi.GOLD, sort.label)
        // Changing the sort jumps back to the top because row order changes.
        hits.add(Hit(bx2, sy, sortW, 15) { sort = sort.next(); scroll = 0 })

        val lx = px + 8; val lw = pw - 16
        val ly = py + headH; val lh = listH()
        // Clears the loading state as soon as a newer result stamp is seen.
        if (awaiting && MpClientState.searchStamp != askedAt) awaiting = false
        val list = rows()
        if (list.isEmpty()) {
            val msg = when {
                awaiting -> "\u00a77\u0e01\u0e33\u0e25\u0e31\u0e07\u0e42\u0e2b\u0e25\u0e14\u0e15\u0e25\u0e32\u0e14\u2026"
                queryField.text.isBlank() -> "\u00a77\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e21\u0e35\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e43\u0e19\u0e15\u0e25\u0e32\u0e14"
                else -> "\u00a77\u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e17\u0e35\u0e48\u0e02\u0e36\u0e49\u0e19\u0e15\u0e49\u0e19\u0e14\u0e49\u0e27\u0e22 \"${MpUi.trimW(queryField.text, 120)}\""
            }
            ctx.method_25300(field_22793, msg, px + pw / 2, ly + lh / 2 - 4, 0xFFFFFF)
        }
        // Row drawing is bounded by the list rectangle; rows are offset by scroll and skipped when
        // fully outside it.
        ctx.method_44379(lx, ly, lx + lw, ly + lh)
        var y = ly - scroll
        list.forEachIndexed { i, r ->
            if (y + rowH >= ly && y <= ly + lh) drawResult(ctx, r, i, lx, y, lw, mouseX, mouseY)
            y += rowH
        }
        ctx.method_44380()
        if (maxScroll() > 0) {
            val tx = px + pw - 6
            ctx.method_25294(tx, ly, tx + 3, ly + lh, 0x33000000)
            // The thumb length scales with the visible fraction. With lh 174 and 10 rows it is
            // max(16, 174 * 174 / 260) = 116, and at scroll 86 its top sits 58 px below ly.
            val th = max(16, lh * lh / (list.size * rowH))
            val ty = ly + (lh - th) * scroll / maxScroll()
            ctx.method_25296(tx, ty, tx + 3, ty + th, -1436106497, -1440845904)
        }
        val refreshW = 62
        // The count text is trimmed so it stops before the Refresh button.
        ctx.method_51433(field_22793, MpUi.trimW("\u00a78\u0e1e\u0e1a ${list.size} \u0e23\u0e32\u0e22\u0e01\u0e32\u0e23 \u00b7 \u0e01\u0e14 Locate \u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e1b\u0e31\u0e01\u0e25\u0e39\u0e01\u0e28\u0e23\u0e40\u0e2b\u0e19\u0e37\u0e2d\u0e23\u0e49\u0e32\u0e19", pw - 30 - refreshW), px + 10, py + ph - 14, 0xFFFFFF, false)
        MpUi.button(ctx, px + pw - 10 - refreshW, py + ph - 18, refreshW, 15, mouseX, mouseY, MpUi.STEEL, "Refresh")
        hits.add(Hit(px + pw - 10 - refreshW, py + ph - 18, refreshW, 15) { doSearch() })

        // tooltip สุดท้าย — ให้ทับปุ่ม/ไอคอนอื่น
        hoverStack?.let { ctx.method_51446(field_22793, it, hoverX, hoverY) }
        hoverLines?.let { ctx.method_51434(field_22793, it, hoverX, hoverY) }
    }

    private fun drawResult(ctx: class_332, r: MpSearchDto, i: Int, x: Int, y: Int, w: Int, mouseX: Int, mouseY: Int) {
        val s = MpClientState
        // The row counts as hovered over its drawn height, rowH - 2, which leaves a 2 px gap
        // between rows.
        val over = mouseX in x..(x + w) && mouseY in y..(y + rowH - 2)
        ctx.method_25296(x, y, x + w, y + rowH - 2, if (over) 1713845321 else 1075190823, if (over) 1428171580 else 806360352)
        ctx.method_25294(x, y, x + w, y + 1, if (over) 0x33FFFFFF else 0x18FFFFFF)
        ctx.method_25294(x, y, x + 2, y + rowH - 2, if (over) -11886849 else 1429502168)
        val stack = s.stackOf(r.itemSnbt)
        if (!stack.method_7960()) {
            ctx.method_51427(stack, x + 6, y + 4)
            // เปิด tooltip เมื่อชี้ตรงไอคอน
            if (mouseX in (x + 6)..(x + 22) && mouseY in (y + 4)..(y + 20)) {
                hoverX = mouseX; hoverY = mouseY
                if (r.pokemon) hoverLines = r.tooltip() else hoverStack = stack
            }
        }
        val btnW = 54
        val btnX = x + w - 4 - btnW
        // The price carries "/ count" only when count is above 1.
        val priceStr = "\u00a7e" + s.money(r.price) + (if (r.count > 1) " \u00a77/ \u00a7f${r.count}" else "")
        val priceW = field_22793.method_1727(priceStr)
        // The layout runs right to left, placing the button, then the price, then the stock.
        // Whatever remains is the name width, kept at 20 px or more.
        val priceLeft = btnX - 8 - priceW
        val stockStr = if (r.pokemon) "" else "\u00a77\u0e04\u0e07\u0e40\u0e2b\u0e25\u0e37\u0e2d \u00a7f${r.stock}"
        val stockW = if (stockStr.isBlank()) 0 else field_22793.method_1727(stockStr) + 10
        val textX = x + 28
        val textW = max(20, priceLeft - stockW - textX)
        if (r.pokemon || stack.method_7960()) ctx.method_51433(field_22793, "\u00a7f${MpUi.trimW(r.display, textW)}", textX, y + 3, 0xFFFFFF, false)
        else MpUi.drawTextTrimmed(ctx, field_22793, stack.method_7964(), textX, y + 3, textW)
        ctx.method_51433(field_22793, "\u00a78\u0e23\u0e49\u0e32\u0e19 \u00a77${MpUi.trimW(r.shopName, textW - 24)}", textX, y + 14, 0xFFFFFF, false)
        if (stockStr.isNotBlank()) ctx.method_51433(field_22793, stockStr, priceLeft - stockW + 5, y + 8, 0xFFFFFF, false)
        ctx.method_51433(field_22793, priceStr, priceLeft, y + 8, 0xFFFFFF, false)
        MpUi.button(ctx, btnX, y + 5, btnW, 16, mouseX, mouseY, MpUi.GREEN, "Locate")
        // The Locate hit box is clipped to the list area so a partly scrolled-out row can't catch
        // clicks on the header or footer. For a row at y = ly - 10 the box runs from ly to ly +
        // 11.
        val hitTop = max(y + 5, py + headH)
        val hitBot = minOf(y + 5 + 16, py + headH + listH())
        if (hitBot > hitTop) hits.add(Hit(btnX, hitTop, btnW, hitBot - hitTop) {
            MpClientState.markArrow(r.key)
            field_22787?.field_1724?.method_7353(
                class_2561.method_43470("\u00a76[Marketplace] \u00a7a\u0e1b\u0e31\u0e01\u0e2b\u0e21\u0e38\u0e14\u0e23\u0e49\u0e32\u0e19 \u00a7f${r.shopName} \u00a7a\u0e41\u0e25\u0e49\u0e27 \u2014 \u0e21\u0e2d\u0e07\u0e2b\u0e32\u0e25\u0e39\u0e01\u0e28\u0e23\u0e40\u0e2b\u0e19\u0e37\u0e2d\u0e23\u0e49\u0e32\u0e19 \u00a77(${MpClientState.arrowSeconds} \u0e27\u0e34\u0e19\u0e32\u0e17\u0e35)"), false)
            method_25419()
        })
    }

    private fun doSearch() {
        // Records the current stamp so the draw pass can tell when a newer result set arrives.
        askedAt = MpClientState.searchStamp
        awaiting = true
        // The query sent is always empty; filtering happens locally in rows().
        MpClientState.send("search", """{"q":""}""")
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // The query field gets the first chance at a left click, ahead of any Hit.
            if (queryField.click(mouseX, mouseY)) return true
            for (h in hits) if (mouseX >= h.x && mouseX <= h.x + h.w && mouseY >= h.y && mouseY <= h.y + h.h) {
                MpUi.click(); h.action(); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        // One wheel notch of 1.0 moves 12 px up, and the result is clamped to 0..maxScroll().
        scroll = (scroll - (verticalAmount * 12).toInt()).coerceIn(0, maxScroll()); return true
    }

    override fun method_25400(chr: Char, modifiers: Int): Boolean =
        queryField.charTyped(chr) || super.method_25400(chr, modifiers)

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 (the GLFW escape key) bypasses the field so the base class handles it. Any
        // other key the field accepts resets the scroll because the filtered list changes.
        if (keyCode != 256 && queryField.keyPressed(keyCode)) { scroll = 0; return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25419() { MpUi.close(); field_22787?.method_1507(parent) }
}
