/*
 * Shows an admin list of mail records from MailClientState.admin, filtered by a cycling sender
 * filter and a case-insensitive search over recipient name and subject. The row buttons open the
 * edit screen or send a delete request, and the header buttons open compose and settings.
 * method_25426 lays out the panel, computes the list geometry and creates the search box.
 * method_25394 draws everything each frame and records which button is under the mouse, and
 * method_25402 acts on those recorded flags, so a click depends on the last draw. While the admin
 * data is null, only a loading message and the header buttons are shown.
 */
package dev.melrito.mail.client

import dev.melrito.mail.AdminMailView
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * Admin mail panel: audit list with Edit/Delete, sender filter, search, compose and settings.
 */
@Environment(EnvType.CLIENT)
class AdminScreen(private val parent: class_437) : class_437(class_2561.method_43470("Mail Admin")) {
    // "ALL" shows everything; the other entries match the sender exactly.
    private val senderFilters = listOf("ALL", "OP", "WEB", "SYSTEM")
    /**
     * Index into senderFilters; each click on the filter button advances it modulo the list size,
     * so 3 wraps back to 0.
     */
    private var filterIdx = 0
    private var search: class_342? = null
    /**
     * Kept in step with the search box by its change callback, which also resets scroll to the
     * top.
     */
    private var query = ""

    private var px = 0; private var py = 0
    private var scroll = 0
    /**
     * Holds the fractional remainder of wheel deltas, so small deltas add up to whole rows.
     */
    private var scrollAcc = 0.0
    private var listTop = 0; private var visibleRows = 0

    /**
     * Rebuilt from the current admin data on every call, so the row indices stored while drawing
     * refer to this same filtered order.
     */
    private fun audit(): List<AdminMailView> {
        val f = senderFilters[filterIdx]
        return (MailClientState.admin?.audit ?: emptyList()).filter { a ->
            if (f != "ALL" && a.sender != f) return@filter false
            if (query.isNotBlank() &&
                !a.recipientName.contains(query, true) &&
                !a.subject.contains(query, true)) return@filter false
            true
        }
    }

    /**
     * Example: with field_22789 = 1000, px = (1000 - 440) / 2 = 280; listTop = py + 50 and bottom
     * = py + 228, so visibleRows = 178 / 24 = 7.
     */
    override fun method_25426() {
        super.method_25426()
        px = (field_22789 - PANEL_W) / 2
        py = (field_22790 - PANEL_H) / 2
        val pad = 12
        val headerH = 18
        val filterH = 20
        listTop = py + pad + headerH + filterH
        val bottom = py + PANEL_H - pad
        visibleRows = ((bottom - listTop) / ROW_H).coerceAtLeast(1)

        // Search box at the left of the filter row
        search = class_342(field_22793, px + pad, py + pad + headerH - 2, 150, 16, class_2561.method_43470(""))
            .apply { method_47404(class_2561.method_43470("§7search player / subject")); method_1852(query); method_1863 { query = it; scroll = 0 } }
            .also { method_37063(it) }
    }

    private var hovCompose = false; private var hovSettings = false; private var hovFilter = false
    /**
     * -1 means no row button is hovered; drawRow sets these to the filtered-list index of the
     * hovered row.
     */
    private var hoveredDelete = -1; private var hoveredEdit = -1

    override fun method_25420(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Calls the base class version directly, because this class's own override is empty.
        super.method_25420(g, mouseX, mouseY, delta)
        MailUi.drawPanel(g, px, py, PANEL_W, PANEL_H, 0x3AC0BFFF, 0x00C0BFFF)
        val t = field_22793
        val pad = 12

        // Header row: back + title
        g.method_25303(t, "§7← Esc", px + pad, py + pad - 4, 0xAAAAAA)
        g.method_25300(t, "§dMail Admin", px + PANEL_W / 2, py + pad - 4, 0xFFFFFF)

        // Filter row (y = py + pad + 16)
        val fy = py + pad + 16
        // Each returned hover flag is stored and read later by the click handler.
        hovFilter = MailUi.button(g, px + pad + 156, fy, 76, 16, mouseX, mouseY, 0xBB2060CC.toInt(), 0xFF66AAFF.toInt(), "§f${senderFilters[filterIdx]}")
        hovSettings = MailUi.button(g, px + PANEL_W - pad - 80, fy, 80, 16, mouseX, mouseY, 0xBB2060CC.toInt(), 0xFF66AAFF.toInt(), "§fSettings")
        hovCompose = MailUi.button(g, px + PANEL_W - pad - 164, fy, 80, 16, mouseX, mouseY, 0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§fCompose")

        if (MailClientState.admin == null) {
            g.method_25300(t, "§7Loading...", px + PANEL_W / 2, py + 6 * 20, 0xAAAAAA)
            super.method_25394(g, mouseX, mouseY, delta); return
        }
        // The row hover indices are cleared before drawing the rows, so only a button drawn in
        // this frame can be hovered.
        hoveredDelete = -1; hoveredEdit = -1
        val list = audit()
        if (list.isEmpty()) g.method_25300(t, "§7No records", px + PANEL_W / 2, py + 6 * 20, 0xAAAAAA)
        // The scroll offset is re-clamped here, because a new filter or query can shrink the list.
        // Example: 10 records and 7 rows give max = 3.
        val max = (list.size - visibleRows).coerceAtLeast(0)
        scroll = scroll.coerceIn(0, max)
        for (i in 0 until visibleRows) {
            val idx = i + scroll; if (idx >= list.size) break
            drawRow(g, list[idx], idx, listTop + i * ROW_H, mouseX, mouseY)
        }
        if (max > 0) {
            val sbX = px + PANEL_W - pad + 2; val trackH = visibleRows * ROW_H
            // Thumb height is proportional to the visible share. Example: trackH = 168 and 10
            // records give 168 * 7 / 10 = 117, and the thumb then moves over the remaining 51 px
            // as scroll goes from 0 to max.
            val thumbH = (trackH * visibleRows / list.size).coerceAtLeast(12)
            val thumbY = listTop + ((scroll.toFloat() / max) * (trackH - thumbH)).toInt()
            g.method_25294(sbX, listTop, sbX + 2, listTop + trackH, 0x33FFFFFF)
            g.method_25294(sbX, thumbY, sbX + 2, thumbY + thumbH, 0xAABBDDFF.toInt())
        }
        super.method_25394(g, mouseX, mouseY, delta)
    }

    private fun drawRow(g: class_332, a: AdminMailView, idx: Int, y: Int, mouseX: Int, mouseY: Int) {
        val t = field_22793; val pad = 12
        val rowW = PANEL_W - pad * 2
        // Each row is filled 2 px short of ROW_H, which leaves a gap between rows.
        g.method_25294(px + pad, y, px + pad + rowW, y + ROW_H - 2, 0x55000000)
        // OP is shown pink, WEB light blue, and any other sender grey.
        val sc = when (a.sender) { "OP" -> "§d"; "WEB" -> "§b"; else -> "§7" }
        // 170 px of the row width is kept free for the Edit and Delete buttons.
        g.method_25303(t, "§f${trim(a.subject, rowW - 170)}", px + pad + 4, y + 2, 0xFFFFFF)
        g.method_25303(t, "§7${a.dateText}  $sc[${a.sender}] §7→ §f${a.recipientName} §7(claimed ${a.claimedCount})",
            px + pad + 4, y + 2 + t.field_2000, 0x999999)
        // Edit + Delete buttons on the right
        val delX = px + pad + rowW - 46
        val editX = delX - 48
        if (MailUi.button(g, editX, y + 3, 44, 15, mouseX, mouseY, 0xBB2060CC.toInt(), 0xFF66AAFF.toInt(), "§fEdit")) hoveredEdit = idx
        if (MailUi.button(g, delX, y + 3, 44, 15, mouseX, mouseY, 0xBBCC1111.toInt(), 0xFFFF6666.toInt(), "§fDelete")) hoveredDelete = idx
    }

    /**
     * Drops one character at a time until the text plus an ellipsis fits; if nothing fits, only
     * the ellipsis is returned.
     */
    private fun trim(t: String, maxW: Int): String {
        val f = field_22793; if (f.method_1727(t) <= maxW) return t
        var s = t; while (s.isNotEmpty() && f.method_1727(s + "…") > maxW) s = s.dropLast(1); return s + "…"
    }

    /**
     * A positive dY lowers scroll (moves toward the top). Example: deltas of 0.4 and then 0.7 give
     * step 0 and then step 1, leaving 0.1 in the accumulator.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, dX: Double, dY: Double): Boolean {
        val max = (audit().size - visibleRows).coerceAtLeast(0)
        scrollAcc += dY
        val step = scrollAcc.toInt()
        scrollAcc -= step
        if (max > 0) { scroll = (scroll - step).coerceIn(0, max); return true }
        return super.method_25401(mouseX, mouseY, dX, dY)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            val listSz = audit().size
            // The click sound plays only when the click lands on a hovered control.
            if (hovFilter || hovCompose || hovSettings) MailSounds.click()
            else if (hoveredEdit in 0 until listSz) MailSounds.click()
            else if (hoveredDelete in 0 until listSz) MailSounds.click()
            val mc = class_310.method_1551()
            // scroll is not reset here; the next draw clamps it to the new list.
            if (hovFilter) { filterIdx = (filterIdx + 1) % senderFilters.size; return true }
            if (hovCompose) { ComposeDraft.reset(); mc.method_1507(ComposeScreen(this)); return true }
            if (hovSettings) { mc.method_1507(AdminSettingsScreen(this)); return true }
            // The index is checked against a fresh list size, so a record that has gone since the
            // last draw is ignored.
            val sz = audit().size
            if (hoveredEdit in 0 until sz) {
                val a = audit()[hoveredEdit]
                mc.method_1507(EditAnnounceScreen(this, a.id, a.subject, a.body)); return true
            }
            if (hoveredDelete in 0 until sz) { MailAdminNet.sendDelete(audit()[hoveredDelete].id); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape goes back to the screen that opened this one.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { MailSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421(): Boolean = false

    companion object { const val PANEL_W = 440; const val PANEL_H = 240; const val PAD = 12; const val ROW_H = 24 }
}
