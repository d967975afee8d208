/*
 * Edits the World Quest settings JSON and sends the edited values back through WqNet as
 * "config_save". The code builds a day field, an hour field and one text field per textRows entry,
 * draws its own panel and labels, and sends the values when Save is clicked. Clicks are hit-tested
 * by hand against the same coordinates used for drawing, so any layout change has to be made in
 * both method_25394 and method_25402. Escape and the Back label return to parent.
 */
package dev.ixnedor.client

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/** Editor for server-stored World Quest settings (day/hour numbers plus text overrides). */
@Environment(EnvType.CLIENT)
class WqConfigScreen(private val parent: class_437, cfgJson: String) :
    class_437(class_2561.method_43470("WQ Config")) {

    /**
     * Blank input, input that fails to parse, or JSON that is not an object all give an empty
     * object, so every field starts from its default.
     */
    private val cfg: JsonObject = try {
        if (cfgJson.isBlank()) JsonObject() else JsonParser.parseString(cfgJson).asJsonObject
    } catch (_: Exception) { JsonObject() }

    /**
     * These getters recompute on each read, so the panel re-centres after a resize; a width of 854
     * gives px = (854 - 440) / 2 = 207.
     */
    private val px: Int get() = (field_22789 - pw) / 2
    private val py: Int get() = (field_22790 - ph) / 2
    private val pw = 440
    private val ph = 296
    private var status = ""

    /**
     * max becomes the field's character limit; def is only shown as greyed placeholder text and is
     * never saved.
     */
    private data class Row(val key: String, val label: String, val def: String, val max: Int = 80)

    private val textRows = listOf(
        Row("boardHeader", "หัวบอร์ด", "W O R L D   Q U E S T"),
        Row("lbTitle", "หัวข้ออันดับ", "อันดับคะแนนผู้เข้าร่วม"),
        Row("nextStartText", "ข้อความนับถอยหลัง", "เควสถัดไปเริ่มใน "),
        Row("championCardTitle", "หัวการ์ดแชมป์", "★ แชมป์เควสล่าสุด ★"),
        Row("streakText", "แชมป์ซ้อน ({n}=จำนวน)", "★ แชมป์ {n} สมัยซ้อน ★"),
        Row("prevText", "คำนำหน้าแชมป์เก่า", "ก่อนหน้า: "),
        Row("idleLine1", "หน้าว่าง บรรทัด 1", "ยังไม่มีเควสที่กำลังทำ"),
        Row("idleLine2", "หน้าว่าง บรรทัด 2", "โปรดรอเควสถัดไปเริ่ม"),
        Row("ptsUnit", "หน่วยแต้ม", "pts", 16),
    )

    /**
     * A missing or non-primitive key gives "", which leaves the field empty so its placeholder
     * shows.
     */
    private fun jstr(k: String) = if (cfg.has(k) && cfg[k].isJsonPrimitive) cfg[k].asString else ""
    private fun jint(k: String, d: Int) = if (cfg.has(k) && cfg[k].isJsonPrimitive) cfg[k].asInt else d

    /**
     * Keyed by Row.key. It holds the live widgets so method_25426 can carry their text over when
     * it rebuilds them.
     */
    private val fields = HashMap<String, class_342>()
    private var daysF: class_342? = null
    private var hourF: class_342? = null

    override fun method_25421() = false

    override fun method_25426() {
        super.method_25426()
        val x = px
        val ft = py + 26
        // Keep whatever was typed when the screen is re-initialised (e.g. on resize).
        daysF = initField(x + 130, ft, 36, daysF?.method_1882() ?: jint("restDays", 2).toString(), 2, "2")
        hourF = initField(x + 330, ft, 36, hourF?.method_1882() ?: jint("startHour", 0).toString(), 2, "0")
        // Each row is 22 px below the last, starting at ft + 22, so row 0 sits at py + 48 and row
        // 8 at py + 224.
        textRows.forEachIndexed { i, r ->
            val fy = ft + 22 + i * 22
            fields[r.key] = initField(x + 150, fy, 274, fields[r.key]?.method_1882() ?: jstr(r.key), r.max, r.def)
        }
    }

    /**
     * Scales each colour channel by f and keeps alpha; with f = 0.8, a red of 0x1E (30) becomes
     * 24.
     */
    private fun darker(c: Int, f: Float = 0.66f): Int {
        val a = (c ushr 24) and 0xFF; val r = (((c ushr 16) and 0xFF) * f).toInt()
        val g = (((c ushr 8) and 0xFF) * f).toInt(); val b = ((c and 0xFF) * f).toInt()
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }
    private fun btn(c: class_332, x: Int, y: Int, w: Int, h: Int, mx: Int, my: Int, base: Int, label: String): Boolean {
        // Both edges are inclusive, matching the bounds that method_25402 tests for Save.
        val hov = mx in x..(x + w) && my in y..(y + h)
        val b = if (hov) base else darker(base, 0.8f)
        c.method_25296(x, y, x + w, y + h, b, darker(b))
        c.method_25294(x, y, x + w, y + 1, if (hov) 0x88FFFFFF.toInt() else 0x44FFFFFF)
        c.method_25300(field_22793, label, x + w / 2, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
        return hov
    }

    /**
     * Left empty so the background is not drawn a second time; method_25394 draws it first through
     * super.
     */
    override fun method_25420(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The background goes first so the panel covers it, and super.method_25394 runs last so
        // the text fields draw on top of the labels.
        super.method_25420(c, mouseX, mouseY, delta)
        val x = px; val y = py; val ft = py + 26
        c.method_25294(x - 3, y - 3, x + pw + 3, y + ph + 3, 0x55000000)
        c.method_25294(x - 2, y - 2, x + pw + 2, y + ph + 2, 0x33FFFFFF)
        c.method_25296(x, y, x + pw, y + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        c.method_25296(x, y, x + pw, y + 22, 0x3A4DA8E1, 0x004DA8E1)
        c.method_25294(x, y, x + pw, y + 1, 0x66FFFFFF); c.method_25294(x, y, x + 1, y + ph, 0x66FFFFFF)
        val tr = field_22793
        c.method_25303(tr, "§7‹ Back", x + 8, y + 7, 0xAAAAAA)
        c.method_25300(tr, "§6World Quest Config", x + pw / 2, y + 7, 0xFFFFFF)
        c.method_25303(tr, "§7วันพักหลังเควสจบ (วัน)", x + 14, ft + 3, 0xFFFFFF)
        c.method_25303(tr, "§7ชั่วโมงที่เริ่มเควสใหม่ (0-23)", x + 180, ft + 3, 0xFFFFFF)
        // Each label sits 3 px below its field's top edge (ft + 25 + i * 22 against ft + 22 + i *
        // 22).
        textRows.forEachIndexed { i, r ->
            c.method_25303(tr, "§7" + r.label, x + 14, ft + 25 + i * 22, 0xFFFFFF)
        }
        c.method_25303(tr, "§8ว่าง = ค่าเริ่มต้น · ใส่สีได้: &e=§eเหลือง §8&b=§bฟ้า §8&d=§dม่วง §8&6=§6ทอง", x + 14, y + ph - 21, 0x777777)
        // The hover result is ignored here; the click itself is handled in method_25402 using the
        // same rectangle.
        btn(c, x + pw - 124, y + ph - 26, 110, 18, mouseX, mouseY, 0xCC1EA64C.toInt(), "§fSave")
        if (status.isNotBlank()) c.method_25303(tr, status, x + pw - 240, y + ph - 21, 0xFFFFFF)
        super.method_25394(c, mouseX, mouseY, delta)
    }

    private fun save() {
        val out = JsonObject()
        // Empty or non-numeric input falls back to the default before clamping, so "45" becomes 30
        // and "0" becomes 1.
        out.addProperty("restDays", (daysF?.method_1882()?.trim()?.toIntOrNull() ?: 2).coerceIn(1, 30))
        out.addProperty("startHour", (hourF?.method_1882()?.trim()?.toIntOrNull() ?: 0).coerceIn(0, 23))
        // Blank text is sent as "", which the footer hint presents as "use the default".
        for (r in textRows) out.addProperty(r.key, fields[r.key]?.method_1882()?.trim() ?: "")
        WqSounds.click()
        WqNet.send("config_save", out.toString())
        // The status only reports that the message was sent; no reply is awaited here.
        status = "§aส่งบันทึกแล้ว"
    }

    override fun method_25402(mx: Double, my: Double, button: Int): Boolean {
        if (button == 0) {
            // This is a 40 by 12 px hit box around the "‹ Back" label drawn at x + 8, y + 7.
            if (mx >= px + 8 && mx <= px + 48 && my >= py + 4 && my <= py + 16) { back(); return true }
            if (mx >= px + pw - 124 && mx <= px + pw - 14 && my >= py + ph - 26 && my <= py + ph - 8) { save(); return true }
        }
        return super.method_25402(mx, my, button)
    }

    private fun back() { WqSounds.click(); class_310.method_1551().method_1507(parent) }
    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // 256 is the GLFW key code for Escape.
        if (k == 256) { back(); return true }
        return super.method_25404(k, s, m)
    }

    private fun initField(fx: Int, fy: Int, w: Int, text: String, max: Int, holder: String) =
        class_342(field_22793, fx, fy, w, 14, class_2561.method_43470("")).apply {
            method_1880(max); method_1852(text); method_47404(class_2561.method_43470("§8$holder")); method_37063(this)
        }
}
