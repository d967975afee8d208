/*
 * Shows a centred panel listing the players in BackpackAdminState.players, narrowed by a
 * case-insensitive substring typed into the search field. Clicking a row stores that name as
 * BackpackAdminState.selectedName and reopens the parent screen. Drawing and clicking share state:
 * method_25394 clamps scroll and records which row is under the mouse in hovered, and method_25402
 * reads that value. method_25426 must run first, because it sets px, py and listTop.
 */
package dev.bridenex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * หน้าเต็มจอสำหรับเลือกผู้เล่น ค้นหาตามชื่อได้ คลิกเพื่อเลือกแล้วกลับหน้าก่อนหน้า
 */
@Environment(EnvType.CLIENT)
class BackpackPlayerPickerScreen(private val parent: class_437) : class_437(class_2561.method_43470("เลือกผู้เล่น")) {

    /**
     * The panel is 240 by 236 pixels, and at most 9 rows of 16 pixels are visible at once.
     */
    private val w = 240; private val h = 236
    private val pad = 12; private val rowH = 16; private val rows = 9
    /**
     * scrollAcc keeps the fractional part of wheel input between events.
     */
    private var px = 0; private var py = 0; private var scroll = 0; private var scrollAcc = 0.0; private var query = ""
    /**
     * hovered indexes the filtered list, not the visible rows, and is -1 when no row is under the
     * mouse.
     */
    private var listTop = 0; private var hovered = -1; private var search: class_342? = null

    /**
     * A blank query returns the full list, and any other query matches names containing it,
     * ignoring case.
     */
    private fun getFiltered(): List<BackpackAdminState.BpPlayer> =
        if (query.isBlank()) BackpackAdminState.players
        else BackpackAdminState.players.filter { it.name.contains(query, true) }

    override fun method_25421(): Boolean = false

    override fun method_25426() {
        // For example, a width of 854 gives px = (854 - 240) / 2 = 307.
        px = (field_22789 - w) / 2; py = (field_22790 - h) / 2
        val search = class_342(field_22793, px + pad, py + pad + 16, w - pad * 2, 16, class_2561.method_43470(""))
        search.method_47404(class_2561.method_43470("§7ค้นหาผู้เล่น..."))
        // Each edit resets scroll to 0, so a new filter result shows from its first match.
        search.method_1863 { q -> query = q; scroll = 0 }
        method_37063(search)
        this.search = search
        listTop = py + pad + 40
    }

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(ctx, mouseX, mouseY, delta)
        val x = px; val y = py
        ctx.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0x55000000)
        ctx.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0x33FFFFFF)
        ctx.method_25296(x, y, x + w, y + h, 0xE6222240.toInt(), 0xE6101022.toInt())
        ctx.method_25296(x, y, x + w, y + 22, 0x3A4DA8E1, 0x004DA8E1)
        ctx.method_25294(x, y, x + w, y + 1, 0x66FFFFFF)
        ctx.method_25294(x, y, x + 1, y + h, 0x66FFFFFF)

        ctx.method_25303(field_22793, "§7‹ ESC", x + pad, y + 7, 0xFFFFFF)
        ctx.method_25300(field_22793, "§6เลือกผู้เล่น", x + w / 2, y + 7, 0xFFFFFF)

        // hovered is rebuilt on every draw, so a click acts on the row highlighted in the latest
        // frame.
        hovered = -1
        val list = getFiltered()
        val maxScroll = (list.size - rows).coerceAtLeast(0)
        // Clamping is needed because narrowing the filter can shrink the list below the current
        // offset; 20 players give maxScroll 11.
        scroll = scroll.coerceIn(0, maxScroll)
        for (i in 0 until rows) {
            val idx = i + scroll; if (idx >= list.size) break
            val p = list[idx]
            val ry = listTop + i * rowH
            // Both ranges are inclusive, and the row's last pixel is left out so neighbouring rows
            // never both match.
            val hov = mouseX in (x + pad)..(x + w - pad) && mouseY in ry..(ry + rowH - 1)
            if (hov) { hovered = idx; ctx.method_25294(x + pad, ry, x + w - pad, ry + rowH - 1, 0x55253040) }
            if (p.name == BackpackAdminState.selectedName) ctx.method_25294(x + pad, ry, x + pad + 2, ry + rowH - 1, 0xFF3478D8.toInt())
            val dot = if (p.online) "§a●" else "§7○"
            // Names are cut to 240 - 24 - 16 = 200 pixels.
            ctx.method_25303(field_22793, "$dot §f${trim(p.name, w - pad * 2 - 16)}", x + pad + 6, ry + 4, 0xFFFFFF)
        }
        if (list.isEmpty()) ctx.method_25303(field_22793, "§7ไม่พบผู้เล่น", x + pad, listTop, 0xFFFFFF)

        if (maxScroll > 0) {
            val sbX = x + w - pad + 2
            val trackH = rows * rowH
            // With 20 players the thumb is 144 * 9 / 20 = 64 pixels, and at scroll 11 it sits 80
            // pixels below listTop.
            val thumbH = (trackH * rows / list.size).coerceAtLeast(12)
            val thumbY = listTop + ((scroll.toFloat() / maxScroll) * (trackH - thumbH)).toInt()
            ctx.method_25294(sbX, listTop, sbX + 2, listTop + trackH, 0x33000000)
            ctx.method_25296(sbX, thumbY, sbX + 2, thumbY + thumbH, 0xAA66C0FF.toInt(), 0xAA1E6FB0.toInt())
        }

        super.method_25394(ctx, mouseX, mouseY, delta)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, hAmt: Double, vAmt: Double): Boolean {
        val maxScroll = (getFiltered().size - rows).coerceAtLeast(0)
        scrollAcc += vAmt
        // toInt truncates toward zero, so inputs of 0.4, 0.4, 0.4 give steps of 0, 0 and 1,
        // leaving 0.2 stored.
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // Subtracting the step means positive wheel input moves toward the top of the list.
        return if (maxScroll > 0) { scroll = (scroll - step).coerceIn(0, maxScroll); true } else super.method_25401(mouseX, mouseY, hAmt, vAmt)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // hovered is checked against the current filtered indices before it is used.
        if (button == 0 && hovered in getFiltered().indices) {
            val p = getFiltered()[hovered]
            BackpackAdminState.selectedName = p.name
            back()
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    private fun trim(s: String, wpx: Int): String {
        if (field_22793.method_1727(s) <= wpx) return s
        // Characters are dropped until the text plus the ellipsis fits, and if nothing fits only
        // the ellipsis is returned.
        var out = s; while (out.isNotEmpty() && field_22793.method_1727("$out…") > wpx) out = out.dropLast(1); return "$out…"
    }

    private fun back() { class_310.method_1551().method_1507(parent) }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 returns to the parent and consumes the event.
        if (keyCode == 256) { back(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
}
