/*
 * Shows a scrollable Marketplace settings panel. It copies the current values from MpClientState
 * into editable text rows, on/off toggles and a list of permission-based listing limits, then
 * sends them all back in one set_config message when Save is pressed. Each render pass lays out
 * the widgets at the current scroll offset and rebuilds the list of clickable rectangles, so mouse
 * input acts on what was drawn in the last frame. Text fields are positioned during render and
 * parked at y = -999 when scrolled out of view. Edits stay local until save() serialises them.
 */
package dev.bravilio.client

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import kotlin.math.max
import kotlin.math.min

/**
 * หน้าตั้งค่า Marketplace — แก้ค่าแล้วบันทึกรวดเดียว (ส่ง set_config):
 * ป้ายหมุน/Pokemon เป็น toggle และ limit ต่อ permission แยกเป็นรายการ
 */
@Environment(EnvType.CLIENT)
class MpSettingsScreen(private val parent: class_437?) : class_437(class_2561.method_43470("Marketplace Settings")) {
    /**
     * Clickable rectangles collected during rendering; cleared at the start of every frame, so its
     * contents are valid only until the next render.
     */
    private val hits = ArrayList<Hit>()
    private val rows = ArrayList<Row>()
    private val toggles = ArrayList<Toggle>()
    private val perms = ArrayList<PermRow>()
    /**
     * Vertical pixel offset into the list, kept between 0 and maxScroll() by the scroll handler.
     */
    private var scroll = 0
    /**
     * Footer message; stays empty until the first save.
     */
    private var status = ""
    /**
     * Panel rectangle, computed in method_25426 and read by render, the click test and listH().
     */
    private var px = 0; private var py = 0; private var pw = 0; private var ph = 0
    private val headH = 30; private val footH = 26
    private val rowH = 26
    private val permH = 20

    override fun method_25426() {
        // Panel is at most 380 by 250 and keeps a 6-pixel margin on each side of small windows;
        // for example, a 300-wide window gives pw = 288 and px = 6.
        pw = min(380, field_22789 - 12); ph = min(250, field_22790 - 12)
        px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2
        // Rows are built only on the first call, so a later re-init keeps the values already
        // typed.
        if (rows.isEmpty()) build()
    }

    private fun build() {
        // Creates a Row and preloads its field with the current value; rows are numeric unless
        // told otherwise.
        fun row(key: String, label: String, hint: String, value: String, numeric: Boolean = true, allowBlank: Boolean = false) {
            rows += Row(key, label, hint, numeric, allowBlank).also { it.field.text = value }
        }

        val s = MpClientState
        row("cardItem", "Card Item", "เว้นว่าง = ใช้บัตรของมอดเอง", s.cardItem, numeric = false, allowBlank = true)
        row("cardName", "Card Name", "ชื่อที่แสดงบนบัตร", s.cardName, numeric = false)
        row("cardModel", "Card Model", "ไฟล์ .bbmodel ที่ใช้เป็นไอคอนบัตร", s.cardModel, numeric = false)
        row("cardScale", "Card Scale", "ขนาดไอคอนบัตร (1 = ขนาดปกติ)", MpUi.num(s.cardScale))
        row("lifetimeDays", "Shop Lifetime", "อายุร้าน (วัน) · 0 = ไม่หมดอายุ", s.lifetimeDays.toString())
        row("warnDaysBefore", "Warn Before", "เตือนเจ้าของก่อนหมดอายุ (วัน)", s.warnDaysBefore.toString())
        row("taxPercent", "Tax %", "หักจากเงินที่คนขายได้รับ · 0 = ไม่หัก", MpUi.num(s.taxPercent))
        row("maxListingsPerStall", "Listings", "จำนวนรายการพื้นฐานต่อร้าน", s.maxListingsPerStall.toString())
        row("maxStallsPerPlayer", "Stalls / Player", "ตั้งร้านได้กี่ร้านต่อคน", s.maxStallsPerPlayer.toString())
        row("minGap", "Min Gap", "ระยะห่างขั้นต่ำระหว่างร้าน (บล็อก)", s.minGap.toString())
        row("renderDistance", "Render Distance", "ระยะที่ยังเห็นร้าน (บล็อก)", s.renderDistance.toString())
        row("animDistance", "Animation Distance", "ระยะที่ยังเล่นอนิเมชั่น (บล็อก)", s.animDistance.toString())
        row("maxRendered", "Max Rendered", "จำนวนร้านสูงสุดที่วาดพร้อมกัน", s.maxRendered.toString())
        row("arrowModel", "Arrow Model", "ไฟล์ .bbmodel ของลูกศรเหนือร้าน", s.arrowModel, numeric = false)
        row("arrowSeconds", "Arrow Seconds", "ลูกศรค้างกี่วินาที (เวลาจริง)", s.arrowSeconds.toString())
        row("arrowScale", "Arrow Scale", "ขนาดลูกศร (1 = ขนาดปกติ)", MpUi.num(s.arrowScale))
        row("arrowHeight", "Arrow Height", "ลูกศรลอยสูงจากพื้นร้านกี่บล็อก", MpUi.num(s.arrowHeight))

        toggles.clear()
        toggles += Toggle("signFollowPlayer", "Shop Sign", "ป้ายชื่อร้านหมุนตามผู้เล่น หรือล็อกทิศตามร้าน", s.signFollowPlayer)
        toggles += Toggle("allowPokemon", "Pokemon Selling", "อนุญาตให้ผู้เล่นลงขาย Pokemon", s.allowPokemon)

        perms.clear()
        // Each listingPerms entry destructures into node, limit and priority; the two numbers are
        // truncated with toInt() for the step buttons.
        for ((node, max, priority) in s.listingPerms) {
            perms += PermRow(node, max.toInt(), priority.toInt()).also { it.field.text = node }
        }
    }

    /**
     * Height of the scroll area between header and footer, e.g. 250 - 30 - 26 = 194 on a full-size
     * panel.
     */
    private fun listH() = ph - headH - footH
    /**
     * The 17 rows and 2 toggles at 26 each give 494, plus 16 for the divider, plus one 20-pixel
     * line per permission and one for the Add button; with 2 permissions this is 570.
     */
    private fun contentH() = rows.size * rowH + toggles.size * rowH + 16 + (perms.size + 1) * permH
    /**
     * With those numbers maxScroll is 570 - 194 = 376; it is 0 when everything fits, which also
     * hides the scrollbar.
     */
    private fun maxScroll() = max(0, contentH() - listH())

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        hits.clear()
        MpUi.drawPanel(ctx, px, py, pw, ph)
        val backText = "§7‹ Back"
        ctx.method_51433(field_22793, backText, px + 8, py + 7, 0xFFFFFF, false)
        hits += Hit(px + 6, py + 5, field_22793.method_1727(backText) + 4, 12) { back() }
        ctx.method_25300(field_22793, "§6Settings", px + pw / 2, py + 7, 0xFFFFFF)

        val lx = px + 10; val lw = pw - 26; val ly = py + headH; val lh = listH()
        ctx.method_44379(px + 1, ly, px + pw - 1, ly + lh)
        var y = ly - scroll
        val fieldW = 92
        for (r in rows) {
            // A row is drawn if any part of it overlaps the list area; otherwise its field moves
            // to y = -999, so the click handler's f.y > 0 check skips it.
            if (y + rowH >= ly && y <= ly + lh) {
                ctx.method_51433(field_22793, "§f" + MpUi.trimW(r.label, lw - fieldW - 12), lx, y, 0xFFFFFF, false)
                ctx.method_51433(field_22793, "§8" + MpUi.trimW(r.hint, lw - fieldW - 12), lx, y + 11, 0xFFFFFF, false)
                r.field.x = lx + lw - fieldW; r.field.y = y + 3; r.field.w = fieldW
                r.field.render(ctx, field_22793)
            } else r.field.y = -999
            y += rowH
        }
        // แถว toggle: ปุ่มกดสลับสถานะ
        for (t in toggles) {
            if (y + rowH >= ly && y <= ly + lh) {
                ctx.method_51433(field_22793, "§f" + MpUi.trimW(t.label, lw - fieldW - 12), lx, y, 0xFFFFFF, false)
                ctx.method_51433(field_22793, "§8" + MpUi.trimW(t.hint, lw - fieldW - 12), lx, y + 11, 0xFFFFFF, false)
                val bx = lx + lw - fieldW
                // Green when on; signFollowPlayer gets descriptive labels, while every other
                // toggle shows ON or OFF.
                MpUi.button(ctx, bx, y + 3, fieldW, 14, mouseX, mouseY, if (t.on) MpUi.GREEN else MpUi.STEEL,
                    if (t.key == "signFollowPlayer") { if (t.on) "Follow Player" else "Locked" } else if (t.on) "ON" else "OFF")
                // A toggle gets a hit only when drawn, so a toggle that is scrolled out of view
                // cannot be clicked.
                hits += Hit(bx, y + 3, fieldW, 14) { t.on = !t.on }
            }
            y += rowH
        }

        // แถวแบ่งหมวด + รายการ limit ต่อ permission
        y += 6
        // The divider and header are drawn only when their top edge lies inside the list area.
        if (y >= ly && y <= ly + lh) {
            ctx.method_25294(lx, y, lx + lw, y + 1, 0x22FFFFFF)
            ctx.method_51433(field_22793, "§7Listing limit ตาม permission §8(priority สูงสุดที่มีชนะ)", lx, y + 4, 0xFFFFFF, false)
        }
        y += 16
        for ((i, p) in perms.withIndex()) {
            if (y + permH >= ly && y <= ly + lh) {
                val stepW = 108
                // The field leaves 108 pixels plus gaps for the step buttons, but is never
                // narrower than 40.
                p.field.x = lx; p.field.y = y; p.field.w = max(40, lw - stepW - 26); p.field.render(ctx, field_22793)
                var sx = lx + p.field.w + 6
                // Draws a button at the running x position sx, registers its hit, and advances sx
                // by the width plus a 2-pixel gap.
                fun step(label: String, tone: Int, w: Int, act: () -> Unit) {
                    MpUi.button(ctx, sx, y, w, 14, mouseX, mouseY, tone, label); hits += Hit(sx, y, w, 14, act); sx += w + 2
                }
                // The minus and plus buttons keep the limit between 1 and 54; priority can only go
                // up, one step per click.
                step("-", MpUi.RED, 13) { p.maxListings = (p.maxListings - 1).coerceAtLeast(1) }
                ctx.method_25300(field_22793, "§f${p.maxListings}", sx + 10, y + 3, 0xFFFFFF)
                sx += 22
                step("+", MpUi.GREEN, 13) { p.maxListings = (p.maxListings + 1).coerceAtMost(54) }
                step("P${p.priority}", MpUi.GOLD, 26) { p.priority += 1 }
                // The captured index matches this frame's layout; a click runs at most one action,
                // and the hits are rebuilt on the next render.
                step("x", MpUi.RED, 13) { perms.removeAt(i) }
            } else p.field.y = -999
            y += permH
        }
        if (y + permH >= ly && y <= ly + lh) {
            MpUi.button(ctx, lx, y, 90, 14, mouseX, mouseY, MpUi.AZURE, "Add Permission")
            // New permission lines start with an empty node, a limit of 27 and priority 0; a line
            // left blank is dropped at save time.
            hits += Hit(lx, y, 90, 14) { perms.add(PermRow("", 27, 0)) }
        }
        ctx.method_44380()

        if (maxScroll() > 0) {
            val tx = px + pw - 6
            ctx.method_25294(tx, ly, tx + 3, ly + lh, 0x33000000)
            // Thumb height follows the visible share of the content, with a minimum of 14: 194 *
            // 194 / 570 gives 66, and the thumb then travels over the remaining 128 pixels as
            // scroll goes from 0 to 376.
            val th = max(14, lh * lh / contentH()); val ty = ly + (lh - th) * scroll / maxScroll()
            ctx.method_25296(tx, ty, tx + 3, ty + th, 0xAA66C0FF.toInt(), 0xAA1E6FB0.toInt())
        }

        // แถบ Save
        val fy = py + ph - footH + 5
        ctx.method_25294(px + 8, fy - 4, px + pw - 8, fy - 3, 0x22FFFFFF)
        if (status.isNotEmpty()) ctx.method_51433(field_22793, MpUi.trimW("§a$status", pw - 120), px + 10, fy + 5, 0xFFFFFF, false)
        MpUi.button(ctx, px + pw - 100, fy, 90, 18, mouseX, mouseY, MpUi.GREEN, "Save")
        // Inserted at index 0 so the Save button is tested before any list hit in the click loop.
        hits.add(0, Hit(px + pw - 100, fy, 90, 18) { save() })
    }

    private fun save() {
        val o = JsonObject()
        for (r in rows) {
            val t = r.field.text.trim()
            // ช่องว่างไม่ส่ง (ค่าเดิมค้าง) ยกเว้นช่องที่ allowBlank จะส่ง "" ไป
            if (t.isEmpty() && !r.allowBlank) continue
            // Numeric text that does not parse as a double, such as a lone ".", leaves that key
            // out of the message; parsed values are sent as doubles, so "7" becomes 7.0. Text
            // values have double quotes stripped.
            if (r.numeric) t.toDoubleOrNull()?.let { o.addProperty(r.key, it) }
            else o.addProperty(r.key, t.replace("\"", ""))
        }
        for (t in toggles) o.addProperty(t.key, t.on)
        val arr = JsonArray()
        for (p in perms) {
            // Permission lines are keyed by their text field, and lines whose node is blank are
            // skipped.
            val node = p.field.text.trim(); if (node.isBlank()) continue
            val obj = JsonObject()
            obj.addProperty("permission", node)
            obj.addProperty("maxListings", p.maxListings)
            obj.addProperty("priority", p.priority)
            arr.add(obj)
        }
        // The listingPerms array is always included, even when it is empty.
        o.add("listingPerms", arr)
        MpClientState.send("set_config", o.toString())
        // Status is set as soon as the message is handed to send; nothing here waits for a reply.
        status = "บันทึกแล้ว"
    }

    private fun back() { MpUi.close(); field_22787?.method_1507(parent) }

    /**
     * Builds a fresh list on each call, with row fields first and then permission fields.
     */
    private fun fields() = rows.map { it.field } + perms.map { it.field }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            var focused = false
            // Every drawn field inside the list's vertical range is offered the click, not just
            // the first match. The range check stops a partly visible field from taking clicks
            // that land on the header or footer.
            for (f in fields()) if (f.y > 0 && mouseY >= py + headH && mouseY <= py + headH + listH() && f.click(mouseX, mouseY)) focused = true
            if (focused) return true
            // Hits are tested in list order with inclusive edges; the first match plays
            // MpUi.click(), runs its action and ends the search.
            for (h in hits) if (mouseX in h.x.toDouble()..(h.x + h.w).toDouble() && mouseY in h.y.toDouble()..(h.y + h.h).toDouble()) {
                MpUi.click(); h.action(); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, hAmount: Double, vAmount: Double): Boolean {
        // Each wheel unit moves 12 pixels; a negative vAmount increases scroll, and the result is
        // clamped to the valid range.
        scroll = (scroll - (vAmount * 12).toInt()).coerceIn(0, maxScroll()); return true
    }

    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        for (r in rows) if (r.field.focused) {
            // Numeric rows accept only digits and a single '.'; any other character is swallowed
            // by returning true, so minus signs and letters cannot be typed.
            if (r.numeric && !(chr.isDigit() || (chr == '.' && '.' !in r.field.text))) return true
            return r.field.charTyped(chr)
        }
        // Permission fields accept any character.
        for (p in perms) if (p.field.focused) return p.field.charTyped(chr)
        return super.method_25400(chr, modifiers)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Every key except 256 is offered to each field until one reports it handled; 256 always
        // goes straight to the parent handler.
        if (keyCode != 256) for (f in fields()) if (f.keyPressed(keyCode)) return true
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Shares back() with the Back link, so both exits run MpUi.close() first.
     */
    override fun method_25419() = back()

    override fun method_25421(): Boolean = false

    @Environment(EnvType.CLIENT)
    private class Row(val key: String, val label: String, val hint: String, val numeric: Boolean, val allowBlank: Boolean = false) {
        /**
         * Each row owns its own MpField; render sets the field's position and width on every
         * frame.
         */
        val field = MpField(0, 0, 10, 14, "", 32)
    }

    @Environment(EnvType.CLIENT)
    private class Toggle(val key: String, val label: String, val hint: String, var on: Boolean)

    @Environment(EnvType.CLIENT)
    private class PermRow(var permission: String, var maxListings: Int, var priority: Int) {
        /**
         * Render lays this field out like the row fields, and its text becomes the permission node
         * at save time.
         */
        val field = MpField(0, 0, 10, 14, "permission node", 96)
    }

    @Environment(EnvType.CLIENT)
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
}
