/*
 * Edits a GTS config through text fields. The constructor parses the given JSON into a GtsConfig,
 * method_25426 builds the fields and populate copies the config values into them. A click on the
 * save button reads every field back through save and sends the result as JSON in a
 * GtsAdminSavePayload. onConfigRefreshed then replaces the config, sets a saved status and refills
 * the fields. All positions are offsets from px/py, so the bounds in the render, click and init
 * code must match one another.
 */
package dev.fenrelor.client

import com.google.gson.Gson
import dev.fenrelor.config.GtsConfig
import dev.fenrelor.network.GtsAdminSavePayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * หน้าจอแอดมิน GTS: ตั้งราคาขั้นต่ำตามระดับ + ตาม Perfect IV
 * 4 ช่องแยกตรงล่าง: ราคาสูงสุด / จำนวนลงขาย / อายุ(ชม.) / ภาษี(%)
 */
@Environment(EnvType.CLIENT)
class GtsAdminScreen(
    private val parent: class_437?,
    configJson: String
) : class_437(class_2561.method_43470("GTS Admin")) {

    private val gson = Gson()
    /**
     * Property initializers run in declaration order, so gson must stay declared above this line,
     * because parse uses it while the object is being built.
     */
    private var config = parse(configJson)

    /** ลำดับและชื่อที่แสดงของแต่ละระดับ */
    private val tierOrder = listOf("legendary", "sub_legendary", "mythical", "paradox", "ultra_beast")
    private val tierLabels = mapOf(
        "legendary" to "Legendary",
        "sub_legendary" to "Sub-Legendary",
        "mythical" to "Mythical",
        "paradox" to "Paradox",
        "ultra_beast" to "Ultra Beast"
    )

    /**
     * Holds one field per tierOrder key. It is filled only in method_25426, so before that,
     * populate skips every tier and save returns false on the first key.
     */
    private val tierFields = linkedMapOf<String, class_342>()
    /** ช่องราคาขั้นต่ำของ Perfect IV 1..6 */
    private val ivFields = mutableListOf<class_342>()
    /**
     * These four fields stay null until method_25426 runs. Their safe-call uses make populate skip
     * them and make save return false.
     */
    private var maxPriceField: class_342? = null
    private var maxListingsField: class_342? = null
    private var durationField: class_342? = null
    private var taxField: class_342? = null
    /**
     * This text is shown centred above the save button whenever it is not blank. Only save and
     * onConfigRefreshed change it.
     */
    private var status = ""

    private val pw = 420
    private val ph = 280
    /**
     * px and py are recomputed on every read, so the panel stays centred after a resize. For
     * example, a field_22789 of 854 gives px = (854 - 420) / 2 = 217.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    /**
     * Any exception, and a null result from fromJson, falls back to a default GtsConfig, so the
     * screen always has a config to show.
     */
    private fun parse(json: String): GtsConfig =
        try { gson.fromJson(json, GtsConfig::class.java) ?: GtsConfig() } catch (e: Exception) { GtsConfig() }

    /** โหลด config ใหม่และแจ้งว่าบันทึกแล้ว */
    fun onConfigRefreshed(json: String) {
        config = parse(json)
        status = "§aบันทึกแล้ว ✔"
        // If this runs before method_25426, the field collections are empty and populate changes
        // nothing. The new config is still kept for the next build.
        populate()
    }

    override fun method_25426() {
        super.method_25426()
        // method_25426 can run again on the same screen, so the old widgets are dropped before new
        // ones are added. The populate call at the end then refills them from config, which
        // discards any text typed but not saved.
        tierFields.clear(); ivFields.clear()
        val leftX = px + 120
        val rightX = px + 330

        // Rows step 20 px from py + 44, and the labels drawn in method_25394 start at y + 47, so
        // each label sits beside its field.
        var y = py + 44
        // คอลัมน์ซ้าย: ราคาขั้นต่ำตามระดับ
        for (key in tierOrder) {
            val f = class_342(field_22793, leftX, y, 80, 14, class_2561.method_43470("")).apply {
                method_1880(12)
            }
            method_37063(f); tierFields[key] = f
            y += 20
        }

        // คอลัมน์ขวา: ระดับ IV สมบูรณ์ 1-6
        y = py + 44
        for (i in 1..6) {
            val f = class_342(field_22793, rightX, y, 70, 14, class_2561.method_43470("")).apply { method_1880(12) }
            method_37063(f); ivFields.add(f)
            y += 20
        }

        // ฟิลด์รายละเอียดแยกช่อง (2 แถว 2 คอลัมน์) — วางใต้คอลัมน์ทั้งสอง
        val bottomY = py + 178
        // แถวบน: ราคาสูงสุด (ซ้าย) + จำนวนลงขาย (ขวา)
        val maxPrice = class_342(field_22793, px + 120, bottomY, 80, 14, class_2561.method_43470("")).apply { method_1880(12) }
        method_37063(maxPrice); maxPriceField = maxPrice
        val maxListings = class_342(field_22793, px + 330, bottomY, 70, 14, class_2561.method_43470("")).apply { method_1880(4) }
        method_37063(maxListings); maxListingsField = maxListings
        // แถวล่าง: อายุ (ชม.) (ซ้าย) + ภาษี (%) (ขวา)
        val duration = class_342(field_22793, px + 120, bottomY + 22, 80, 14, class_2561.method_43470("")).apply { method_1880(6) }
        method_37063(duration); durationField = duration
        val tax = class_342(field_22793, px + 330, bottomY + 22, 70, 14, class_2561.method_43470("")).apply { method_1880(6) }
        method_37063(tax); taxField = tax

        populate()
    }

    /** แสดงเลขจำนวนเต็มโดยไม่มี ".0" (999999999999.0 → "999999999999") */
    private fun fmt(v: Double): String = if (v == v.toLong().toDouble()) v.toLong().toString() else v.toString()

    private fun populate() {
        // A tier missing from tierFloors, or an index past the end of ivFloors, is shown as 0.
        for (key in tierOrder) tierFields[key]?.method_1852(fmt(config.tierFloors[key] ?: 0.0))
        // Perfect IV 1..6
        for (i in 0..5) ivFields.getOrNull(i)?.method_1852(fmt(config.ivFloors.getOrElse(i) { 0.0 }))

        maxPriceField?.method_1852(fmt(config.maxPrice))
        maxListingsField?.method_1852(config.maxListingsPerPlayer.toString())
        durationField?.method_1852(config.listingDurationHours.toString())
        taxField?.method_1852(fmt(config.taxPercent))
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        val x = px; val y = py

        // The panel is drawn in layers: an outer shadow, then a faint light border, then the
        // vertical gradient body, with ARGB colours.
        context.method_25294(x - 3, y - 3, x + pw + 3, y + ph + 3, 0x55000000)
        context.method_25294(x - 2, y - 2, x + pw + 2, y + ph + 2, 0x33FFFFFF)
        context.method_25296(x, y, x + pw, y + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        // แถบหัว
        context.method_25296(x, y, x + pw, y + 22, 0x3AE14D9E, 0x00E14D9E)
        context.method_25294(x, y, x + pw, y + 1, 0x66FFFFFF)
        context.method_25294(x, y, x + 1, y + ph, 0x66FFFFFF)
        context.method_25294(x, y + ph - 1, x + pw, y + ph, 0x2EFFFFFF)
        context.method_25294(x + pw - 1, y, x + pw, y + ph, 0x2EFFFFFF)
        context.method_25303(field_22793, "§7← Esc", x + 12, y + 8, 0xAAAAAA)
        context.method_25300(field_22793, "§d⚙ GTS Admin — ตั้งราคาขั้นต่ำ", x + pw / 2, y + 8, 0xFFFFFF)
        val cur = GtsClientState.currencySymbol

        // Headers
        context.method_25303(field_22793, "§6ขั้นต่ำตามระดับ ($cur)", x + 16, y + 30, 0xFFFFFF)
        var labY = y + 47
        for (key in tierOrder) {
            context.method_25303(field_22793, "§f${tierLabels[key]}", x + 16, labY, 0xFFFFFF)
            labY += 20
        }
        context.method_25303(field_22793, "§bขั้นต่ำตาม Perfect IV ($cur)", x + 226, y + 30, 0xFFFFFF)
        labY = y + 47
        for (i in 1..6) {
            context.method_25303(field_22793, "§f$i IV §7(31)", x + 226, labY, 0xFFFFFF)
            labY += 20
        }

        // รายละเอียด — 4 ช่อง 2 คอลัมน์ พร้อมป้ายแยก (ล่าง)
        context.method_25294(x + 12, y + 170, x + pw - 12, y + 171, 0x33FFFFFF)
        val dLabY = y + 181
        context.method_25303(field_22793, "§fราคาสูงสุด", x + 16, dLabY, 0xFFFFFF)
        context.method_25303(field_22793, "§fจำนวนลงขายสูงสุด", x + 226, dLabY, 0xFFFFFF)
        context.method_25303(field_22793, "§fอายุรายการ (ชม.)", x + 16, dLabY + 22, 0xFFFFFF)
        context.method_25303(field_22793, "§fภาษีขาย (%)", x + 226, dLabY + 22, 0xFFFFFF)

        if (status.isNotBlank()) {
            context.method_25300(field_22793, status, x + pw / 2, y + ph - 46, 0xFFFFFF)
        }

        // ปุ่ม save + hover
        val bw = 130; val bh = 22
        val bx = x + pw / 2 - bw / 2; val by = y + ph - 30
        // Both range ends are inclusive, so the hit area is 131 by 23 px. method_25402 repeats the
        // same numbers and must be kept in step with these.
        val hov = mouseX in bx..(bx + bw) && mouseY in by..(by + bh)
        val base = if (hov) 0xCC22AA44.toInt() else 0x99115533.toInt()
        context.method_25296(bx, by, bx + bw, by + bh, base, darker(base))
        context.method_25294(bx, by, bx + bw, by + 1, 0x5522AA55)
        context.method_25300(field_22793, "§a✔ บันทึกการตั้งค่า", bx + bw / 2, by + (bh - field_22793.field_2000) / 2, 0xFFFFFF)

        // The inherited render runs last, so the registered text fields are drawn after the panel
        // and labels.
        super.method_25394(context, mouseX, mouseY, delta)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt()
        val bw = 130; val bh = 22
        val bx = px + pw / 2 - bw / 2; val by = py + ph - 30
        if (mx in bx..(bx + bw) && my in by..(by + bh)) {
            // A true result only means the payload was sent. The status stays "saving" until
            // onConfigRefreshed is called.
            if (save()) GtsSounds.click() else GtsSounds.error()
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    private fun save(): Boolean {
        return try {
            // This starts from GtsConfig() rather than config, so the sent JSON holds only these
            // field values plus GtsConfig defaults for anything else.
            val c = GtsConfig()
            // A blank or non-numeric entry makes save return false at once. Nothing is sent and
            // the status is left unchanged, since only an exception sets the invalid message.
            for (key in tierOrder) c.tierFloors[key] = tierFields[key]?.method_1882()?.trim()?.toDoubleOrNull() ?: return false
            // MutableList is inline, so this return false leaves save itself. All six IV fields
            // must parse before any later field is read.
            c.ivFloors = MutableList(6) { ivFields.getOrNull(it)?.method_1882()?.trim()?.toDoubleOrNull() ?: return false }
            c.maxPrice = maxPriceField?.method_1882()?.trim()?.toDoubleOrNull() ?: return false
            // This must parse as Int, so "12.5" here fails even though it would be accepted in a
            // price field.
            c.maxListingsPerPlayer = maxListingsField?.method_1882()?.trim()?.toIntOrNull() ?: return false
            c.listingDurationHours = durationField?.method_1882()?.trim()?.toIntOrNull() ?: return false
            c.taxPercent = taxField?.method_1882()?.trim()?.toDoubleOrNull() ?: return false
            val json = gson.toJson(c)
            ClientPlayNetworking.send(GtsAdminSavePayload(json))
            status = "§7กำลังบันทึก..."
            true
        } catch (e: Exception) {
            status = "§cค่าไม่ถูกต้อง"; false
        }
    }

    /**
     * Alpha is kept and each colour channel is scaled by f. For example, 0x99115533 gives r 17→11,
     * g 85→56 and b 51→33, which is 0x990B3821.
     */
    private fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = (argb ushr 24) and 0xFF
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = (((argb ushr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // Escape plays the close sound and switches to parent. Returning true stops the inherited
        // key handling from running.
        if (k == GLFW.GLFW_KEY_ESCAPE) { GtsSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(k, s, m)
    }

    override fun method_25421(): Boolean = false
}
