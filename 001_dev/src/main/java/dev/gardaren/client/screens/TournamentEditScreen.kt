/*
 * Edits the tournament held in TournamentClientState.editing as a JSON object, through eight text
 * fields, option rows and buttons. Text fields are filled from the JSON once per method_25426 call
 * and written back only by commit(), while option rows and Best-of cycles write straight into the
 * JSON when clicked. Each method_25394 call rebuilds the list of click rectangles, and
 * method_25402 matches clicks against that list, so only what was last drawn can be clicked.
 * Buttons that open other tournament screens call commit() first, and Save also passes the whole
 * object to GardaRenClient.send.
 */
package dev.gardaren.client.screens

import com.google.gson.JsonObject

import dev.gardaren.client.GardaRenClient
import dev.gardaren.client.TColor
import dev.gardaren.client.TField
import dev.gardaren.client.TUi
import dev.gardaren.client.TournamentClientState
import dev.gardaren.client.TournamentSounds

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/** หน้าแก้ไขทัวร์นาเมนต์ */
@Environment(EnvType.CLIENT)
class TournamentEditScreen : class_437(class_2561.method_43470("Edit Tournament")) {

    /**
     * px and py are getters, so the panel is re-centred from field_22789 and field_22790 on every
     * read; with a value of 854, px is (854 - 480) / 2 = 187.
     */
    private val pw = 480; private val ph = 292
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    private lateinit var fName: TField
    private lateinit var fRegSD: TField; private lateinit var fRegST: TField; private lateinit var fRegED: TField; private lateinit var fRegET: TField
    private lateinit var fStartD: TField; private lateinit var fStartT: TField; private lateinit var fMax: TField
    /**
     * List order decides which field gets a click when several contain the point, and it is also
     * the draw order.
     */
    private val fields = mutableListOf<TField>()
    private val hits = mutableListOf<Hit>()
    /**
     * Screen-space rectangle and the action to run when a left click lands inside it.
     */
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    /**
     * Creates and stores an empty object when nothing is being edited, so every reader and writer
     * on this screen shares one instance with TournamentClientState.
     */
    private val e: JsonObject get() { val t = TournamentClientState.editing ?: JsonObject().also { TournamentClientState.editing = it }; return t }

    /**
     * Fields are rebuilt on every call and loadFields then overwrites their text from the JSON, so
     * anything typed but not committed is replaced by the stored values.
     */
    override fun method_25426() {
        val cx = px + 14
        fName = TField(cx + 46, py + 22, pw - 74 - 52, placeholder = "เช่น Huataew Cup")
        fRegSD = TField(cx, py + 56, 78, placeholder = "01/01/2026")
        fRegST = TField(cx + 82, py + 56, 46, placeholder = "18:00")
        fRegED = TField(cx + 172, py + 56, 78, placeholder = "05/01/2026")
        fRegET = TField(cx + 254, py + 56, 46, placeholder = "20:00")
        fStartD = TField(cx, py + 92, 78, placeholder = "08/01/2026")
        fStartT = TField(cx + 82, py + 92, 46, placeholder = "18:00")
        fMax = TField(cx + 262, py + 92, 46, placeholder = "0")
        fields.clear(); fields.addAll(listOf(fName, fRegSD, fRegST, fRegED, fRegET, fStartD, fStartT, fMax))
        loadFields()
    }

    /**
     * Splits on the first run of whitespace: "01/01/2026 18:00" gives ("01/01/2026", "18:00"),
     * "2026" gives ("2026", ""), and an empty string gives ("", "").
     */
    private fun split(s: String): Pair<String, String> {
        val p = s.trim().split(Regex("\\s+"), limit = 2)
        return (if (p.isNotEmpty()) p[0] else "") to (if (p.size > 1) p[1] else "")
    }

    // ค่าสีของชื่อเก็บแยก ช่องชื่อแสดงแบบตัดโค้ดสีออก
    private var nmStart = ""; private var nmEnd = ""; private var nmGrad = false

    /**
     * The name field shows the name without colour codes; the colour settings stay in nmStart,
     * nmEnd and nmGrad so fullName can rebuild the styled name.
     */
    private fun loadFields() {
        fName.text = TColor.strip(str("name"))
        nmStart = str("nameStart"); nmEnd = str("nameEnd"); nmGrad = e["nameGradient"]?.asBoolean ?: false
        var p = split(str("registerStart")); fRegSD.text = p.first; fRegST.text = p.second
        p = split(str("registerEnd")); fRegED.text = p.first; fRegET.text = p.second
        p = split(str("startTime")); fStartD.text = p.first; fStartT.text = p.second
        // A missing maxPlayers shows as "0".
        fMax.text = (e["maxPlayers"]?.asInt ?: 0).toString()
    }

    /**
     * Rejoins each date and time pair with one space; trim removes that space when either part is
     * empty, so an empty time stores just the date.
     */
    private fun commit() {
        fullName()
        e.addProperty("registerStart", "${fRegSD.text} ${fRegST.text}".trim())
        e.addProperty("registerEnd", "${fRegED.text} ${fRegET.text}".trim())
        e.addProperty("startTime", "${fStartD.text} ${fStartT.text}".trim())
        // Text that is not a whole number, such as "abc" or "", is stored as 0.
        e.addProperty("maxPlayers", fMax.text.toIntOrNull() ?: 0)
    }

    // เขียนชื่อแบบมีสี (TColor.styled) พร้อมค่าสีลง json
    private fun fullName() {
        // The stored name is rebuilt from the plain field text plus the separate colour settings,
        // so the field never needs to hold colour codes.
        e.addProperty("name", TColor.styled(fName.text, nmStart, nmEnd, nmGrad))
        e.addProperty("nameStart", nmStart); e.addProperty("nameEnd", nmEnd)
        e.addProperty("nameGradient", nmGrad)
    }

    /** บันทึก (อยู่หน้าเดิม) */
    private fun save() {
        commit()
        GardaRenClient.send("adminSave", e.toString())
        // field_1724 may be null, in which case no message is shown, but the save has already been
        // sent.
        mc().field_1724?.method_7353(class_2561.method_43470("§6[Tournament] §aบันทึกแล้ว"), true)
    }

    override fun method_25394(ctx: class_332, mx: Int, my: Int, pt: Float) {
        method_25420(ctx, mx, my, pt)
        // Cleared before drawing so the helpers below can re-register every clickable area for
        // this frame.
        hits.clear()
        TUi.panel(ctx, px, py, pw, ph)
        TUi.c(ctx, field_22793, "§bแก้ไขทัวร์นาเมนต์", px + pw / 2, py + 7, 0xFFFFFF)

        val cx = px + 14
        TUi.t(ctx, field_22793, "§fชื่อ", cx, py + 26, 0xFFFFFF)
        // 46 + (480 - 74 - 52) + 4 = 404, placing the Color button 4 pixels after the end of the
        // name field.
        val afterName = cx + 46 + (pw - 74 - 52) + 4
        button(ctx, mx, my, afterName, py + 22, 44, 15, "§bColor", -12948832) { commit(); mc().method_1507(TournamentNameColorScreen()) }

        TUi.t(ctx, field_22793, "§aรับสมัคร §7(วันที่ / เวลา 24ชม.)", cx, py + 44, 0xFFFFFF)
        TUi.t(ctx, field_22793, "§fถึง", cx + 152, py + 58, 0xFFFFFF)
        TUi.t(ctx, field_22793, "§6เริ่มแข่ง §7(วันที่ / เวลา)", cx, py + 80, 0xFFFFFF)
        TUi.t(ctx, field_22793, "§fจำกัดคน", cx + 204, py + 94, 0xFFFFFF)

        ctx.method_25294(cx, py + 110, px + pw - 14, py + 111, 0x33FFFFFF)

        for (f in fields) f.render(ctx, field_22793)

        // === รูปแบบการแข่ง ===
        TUi.t(ctx, field_22793, "§eรูปแบบการแข่ง", cx, py + 116, 0xFFFFFF)
        seg(ctx, mx, my, cx, py + 130, "แบบ", "battleType", listOf("SINGLE" to "Single", "DOUBLE" to "Double"))
        seg(ctx, mx, my, cx, py + 148, "ทีม", "teamMode", listOf("BEST4" to "Best 4/6", "FULL6" to "Full 6"))
        segInt(ctx, mx, my, cx, py + 166, "เลเวล", "levelMode", listOf(50 to "50", 100 to "100", 0 to "จริง"))
        segBool(ctx, mx, my, cx, py + 184, "Best-of", "bestOfEnabled")
        // The per-round cycles are drawn, and therefore clickable, only while bestOfEnabled is
        // true.
        if (e["bestOfEnabled"]?.asBoolean == true) {
            boCycle(ctx, mx, my, cx + 132, py + 184, "default", "ทั่วไป")
            boCycle(ctx, mx, my, cx + 208, py + 184, "semi", "รอง")
            boCycle(ctx, mx, my, cx + 270, py + 184, "final", "ชิง")
        }

        ctx.method_25294(cx, py + 202, px + pw - 14, py + 203, 0x33FFFFFF)
        TUi.t(ctx, field_22793, "§eตั้งค่าการแข่ง", cx, py + 208, 0xFFFFFF)
        seg(ctx, mx, my, cx, py + 222, "หลุด", "disconnectMode",
            listOf("FORFEIT" to "แพ้ทันที", "RESTART" to "รอ+เริ่มใหม่"))
        seg(ctx, mx, my, cx, py + 240, "ไอเทม", "itemUseMode",
            listOf("OFF" to "ใช้ได้", "BAN" to "ห้ามใช้", "MAX" to "จำกัด"))

        // ปุ่มล่าง: Rules & Bans | Setting | Rewards | Save | Back
        val by = py + ph - 24
        button(ctx, mx, my, cx, by, 108, 16, "§dRules & Bans", -8770918) { commit(); mc().method_1507(TournamentBanScreen()) }
        button(ctx, mx, my, cx + 114, by, 74, 16, "§eSetting", -7706078) { commit(); mc().method_1507(TournamentSettingsScreen()) }
        button(ctx, mx, my, cx + 192, by, 78, 16, "§6Rewards", -5604830) { commit(); mc().method_1507(TournamentRewardScreen()) }
        button(ctx, mx, my, px + pw - 172, by, 76, 16, "§aSave", -14644680) { save() }
        // Back does not call commit(), so text typed since the last commit is not written to the
        // shared object, though option-row clicks already are.
        button(ctx, mx, my, px + pw - 90, by, 76, 16, "§7Back", -12303275) { mc().method_1507(TournamentAdminScreen()) }
    }

    private fun mc(): class_310 = class_310.method_1551()
    private fun str(k: String) = e[k]?.asString ?: ""

    // widget helpers

    private fun seg(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, label: String, key: String, opts: List<Pair<String, String>>) {
        TUi.t(ctx, field_22793, "§7$label", x, y + 4, 0xFFFFFF)
        // A missing key shows the first option as selected; a stored value matching no option
        // leaves none selected.
        var bx = x + 46; val cur = e[key]?.asString ?: opts[0].first
        for ((v, disp) in opts) { bx = optBtn(ctx, mx, my, bx, y, disp, v == cur) { e.addProperty(key, v) } }
    }

    private fun segInt(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, label: String, key: String, opts: List<Pair<Int, String>>) {
        TUi.t(ctx, field_22793, "§7$label", x, y + 4, 0xFFFFFF)
        // A missing levelMode shows 50 as selected, since it is the first option passed in.
        var bx = x + 46; val cur = e[key]?.asInt ?: opts[0].first
        for ((v, disp) in opts) { bx = optBtn(ctx, mx, my, bx, y, disp, v == cur) { e.addProperty(key, v) } }
    }

    private fun segBool(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, label: String, key: String) {
        TUi.t(ctx, field_22793, "§7$label", x, y + 4, 0xFFFFFF)
        // A missing key counts as false, so "ปิด" is shown selected.
        var bx = x + 46; val cur = e[key]?.asBoolean ?: false
        bx = optBtn(ctx, mx, my, bx, y, "เปิด", cur) { e.addProperty(key, true) }
        optBtn(ctx, mx, my, bx, y, "ปิด", !cur) { e.addProperty(key, false) }
    }

    private fun optBtn(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, disp: String, sel: Boolean, act: () -> Unit): Int {
        // Each button is its text width plus 12; the returned x adds a 4-pixel gap so the next
        // option sits right after it.
        val w = field_22793.method_1727(disp) + 12
        TUi.btn(ctx, field_22793, x, y, w, 15, mx, my, if (sel) -870406580 else -1440599474, if (sel) -7343974 else 0x66FFFFFF, "${if (sel) "§f" else "§7"}$disp")
        hits.add(Hit(x, y, w, 15, act)); return x + w + 4
    }

    private fun button(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, w: Int, h: Int, label: String, base: Int, act: () -> Unit) {
        TUi.gbtn(ctx, field_22793, x, y, w, h, mx, my, base, label)
        hits.add(Hit(x, y, w, h, act))
    }

    /** ปุ่มกดวนค่า best-of ต่อรอบ: 1→3→5→1 (show Bo1/Bo3/Bo5) */
    private fun boCycle(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, key: String, label: String) {
        // Adds an empty bestOfByRound object to the JSON during drawing if none exists, so it is
        // present on the next commit or save.
        val map = e.getAsJsonObject("bestOfByRound") ?: JsonObject().also { e.add("bestOfByRound", it) }
        // A round with no stored value is treated as Bo1.
        val cur = map[key]?.asInt ?: 1
        val disp = "$label:Bo$cur"
        val w = field_22793.method_1727(disp) + 8
        TUi.btn(ctx, field_22793, x, y, w, 15, mx, my, -870174130, 0x66FFFFFF, "§f$disp")
        // Captures the value drawn this frame: 1 becomes 3, 3 becomes 5, and anything else, such
        // as 5 or 7, becomes 1.
        hits.add(Hit(x, y, w, 15) { map.addProperty(key, when (cur) { 1 -> 3; 3 -> 5; else -> 1 }) })
    }

    // input

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            // Any left click first unfocuses every field, so clicking outside all fields leaves
            // none focused.
            var any = false; fields.forEach { it.focused = false }
            fields.firstOrNull { it.inside(mx, my) }?.let { it.click(mx, my); any = true }
            if (any) return true
            // Fields take priority over buttons; among hits, the first registered in draw order
            // wins and the click sound plays before its action.
            for (h in hits) if (mx >= h.x && mx < h.x + h.w && my >= h.y && my < h.y + h.h) { TournamentSounds.click(); h.action(); return true }
        }
        return super.method_25402(mx, my, b)
    }

    /**
     * Typed characters go only to the focused field; with no focused field they pass to the
     * superclass.
     */
    override fun method_25400(chr: Char, m: Int): Boolean { if (fields.firstOrNull { it.focused }?.charTyped(chr) == true) return true; return super.method_25400(chr, m) }

    override fun method_25404(keyCode: Int, scanCode: Int, m: Int): Boolean {
        // Key code 256 is handled before the focused field sees it and closes through
        // method_25419.
        if (keyCode == 256) { method_25419(); return true }
        if (fields.firstOrNull { it.focused }?.keyPressed(keyCode) == true) return true
        return super.method_25404(keyCode, scanCode, m)
    }

    /**
     * Closing opens TournamentAdminScreen without calling commit().
     */
    override fun method_25419() = mc().method_1507(TournamentAdminScreen())
}
