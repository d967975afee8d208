/*
 * Draws a two-column panel over ClientWruleState.data, with groups on the left and the filtered
 * rules of the selected group on the right, and sends a WruleTogglePayload when a rule's button is
 * clicked. Each draw pass clears and rebuilds the hit regions, and clicks are matched against what
 * that pass registered. Wheel input changes the scroll offsets without bounds, and the next draw
 * clamps them. A toggle does not change local state here; the button label always comes from
 * ClientWruleState.valueOf.
 */
package dev.dalbetra.client

import dev.dalbetra.config.WruleData
import dev.dalbetra.network.WruleTogglePayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class WorldRuleScreen : class_437(class_2561.method_43470("World Rules")) {

    // ─── Layout ────────────────────────────────────────────────────────
    companion object {
        const val PAD = 10
        const val LEFT_W = 134
        const val GROUP_ROW = 24
        const val RULE_ROW = 26
    }

    /**
     * W and H are upper bounds that method_25426 shrinks to fit the window. For a 400-wide window,
     * W becomes min(430, 392) = 392 and px becomes (400 - 392) / 2 = 4.
     */
    private var W = 430
    private var H = 258
    private var px = 0
    private var py = 0

    // ─── Interaction state ─────────────────────────────────────────────
    private var selectedGroup: String = ""   // key ของกลุ่ม; "" = All Dimensions
    private var groupScroll = 0
    private var ruleScroll = 0
    /**
     * Holds the fractional part of wheel input between events, so small deltas add up to whole
     * rows.
     */
    private var scrollAcc = 0.0
    private var searchText = ""
    private var typeFilter = 0               // 0=All, 1=Vanilla, 2=Mods
    private var searchField: class_342? = null

    // hit regions สำหรับ mouse click ที่คอนเทนต์ที่วาดเอง
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
    private val hits = ArrayList<Hit>()

    override fun method_25421(): Boolean = false

    override fun method_25426() {
        super.method_25426()
        W = minOf(430, field_22789 - 8)
        H = minOf(258, field_22790 - 8)
        px = (field_22789 - W) / 2
        py = (field_22790 - H) / 2

        val rx = px + PAD + LEFT_W + 8
        val rw = W - PAD * 2 - LEFT_W - 8
        // The field is rw - 68 wide, which leaves room for the 56-pixel type button at the right
        // end of the same row.
        val sf = class_342(field_22793, rx + 4, contentTop() + 3, rw - 68, 12, class_2561.method_43470(""))
        sf.method_1880(32)
        sf.method_1858(false)
        // Re-applies the stored query so it survives a re-init, for example after the window is
        // resized.
        sf.method_1852(searchText)
        // Any edit resets ruleScroll, so the narrowed list starts at its first row.
        sf.method_1863 { searchText = it; ruleScroll = 0 }
        method_37063(sf)
        searchField = sf
    }

    private fun contentTop() = py + 26
    private fun contentBottom() = py + H - 18
    private fun rulesTop() = contentTop() + 20

    /**
     * Both columns share a height of H - 44. With H = 258 that is 214 / 24 = 8 group rows, and
     * (214 - 20) / 26 = 7 rule rows.
     */
    private fun groupRowsVisible() = (contentBottom() - contentTop()) / GROUP_ROW
    private fun ruleRowsVisible() = (contentBottom() - rulesTop()) / RULE_ROW

    /**
     * Special rules always pass the type filter. The search is a case-insensitive prefix match on
     * the name, and a blank query keeps every rule.
     */
    private fun filteredRules(data: WruleData): List<WruleData.Rule> {
        val q = searchText.trim().lowercase()
        return data.rules.filter { r ->
            val typeOk = r.special || when (typeFilter) {
                1 -> r.vanilla
                2 -> !r.vanilla
                else -> true
            }
            typeOk && (q.isBlank() || r.name.lowercase().startsWith(q))
        }
    }

    override fun method_25420(g: class_332, mx: Int, my: Int, a: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mx: Int, my: Int, a: Float) {
        hits.clear()
        // This calls the superclass version directly because the override above is empty, so the
        // background is drawn once, before the panel.
        super.method_25420(g, mx, my, a)
        WruleUi.drawPanel(g, px, py, W, H)

        // ── header ──
        g.method_25303(field_22793, "§7← Esc", px + PAD, py + 7, 0xAAAAAA)
        g.method_25300(field_22793, "§6World Rules", px + W / 2, py + 7, 0xFFFFFF)

        val data = ClientWruleState.data
        // While data is null, no hit regions are added, so every click falls through to the
        // superclass handler.
        if (data == null) {
            g.method_25300(field_22793, "§7กำลังโหลดข้อมูล...", px + W / 2, py + H / 2, 0xAAAAAA)
            return
        }

        // ════════ ซ้าย: รายการกลุ่ม ════════
        val top = contentTop()
        val gx = px + PAD
        val gVisible = groupRowsVisible()
        // Clamps to the range 0..(groups - visible). With 10 groups and 8 visible rows,
        // groupScroll stays between 0 and 2.
        groupScroll = groupScroll.coerceIn(0, (data.groups.size - gVisible).coerceAtLeast(0))
        for (i in groupScroll until minOf(groupScroll + gVisible, data.groups.size)) {
            val dim = data.groups[i]
            val ry = top + (i - groupScroll) * GROUP_ROW
            val selected = dim.key == selectedGroup
            val hov = mx in gx..(gx + LEFT_W) && my in ry..(ry + GROUP_ROW - 2)
            val bg = when {
                selected -> 0xBB1E6FB0.toInt()
                hov -> WruleUi.darker(0xBB3A4056.toInt(), 0.9f)
                else -> WruleUi.darker(0xBB3A4056.toInt(), 0.65f)
            }
            g.method_25296(gx, ry, gx + LEFT_W, ry + GROUP_ROW - 2, bg, WruleUi.darker(bg))
            if (selected) g.method_25294(gx, ry, gx + LEFT_W, ry + 1, 0xFF66C0FF.toInt())
            g.method_25303(field_22793, "§f" + field_22793.method_27523(dim.display, LEFT_W - 8), gx + 4, ry + 3, 0xFFFFFF)
            val sub = if (dim.desc.isNotBlank()) dim.desc else if (dim.key.isBlank()) "" else " "
            // Only a non-blank desc is ever drawn, because a blank desc leaves sub empty or a
            // single space.
            if (sub.isNotBlank()) g.method_25303(field_22793, "§8" + field_22793.method_27523(dim.desc, LEFT_W - 8), gx + 4, ry + 13, 0x888888)
            val key = dim.key
            // The key is copied into a local first, so the click selects the group drawn in this
            // row.
            hits.add(Hit(gx, ry, LEFT_W, GROUP_ROW - 2) { selectedGroup = key; ruleScroll = 0; WruleUi.click() })
        }
        scrollbar(g, gx + LEFT_W + 2, top, contentBottom() - top, data.groups.size, gVisible, groupScroll)

        // ════════ ขวา: ช่องค้นหา + รายการ rules ════════
        val rx = px + PAD + LEFT_W + 8
        val rw = W - PAD * 2 - LEFT_W - 8
        g.method_25294(rx, top - 1, rx + rw - 60, top + 16, 0x66000000)
        g.method_25294(rx, top - 1, rx + rw - 60, top, 0x44FFFFFF)
        if (searchText.isBlank() && searchField?.method_25370() != true) {
            g.method_25303(field_22793, "§8ค้นหา rule...", rx + 5, top + 3, 0x666666)
        }
        val typeLabel = when (typeFilter) { 1 -> "Vanilla"; 2 -> "Mods"; else -> "All" }
        WruleUi.button(g, rx + rw - 56, top - 1, 56, 17, mx, my, 0xBB1E6FB0.toInt(), 0xFF66C0FF.toInt(), typeLabel)
        // Each click cycles typeFilter through 0, 1, 2 and back to 0.
        hits.add(Hit(rx + rw - 56, top - 1, 56, 17) { typeFilter = (typeFilter + 1) % 3; ruleScroll = 0; WruleUi.click() })

        val shown = filteredRules(data)
        val listTop = rulesTop()
        val rVisible = ruleRowsVisible()
        ruleScroll = ruleScroll.coerceIn(0, (shown.size - rVisible).coerceAtLeast(0))
        if (shown.isEmpty()) g.method_25300(field_22793, "§8ไม่พบ rule ที่ค้นหา", rx + rw / 2, listTop + 30, 0x777777)
        for (i in ruleScroll until minOf(ruleScroll + rVisible, shown.size)) {
            val r = shown[i]
            val ry = listTop + (i - ruleScroll) * RULE_ROW
            // Infix operators apply left to right, so a special rule gets 0x2211AACC, a faint
            // tint, while other rules get only the alpha 0x22000000.
            g.method_25294(rx, ry, rx + rw, ry + RULE_ROW - 2, if (r.special) 0x22 shl 24 or 0x11AACC else 0x22 shl 24)
            val nameColor = if (r.special) "§d" else "§f"
            g.method_25303(field_22793, nameColor + field_22793.method_27523(r.name, rw - 56), rx + 3, ry + 3, 0xFFFFFF)
            g.method_25303(field_22793, "§7" + field_22793.method_27523(r.desc, rw - 56), rx + 3, ry + 13, 0xAAAAAA)

            val value = ClientWruleState.valueOf(selectedGroup, r.key)
            // A null value is shown as MIX, a state that is neither on nor off.
            val (label, base, hi) = when (value) {
                true -> Triple("ON", 0xBB11AA33.toInt(), 0xFF55FF77.toInt())
                false -> Triple("OFF", 0xBBCC1111.toInt(), 0xFFFF6666.toInt())
                null -> Triple("MIX", 0xBBB07A10.toInt(), 0xFFFFD066.toInt())
            }
            val bx = rx + rw - 46
            WruleUi.button(g, bx, ry + 4, 42, 17, mx, my, base, hi, label)
            // The group and key are taken as values at draw time, because selectedGroup can change
            // before the click arrives.
            val group = selectedGroup
            val ruleKey = r.key
            // ON sends false, while both OFF and MIX send true.
            val setOn = value != true
            hits.add(Hit(bx, ry + 4, 42, 17) {
                ClientPlayNetworking.send(WruleTogglePayload(group, ruleKey, setOn))
                WruleUi.click()
            })
        }
        scrollbar(g, rx + rw + 2, listTop, contentBottom() - listTop, shown.size, rVisible, ruleScroll)

        // ── footer hint ──
        g.method_25300(field_22793, "§8คลิก ON/OFF เพื่อสลับค่า • All Dimensions = ตั้งทุก dimension พร้อมกัน", px + W / 2, py + H - 13, 0x777777)
        // This call comes last so the search field is drawn on top of the custom content.
        super.method_25394(g, mx, my, a)
    }

    private fun scrollbar(g: class_332, x: Int, y: Int, h: Int, total: Int, visible: Int, scroll: Int) {
        // Nothing is drawn when every row fits. In the other case, with h = 214, 8 visible rows
        // out of 10 and scroll = 2, the thumb is 171 high and sits at y + 43 * 2 / 2 = y + 43.
        if (total <= visible) return
        g.method_25294(x, y, x + 2, y + h, 0x33000000)
        val thumbH = (h * visible / total).coerceAtLeast(12)
        val thumbY = y + (h - thumbH) * scroll / (total - visible).coerceAtLeast(1)
        g.method_25294(x, thumbY, x + 2, thumbY + thumbH, 0x88FFFFFF.toInt())
    }

    override fun method_25402(mx: Double, my: Double, button: Int): Boolean {
        if (button == 0) {
            // The loop walks a copy of the list. The first region that matches, in the order it
            // was drawn, handles the click. Bounds include both edges.
            for (h in hits.toList()) {
                if (mx >= h.x && mx <= h.x + h.w && my >= h.y && my <= h.y + h.h) {
                    h.action()
                    return true
                }
            }
        }
        return super.method_25402(mx, my, button)
    }

    override fun method_25401(mx: Double, my: Double, sx: Double, sy: Double): Boolean {
        // toInt truncates toward zero. Three deltas of 0.4 give a step of 1 and leave about 0.2
        // behind, and an accumulated -1.5 gives a step of -1 and keeps -0.5.
        scrollAcc += sy
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // The x split falls just before the group scrollbar. A positive sy lowers the offset, and
        // the result is clamped on the next draw.
        if (mx < px + PAD + LEFT_W + 6) groupScroll -= step else ruleScroll -= step
        return true
    }

    override fun method_25419() {
        // WruleUi.closeMenu runs before the superclass handler does.
        WruleUi.closeMenu()
        super.method_25419()
    }
}
