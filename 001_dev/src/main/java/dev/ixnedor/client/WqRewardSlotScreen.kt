/*
 * Edits one reward slot's JSON object, taken from the parent edit screen, in place: rows are
 * appended to or removed from its "items" array, and its currencyId and amount are written back on
 * leaving. Each frame, drawing rebuilds a list of clickable rectangles, and mouse clicks test that
 * list, so hit areas match what was last drawn. Row icons come from a cache keyed by array index,
 * which is cleared whenever the array may have changed. The item picker is given this same array,
 * so its changes land in the slot directly.
 */
package dev.ixnedor.client

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import net.minecraft.class_7923
import org.lwjgl.glfw.GLFW

/**
 * ตั้งค่าของรางวัลในช่องหนึ่งแบบมี GUI: **รายการไอเทม** (ลบได้)
 * + เพิ่มใหม่ (พิมพ์ itemId + จำนวน หรือกด **Pick…** เลือก)
 * + เงิน (`currencyId`, `amount`) — แก้บน slot JSON ของ [parent] โดยตรง
 * ค่าเงินถูกเขียนลง slot ตอนกลับ (Done/Back/Esc)
 */
@Environment(EnvType.CLIENT)
class WqRewardSlotScreen(
    private val parent: WqQuestEditScreen,
    slotKey: String,
    private val slotLabel: String,
) : class_437(class_2561.method_43470("Reward Slot")) {

    private val slot = parent.slotObj(slotKey)
    /**
     * If the slot has no "items" entry, an empty array is attached to the slot first, so rows
     * added through this reference reach the slot JSON.
     */
    private val items: JsonArray = slot.getAsJsonArray("items") ?: JsonArray().also { slot.add("items", it) }

    private val pw = 380; private val ph = 250
    /**
     * Recomputed on every access so the panel stays centred after a resize, e.g. a width of 800
     * gives px = (800 - 380) / 2 = 210.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    /**
     * Null until method_25426 runs; that method reads their current text, so typed values survive
     * a re-init.
     */
    private var idF: class_342? = null
    private var cntF: class_342? = null
    private var curF: class_342? = null
    private var amtF: class_342? = null

    private val rowH = 18
    private val maxVisible = 5
    /**
     * Index of the first visible row; the wheel can push it out of range, and it is clamped during
     * drawing.
     */
    private var scroll = 0
    /**
     * Holds the fractional part of wheel deltas until a whole step builds up.
     */
    private var scrollAcc = 0.0
    private var status = ""

    /**
     * cache stack ของแต่ละแถว (key = ดัชนีใน items) — mutate JSON แล้ว **ต้อง clear**
     * ไม่งั้นไอคอนค้าง. แถวที่มี `itemSnbt` ใช้ stack ที่ parse จาก snbt นั้น
     * แทนการหาจาก registry ด้วย itemId
     */
    private val stackCache = HashMap<Int, class_1799>()

    /**
     * Unparsable ids and thrown exceptions give null; comparing the returned item's id with the
     * requested one rejects a lookup that resolved to a different entry.
     */
    private fun stackFor(id: String): class_1799? = try {
        val rid = class_2960.method_12829(id) ?: return null
        val item = class_7923.field_41178.method_10223(rid)
        if (class_7923.field_41178.method_10221(item).toString() == rid.toString())
            class_1799(item) else null
    } catch (e: Exception) {
        null
    }

    /** stack ของแถว idx: custom snbt (cache) ก่อน → itemId ใน registry (cache) → ไม่รู้จัก = null */
    private fun rowStack(idx: Int, o: JsonObject): class_1799? {
        stackCache[idx]?.let { return it }
        // A missing or non-primitive itemSnbt counts as blank and falls through to the itemId
        // lookup.
        val snbt = o.get("itemSnbt")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        if (snbt.isNotBlank()) {
            // The SNBT path needs the loaded world's registry access; with no world, the row falls
            // back to itemId.
            val lp = class_310.method_1551().field_1687?.method_30349()
            if (lp != null) {
                // Parse failures are swallowed, and an empty parsed stack is not cached, so either
                // case uses itemId.
                runCatching {
                    val s = class_1799.method_57360(lp, class_2522.method_10718(snbt))
                    if (s.isPresent && !s.get().method_7960()) { stackCache[idx] = s.get(); return s.get() }
                }
            }
        }
        // A missing itemId becomes "", so stackFor returns null; null results are not cached and
        // are retried every frame.
        val id = o.get("itemId")?.asString ?: ""
        val s = stackFor(id) ?: return null
        stackCache[idx] = s
        return s
    }

    /** เรียกจาก ItemPicker หลังเลือกไอเทม — แสดงข้อความสถานะที่ส่งมา */
    fun onPicked(message: String) {
        status = message
        stackCache.clear()  // รายการอาจเปลี่ยน — ให้ icon/hover สดเสมอ
    }

    override fun method_25421() = false

    override fun method_25426() {
        super.method_25426()
        val bx = px; val by = py
        idF = field(bx + 14, by + 148, 200, idF?.method_1882() ?: "", 120, "minecraft:diamond")
        cntF = field(bx + 218, by + 148, 36, cntF?.method_1882() ?: "1", 4, "x")
        val curStr =
            (slot.get("currencyId")?.takeIf { it.isJsonPrimitive }?.asString ?: "")
        curF = field(bx + 60, by + 186, 160, curF?.method_1882() ?: curStr, 60, "currency id (ว่าง = ไม่มี)")
        // Only a positive amount is shown, and whole numbers drop the decimal: 50.0 shows as "50"
        // and 2.5 as "2.5", while 0 or a negative value leaves the field blank.
        val amtStr = slot.get("amount")?.takeIf { it.isJsonPrimitive }?.asDouble?.let {
            if (it > 0) { if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() } else ""
        } ?: ""
        amtF = field(bx + 224, by + 186, 70, amtF?.method_1882() ?: amtStr, 10, "จำนวน")
    }

    /**
     * Keeps alpha and scales each colour channel by f with truncation, e.g. 0xCC1EA64C at 0.8
     * gives 0xCC18843C.
     */
    private fun darker(c: Int, f: Float = 0.66f): Int {
        val a = c ushr 24
        val r = (((c ushr 16) and 0xFF) * f).toInt()
        val g = (((c ushr 8) and 0xFF) * f).toInt()
        val b = (((c) and 0xFF) * f).toInt()
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    /**
     * Only draws the button; the click area must be added to listHits separately with the same
     * bounds. An unhovered button is darkened to 0.8, and its gradient ends at 0.66 of that
     * colour.
     */
    private fun btn(g: class_332, x: Int, y: Int, w: Int, h: Int, mx: Int, my: Int, base: Int, label: String) {
        val hov = mx in x..(x + w) && my in y..(y + h)
        val c = if (hov) base else darker(base, 0.8f)
        g.method_25296(x, y, x + w, y + h, c, darker(c))
        g.method_25294(x, y, x + w, y + 1, if (hov) 0x88FFFFFF.toInt() else 0x44FFFFFF)
        g.method_25300(field_22793, label, x + w / 2, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
    }

    override fun method_25420(g: class_332, mx: Int, my: Int, pt: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mx: Int, my: Int, pt: Float) {
        // Cleared before drawing so regions from the previous frame cannot fire; clicks pick the
        // first match in the order regions are added below.
        listHits.clear()
        super.method_25420(g, mx, my, pt)
        val x = px; val y = py
        g.method_25294(x - 3, y - 3, x + pw + 3, y + ph + 3, 0x55000000)
        g.method_25294(x - 2, y - 2, x + pw + 2, y + ph + 2, 0x33FFFFFF)
        g.method_25296(x, y, x + pw, y + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        g.method_25296(x, y, x + pw, y + 22, 0x3A4DA8E1, 0x004DA8E1)
        g.method_25294(x, y, x + pw, y + 1, 0x66FFFFFF); g.method_25294(x, y, x + 1, y + ph, 0x66FFFFFF)

        g.method_25303(field_22793, "§7‹ Back", x + 8, y + 7, 0xAAAAAA)
        listHits.add(Hit(x + 8, y + 4, 40, 12) { back() })
        g.method_25300(field_22793, "§6รางวัลช่อง $slotLabel", x + pw / 2, y + 7, 0xFFFFFF)

        // ── รายการไอเทมใน slot ──
        val listY = y + 40
        g.method_25303(field_22793, "§eไอเทม §8(✖ ลบ)", x + 14, y + 28, 0xFFFFFF)
        // With 8 items, max is 3, so scroll stays within 0..3 and the last five rows stay visible.
        val max = (items.size() - maxVisible).coerceAtLeast(0)
        scroll = scroll.coerceIn(0, max)
        var hover: class_1799? = null
        for (i in 0 until maxVisible) {
            val idx = i + scroll
            if (idx >= items.size()) break
            val o = items[idx].asJsonObject
            val cnt = o.get("count")?.asInt ?: 1
            val ry = listY + i * rowH
            val hov = mx in (x + 12)..(x + pw - 12) && my in ry..(ry + rowH - 2)
            g.method_25294(x + 12, ry, x + pw - 12, ry + rowH - 2, if (hov) 0x55253040 else 0x33000000)
            val stack = rowStack(idx, o)
            if (stack != null) {
                g.method_51427(stack, x + 14, ry)
                if (hov) hover = stack
                g.method_27535(field_22793, class_2561.method_43470("").method_10852(stack.method_7964())
                    .method_10852(class_2561.method_43470(" §7x$cnt")), x + 34, ry + 4, 0xFFFFFF)
            } else {
                val iid = o.get("itemId")?.asString ?: "?"
                g.method_25303(field_22793, "§f$iid §7x$cnt", x + 34, ry + 4, 0xFFFFFF)
            }
            g.method_25303(field_22793, "§c✖", x + pw - 28, ry + 4, 0xFFFFFF)
            // The delete action captures idx from this frame; because regions are rebuilt every
            // frame, the index matches the row on screen when clicked.
            listHits.add(Hit(x + pw - 32, ry, 18, rowH - 2) {
                items.remove(idx)
                // Every later row's index shifts down by one after a removal, so cached stacks
                // would otherwise show under the wrong rows.
                stackCache.clear()  // shift index — กันไอคอน/ปุ่มลบชี้ผิดแถว
                status = "§aลบแล้ว"
            })
        }
        if (items.size() == 0) {
            g.method_25303(field_22793, "§8ยังไม่มีไอเทม — เพิ่มด้านล่าง", x + 16, listY + 4, 0x777777)
        }
        if (items.size() > maxVisible) {
            // Shows a 1-based range, e.g. scroll 3 with 8 items reads "4-8/8".
            g.method_25303(field_22793, "§8(${scroll + 1}-${minOf(scroll + maxVisible, items.size())}/${items.size()} เลื่อนล้อ)",
                x + pw - 120, y + 28, 0x777777)
        }

        // ── เพิ่มไอเทม ──
        g.method_25294(x + 12, y + 136, x + pw - 12, y + 137, 0x33FFFFFF)
        g.method_25303(field_22793, "§7เพิ่มไอเทม (id + จำนวน หรือเลือกจากกระเป๋า):", x + 14, y + 138, 0xFFFFFF)
        btn(g, x + 258, y + 148, 44, 14, mx, my, 0xCC1EA64C.toInt(), "§f+ Add")
        listHits.add(Hit(x + 258, y + 148, 44, 14) { addItem() })
        btn(g, x + 306, y + 148, 60, 14, mx, my, 0xCC7A38C6.toInt(), "§fPick…")
        listHits.add(Hit(x + 306, y + 148, 60, 14) {
            // The picker gets the live items array rather than a copy of the entries, so rows it
            // adds go straight into the slot.
            class_310.method_1551().method_1507(WqItemPickerScreen(this, items))
        })

        // ── เงิน ──
        g.method_25303(field_22793, "§7เงิน:", x + 14, y + 189, 0xFFFFFF)
        g.method_25303(field_22793, "§8(Impactor เช่น impactor:dollars — ว่าง = ไม่ให้เงิน)", x + 14, y + 205, 0x777777)

        // ── Done + สถานะ ──
        btn(g, x + pw - 110, y + ph - 24, 96, 16, mx, my, 0xEE3478D8.toInt(), "§fDone")
        listHits.add(Hit(x + pw - 110, y + ph - 24, 96, 16) { back() })
        if (status.isNotBlank()) g.method_25303(field_22793, status, x + 14, y + ph - 20, 0xFFFFFF)

        // วาด widget (ช่องกรอก) ทับแผงแล้วค่อยวาด tooltip บนสุด
        super.method_25394(g, mx, my, pt)
        hover?.let { g.method_51446(field_22793, it, mx, my) }
    }

    /**
     * Appends a new row even when the same itemId is already listed; nothing is merged.
     */
    private fun addItem() {
        val iid = idF?.method_1882()?.trim().orEmpty()
        if (iid.isBlank()) { status = "§cใส่ไอดีไอเทมก่อน"; return }
        // The same registry check used for icons, so only ids that resolve to a real item are
        // saved.
        if (stackFor(iid) == null) { status = "§cไม่รู้จักไอเทม '$iid'"; return }
        items.add(JsonObject().apply {
            addProperty("itemId", iid)
            // An unparsable count becomes 1, and the result is clamped, so "0" gives 1 and "99999"
            // gives 6400.
            addProperty("count", (cntF?.method_1882()?.trim()?.toIntOrNull() ?: 1).coerceIn(1, 6400))
        })
        stackCache.clear()  // กัน cache ค้าง
        status = "§aเพิ่ม $iid แล้ว"
    }

    private fun back() {
        // Writes currencyId even when empty; an unparsable amount is stored as 0.0. Items need no
        // save step because they were edited in place.
        slot.addProperty("currencyId", curF?.method_1882()?.trim().orEmpty())
        slot.addProperty("amount", amtF?.method_1882()?.trim()?.toDoubleOrNull() ?: 0.0)
        WqSounds.click()
        class_310.method_1551().method_1507(parent)
    }

    @Environment(EnvType.CLIENT)
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
    private val listHits = ArrayList<Hit>()

    override fun method_25402(mx: Double, my: Double, btn: Int): Boolean {
        /**
         * Only button 0 is handled. The first matching region wins, and a match consumes the
         * click; otherwise the click passes on to the text fields.
         */
        if (btn == 0) listHits.toList().firstOrNull { mx >= it.x && mx <= it.x + it.w && my >= it.y && my <= it.y + it.h }
            ?.let { WqSounds.click(); it.action(); return true }
        return super.method_25402(mx, my, btn)
    }

    /**
     * Wheel-up (positive v) lowers scroll. Deltas of 0.4 then 0.7 give step 0 with 0.4 kept, then
     * 1.1 truncates to step 1 with 0.1 kept. The event is always reported as handled.
     */
    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll -= step; return true
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape saves through back(), the same as Done and Back.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { back(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Builds a text field 14 pixels high with the given maximum length, text and grey placeholder,
     * and adds it to the screen so super.method_25394 draws it.
     */
    private fun field(fx: Int, fy: Int, w: Int, value: String, max: Int, holder: String): class_342 =
        class_342(field_22793, fx, fy, w, 14, class_2561.method_43470("")).apply {
            method_1880(max); method_1852(value); method_47404(class_2561.method_43470("§8$holder")); method_37063(this)
        }
}
