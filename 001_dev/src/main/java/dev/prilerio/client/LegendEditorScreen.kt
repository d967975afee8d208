/*
 * Edits the shared client config in ClientLegendState.config: the layout pass seeds numeric text
 * fields from the config, then places a search box, an entry table and four buttons, and the draw
 * pass paints the panel, labels, fields, the filtered table and the buttons. Header values go back
 * into the config only through applyHeaderFields, which every action (Add, Force Spawn, Save,
 * opening a row) calls first. Add and row clicks open LegendEntryEditScreen with this screen and a
 * LegendEntry object taken from the config's own list. The scroll offset is shared by the wheel
 * handler, the search field's onChange and the clamp in renderList.
 */
package dev.prilerio.client

import dev.prilerio.LegendEntry
import dev.prilerio.net.LegendForceSpawnPayload
import dev.prilerio.net.LegendSaveConfigPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * หน้าหลัก: ตั้งค่าระบบ (เวลา/โอกาส/ข้อกำหนด) + ตารางรายการที่ setup ไว้
 * คลิก "+ Add" / คลิกแถว เพื่อเปิดฟอร์มย่อย [LegendEntryEditScreen]
 */
@Environment(EnvType.CLIENT)
class LegendEditorScreen : class_437(class_2561.method_43470("Legend Spawn Editor")) {

    /**
     * Packed ARGB colours; literals above the Int range are Long in Kotlin, so they need toInt()
     * to wrap into a negative Int, and WHITE is -1 because that has every bit set.
     */
    companion object {
        const val C_SHADOW = 0x55000000
        const val C_BORDER = 0x33FFFFFF
        val C_BODY_TOP = 0xE6222240.toInt()
        val C_BODY_BOT = 0xE6101022.toInt()
        const val C_ACCENT = 0x3AFFC24D // ทองจาง (เน้น)
        const val C_ACCENT0 = 0x00FFC24D
        const val C_ROW = 0x22000000
        const val C_ROW_HOVER = 0x33FFFFFF
        const val GOLD = 0xFFFFD86B.toInt()
        const val WHITE = -1
        const val GRAY = 0xFFAAAAAA.toInt()
    }

    private val rowH = 18
    private var panelX = 0; private var panelY = 0; private var panelW = 480; private var panelH = 350
    private var listX = 0; private var listY = 0; private var listW = 0; private var visibleRows = 0
    private var scroll = 0
    /**
     * Holds the fractional part of wheel input, so small deltas add up: 0.4 then 0.7 gives 1.1,
     * which scrolls one row and keeps 0.1.
     */
    private var scrollAcc = 0.0

    // คอลัมน์ตาราง: ชื่อ | เวลา | สภาพอากาศ | ไบโอม
    private var cName = 0; private var cTime = 0; private var cWeather = 0; private var cBiome = 0

    /**
     * Rebuilt on every layout pass; key and char input go to the first focused field in this
     * order, and clicks reach every field.
     */
    private val fields = ArrayList<UiTextField>()
    private val buttons = ArrayList<UiButton>()

    // header fields
    private lateinit var minField: UiTextField
    private lateinit var maxField: UiTextField
    private lateinit var chanceField: UiTextField
    private lateinit var protectField: UiTextField
    private lateinit var minPlayersField: UiTextField
    private lateinit var levelField: UiTextField
    private lateinit var ivField: UiTextField
    private lateinit var maxBossField: UiTextField
    private lateinit var searchField: UiTextField

    /**
     * Read through the config on every access, so adding here changes the config itself, and a
     * replaced config is seen at once.
     */
    private val entries: MutableList<LegendEntry> get() = ClientLegendState.config.entries
    /**
     * Matches the query case-insensitively against displayName or pokemon; a blank query returns
     * the unfiltered list. It needs searchField, so it can only run after the layout pass.
     */
    private fun filtered(): List<LegendEntry> {
        val q = searchField.text.trim()
        return if (q.isBlank()) entries else
            entries.filter { it.displayName.contains(q, true) || it.pokemon.contains(q, true) }
    }

    /**
     * Clears both lists first so a repeated layout pass does not stack duplicate widgets; every
     * field is re-seeded from the config, so values not yet applied are lost. With width 854 the
     * panel is min(794, 500) = 500 wide at x = 177.
     */
    override fun method_25426() {
        fields.clear(); buttons.clear()
        panelW = (field_22789 - 60).coerceAtMost(500)
        panelH = (field_22790 - 50).coerceAtMost(360)
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
        val cfg = ClientLegendState.config

        // แถว header 1: ความถี่/โอกาส/ป้องกัน/ผู้เล่น
        val fy = panelY + 36
        // Each numeric field is registered in fields as a side effect, which is how it gets drawn
        // and clicked.
        fun num(x: Int, y: Int, w: Int, v: Int) = UiTextField(x, y, w, 16).apply { numeric = true; text = v.toString(); fields.add(this) }
        minField = num(panelX + 50, fy, 28, cfg.intervalMinMinutes)
        maxField = num(panelX + 90, fy, 28, cfg.intervalMaxMinutes)
        chanceField = num(panelX + 202, fy, 28, cfg.chancePercent)
        protectField = num(panelX + 290, fy, 28, cfg.protectMinutes)
        minPlayersField = num(panelX + 372, fy, 28, cfg.minOnlinePlayers)

        // แถว 2 (ตั้งข้อกำหนด): เลเวล / IV / สูงสุด / ค้นหา
        val fy2 = panelY + 58
        levelField = num(panelX + 56, fy2, 30, cfg.bossLevel)
        ivField = num(panelX + 132, fy2, 24, cfg.minPerfectIvs)
        maxBossField = num(panelX + 210, fy2, 24, cfg.maxActiveBosses)
        // ช่อง "ค้นหา" (กรองตาราง) — ต่อจากช่องใน header ไม่ทับซ้ำ
        val searchX = panelX + 284
        // Fills the rest of the row, leaving a 16px margin: with panelW 500 the width is 500 - 284
        // - 16 = 200. Any edit resets scroll to the top.
        searchField = UiTextField(searchX, fy2, panelW - (searchX - panelX) - 16, 16).apply {
            placeholder = "ค้นหาชื่อเทพ..."
            onChange = { scroll = 0 }; fields.add(this)
        }

        // ตารางรายการ
        listX = panelX + 16; listW = panelW - 32
        listY = panelY + 98
        // With panelH 360 this gives 360 - 98 - 34 = 228, so visibleRows = 228 / 18 = 12; the
        // floor of 1 keeps a row on very small screens.
        val listH = panelH - (listY - panelY) - 34
        visibleRows = (listH / rowH).coerceAtLeast(1)
        // คอลัมน์
        cName = listX + 6
        // Column starts are fixed percentages of the list width: with listW 468 they sit at listX
        // + 187, +299 and +374.
        cTime = listX + listW * 40 / 100
        cWeather = listX + listW * 64 / 100
        cBiome = listX + listW * 80 / 100

        // ปุ่ม
        val by = panelY + panelH - 26
        // Each button starts 6px after the end of the previous one.
        var bx = panelX + 16
        buttons.add(UiButton(bx, by, 70, 20, "+ Add", -0x730F74) { onAdd() }); bx += 76
        buttons.add(UiButton(bx, by, 116, 20, "Force Spawn", GOLD) { onForce() }); bx += 122
        buttons.add(UiButton(bx, by, 80, 20, "Save", -0x733701) { onSave() })
        buttons.add(UiButton(panelX + panelW - 56, by, 40, 20, "Close", WHITE) { method_25419() })
    }

    /** ดึงค่าจาก header fields กลับเข้า config ทันที */
    private fun applyHeaderFields() {
        val cfg = ClientLegendState.config
        cfg.intervalMinMinutes = minField.intValue(cfg.intervalMinMinutes).coerceIn(1, 24 * 60)
        cfg.intervalMaxMinutes = maxField.intValue(cfg.intervalMaxMinutes).coerceIn(cfg.intervalMinMinutes, 24 * 60)
        cfg.chancePercent = chanceField.intValue(cfg.chancePercent).coerceIn(0, 100)
        cfg.protectMinutes = protectField.intValue(cfg.protectMinutes).coerceIn(0, 60)
        cfg.bossLevel = levelField.intValue(cfg.bossLevel).coerceIn(0, 100)
        cfg.minPerfectIvs = ivField.intValue(cfg.minPerfectIvs).coerceIn(0, 6)
        cfg.maxActiveBosses = maxBossField.intValue(cfg.maxActiveBosses).coerceIn(0, 999)
        cfg.minOnlinePlayers = minPlayersField.intValue(cfg.minOnlinePlayers).coerceIn(0, 999)
    }

    private fun onAdd() {
        applyHeaderFields()
        // The default entry is appended to the config list before the edit screen opens; if
        // field_22787 is null no screen opens, but the entry stays added.
        val e = LegendEntry("arceus", "Arceus", 0, 23, "ANY", -1, mutableListOf())
        entries.add(e)
        field_22787?.method_1507(LegendEntryEditScreen(this, e))   // เปิดฟอร์มย่อยกรอกรายละเอียด
    }

    private fun onForce() {
        applyHeaderFields()
        // Header values are applied to the local config, but this payload carries no data; only
        // Save sends the config.
        ClientPlayNetworking.send(LegendForceSpawnPayload())
    }

    private fun onSave() {
        applyHeaderFields()
        // Sends the whole client state as JSON, including entries changed in the sub-screen.
        ClientPlayNetworking.send(LegendSaveConfigPayload(ClientLegendState.toJson()))
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(ctx, mouseX, mouseY, delta)
        // Layers are painted in order: bounds grown by 3px, then by 2px, then the gradient body,
        // then a 22px gradient strip at the top. Each later layer is painted over the earlier
        // ones.
        ctx.method_25294(panelX - 3, panelY - 3, panelX + panelW + 3, panelY + panelH + 3, C_SHADOW)
        ctx.method_25294(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, C_BORDER)
        ctx.method_25296(panelX, panelY, panelX + panelW, panelY + panelH, C_BODY_TOP, C_BODY_BOT)
        ctx.method_25296(panelX, panelY, panelX + panelW, panelY + 22, C_ACCENT, C_ACCENT0)

        ctx.method_51433(field_22793, "Legend Spawn Editor", panelX + 16, panelY + 7, GOLD, true)

        // header labels + fields
        ctx.method_51433(field_22793, "ทุกๆ:", panelX + 16, panelY + 40, WHITE, false)
        ctx.method_51433(field_22793, "-", panelX + 82, panelY + 40, GRAY, false)
        ctx.method_51433(field_22793, "นาที", panelX + 122, panelY + 40, GRAY, false)
        ctx.method_51433(field_22793, "โอกาส%:", panelX + 150, panelY + 40, WHITE, false)
        ctx.method_51433(field_22793, "ป้องกัน:", panelX + 240, panelY + 40, WHITE, false)
        ctx.method_51433(field_22793, "ผู้เล่น≥:", panelX + 324, panelY + 40, WHITE, false)
        ctx.method_51433(field_22793, "เลเวล:", panelX + 16, panelY + 62, WHITE, false)
        ctx.method_51433(field_22793, "IV31:", panelX + 98, panelY + 62, WHITE, false)
        ctx.method_51433(field_22793, "สูงสุด:", panelX + 166, panelY + 62, WHITE, false)
        ctx.method_51433(field_22793, "ค้นหา:", panelX + 246, panelY + 62, WHITE, false)
        fields.forEach { it.render(ctx, field_22793, mouseX, mouseY) }

        // header ตาราง
        val hy = panelY + 86
        headerCentered(ctx, "ชื่อ", cName, cTime, hy)
        headerCentered(ctx, "เวลา", cTime, cWeather, hy)
        headerCentered(ctx, "อากาศ", cWeather, cBiome, hy)
        headerCentered(ctx, "ไบโอม", cBiome, listX + listW, hy)
        // A 1px line at panelY + 96, just above listY (panelY + 98).
        ctx.method_25294(listX, panelY + 96, listX + listW, panelY + 97, C_ROW_HOVER)

        renderList(ctx, mouseX, mouseY)
        buttons.forEach { it.render(ctx, field_22793, mouseX, mouseY) }
    }

    private fun renderList(ctx: class_332, mouseX: Int, mouseY: Int) {
        val list = filtered()
        // The background covers every visible row slot, even when fewer entries match.
        ctx.method_25294(listX, listY, listX + listW, listY + visibleRows * rowH, C_ROW)
        // The filter may have shrunk the list since the last scroll, so the offset is re-clamped
        // here: with 15 matches and 12 rows the most it can be is 3.
        scroll = scroll.coerceIn(0, (list.size - visibleRows).coerceAtLeast(0))
        for (i in 0 until visibleRows) {
            val idx = scroll + i
            if (idx >= list.size) break
            val e = list[idx]
            val ry = listY + i * rowH
            // The row test is half-open vertically, so a border pixel belongs to one row only, but
            // it includes the right edge.
            if (mouseX in listX..(listX + listW) && mouseY in ry until (ry + rowH))
                ctx.method_25294(listX, ry, listX + listW, ry + rowH, C_ROW_HOVER)
            // For example, hours 6 and 18 show as "06:00 - 18:00".
            val time = "%02d:00 - %02d:00".format(e.hourStart, e.hourEnd)
            // An empty list shows as all biomes, a single biome by name, otherwise as a count.
            val biome = if (e.biomes.isEmpty()) "ทุก" else if (e.biomes.size == 1) e.biomes[0] else "${e.biomes.size} biome"
            // Text is clipped to the column width minus 4px before it is centred.
            cellCentered(ctx, clip(e.displayName, cTime - cName - 4), cName, cTime, ry + 5, WHITE)
            cellCentered(ctx, time, cTime, cWeather, ry + 5, GRAY)
            cellCentered(ctx, e.weather, cWeather, cBiome, ry + 5, GRAY)
            cellCentered(ctx, clip(biome, listX + listW - cBiome - 4), cBiome, listX + listW, ry + 5, GRAY)
        }
        if (list.isEmpty()) ctx.method_51433(field_22793, "§7ไม่พบรายการ", listX + 6, listY + 6, GRAY, false)
    }

    /** ข้อความอยู่กลางช่วงคอลัมน์ string เป๊ะ (centerX ของคอลัมน์) */
    private fun cellCentered(ctx: class_332, s: String, start: Int, end: Int, y: Int, color: Int) {
        // Offset is half the spare width: a 100px column with 40px text starts 30px in; text wider
        // than the column gets a negative offset and starts left of start.
        val x = start + ((end - start) - field_22793.method_1727(s)) / 2
        ctx.method_51433(field_22793, s, x, y, color, false)
    }

    /** หัวตาราง — จัดกึ่งกลางคอลัมน์เป๊ะ (ตรงข้อมูล) */
    private fun headerCentered(ctx: class_332, s: String, start: Int, end: Int, y: Int) {
        val x = start + ((end - start) - field_22793.method_1727(s)) / 2
        ctx.method_51433(field_22793, s, x, y, GOLD, false)
    }

    /**
     * Drops one character at a time from the end and measures again after each drop until the text
     * fits; it adds no ellipsis and can return an empty string.
     */
    private fun clip(s: String, maxW: Int): String {
        var t = s
        while (t.isNotEmpty() && field_22793.method_1727(t) > maxW) t = t.dropLast(1)
        return t
    }

    /**
     * Only button 0 is handled. The first button whose click returns true consumes the event.
     * Otherwise every field gets the click so focus can move between fields. Any focused field
     * then consumes it, so a row click while a field keeps focus does not open an entry.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            buttons.forEach { if (it.click(mouseX, mouseY)) return true }
            fields.forEach { it.click(mouseX, mouseY) }
            if (fields.any { it.focused }) return true
            // คลิกแถว → เปิดฟอร์มย่อย
            if (mouseX >= listX && mouseX <= listX + listW && mouseY >= listY && mouseY < listY + visibleRows * rowH) {
                val list = filtered()
                // The row is the truncated pixel offset divided by rowH, plus scroll: 40px below
                // listY with scroll 3 is index 5. The range check ignores empty slots past the end
                // of the list.
                val idx = scroll + ((mouseY - listY) / rowH).toInt()
                if (idx in list.indices) {
                    applyHeaderFields()   // เก็บค่าบนก่อนออก
                    // The entry comes from the filtered list, but it is the same object that sits
                    // in the config list.
                    field_22787?.method_1507(LegendEntryEditScreen(this, list[idx]))
                    return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        // Only the first focused field sees the character; if it does not consume it, the default
        // handling runs.
        val f = fields.firstOrNull { it.focused }
        if (f != null && f.charTyped(chr)) return true
        return super.method_25400(chr, modifiers)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        fields.firstOrNull { it.focused }?.let { f ->
            if (keyCode == 256) { f.focused = false; return true }
            if (f.keyPressed(keyCode)) return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * The wheel only acts inside the list area; a positive v lowers scroll, and the result is
     * clamped to the filtered size the same way renderList does.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        if (mouseX >= listX && mouseX <= listX + listW && mouseY >= listY && mouseY < listY + visibleRows * rowH) {
            scrollAcc += v
            val step = scrollAcc.toInt()
            scrollAcc -= step
            scroll = (scroll - step).coerceIn(0, (filtered().size - visibleRows).coerceAtLeast(0))
            return true
        }
        return super.method_25401(mouseX, mouseY, h, v)
    }

    override fun method_25421() = false
}
