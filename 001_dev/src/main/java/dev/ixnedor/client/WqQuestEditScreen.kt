/*
 * Client screen for creating or editing one quest, all of it kept in the JSON object q, which is
 * parsed from presetJson or left empty when that text is blank or fails to parse. method_25426
 * builds the text fields and keeps any text already typed, so re-running it loses nothing. Each
 * frame, method_25394 draws the panel and rebuilds the hits list of clickable rectangles, which
 * method_25402 checks on left click. Buff rows are added to and removed from q's "buffs" array
 * directly. Typed field values reach q only through collect(), which runs before a sub-screen
 * opens and before save() sends q's JSON text as "quest_save".
 */
package dev.ixnedor.client

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/** หน้าแก้ไข/สร้างเควส — ชื่อ/ประเภท/เป้า + ฉายาสีไล่ระดับ + บัฟ + ช่องรางวัล + ปุ่มบันทึก */
@Environment(EnvType.CLIENT)
class WqQuestEditScreen(private val parent: class_437, presetJson: String) : class_437(class_2561.method_43470("Quest Editor")) {

    /**
     * Shared state of the editor, marked internal so other classes in this module can read and
     * change it; any parse failure falls back to an empty object rather than throwing.
     */
    internal val q: JsonObject = try {
        if (presetJson.isBlank()) JsonObject() else JsonParser.parseString(presetJson).asJsonObject
    } catch (_: Exception) { JsonObject() }

    /**
     * Panel size; px/py are getters recomputed on every use, so the panel stays centred after a
     * resize, e.g. field_22789 = 640 gives px = (640 - 440) / 2 = 100.
     */
    private val pw = 440; private val ph = 300
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    /**
     * Null until method_25426 first runs; method_25426 reads each field's old text through ?. so
     * re-initialising keeps what the user typed.
     */
    private var nameF: class_342? = null
    private var descF: class_342? = null
    private var targetF: class_342? = null
    private var titleF: class_342? = null
    private var colorsF: class_342? = null
    private var pctAF: class_342? = null
    private var pctBF: class_342? = null
    private var buffValF: class_342? = null
    private var buffHrsF: class_342? = null
    private var buffArgF: class_342? = null

    /**
     * Cycled by the type button; a value from JSON that is not in its list gets indexOf -1,
     * coerced to 0, so the next click moves to "DEFEAT".
     */
    private var qtype: String = jstr("type", "CATCH")
    /**
     * Always starts at the first buff type, whatever buffs q already holds.
     */
    private var buffType: String = "WORKER_SPEED"
    private var buffScroll = 0
    /**
     * Holds the fractional part of wheel deltas so small smooth-scroll steps add up to whole rows.
     */
    private var scrollAcc = 0.0
    private var status = ""

    /**
     * Cleared and refilled on every draw, so click targets always match what was last drawn.
     */
    private val hits = ArrayList<Hit>()
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    /**
     * Returns d for a missing key, a JSON null, an object or an array; numbers are primitives, so
     * a stored 1000 comes back as "1000".
     */
    private fun jstr(k: String, d: String = ""): String =
        q.get(k)?.takeIf { it.isJsonPrimitive }?.asString ?: d

    /**
     * Creates and attaches an empty array on first use, so callers can add to the result straight
     * away.
     */
    private fun buffs(): JsonArray = q.getAsJsonArray("buffs") ?: JsonArray().also { q.add("buffs", it) }
    internal fun slotObj(k: String): JsonObject = q.getAsJsonObject(k) ?: JsonObject().also { q.add(k, it) }

    override fun method_25421() = false

    /** ทำสีให้มืดลงตามตัวคูณ f (คง alpha เดิม) */
    private fun darker(c: Int, f: Float = 0.66f): Int {
        // Alpha is kept and each colour channel is scaled and truncated, e.g. 0xFF808080 with f =
        // 0.66 gives 128 * 0.66 = 84 (0x54), so 0xFF545454.
        val a = (c ushr 24) and 0xff
        val r = (((c ushr 16) and 0xff) * f).toInt()
        val g = (((c ushr 8) and 0xff) * f).toInt()
        val b = ((c and 0xff) * f).toInt()
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    override fun method_25426() {
        super.method_25426()
        // Gives a new quest an id made of "quest_" plus the current millisecond clock; an existing
        // id is left alone.
        if (jstr("id").isBlank()) q.addProperty("id", "quest_" + System.currentTimeMillis())
        val x = px; val y0 = py + 24

        // Builds a 14-pixel-high field with a character limit, starting text and a dark-grey
        // placeholder, and passes it to method_37063 before returning it.
        fun field(fx: Int, fy: Int, w: Int, text: String, max: Int, holder: String): class_342 {
            val f = class_342(field_22793, fx, fy, w, 14, class_2561.method_43470(""))
            f.method_1880(max); f.method_1852(text); f.method_47404(class_2561.method_43470("§8$holder"))
            method_37063(f); return f
        }

        nameF = field(x + 46, y0, 164, nameF?.method_1882() ?: jstr("name"), 60, "ชื่อเควส")
        targetF = field(x + 348, y0, 70, targetF?.method_1882() ?: jstr("target", "1000"), 10, "เป้า")
        descF = field(x + 70, y0 + 22, 348, descF?.method_1882() ?: jstr("desc"), 120, "คำอธิบายเควส")
        titleF = field(x + 46, y0 + 66, 150, titleF?.method_1882() ?: jstr("titleText"), 40, "ฉายาแชมป์")
        // If there is no earlier widget text, the stored titleColors array is joined with commas;
        // with no array, three default hex colours are used.
        colorsF = field(x + 226, y0 + 66, 100,
            colorsF?.method_1882() ?: q.getAsJsonArray("titleColors")?.joinToString(",") { it.asString }
            ?: "#FF5555,#FFD700,#55FFFF", 30, "#hex,#hex,#hex")
        pctAF = field(x + 350, y0 + 66, 24, pctAF?.method_1882() ?: jstr("pctA", "20"), 3, "A")
        pctBF = field(x + 398, y0 + 66, 24, pctBF?.method_1882() ?: jstr("pctB", "10"), 3, "B")
        // The buff input fields are never filled from q; they hold only the values for the next
        // buff added with "+".
        buffValF = field(x + 136, y0 + 134, 40, buffValF?.method_1882() ?: "1.5", 6, "x")
        buffHrsF = field(x + 180, y0 + 134, 40, buffHrsF?.method_1882() ?: "24", 6, "hrs")
        buffArgF = field(x + 248, y0 + 134, 170, buffArgF?.method_1882() ?: "", 60, "boss id (เฉพาะ BOSS_FINALE)")
    }

    // ===== วาด =====

    private fun panel(c: class_332, x: Int, y: Int, w: Int, h: Int) {
        // Draws a dark outer shadow, a faint border, a vertical gradient body, a 22-pixel header
        // tint that fades to transparent, and one-pixel highlights on the top and left edges.
        c.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0x55000000)
        c.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0x33ffffff)
        c.method_25296(x, y, x + w, y + h, 0xE6222240.toInt(), 0xE6101022.toInt())
        c.method_25296(x, y, x + w, y + 22, 0x3a4da8e1, 0x004da8e1)
        c.method_25294(x, y, x + w, y + 1, 0x66ffffff); c.method_25294(x, y, x + 1, y + h, 0x66ffffff)
    }

    private fun btn(c: class_332, x: Int, y: Int, w: Int, h: Int, mx: Int, my: Int, base: Int, label: String) {
        // Bounds are inclusive on both ends, matching the hit test in method_25402.
        val hov = mx in x..x + w && my in y..y + h
        val b = if (hov) base else darker(base, 0.80f)   // ใบสีเดียว ไล่ความมืดสีเดิม
        c.method_25296(x, y, x + w, y + h, b, darker(b))
        c.method_25294(x, y, x + w, y + 1, if (hov) 0x88ffffff.toInt() else 0x44ffffff)
        // The label is centred horizontally at x + w / 2 and vertically by subtracting the font's
        // line height from h.
        c.method_25300(field_22793, label, x + w / 2, y + (h - field_22793.field_2000) / 2, 0xffffff)
    }

    /**
     * Drops trailing characters until the rendered width fits; the result can be empty, and no
     * ellipsis is added.
     */
    private fun trimW(s: String, maxW: Int): String {
        var t = s
        while (t.isNotEmpty() && field_22793.method_1727(t) > maxW) t = t.dropLast(1)
        return t
    }

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Because method_25420 is overridden to do nothing, the background is drawn here directly,
        // once, before the panel.
        hits.clear(); super.method_25420(ctx, mouseX, mouseY, delta)
        val x = px; val y = py; val y0 = y + 24

        panel(ctx, x, y, pw, ph)
        ctx.method_25303(field_22793, "§7‹ Back", x + 8, y + 7, 0xaaaaaa)
        // Hits are registered in drawing order, and method_25402 acts on the first match, so an
        // earlier rectangle wins where two overlap.
        hits += Hit(x + 8, y + 4, 40, 12) { back() }
        ctx.method_25300(field_22793, "§6Quest Editor", x + pw / 2, y + 7, 0xffffff)

        // แถวที่ 1: ชื่อ + แท็บประเภท + เป้า
        ctx.method_25303(field_22793, "§7ชื่อ", x + 14, y0 + 3, 0xffffff)
        val types = listOf("CATCH", "DEFEAT", "DONATE", "FISHING")
        btn(ctx, x + 220, y0, 90, 14, mouseX, mouseY, 0xee341b18.toInt(), "§f$qtype")
        hits += Hit(x + 220, y0, 90, 14) { qtype = types[(types.indexOf(qtype).coerceAtLeast(0) + 1) % types.size] }
        ctx.method_25303(field_22793, "§7เป้า", x + 322, y0 + 3, 0xffffff)

        // แถวที่ 2: คำอธิบาย
        ctx.method_25303(field_22793, "§7อธิบาย", x + 14, y0 + 25, 0xffffff)

        // ตัวกรอง species / type: เปิดหน้าเลือกรายการ (WqSpeciesEditScreen / WqTypeEditScreen)
        val filterLabel = if (qtype == "DONATE") "§7ของบริจาค" else "§7Species"
        ctx.method_25303(field_22793, filterLabel, x + 14, y0 + 47, 0xffffff)
        // Species and type filter buttons appear only for non-DONATE quests; DONATE gets its own
        // list button below.
        if (qtype != "DONATE") {
            val nSp = q.getAsJsonArray("speciesFilter")?.size() ?: 0
            val nTy = q.getAsJsonArray("typeFilter")?.size() ?: 0
            // species กับ type ใช้ได้ทีละอย่าง — ตั้งอันหนึ่งแล้วอีกอันถูกล็อค
            val spLocked = nTy > 0   // ตั้ง type แล้ว ล็อค species
            val tyLocked = nSp > 0   // ตั้ง species แล้ว ล็อค type
            btn(ctx, x + 90, y0 + 44, 132, 14, mouseX, mouseY,
                if (spLocked) 0x66222430 else 0xaa1e6fb0.toInt(),
                if (spLocked) "§8Species… (ล็อคโดยธาตุ)" else "§fSpecies… §7(${if (nSp == 0) "ทุกตัว" else "$nSp"})")
            // A locked button is drawn but registers no hit, so clicking it does nothing.
            if (!spLocked) hits += Hit(x + 90, y0 + 44, 132, 14) {
                // Copies the typed values into q first so they are held there while the other
                // screen is shown.
                collect()
                class_310.method_1551().method_1507(WqSpeciesEditScreen(this))
            }
            ctx.method_25303(field_22793, "§7ธาตุ", x + 234, y0 + 47, 0xffffff)
            btn(ctx, x + 264, y0 + 44, 132, 14, mouseX, mouseY,
                if (tyLocked) 0x66222430 else 0xaa1e6fb0.toInt(),
                if (tyLocked) "§8Type… (ล็อคโดย Species)" else "§fType… §7(${if (nTy == 0) "ทุกธาตุ" else "$nTy"})")
            if (!tyLocked) hits += Hit(x + 264, y0 + 44, 132, 14) {
                collect()
                class_310.method_1551().method_1507(WqTypeEditScreen(this))
            }
        }

        // The count shown is the number of keys in the "donatePoints" object, or 0 when it is
        // missing.
        if (qtype == "DONATE") {
            // เควสบริจาค: แก้รายการของบริจาคในหน้าแยก
            val n = q.getAsJsonObject("donatePoints")?.size() ?: 0
            btn(ctx, x + 90, y0 + 44, 150, 14, mouseX, mouseY, 0xcc7a38c6.toInt(), "§fEdit List… §7($n)")
            hits += Hit(x + 90, y0 + 44, 150, 14) {
                collect()
                class_310.method_1551().method_1507(WqDonateEditScreen(this))
            }
            ctx.method_25303(field_22793, "§8ใส่ [1] [2] ในชื่อ/คำอธิบาย = ไอคอนชิ้นนั้น", x + 248, y0 + 47, 0x777777)
        }

        // แถวที่ 3: ฉายา + สี + A/B%
        ctx.method_25303(field_22793, "§7ฉายา", x + 14, y0 + 69, 0xffffff)
        ctx.method_25303(field_22793, "§7สี", x + 210, y0 + 69, 0xffffff)
        ctx.method_25303(field_22793, "§7A%", x + 332, y0 + 69, 0xffffff)
        ctx.method_25303(field_22793, "§7B%", x + 380, y0 + 69, 0xffffff)

        // พรีวิวฉายาแบบสดจากช่องที่พิมพ์
        previewTitle(ctx, x + 14, y0 + 81)

        // รายการบัฟ (แสดงทีละ 2 — เลื่อนล้อดู)
        ctx.method_25303(field_22793, "§eบัฟเมื่อเควสสำเร็จ §8(✖ ลบ)", x + 14, y0 + 92, 0xffffff)
        val arr = buffs()
        // Only two buff rows fit; e.g. 5 buffs give maxB = 3, and buffScroll = 3 shows entries 3
        // and 4.
        val maxB = (arr.size() - 2).coerceAtLeast(0)
        // Clamped here on every draw because method_25401 changes buffScroll without any bounds.
        buffScroll = buffScroll.coerceIn(0, maxB)
        for (i in 0 until 2) {
            val idx = i + buffScroll
            if (idx >= arr.size()) break
            val o = arr[idx].asJsonObject
            val ry = y0 + 102 + i * 16
            ctx.method_25294(x + 14, ry, x + pw - 14, ry + 14, 0x33000000)
            val t = o.get("type")?.asString ?: "?"
            val v = o.get("value")?.asDouble ?: 1.0
            val h = o.get("hours")?.asDouble ?: 24.0
            val a = o.get("arg")?.let { if (it.isJsonPrimitive) it.asString else "" } ?: ""
            // BOSS_FINALE rows also show their arg, or a red warning when it is blank.
            val extra = if (t == "BOSS_FINALE")
                " §d→ " + if (a.isBlank()) "§c(ยังไม่ใส่ boss id)" else a else ""
            ctx.method_25303(field_22793, trimW("§f$t §7x$v · ${h}h$extra", pw - 56),
                x + 18, ry + 3, 0xffffff)
            ctx.method_25303(field_22793, "§c✖", x + pw - 28, ry + 3, 0xffffff)
            // idx is captured per row, and method_25402 returns after the first action, so one
            // removal never shifts another hit's index in the same click.
            hits += Hit(x + pw - 32, ry, 18, 14) { arr.remove(idx) }
        }
        if (arr.size() == 0) ctx.method_25303(field_22793, "§8ยังไม่มีบัฟ", x + 18, y0 + 105, 0x777777)
        if (arr.size() > 2) ctx.method_25303(field_22793,
            "§8(${buffScroll + 1}/${arr.size()} เลื่อนล้อ)", x + pw - 100, y0 + 92, 0x777777)

        // เพิ่มบัฟ
        btn(ctx, x + 14, y0 + 134, 118, 14, mouseX, mouseY, 0xaa22324e.toInt(), "§b$buffType")
        // buffType always comes from buffTypes, so indexOf is never -1 here and the modulo wraps
        // LEGENDARY_RATE back to WORKER_SPEED.
        hits += Hit(x + 14, y0 + 134, 118, 14) { buffType = buffTypes[(buffTypes.indexOf(buffType) + 1) % buffTypes.size] }
        btn(ctx, x + 224, y0 + 134, 20, 14, mouseX, mouseY, 0xcc1ea64c.toInt(), "§f+")
        hits += Hit(x + 224, y0 + 134, 20, 14) {
            buffs().add(JsonObject().apply {
                addProperty("type", buffType)
                // Non-numeric value or hours text falls back to 1.5 and 24.0; arg is stored even
                // when it is empty.
                addProperty("value", buffValF?.method_1882()?.trim()?.toDoubleOrNull() ?: 1.5)
                addProperty("hours", buffHrsF?.method_1882()?.trim()?.toDoubleOrNull() ?: 24.0)
                addProperty("arg", buffArgF?.method_1882()?.trim() ?: "")
            })
            status = "§aเพิ่มบัฟแล้ว"
        }

        // ช่องรางวัล — กดเพื่อเปิดหน้าแก้ช่องนั้น, § 6$ = ช่องนั้นมีสกุลเงิน
        ctx.method_25303(field_22793, "§6รางวัล §7(คลิกช่องเพื่อแก้ · A/B ใช้กับ Tier)",
            x + 14, y0 + 156, 0xffffff)
        for ((i, s) in slots.withIndex()) {
            // The first five slots go on row 0 at width 78, and the other four on row 1 at width
            // 98; e.g. i = 6 (tierA) gives col 1, bx = x + 14 + 102 and byy = y0 + 186.
            val row = if (i < 5) 0 else 1
            val col = if (i < 5) i else i - 5
            val bw = if (row == 0) 78 else 98
            val bx = x + 14 + col * (bw + 4)
            val byy = y0 + 168 + row * 18
            // Reads without slotObj so that drawing never adds empty slot objects to q.
            val so = q.getAsJsonObject(s.first)
            val n = so?.getAsJsonArray("items")?.size() ?: 0
            val cur = so?.get("currencyId")?.let { if (it.isJsonPrimitive) it.asString else "" } ?: ""
            val mark = if (cur.isNotBlank()) "§6$" else ""
            btn(ctx, bx, byy, bw, 14, mouseX, mouseY, 0xaa1e6fb0.toInt(), "§f${s.second} §7($n)$mark")
            hits += Hit(bx, byy, bw, 14) {
                collect()
                class_310.method_1551().method_1507(WqRewardSlotScreen(this, s.first, s.second))
            }
        }

        // บันทึก
        btn(ctx, x + pw - 124, y + ph - 26, 110, 18, mouseX, mouseY, 0xcc1ea64c.toInt(), "§fSave")
        hits += Hit(x + pw - 124, y + ph - 26, 110, 18) { save() }
        if (status.isNotBlank()) ctx.method_25303(field_22793, status, x + 14, y + ph - 21, 0xffffff)

        // Called last so the text fields draw on top of the panel.
        super.method_25394(ctx, mouseX, mouseY, delta)
    }

    /** ไล่สีตัวหนังสือฉายาตามสีในช่อง "สี" (A→B→C) */
    private fun previewTitle(ctx: class_332, x: Int, y: Int) {
        // Nothing is drawn until the title field exists and holds non-blank text.
        val txt = titleF?.method_1882()?.trim() ?: return
        if (txt.isBlank()) return
        val lbl = "§7ตัวอย่างฉายา: "
        ctx.method_25303(field_22793, lbl, x, y, 0xffffff)
        var cx = x + field_22793.method_1727(lbl)
        val colorsText = colorsF?.method_1882() ?: ""
        // Entries that are not valid hex are dropped, and all valid ones are used, not just three;
        // with none left, the default three colours apply.
        val parsed = colorsText.split(",").mapNotNull { hex -> hex.trim().removePrefix("#").toIntOrNull(16) }
        val cols = parsed.ifEmpty { listOf(0xFF5555, 0xFFD700, 0x55FFFF) }
        // Linear interpolation of one 8-bit channel, chosen by the shift sh, between colours ia
        // and ib.
        fun lerp(ia: Int, ib: Int, f: Float, sh: Int): Int =
            (((cols[ia] shr sh) and 0xff) + (((cols[ib] shr sh) and 0xff) - ((cols[ia] shr sh) and 0xff)) * f).toInt()
        val n = txt.length
        for ((i, ch) in txt.withIndex()) {
            // t runs from 0 to 1 across the text; e.g. "ABCDE" with three colours gives i = 2 →
            // seg 1.0 → exactly the second colour, and i = 4 → seg 2.0 → ib capped to 2 → the
            // third.
            val t = if (n <= 1) 0f else i.toFloat() / (n - 1)
            val seg = t * (cols.size - 1)
            val ia = seg.toInt().coerceIn(0, cols.size - 1)
            val ib = (ia + 1).coerceAtMost(cols.size - 1)
            val f = seg - ia
            val r = lerp(ia, ib, f, 16); val g = lerp(ia, ib, f, 8); val b = lerp(ia, ib, f, 0)
            ctx.method_25303(field_22793, ch.toString(), cx, y,
                (0xff shl 24) or (r shl 16) or (g shl 8) or b)
            // Each character is drawn on its own and x advances by its measured width, which lets
            // every glyph take its own colour.
            cx += field_22793.method_1727(ch.toString())
        }
    }

    /**
     * The order of this list is the order the buff-type button cycles through.
     */
    private val buffTypes = listOf("WORKER_SPEED", "VANILLA_EXP", "POKEMON_EXP", "SHINY_RATE", "BOSS_FINALE", "SHOP_DISCOUNT", "LEGENDARY_RATE")
    /**
     * Each pair is a JSON key in q and the label shown on its button.
     */
    private val slots = listOf("r1" to "R1", "r2" to "R2", "r3" to "R3", "r4" to "R4", "r5" to "R5",
        "r6to10" to "R6-10", "tierA" to "Tier A", "tierB" to "Tier B", "tierC" to "Tier C")

    // ===== behavior =====

    private fun collect() {
        q.addProperty("name", nameF?.method_1882()?.trim() ?: "")
        q.addProperty("desc", descF?.method_1882()?.trim() ?: "")
        q.addProperty("type", qtype)
        // Text that is not a number falls back to the default: target becomes 1000 and the
        // percentages 20 and 10.
        q.addProperty("target", targetF?.method_1882()?.trim()?.toLongOrNull() ?: 1000L)
        q.addProperty("pctA", pctAF?.method_1882()?.trim()?.toIntOrNull() ?: 20)
        q.addProperty("pctB", pctBF?.method_1882()?.trim()?.toIntOrNull() ?: 10)
        q.addProperty("titleText", titleF?.method_1882()?.trim() ?: "")
        val cols = JsonArray()
        (colorsF?.method_1882() ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }.take(3).forEach { cols.add(it) }
        if (cols.size() > 0) q.add("titleColors", cols)
    }

    private fun save() {
        collect()
        // collect() has already run, so q holds the edits even when the save is refused for a
        // blank name.
        if ((nameF?.method_1882() ?: "").isBlank()) { status = "§cต้องตั้งชื่อเควสก่อน"; return }
        // Sends the whole q object as JSON text; the screen stays open so the user can edit and
        // save again.
        WqSounds.click(); WqNet.send("quest_save", q.toString())
        status = "§aส่งบันทึกแล้ว — แก้ต่อแล้วกด Save ได้อีก"
    }

    /**
     * Does not call collect(), so unsaved typing is not copied into q.
     */
    internal fun back() { WqSounds.click(); class_310.method_1551().method_1507(parent) }

    override fun method_25402(mx: Double, my: Double, button: Int): Boolean {
        // Only the left button is handled; a copy of hits is iterated, and the first matching
        // rectangle consumes the click before the widgets see it.
        if (button == 0) for (h in hits.toList())
            if (mx >= h.x && mx <= h.x + h.w && my >= h.y && my <= h.y + h.h) { WqSounds.click(); h.action(); return true }
        return super.method_25402(mx, my, button)
    }

    /**
     * Scrolling works anywhere on the screen; e.g. deltas of 0.4 three times add up to 1.2, giving
     * one step and leaving 0.2, and a positive delta lowers buffScroll.
     */
    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        buffScroll -= step; return true
    }

    override fun method_25404(key: Int, sc: Int, mods: Int): Boolean {
        // Returns true so the base screen does not also handle the key.
        if (key == 256) { back(); return true }   // ESC = Back
        return super.method_25404(key, sc, mods)
    }
}
