/*
 * Shows a three-tab client admin panel for a ClearLag config and edits that config in place. Tab 0
 * holds the general clear settings, tab 1 the per-chunk block limits, and tab 2 the per-world item
 * bans. Every render and click handler works from the same derived origin (px, py), so the drawn
 * positions and the click hit boxes have to match. Edits stay in the local ClearlagMenuData until
 * a button serializes the whole config with Gson and sends it in a ClearlagSavePayload. Number
 * entry, item picking and ban editing open child screens with this screen as their parent, and
 * their callbacks write straight into the same config.
 */
package dev.veltanix.client

import com.google.gson.Gson

import dev.veltanix.config.ChunkLimitRule
import dev.veltanix.config.ClearlagMenuData
import dev.veltanix.network.ClearlagNowPayload
import dev.veltanix.network.ClearlagSavePayload
import dev.veltanix.network.ReqTopChunksPayload
import dev.elvirix.client.ImageUi
import dev.elvirix.client.NumberInputScreen

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7923

/**
 * ClearLag — 3 แท็บ (ตั้งค่าปกติ / กฎโควตาต่อ chunk / แบนไอเทม) + ค้นหาจุดเสี่ยง
 */
@Environment(EnvType.CLIENT)
class ClearlagAdminScreen(private val data: ClearlagMenuData) : class_437(class_2561.method_43470("ClearLag")) {
    /**
     * Starts on the tab last chosen in any instance, because lastTab lives in the companion
     * object.
     */
    private var tab = lastTab
    /**
     * One offset is shared by the Limits and Bans lists, so it is reset to 0 whenever the tab
     * changes and clamped again on each render and scroll.
     */
    private var scrollOffset = 0
    /**
     * Holds the fractional part of wheel input between events, so small wheel deltas still add up
     * to whole-row steps.
     */
    private var scrollAcc = 0.0
    /**
     * Marks when the screen opened; the countdown subtracts the time elapsed since then from the
     * server's snapshot value.
     */
    private val openedAtMs = System.currentTimeMillis()

    private val pw = 460
    private val ph = 276
    /**
     * Centres the 460-wide panel; with a 960-wide window, px = 250.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    // ---- toggles ----
    private data class Toggle(val label: String, val get: () -> Boolean, val set: (Boolean) -> Unit)

    /**
     * Each entry reads and writes one config flag through closures, so drawing and clicking share
     * the same list order. Ten entries fill rows 0 to 4 of the two-column grid, and the entity-cap
     * row assumes row 5 is free.
     */
    private val clearToggles = listOf(
        Toggle("ลบไอเทมตกพื้น", { data.config.clearItems }, { data.config.clearItems = it }),
        Toggle("ลบลูกแก้ว XP", { data.config.clearXpOrbs }, { data.config.clearXpOrbs = it }),
        Toggle("ลบมอนสเตอร์", { data.config.clearHostile }, { data.config.clearHostile = it }),
        Toggle("ลบสัตว์/ม็อบอื่น", { data.config.clearAnimals }, { data.config.clearAnimals = it }),
        Toggle("ลบ Villager", { data.config.clearVillagers }, { data.config.clearVillagers = it }),
        Toggle("ลบโปเกมอนป่า", { data.config.clearWildPokemon }, { data.config.clearWildPokemon = it }),
        Toggle("ลบเรือว่าง (ไม่มีคนนั่ง)", { data.config.clearEmptyBoats }, { data.config.clearEmptyBoats = it }),
        Toggle("กันสัตว์เลี้ยงมีเจ้าของ", { data.config.protectTamed }, { data.config.protectTamed = it }),
        Toggle("กันตัวที่จูงเชือกอยู่", { data.config.protectLeashed }, { data.config.protectLeashed = it }),
        Toggle("ประกาศผลหลังล้าง", { data.config.broadcastResult }, { data.config.broadcastResult = it }),
    )

    // ---- layout ----
    private val togBtnW = 46 // width of a ON/OFF toggle box in button spec calls
    /**
     * Column 0 starts at px+14 and column 1 at px+232.
     */
    private fun cellX(col: Int) = px + 14 + col * 218
    /**
     * The button starts at px+180 for column 0 and px+398 for column 1. At 46 wide, the right
     * button ends at px+444, inside the 460 panel.
     */
    private fun togBtnX(col: Int): Int = cellX(col) + 166 // toggle hit x matches drawn (px+180) for col0
    /**
     * Grid rows are 19 px apart from py+74, so row 5 (the entity cap row) sits at py+169.
     */
    private fun cellY(row: Int) = py + 74 + row * 19
    private val listY get() = py + 50
    private val rowH = 24
    private val maxVisible = 6
    /**
     * Looks up each item id in the registry only once and then reuses its stack, because every
     * frame draws the icon and the name from it.
     */
    private val stackCache = HashMap<String, class_1799>()
    private fun stackOf(id: String): class_1799 = stackCache.getOrPut(id) { class_7923.field_41178.method_10223(class_2960.method_60654(id)).method_7854() }

    /**
     * Draws every frame: the panel, the header, the three tabs, the active tab's body, and then
     * the bottom buttons.
     */
    override fun method_25394(gfx: class_332, mouseX: Int, mouseY: Int, partial: Float) {
        super.method_25394(gfx, mouseX, mouseY, partial)
        ImageUi.panel(gfx, px, py, pw, ph)
        gfx.method_25303(field_22793, "§7← Esc", px + 10, py + 7, 0xAAAAAA)
        gfx.method_25300(field_22793, "§b🧹 ClearLag", px + pw / 2, py + 7, 0xFFFFFF)

        // tabs
        val names = listOf("Clear", "Limits (${data.config.chunkLimits.size})", "Bans (${data.config.itemBans.size})")
        // The tab strip is 3×128 + 2×8 = 400 wide and centred, so the tabs start at px+30, px+166
        // and px+302. The click handler repeats this formula.
        names.forEachIndexed { i, t ->
            val x = px + pw / 2 - (128 * 3 + 16) / 2 + i * (128 + 8)
            val active = tab == i
            ImageUi.btn(gfx, field_22793, x, py + 24, 128, 16, (if (active) "§b" else "§7") + t, if (active) 0xCC2A4A7A.toInt() else 0x88151830.toInt(), 0xCC335599.toInt(), mouseX, mouseY)
        }

        when (tab) {
            0 -> renderClear(gfx, mouseX, mouseY)
            1 -> renderLimits(gfx, mouseX, mouseY)
            else -> renderBans(gfx, mouseX, mouseY)
        }

        // bottom buttons
        val botY = py + ph - 28
        // Clear Now is drawn only on tab 0, and the click handler applies the same tab check. Save
        // is drawn on every tab.
        if (tab == 0) ImageUi.btn(gfx, field_22793, px + 14, botY, 110, 18, "§c🧹 Clear Now!", 0x99551111.toInt(), 0xCCAA2222.toInt(), mouseX, mouseY)
        ImageUi.btn(gfx, field_22793, px + pw - 100, botY, 86, 18, "§aSave", 0x99225522.toInt(), 0xCC44AA44.toInt(), mouseX, mouseY)
    }

    private fun renderClear(gfx: class_332, mx: Int, my: Int) {
        val topY = py + 50
        // master line
        gfx.method_25303(field_22793, "§fระบบ:", px + 14, topY, 0xFFFFFF)
        ImageUi.btn(gfx, field_22793, px + 52, topY - 4, 44, 16, if (data.config.enabled) "§aON" else "§cOFF", if (data.config.enabled) 0x99225522.toInt() else 0x99552222.toInt(), 0xCC44AA44.toInt(), mx, my)
        // The first line's two boxes show the interval and grace values. Clicking them opens
        // number input instead of editing inline.
        numBox(gfx, px + 104, topY - 4, 168, "ล้างทุก §b${data.config.intervalMinutes}§f นาที (ตามนาฬิกา)", mx, my)
        numBox(gfx, px + 280, topY - 4, 166, "เว้นไอเทมใหม่ §b${data.config.itemGraceSeconds}§f วิ", mx, my)

        // toggle grid: 10 items in 2 columns
        clearToggles.forEachIndexed { i, t ->
            val col = i % 2
            val row = i / 2
            val x = cellX(col)
            val y = cellY(row)
            val on = t.get()
            gfx.method_25303(field_22793, (if (on) "§f" else "§8") + t.label, x, y + 4, 0xFFFFFF)
            ImageUi.btn(gfx, field_22793, togBtnX(col), y, 46, 16, if (on) "§aON" else "§7OFF", if (on) 0x99225522.toInt() else 0x88333344.toInt(), 0xCC44AA44.toInt(), mx, my)
        }

        // entity cap row
        val capY = cellY(5)
        val capOn = data.config.entityCapEnabled
        gfx.method_25303(field_22793, (if (capOn) "§f" else "§8") + "ล้างฉุกเฉินเมื่อ entity เกิน", px + 14, capY + 4, 0xFFFFFF)
        ImageUi.btn(gfx, field_22793, px + 148, capY, 46, 16, if (capOn) "§aON" else "§7OFF", if (capOn) 0x99225522.toInt() else 0x88333344.toInt(), 0xCC44AA44.toInt(), mx, my)
        numBox(gfx, px + 200, capY, 72, "§b${data.config.entityCap}", mx, my)

        // tools row
        val toolY = capY + 22
        ImageUi.btn(gfx, field_22793, px + 14, toolY, 150, 16, "§b🔍 Top Lag Chunks", 0x99113355.toInt(), 0xCC2244AA.toInt(), mx, my)
        ImageUi.btn(gfx, field_22793, px + 170, toolY, 190, 16, "§e🛡 Item Whitelist (${data.config.protectedItems.size})", 0x99553311.toInt(), 0xCCAA6622.toInt(), mx, my)

        // status line
        val now = data.stats.nextClearInSeconds
        // Counts down locally from the snapshot rather than asking the server again. With 300 s
        // stored and the screen open for 65 s, live is 235 and shows "3:55". A negative snapshot
        // means the timer is off, and the count stops at 0.
        val live = if (now < 0) -1 else (now - ((System.currentTimeMillis() - openedAtMs) / 1000).toInt()).coerceAtLeast(0)
        val cd = if (live < 0) "§cOFF" else "§b${live / 60}:${String.format("%02d", live % 60)}"
        val s = data.stats
        // A lastClearAt of 0 is treated as "never cleared", so the counts are shown only once a
        // clear has happened.
        val last = if (s.lastClearAt == 0L) "§8ยังไม่เคยล้าง" else "§7ล่าสุด: ไอเทม §f${s.lastItems} §7• ม็อบ/เรือ §f${s.lastMobs} §7• โปเกมอน §f${s.lastPokemon}"
        gfx.method_25303(field_22793, "§fรอบถัดไป: $cd", px + 14, toolY + 22, 0xFFFFFF)
        gfx.method_25303(field_22793, last, px + 140, toolY + 22, 0xFFFFFF)
        gfx.method_25300(field_22793, "§8กันเสมอ: ตัวติดชื่อ • บอส • Legend ทุก tier • ตัวมีเจ้าของ • NPC • มีคนขี่ • เรือมีของ (chest boat)", px + pw / 2, toolY + 35, 0xFFFFFF)
    }

    private fun renderLimits(gfx: class_332, mx: Int, my: Int) {
        val rules = data.config.chunkLimits
        if (rules.isEmpty()) gfx.method_25300(field_22793, "§7ยังไม่มีกฎ — Add เพื่อจำกัดจำนวนบล็อกต่อ chunk (เช่น hopper ≤ 8)", px + pw / 2, listY + 40, 0xFFFFFF)
        // The top offset can be at most the rule count minus the six visible rows; 9 rules allow
        // offsets 0 to 3.
        val max = (rules.size - maxVisible).coerceAtLeast(0)
        scrollOffset = scrollOffset.coerceIn(0, max)
        for (ci in 0 until maxVisible) {
            val idx = ci + scrollOffset
            if (idx >= rules.size) break
            val r = rules[idx]
            // Rows are 24 tall with 2 px gaps. The sixth row starts at py+180 and ends at py+204,
            // above the bottom bar at py+210.
            val ry = listY + ci * (rowH + 2)
            gfx.method_25296(px + 12, ry, px + pw - 12, ry + rowH, 0x55151820, ImageUi.darker(0x55151820))
            gfx.method_51427(stackOf(r.itemId), px + 16, ry + 4)
            gfx.method_25303(field_22793, "§f" + stackOf(r.itemId).method_7964().string, px + 38, ry + 4, 0xFFFFFF)
            gfx.method_25303(field_22793, "§7สูงสุด §e${r.limit} §7ต่อ chunk", px + 38, ry + 14, 0xFFFFFF)
            ImageUi.btn(gfx, field_22793, px + pw - 112, ry + 4, 50, 16, "§bEdit", 0x99113355.toInt(), 0xCC2244AA.toInt(), mx, my)
            ImageUi.btn(gfx, field_22793, px + pw - 56, ry + 4, 34, 16, "§cX", 0x99551111.toInt(), 0xCCAA2222.toInt(), mx, my)
        }
        // bottom bar
        val barY = py + ph - 66
        val op = data.config.opBypass
        gfx.method_25303(field_22793, (if (op) "§f" else "§8") + "OP วาง/ใช้ได้ไม่ติดลิมิตและแบน", px + 14, barY + 4, 0xFFFFFF)
        ImageUi.btn(gfx, field_22793, px + 196, barY, 46, 16, if (op) "§aON" else "§7OFF", if (op) 0x99225522.toInt() else 0x88333344.toInt(), 0xCC44AA44.toInt(), mx, my)
        ImageUi.btn(gfx, field_22793, px + 260, barY, 90, 16, "§a+ Add", 0x99225522.toInt(), 0xCC44AA44.toInt(), mx, my)
        ImageUi.btn(gfx, field_22793, px + 356, barY, 90, 16, "§ePreset", 0x99553311.toInt(), 0xCCAA6622.toInt(), mx, my)
        gfx.method_25300(field_22793, "§8นับจากของจริงใน chunk ตอนวาง — บล็อก + armor stand/item frame/เรือ/รถราง", px + pw / 2, py + ph - 44, 0xFFFFFF)
    }

    private fun renderBans(gfx: class_332, mx: Int, my: Int) {
        val rules = data.config.itemBans
        if (rules.isEmpty()) gfx.method_25300(field_22793, "§7ยังไม่มีกฎ — Add เพื่อห้ามวาง/ใช้ไอเทมในบางโลก", px + pw / 2, listY + 40, 0xFFFFFF)
        // Same clamp as the Limits list, because the two lists share scrollOffset.
        val max = (rules.size - maxVisible).coerceAtLeast(0)
        scrollOffset = scrollOffset.coerceIn(0, max)
        for (ci in 0 until maxVisible) {
            val idx = ci + scrollOffset
            if (idx >= rules.size) break
            val r = rules[idx]
            val ry = listY + ci * (rowH + 2)
            gfx.method_25296(px + 12, ry, px + pw - 12, ry + rowH, 0x55151820, ImageUi.darker(0x55151820))
            gfx.method_51427(stackOf(r.itemId), px + 16, ry + 4)
            val badges = (if (r.blockPlace) "§cP" else "§8P") + " " + (if (r.blockUse) "§cU" else "§8U")
            gfx.method_25303(field_22793, "§f" + stackOf(r.itemId).method_7964().string + " " + badges, px + 38, ry + 4, 0xFFFFFF)
            // Drops the namespace from each dimension id before joining, so "minecraft:overworld,
            // minecraft:the_nether" becomes "overworld, the_nether". Text longer than 40
            // characters is cut to 39 plus an ellipsis.
            val dims = r.dimensions.joinToString(", ") { it.substringAfterLast(':') }.let { if (it.length > 40) it.take(39) + "…" else it }
            gfx.method_25303(field_22793, "§7ห้ามใน: §e$dims", px + 38, ry + 14, 0xFFFFFF)
            ImageUi.btn(gfx, field_22793, px + pw - 112, ry + 4, 50, 16, "§bEdit", 0x99113355.toInt(), 0xCC2244AA.toInt(), mx, my)
            ImageUi.btn(gfx, field_22793, px + pw - 56, ry + 4, 34, 16, "§cX", 0x99551111.toInt(), 0xCCAA2222.toInt(), mx, my)
        }
        // bottom bar
        ImageUi.btn(gfx, field_22793, px + 14, py + ph - 66, 90, 16, "§a+ Add", 0x99225522.toInt(), 0xCC44AA44.toInt(), mx, my)
        gfx.method_25300(field_22793, "§8P = ห้ามวาง • U = ห้ามคลิกขวาใช้ • ค้นหาแล้วกด Add All ได้ (เช่น \"rod\" = เบ็ดทุกอัน)", px + pw / 2, py + ph - 44, 0xFFFFFF)
    }

    /**
     * Draws a clickable number box with a hover tint and a thin bottom line; the click handlers
     * test the same rectangle.
     */
    private fun numBox(gfx: class_332, x: Int, y: Int, w: Int, label: String, mx: Int, my: Int) {
        val hov = ImageUi.hit(x, y, w, 16, mx, my)
        gfx.method_25294(x, y, x + w, y + 16, if (hov) 0x66334466 else 0x44000000)
        gfx.method_25294(x, y + 15, x + w, y + 16, 0x33FFFFFF)
        gfx.method_25300(field_22793, "§f$label", x + w / 2, y + 4, 0xFFFFFF)
    }

    /**
     * Wheel handler. A positive vertical delta lowers the offset, so the list moves toward its
     * top. Deltas of 0.4 three times give steps of 0, 0, 1 and leave about 0.2 stored. On tab 0
     * the size is 0, so the offset stays at 0.
     */
    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val size = when (tab) {
            1 -> data.config.chunkLimits.size
            2 -> data.config.itemBans.size
            else -> 0
        }
        val max = (size - maxVisible).coerceAtLeast(0)
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scrollOffset = (scrollOffset - step).coerceIn(0, max)
        return true
    }

    /**
     * Only the left button is handled here; other buttons go to the superclass. The order is tabs
     * first, then the active tab's own controls, then the bottom buttons.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt()
        val mc = class_310.method_1551()

        // tabs
        for (i in 0..2) {
            val x = px + pw / 2 - (128 * 3 + 16) / 2 + i * (128 + 8)
            // Besides switching tabs, this stores the choice for the next screen instance and
            // resets the shared scroll.
            if (ImageUi.hit(x, py + 24, 128, 16, mx, my)) { tab = i; lastTab = i; scrollOffset = 0; return true }
        }

        when (tab) {
            0 -> if (clickClear(mx, my, mc)) return true
            1 -> if (clickLimits(mx, my, mc)) return true
            2 -> if (clickBans(mx, my, mc)) return true
        }

        // bottom
        if (tab == 0 && ImageUi.hit(px + 14, py + ph - 28, 110, 18, mx, my)) {
            // The full config is sent as a save before the clear request, so the current edits go
            // out ahead of the clear.
            val json = gson.toJson(data.config)
            ClientPlayNetworking.send(ClearlagSavePayload(json))
            ClientPlayNetworking.send(ClearlagNowPayload())
            return true
        }
        // Save has no tab check because the button is drawn on every tab. It sends the whole
        // config, including changes made on other tabs.
        if (ImageUi.hit(px + pw - 100, py + ph - 28, 86, 18, mx, my)) {
            val json = gson.toJson(data.config)
            ClientPlayNetworking.send(ClearlagSavePayload(json))
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Returns true when a tab 0 control took the click. Flag toggles flip values in the local
     * config only, and number boxes open NumberInputScreen with a min/max range whose callback
     * stores the result as an Int.
     */
    private fun clickClear(mx: Int, my: Int, mc: class_310): Boolean {
        val topY = py + 50
        if (ImageUi.hit(px + 52, topY - 4, 44, 16, mx, my)) { data.config.enabled = !data.config.enabled; return true }
        if (ImageUi.hit(px + 104, topY - 4, 168, 16, mx, my)) {
            // Accepts values from 1 to 180 minutes. The callback runs after input, while this
            // screen is the parent.
            mc.method_1507(NumberInputScreen(this, "ล้างทุกกี่นาที (ตามนาฬิกาเซิฟ)", data.config.intervalMinutes.toString(), 1f, 180f) { data.config.intervalMinutes = it.toInt() })
            return true
        }
        if (ImageUi.hit(px + 280, topY - 4, 166, 16, mx, my)) {
            mc.method_1507(NumberInputScreen(this, "เว้นไอเทมที่พึ่งตก (วินาที)", data.config.itemGraceSeconds.toString(), 0f, 600f) { data.config.itemGraceSeconds = it.toInt() })
            return true
        }
        clearToggles.forEachIndexed { i, t ->
            if (ImageUi.hit(togBtnX(i % 2), cellY(i / 2), 46, 16, mx, my)) { t.set(!t.get()); return true }
        }
        val capY = cellY(5)
        if (ImageUi.hit(px + 148, capY, 46, 16, mx, my)) { data.config.entityCapEnabled = !data.config.entityCapEnabled; return true }
        if (ImageUi.hit(px + 200, capY, 72, 16, mx, my)) {
            mc.method_1507(NumberInputScreen(this, "เพดาน entity ทั้งเซิฟ", data.config.entityCap.toString(), 100f, 100000f) { data.config.entityCap = it.toInt() })
            return true
        }
        val toolY = capY + 22
        // Sends the current config before the top-chunks request, so the config is sent first.
        if (ImageUi.hit(px + 14, toolY, 150, 16, mx, my)) {
            // save current config, then request the top lag chunks
            ClientPlayNetworking.send(ClearlagSavePayload(gson.toJson(data.config)))
            ClientPlayNetworking.send(ReqTopChunksPayload())
            return true
        }
        if (ImageUi.hit(px + 170, toolY, 190, 16, mx, my)) {
            mc.method_1507(WhitelistScreen(this, data))
            return true
        }
        return false
    }

    /**
     * Hit-tests only the visible rows, using the row index plus scrollOffset as in renderLimits.
     */
    private fun clickLimits(mx: Int, my: Int, mc: class_310): Boolean {
        val rules = data.config.chunkLimits
        for (ci in 0 until maxVisible) {
            val idx = ci + scrollOffset
            if (idx >= rules.size) break
            val ry = listY + ci * (rowH + 2)
            if (ImageUi.hit(px + pw - 112, ry + 4, 50, 16, mx, my)) {
                val r = rules[idx]
                mc.method_1507(NumberInputScreen(this, "สูงสุดต่อ chunk: ${stackOf(r.itemId).method_7964().string}", r.limit.toString(), 1f, 10000f) { r.limit = it.toInt() })
                return true
            }
            // Returns right after removal, so the loop never checks the rows that have shifted up
            // by one.
            if (ImageUi.hit(px + pw - 56, ry + 4, 34, 16, mx, my)) { rules.removeAt(idx); return true }
        }
        val barY = py + ph - 66
        if (ImageUi.hit(px + 196, barY, 46, 16, mx, my)) { data.config.opBypass = !data.config.opBypass; return true }
        // Opens a picker limited to placeable items, with Add All off, and then asks for a limit
        // that defaults to 5.
        if (ImageUi.hit(px + 260, barY, 90, 16, mx, my)) {
            mc.method_1507(ItemPickerScreen(this, "เลือกบล็อกที่จะจำกัดต่อ chunk", placeableOnly = true, allowAddAll = false) { ids ->
                val id = ids.first()
                mc.method_1507(NumberInputScreen(this, "สูงสุดต่อ chunk: ${stackOf(id).method_7964().string}", "5", 1f, 10000f) { v ->
                    val r = rules.find { it.itemId == id } ?: ChunkLimitRule().also { it.itemId = id; rules.add(it) }
                    r.limit = v.toInt()
                })
            })
            return true
        }
        if (ImageUi.hit(px + 356, barY, 90, 16, mx, my)) {
            // Adds only preset ids that have no rule yet, so existing limits are kept and pressing
            // it again adds nothing.
            for ((id, lim) in PRESET) if (rules.none { it.itemId == id }) rules.add(ChunkLimitRule().also { it.itemId = id; it.limit = lim })
            return true
        }
        return false
    }

    /**
     * Edit hands BanEditScreen the existing rule plus its single id. Add lets the picker return
     * several ids and passes null in place of a rule.
     */
    private fun clickBans(mx: Int, my: Int, mc: class_310): Boolean {
        val rules = data.config.itemBans
        for (ci in 0 until maxVisible) {
            val idx = ci + scrollOffset
            if (idx >= rules.size) break
            val ry = listY + ci * (rowH + 2)
            if (ImageUi.hit(px + pw - 112, ry + 4, 50, 16, mx, my)) {
                mc.method_1507(BanEditScreen(this, data, listOf(rules[idx].itemId), rules[idx]))
                return true
            }
            if (ImageUi.hit(px + pw - 56, ry + 4, 34, 16, mx, my)) { rules.removeAt(idx); return true }
        }
        if (ImageUi.hit(px + 14, py + ph - 66, 90, 16, mx, my)) {
            mc.method_1507(ItemPickerScreen(this, "เลือกไอเทมที่จะแบนตามโลก", placeableOnly = false, allowAddAll = true) { ids ->
                mc.method_1507(BanEditScreen(this, data, ids, null))
            })
            return true
        }
        return false
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // Key code 256 is Escape in GLFW; it closes the screen by setting no screen at all, so it
        // does not go back to a parent.
        if (k == 256) { class_310.method_1551().method_1507(null); return true }
        return super.method_25404(k, s, m)
    }

    /**
     * Returns false, so opening this screen does not pause the game.
     */
    override fun method_25421(): Boolean = false

    companion object {
        private val gson = Gson()
        /**
         * Persists only while this class stays loaded; nothing here saves it to disk.
         */
        var lastTab = 0
        // กฎตั้งต้นสำหรับปุ่ม Preset
        private val PRESET = listOf(
            "minecraft:hopper" to 8,
            "minecraft:observer" to 10,
            "minecraft:redstone" to 30,
            "minecraft:piston" to 20,
            "minecraft:sticky_piston" to 20,
            "minecraft:comparator" to 20,
            "minecraft:repeater" to 20,
        )
    }
}
