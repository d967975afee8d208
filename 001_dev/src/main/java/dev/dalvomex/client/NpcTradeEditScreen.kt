/*
 * Provides a client-side panel for editing an NPC's trade list, where each trade has a label, a
 * permission string, an enabled flag, and input and output entry lists. Every render call redraws
 * the panel and rebuilds a list of click rectangles, and the mouse handler runs the first
 * rectangle that contains the click, so clicks always act on the layout from the latest draw. The
 * expanded trade index and the add-to-which-side flag are mirrored into NpcNav, so they survive a
 * trip to a picker screen and back. Item entries are requested through a network payload, Pokemon
 * and money entries are appended locally, and Save hands persistence to the admin screen.
 */
package dev.dalvomex.client

import com.google.gson.Gson

import dev.dalvomex.config.NpcDef
import dev.dalvomex.config.NpcTrade
import dev.dalvomex.config.NpcTradeEntry
import dev.dalvomex.network.NpcTradeCapturePayload
import dev.melrito.mail.CobblemonHelper

import kotlin.math.max
import kotlin.math.min

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * หน้าตั้งค่า "รายการแลกของ" แยกออกจากหน้าแก้ NPC — กดมาจากฟอร์ม NPC อีกทีหนึ่ง
 *
 * 1 รายการ = ให้ input / ได้ output (แต่ละฝั่งมีไอเทม มอน หรือเงินได้หลายอย่าง)
 * เพิ่มไอเทม/มอน/เงิน · ใส่ชื่อ + ยศ LP (ว่าง = ทุกคน)
 */
@Environment(EnvType.CLIENT)
class NpcTradeEditScreen(
    private val parent: NpcEditScreen,
    private val admin: NpcAdminScreen,
    private val npc: NpcDef,
) : class_437(class_2561.method_43470("NPC Trades")) {

    /**
     * Hit rectangles from the latest render, searched in insertion order by the click handler, so
     * the earlier-added one wins where two overlap.
     */
    private val hits = ArrayList<Hit>()
    /** scissor ของ list — กัน hit นอกบล็อกคลิกทะลุ */
    private var clipTop = Int.MIN_VALUE
    /**
     * Holds the list's clip bounds only while rows draw and is reset to the full Int range
     * afterwards, so header and footer hits are never filtered.
     */
    private var clipBottom = Int.MAX_VALUE
    /**
     * A hit must fit entirely inside the clip range. With a clip of 30..228, a 16-high button at y
     * 220 ends at 236 and gets no hit even though its top part is drawn.
     */
    private fun addHit(x: Int, y: Int, w: Int, h: Int, action: () -> Unit) {
        if (y < clipTop || y + h > clipBottom) return   // scissor: ไม่ hit นอกบล็อก
        hits.add(Hit(x, y, w, h, action))
    }
    /**
     * Panel origin and size, computed in method_25426.
     */
    private var px = 0; private var py = 0; private var pw = 0; private var ph = 0
    /** ระยะเลื่อนของ list (พิกเซล) */
    private var scroll = 0
    /**
     * -1 means no trade is expanded. The value is read from NpcNav, so a new instance created
     * after a picker screen reopens the same trade.
     */
    private var open = NpcNav.tradeIndex   // index รายการที่กำลังแก้
    private var toOutput = NpcNav.tradeToOutput // ฝั่งที่ "เพิ่ม" เข้า (false=ให้/INPUT)
    /**
     * Both setters write the local field and NpcNav together so the two never diverge.
     */
    private fun setOpen(v: Int) { open = v; NpcNav.tradeIndex = v }
    private fun setToOutput(v: Boolean) { toOutput = v; NpcNav.tradeToOutput = v }

    /**
     * One shared instance per field. drawEditor repositions them on each draw, and only the open
     * trade's editor is drawn, so they always edit that trade.
     */
    private val moneyBox = MoneyBox()
    private val nameBox = NpcTextBox()
    private val permBox = NpcTextBox()
    /** tooltip ของ slot ที่ hover อยู่ — วาดท้าย render */
    private var hoverStack: class_1799? = null
    /**
     * Reset at the start of each render, set by drawColumn for the hovered slot, and drawn last so
     * the tooltip sits above everything.
     */
    private var hoverLines: List<class_2561>? = null
    private var hoverX = 0; private var hoverY = 0

    /**
     * Heights of the header, footer, one collapsed row, and the editor block shown under the open
     * row.
     */
    private val headH = 30
    private val footH = 24
    private val rowH = 20
    private val editH = 118
    private val gson = Gson()

    /**
     * The panel is at most 400x252 with at least a 6-pixel margin, e.g. a 300-wide window gives pw
     * 288 and px 6. A stored open index past the end of the list is cleared here.
     */
    override fun method_25426() {
        pw = min(400, field_22789 - 12); ph = min(252, field_22790 - 12)
        px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2
        NpcNav.tradeOpen = true
        if (open >= npc.trades.size) setOpen(-1)
    }

    /**
     * With ph 252 this is 252 - 30 - 24 = 198 pixels.
     */
    private val listH get() = ph - headH - footH

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Zeroing moneyBox.w makes inside() fail unless drawEditor lays the box out again during
        // this render.
        hits.clear(); hoverStack = null; hoverLines = null; moneyBox.w = 0
        npcPanel(ctx, px, py, pw, ph)

        ctx.method_25303(field_22793, "§7‹ Back", px + 10, py + 9, 0xFFFFFF)
        // Added with hits.add rather than addHit, so this hit is not clipped.
        hits.add(Hit(px + 8, py + 6, 44, 14) { back() })
        ctx.method_25300(field_22793, "§6Trades §8— §7${trim(npc.name, 130)}", px + pw / 2, py + 9, 0xFFFFFF)

        val lx = px + 10; val lw = pw - 24; val ly = py + headH; val lh = listH
        if (npc.trades.isEmpty()) {
            ctx.method_25300(field_22793, "§7ยังไม่มีรายการ — กด + New Trade", px + pw / 2, ly + lh / 2 - 4, 0xFFFFFF)
        }
        // Drawing is scissored to the list area, and the clip fields are set to the same area so
        // hits are filtered the same way.
        ctx.method_44379(lx, ly, lx + lw, ly + lh)
        clipTop = ly; clipBottom = ly + lh; var y = ly - scroll
        npc.trades.forEachIndexed { i, t ->
            if (y + rowH >= ly && y <= ly + lh) drawTradeRow(ctx, t, i, lx, y, lw, mouseX, mouseY)
            y += rowH
            if (open == i) {
                if (y + editH >= ly && y <= ly + lh) drawEditor(ctx, t, lx, y, lw, mouseX, mouseY)
                y += editH + 4
            }
        }
        clipTop = Int.MIN_VALUE; clipBottom = Int.MAX_VALUE
        ctx.method_44380()

        // footer
        val fy = py + ph - footH + 3
        npcBtn(ctx, px + 10, fy, 110, 18, "+ New Trade", 0x99113355.toInt(), 0xCC2244AA.toInt(), mouseX, mouseY)
        // Appends a default trade and expands it. The scroll value is left unchanged.
        hits.add(Hit(px + 10, fy, 110, 18) { npc.trades.add(NpcTrade()); setOpen(npc.trades.size - 1) })
        npcBtn(ctx, px + pw - 96, fy, 84, 18, "Save", 0x99115533.toInt(), 0xCC22AA44.toInt(), mouseX, mouseY)
        hits.add(Hit(px + pw - 96, fy, 84, 18) { save() })

        hoverStack?.let { ctx.method_51446(field_22793, it, hoverX, hoverY) }
        hoverLines?.let { ctx.method_51434(field_22793, it, hoverX, hoverY) }
    }

    /** แถวหัวรายการ: สถานะ/ชื่อ + สรุป input→output + ปุ่ม edit/del */
    private fun drawTradeRow(ctx: class_332, t: NpcTrade, i: Int, x: Int, y: Int, w: Int, mouseX: Int, mouseY: Int) {
        // Buttons are placed right to left from bx: delete at x+w-22, ON/OFF at x+w-66, Edit at
        // x+w-112. The summary sits just left of Edit, and the label gets whatever width remains.
        ctx.method_25294(x, y, x + w, y + rowH - 2, if (open == i) 0x5522324E else 0x33000000)
        var bx = x + w - 4
        bx -= 18
        npcBtn(ctx, bx, y + 1, 18, 16, "§c✖", 0x99551122.toInt(), 0xCCAA2244.toInt(), mouseX, mouseY)
        // Removes this trade and collapses the editor, whichever row was open.
        addHit(bx, y + 1, 18, 16) { npc.trades.remove(t); setOpen(-1) }
        bx -= 44
        npcBtn(ctx, bx, y + 1, 42, 16, if (t.enabled) "ON" else "OFF",
            if (t.enabled) 0x99115533.toInt() else 0x99333333.toInt(),
            if (t.enabled) 0xCC22AA44.toInt() else 0xCC555555.toInt(), mouseX, mouseY)
        addHit(bx, y + 1, 42, 16) { t.enabled = !t.enabled }
        bx -= 46
        npcBtn(ctx, bx, y + 1, 44, 16, if (open == i) "Close" else "Edit", 0x99113355.toInt(), 0xCC2244AA.toInt(), mouseX, mouseY)
        // Clicking the open row's button collapses it. Any other row's button opens that row and
        // closes the previous one.
        addHit(bx, y + 1, 44, 16) { setOpen(if (open == i) -1 else i) }
        val summary = "§8${t.inputs.size} ➜ ${t.outputs.size}"
        val sw = field_22793.method_1727(summary) + 8
        ctx.method_25303(field_22793, summary, bx - sw, y + 5, 0xFFFFFF)
        // When the space left for the label is 8 pixels or less, trim returns an empty string.
        ctx.method_25303(field_22793, "§f${trim(t.label, bx - sw - x - 10)}", x + 4, y + 5, 0xFFFFFF)
    }

    /** ขยาย: ชื่อ/ยศ + INPUT (ให้) ซ้าย ➜ OUTPUT (ได้) ขวา + ทูลบาร์เพิ่ม */
    private fun drawEditor(ctx: class_332, t: NpcTrade, x: Int, y: Int, w: Int, mouseX: Int, mouseY: Int) {
        ctx.method_25294(x, y, x + w, y + editH, 0x22000000)

        // Two equal columns separated by the arrow gap. For w 376, colW is 175, the GIVE column
        // starts at x+6, and the GET column at x+195.
        val colW = (w - 26) / 2
        val giveX = x + 6; val getX = x + w - 6 - colW
        val nameLabelW = field_22793.method_1727("Name") + 6
        val permLabelW = field_22793.method_1727("Rank") + 6
        // The name and rank fields split the width evenly after their labels and 24 pixels of
        // spacing.
        val fieldW = (w - 24 - nameLabelW - permLabelW) / 2
        ctx.method_25303(field_22793, "§7Name", giveX, y + 6, 0xFFFFFF)
        nameBox.x = giveX + nameLabelW; nameBox.y = y + 2; nameBox.w = fieldW
        nameBox.render(ctx, field_22793, t.label, "ชื่อรายการ")
        // Clicking only moves focus. Both boxes render the trade's current values, and the key
        // handlers write edits straight into t.label and t.permission.
        addHit(nameBox.x, nameBox.y, fieldW, 14) { focusOn(nameBox) }
        val permLabelX = nameBox.x + fieldW + 8
        ctx.method_25303(field_22793, "§7Rank", permLabelX, y + 6, 0xFFFFFF)
        permBox.x = permLabelX + permLabelW; permBox.y = y + 2; permBox.w = fieldW
        permBox.render(ctx, field_22793, t.permission, "ยศ LP · ว่าง = ทุกคน")
        addHit(permBox.x, permBox.y, fieldW, 14) { focusOn(permBox) }

        // สลับ add เข้าฝั่งไหน
        ctx.method_25303(field_22793, if (!toOutput) "§a▸ ให้ (GIVE)" else "§7ให้ (GIVE)", giveX, y + 24, 0xFFFFFF)
        // The side headings double as toggles for toOutput, which decides where Item, Pokemon and
        // Money additions go.
        addHit(giveX, y + 22, colW, 12) { setToOutput(false) }
        ctx.method_25303(field_22793, if (toOutput) "§a▸ ได้ (GET)" else "§7ได้ (GET)", getX, y + 24, 0xFFFFFF)
        addHit(getX, y + 22, colW, 12) { setToOutput(true) }
        ctx.method_25303(field_22793, "§8➜", x + w / 2 - 4, y + 54, 0xFFFFFF)

        drawColumn(ctx, t.inputs, giveX, y + 36, colW, mouseX, mouseY, true)
        drawColumn(ctx, t.outputs, getX, y + 36, colW, mouseX, mouseY, false)

        // ทูลบาร์เพิ่ม
        val ty = y + editH - 20; var bx = giveX; val rowRight = x + w - 6
        // A toolbar button that would extend past rowRight is skipped entirely, with no drawing
        // and no hit.
        fun spaceFor(wDesired: Int) = bx + wDesired <= rowRight
        fun toolBtn(label: String, wBtn: Int, bg: Int, bgH: Int, act: () -> Unit) {
            if (!spaceFor(wBtn)) return
            npcBtn(ctx, bx, ty, wBtn, 16, label, bg, bgH, mouseX, mouseY)
            addHit(bx, ty, wBtn, 16, act); bx += wBtn + 4
        }
        toolBtn("+ Item", 66, 0x99115533.toInt(), 0xCC22AA44.toInt()) {
            // The callback sends a capture request. capture reads toOutput when it sends, not when
            // the picker opened.
            class_310.method_1551().method_1507(NpcItemPickScreen(this, toOutput) { slot, n -> capture(t, "SLOT", slot, n) })
        }
        toolBtn("+ Pokemon", 76, 0x99551155.toInt(), 0xCCAA22AA.toInt()) {
            // The target list is chosen when the button is clicked, before the picker opens.
            val side = if (toOutput) t.outputs else t.inputs
            class_310.method_1551().method_1507(NpcPokemonPickScreen(this) { e -> side.add(e) })
        }
        // เงิน: กรอกแล้วกด +MONEY ขวาสุด
        val addW = 62; val boxW = 62
        val moneyW = boxW + 6 + addW
        // The money box is right-aligned against rowRight but never left of the last toolbar
        // button. With rowRight at x+370 and moneyW 130, it lands at x+240 unless bx is already
        // further right.
        val mx = max(bx, rowRight - moneyW)
        moneyBox.x = mx; moneyBox.y = ty + 1; moneyBox.w = boxW
        moneyBox.render(ctx, field_22793)
        // With width 0, inside() rejects every point, so a box scrolled out of view cannot take
        // focus.
        if (moneyBox.y < clipTop || moneyBox.y + 14 > clipBottom) moneyBox.w = 0   // scissor: ไม่รับคลิกนอกบล็อก
        npcBtn(ctx, mx + boxW + 6, ty, addW, 16, "+ Money", 0x99553311.toInt(), 0xCCAA6622.toInt(), mouseX, mouseY)
        addHit(mx + boxW + 6, ty, addW, 16) {
            // Empty text parses as null, giving 0.0, so nothing is added. The typed text is kept
            // as the display string.
            val v = moneyBox.text.toDoubleOrNull() ?: 0.0
            if (v > 0) {
                val list = if (toOutput) t.outputs else t.inputs
                list.add(NpcTradeEntry().also { it.kind = "MONEY"; it.amount = v; it.display = moneyBox.text })
            }
        }
    }

    /** คอลัมน์ slot ของ input/output — hover ไอเทม/มอนเห็น info, คลิก ✖ ลบ */
    private fun drawColumn(ctx: class_332, list: MutableList<NpcTradeEntry>, x: Int, y: Int, w: Int, mouseX: Int, mouseY: Int, require: Boolean) {
        // The 56-pixel box fits three 18-pixel slots.
        ctx.method_25294(x, y, x + w, y + 56, 0x33000000)
        if (list.isEmpty()) {
            ctx.method_25303(field_22793, "§8ว่าง", x + 4, y + 4, 0xFFFFFF); return
        }
        // With five entries, two rows are shown followed by "+3".
        val maxRows = if (list.size > 3) 2 else 3   // กันล้น — ที่เหลือขึ้น "+N อย่าง" แทน
        var ry = y + 2
        list.toList().forEachIndexed { i, e ->   // toList = snapshot กัน ConcurrentModification เวลาลบ
          if (i < maxRows) {
            if (e.kind == "MONEY") {
                // The amount is truncated to a whole number, so 12.9 shows as 12.
                ctx.method_25303(field_22793, "§e${trim(e.amount.toLong().toString(), w - 22)}", x + 4, ry + 4, 0xFFFFFF)
            } else {
                val stack = iconOf(e)
                if (!stack.method_7960()) {
                    ctx.method_51427(stack, x + 2, ry)
                    if (mouseX in (x + 2)..(x + 18) && mouseY in ry..(ry + 16)) {
                        hoverX = mouseX; hoverY = mouseY
                        // The require flag is true for the GIVE column and false for GET, and it
                        // is passed to the Pokemon card.
                        if (e.kind == "POKEMON") hoverLines = NpcPokeCard.lines(e.species, e.form, e.level, e.shiny, e.hiddenAbility, e.perfectIvs, e.unbreed, require)
                        else hoverStack = stack
                    }
                }
                val n = if (e.count > 1) " x${e.count}" else ""
                ctx.method_25303(field_22793, "§f${trim(e.display + n, w - 42)}", x + 21, ry + 4, 0xFFFFFF)
            }
            npcBtn(ctx, x + w - 16, ry, 14, 14, "§c✖", 0x99551122.toInt(), 0xCCAA2244.toInt(), mouseX, mouseY)
            // Removes from the live list, not from the snapshot being iterated.
            addHit(x + w - 16, ry, 14, 14) { list.remove(e) }
            ry += 18
          }
        }
        if (list.size > maxRows) {
            ctx.method_25303(field_22793, "§8+${list.size - maxRows} อย่าง", x + 4, ry + 4, 0xFFFFFF)
        }
    }

    /**
     * Non-Pokemon entries use their item SNBT. A Pokemon entry uses its stored icon SNBT first,
     * then a species lookup, and falls back to an empty stack when the species is blank or the
     * lookup throws.
     */
    private fun iconOf(e: NpcTradeEntry): class_1799 {
        if (e.kind != "POKEMON") return NpcTradeData.stackOf(e.itemSnbt)
        if (e.iconSnbt.isNotBlank()) return NpcTradeData.stackOf(e.iconSnbt)
        if (e.species.isBlank()) return class_1799.field_8037
        return runCatching { CobblemonHelper.iconStackFor(e.species, e.shiny) }.getOrDefault(class_1799.field_8037)
    }

    /** ส่งคำขอเก็บของจาก slot ที่เลือกเข้าฝั่ง IN/OUT ของรายการ พร้อม config ปัจจุบัน */
    private fun capture(t: NpcTrade, source: String, index: Int, count: Int) {
        // Sends the NPC id, trade id, side, source, slot index, count, and the whole admin config
        // as JSON. Nothing is added locally here.
        ClientPlayNetworking.send(
            NpcTradeCapturePayload(
                npc.id, t.id, if (toOutput) "OUT" else "IN",
                source, index, count,
                gson.toJson(admin.data.config),
            )
        )
    }

    /**
     * Trade edits are already applied in place to the npc objects, so Save only calls
     * admin.saveToServer and plays a sound.
     */
    private fun save() { admin.saveToServer(); NpcSounds.click() }
    /**
     * Clears the trade-view flag and returns to the same parent instance that opened this screen.
     */
    private fun back() { NpcNav.tradeOpen = false; NpcSounds.close(); class_310.method_1551().method_1507(parent) }

    private fun trim(s: String, maxW: Int): String {
        if (maxW <= 8) return ""
        if (field_22793.method_1727(s) <= maxW) return s
        var out = s
        // Drops one character at a time until the text plus an ellipsis fits. It ends as a bare
        // ellipsis if nothing fits.
        while (out.isNotEmpty() && field_22793.method_1727("$out…") > maxW) out = out.dropLast(1)
        return "$out…"
    }

    /**
     * The money box is always unfocused here, and passing null clears focus from all three fields.
     */
    private fun focusOn(box: NpcTextBox?) {
        moneyBox.focused = false
        nameBox.focused = box === nameBox
        permBox.focused = box === permBox
    }

    /**
     * Returns null when open is -1 or out of range.
     */
    private fun openTrade() = npc.trades.getOrNull(open)

    // ===== clicks / scroll / keyboard =====
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            focusOn(null)
            // The money box gets the click before any hit. Hit edges are inclusive on every side,
            // while inside() excludes the right and bottom edges.
            moneyBox.focused = moneyBox.inside(mouseX, mouseY)
            if (moneyBox.focused) return true
            for (h in hits) if (mouseX in h.x.toDouble()..(h.x + h.w).toDouble() && mouseY in h.y.toDouble()..(h.y + h.h).toDouble()) {
                NpcSounds.click(); h.action(); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, hAmount: Double, vAmount: Double): Boolean {
        // Each wheel step moves 12 pixels, and the value is clamped at 0.
        scroll = (scroll - (vAmount * 12).toInt()).coerceAtLeast(0); return true
    }

    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        val t = openTrade()
        if (t != null) {
            // Name text is limited to 32 characters and rank text to 64. Both apply only while a
            // trade is open.
            if (nameBox.focused) { t.label = nameBox.charTyped(chr, t.label, 32); return true }
            if (permBox.focused) { t.permission = permBox.charTyped(chr, t.permission, 64); return true }
        }
        // The money box reports the key as handled whenever it is focused, even if it rejected the
        // character.
        return moneyBox.charTyped(chr) || super.method_25400(chr, modifiers)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key 256 bypasses all field handling and goes straight to the superclass.
        if (keyCode != 256) {
            val t = openTrade()
            if (t != null) {
                if (nameBox.focused) { t.label = nameBox.keyPressed(keyCode, t.label); return true }
                if (permBox.focused) { t.permission = permBox.keyPressed(keyCode, t.permission); return true }
            }
            if (moneyBox.keyPressed(keyCode)) return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Routes this override through back, so it returns to the parent screen.
     */
    override fun method_25419() = back()
    override fun method_25421() = false

    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    class MoneyBox {
        /**
         * The box is always 14 pixels high and starts with the text "100".
         */
        var x = 0; var y = 0; var w = 40; var text = "100"; var focused = false
        fun inside(mx: Double, my: Double) = mx >= x && mx < x + w && my >= y && my < y + 14
        fun render(ctx: class_332, tr: class_327) {
            ctx.method_25294(x - 1, y - 1, x + w + 1, y + 15, if (focused) 0xFFDDDDDD.toInt() else 0xFF6A6A80.toInt())
            ctx.method_25294(x, y, x + w, y + 14, 0xFF0E0E18.toInt())
            ctx.method_25303(tr, if (text.isEmpty()) "§80" else "§e$text", x + 4, y + 3, 0xFFFFFF)
        }
        fun charTyped(c: Char): Boolean {
            if (!focused) return false
            // Only digits are accepted, up to 10 characters. Other characters are swallowed while
            // the box is focused.
            if (c.isDigit() && text.length < 10) text += c
            return true
        }
        fun keyPressed(code: Int): Boolean {
            if (!focused) return false
            // Only code 259 on non-empty text is consumed, and it deletes the last character.
            if (code == 259 && text.isNotEmpty()) { text = text.dropLast(1); return true }
            return false
        }
    }
}
