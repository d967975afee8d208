/*
 * Edits global tournament settings that apply to every tournament: announcement texts and toggles,
 * event sounds, arenas with ready and spectator points, and the registration schedule.
 * Initialisation copies the server's `globals` object from `TournamentClientState.adminJson` into
 * local maps and text fields. Edits stay local until Save sends one `adminSaveSettings` payload.
 * Arena buttons are the exception: they send their commands at once, and the arena tab reads
 * `globals` again on every frame. Each frame, drawing clears and rebuilds `hits`, and the next
 * click is tested against that list.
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

/**
 * หน้า "ตั้งค่าทัวร์นาเมนต์" — ข้อความประกาศเอง, เสียงเอง, สนาม,
 * ห้องรอ, ห้องดู.
 */
@Environment(EnvType.CLIENT)
class TournamentSettingsScreen : class_437(class_2561.method_43470("Tournament Settings")) {

    private val pw = 440
    private val ph = 292
    /**
     * Recomputed on every read, so the panel stays centred, e.g. a width of 854 gives (854 - 440)
     * / 2 = 207. The fields built in initialisation keep the positions computed at that moment.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    private var tab = 0 // 0 Announce, 1 Arena, 2 Sounds, 3 Schedule
    private lateinit var openIntervalF: TField
    private lateinit var remindIntervalF: TField
    private lateinit var openTextF: TField
    private lateinit var remindTextF: TField
    private var arenaScroll = 0
    /**
     * Keeps the fractional part of wheel movement between events, so small deltas add up to a
     * whole pixel step.
     */
    private var scrollAcc = 0.0

    private val ANNOUNCE = listOf(
        "checkin" to "เปิดเช็คอิน",
        "prep" to "เริ่มนับถอยหลัง (Prep)",
        "start" to "เริ่มแข่ง",
        "matchReady" to "ถึงคิว (การ์ด)",
        "matchArena" to "ประกาศคู่/สนาม",
        "walkover" to "ชนะบาย (Walkover)",
        "champion" to "ประกาศแชมป์",
        "cancelled" to "ยกเลิกทัวร์",
    )

    /**
     * Keyed by the `ANNOUNCE` keys plus `registerOpen` and `registerReminder`. A missing key
     * counts as enabled with empty text.
     */
    private val annEnabled = HashMap<String, Boolean>()
    private val annText = HashMap<String, String>()
    /**
     * The announcement key that `editField` currently edits. Its text is copied back into
     * `annText` only in `selectKey` and `save`, so the row preview shows the old text until then.
     */
    private var selKey = "checkin"
    private lateinit var editField: TField
    private lateinit var winF: TField
    private lateinit var loseF: TField
    private lateinit var turnF: TField
    private lateinit var startF: TField
    private lateinit var soundFields: List<TField>

    /**
     * Null when no admin data has been received. Every reader falls back to defaults in that case.
     */
    private fun globals() = TournamentClientState.adminJson?.getAsJsonObject("globals")

    /**
     * Each call reloads every toggle, text and field from the server copy, so unsaved local edits
     * are replaced. An absent object or property gives enabled = true and an empty text.
     */
    override fun method_25426() {
        super.method_25426()
        val g = globals()
        val ann = g?.getAsJsonObject("announcements")
        for ((k, _) in ANNOUNCE) {
            val o = ann?.getAsJsonObject(k)
            annEnabled[k] = o?.get("enabled")?.asBoolean ?: true
            annText[k] = o?.get("text")?.asString ?: ""
        }
        editField = TField(px + 14, py + ph - 52, pw - 28, 15,
            "§7ว่าง = ใช้ข้อความค่าเริ่มต้น", 200).apply { text = annText[selKey] ?: "" }
        val snd = g?.getAsJsonObject("sounds")
        winF = TField(px + 130, py + 54, pw - 150, 15, "§7เช่น minecraft:entity.player.levelup", 96).apply { text = snd?.get("win")?.asString ?: "" }
        loseF = TField(px + 130, py + 84, pw - 150, 15, "§7เช่น minecraft:entity.villager.no", 96).apply { text = snd?.get("lose")?.asString ?: "" }
        turnF = TField(px + 130, py + 114, pw - 150, 15, "§7เช่น minecraft:item.goat_horn.sound.0", 96).apply { text = snd?.get("yourTurn")?.asString ?: "" }
        startF = TField(px + 130, py + 144, pw - 150, 15, "§7เช่น minecraft:block.note_block.pling", 96).apply { text = snd?.get("start")?.asString ?: "" }
        // The order must match the label order in `soundTab`. Fields at py+54, 84, 114 and 144
        // line up with labels drawn from py+58 in steps of 30.
        soundFields = listOf(winF, loseF, turnF, startF)

        // Schedule tab
        openIntervalF = TField(px + 78, py + 66, 40, 15, "30", 3).apply {
            // A missing value shows the default 30. `save` uses the same fallback, so both sides
            // agree.
            text = (g?.get("registerOpenInterval")?.asInt ?: 30).toString()
        }
        remindIntervalF = TField(px + 78, py + 150, 40, 15, "60", 3).apply {
            text = (g?.get("registerReminderInterval")?.asInt ?: 60).toString()
        }
        // The two schedule announcements share the announcement maps but have no row in
        // `ANNOUNCE`, so they are loaded here separately.
        for (k in listOf("registerOpen", "registerReminder")) {
            val o = ann?.getAsJsonObject(k)
            annEnabled[k] = o?.get("enabled")?.asBoolean ?: true
            annText[k] = o?.get("text")?.asString ?: ""
        }
        openTextF = TField(px + 14, py + 88, pw - 28, 15,
            "§7ว่าง = ใช้ข้อความค่าเริ่มต้น", 200).apply { text = annText["registerOpen"] ?: "" }
        remindTextF = TField(px + 14, py + 172, pw - 28, 15,
            "§7ว่าง = ใช้ข้อความค่าเริ่มต้น", 200).apply { text = annText["registerReminder"] ?: "" }
    }

    override fun method_25421() = false

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Clearing first means only controls drawn in this frame can be clicked. Hits from hidden
        // tabs disappear at once.
        hits.clear()
        TUi.panel(ctx, px, py, pw, ph)
        // This call belongs to the panel shared by all four tabs. The tab buttons and the Save and
        // Back buttons are registered around the tab content.
        TUi.c(ctx, field_22793, "§bTournament Settings §7(ตั้งครั้งเดียว ใช้ทุกทัวร์)", px + pw / 2, py + 9, 0xFFFFFF)

        // แท็บ
        tabBtn(ctx, mouseX, mouseY, px + 12, py + 24, 70, "Announce", 0)
        tabBtn(ctx, mouseX, mouseY, px + 86, py + 24, 62, "Arenas", 1)
        tabBtn(ctx, mouseX, mouseY, px + 152, py + 24, 62, "Sounds", 2)
        tabBtn(ctx, mouseX, mouseY, px + 218, py + 24, 78, "Schedule", 3)
        ctx.method_25294(px + 12, py + 41, px + pw - 12, py + 42, 0x33FFFFFF)

        // The tab body is drawn after the tab buttons, so the click order is tabs first, then body
        // controls, then Save and Back.
        when (tab) {
            0 -> announceTab(ctx, mouseX, mouseY)
            1 -> arenaTab(ctx, mouseX, mouseY)
            2 -> soundTab(ctx, mouseX, mouseY)
            3 -> scheduleTab(ctx, mouseX, mouseY)
        }

        button(ctx, mouseX, mouseY, px + pw - 148, py + ph - 22, 74, 16, "§aSave", 0xBB11AA33.toInt(), 0xFF55FF77.toInt()) { save() }
        // Back leaves without saving, so unsaved edits are lost.
        button(ctx, mouseX, mouseY, px + pw - 70, py + ph - 22, 58, 16, "§fBack", 0xBB3478D8.toInt(), 0xFF7FB2FF.toInt()) { class_310.method_1551().method_1507(TournamentEditScreen()) }
    }

    private fun announceTab(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Eight rows with a 22 px stride end at py+222, above the edit field at py+ph-52 (py+240).
        var y = py + 48
        for ((k, label) in ANNOUNCE) {
            val on = annEnabled[k] ?: true
            val sel = k == selKey
            ctx.method_25294(px + 12, y, px + pw - 12, y + 20, if (sel) 0xCC2E5DAA.toInt() else 0x66242447)
            TUi.t(ctx, field_22793, "§f$label", px + 18, y + 6, 0xFFFFFF)
            val txt = annText[k]
            val prev = if (txt.isNullOrBlank()) "§8(ค่าเริ่มต้น)" else "§8" + trim(TColor.strip(txt), 150)
            TUi.t(ctx, field_22793, prev, px + 150, y + 6, 0xFFFFFF)
            button(ctx, mouseX, mouseY, px + pw - 58, y + 2, 42, 16,
                if (on) "§aON" else "§7OFF",
                if (on) 0xBB2E7D3A.toInt() else 0xBB55555F.toInt(), 0xFF88BB88.toInt()) { annEnabled[k] = !on }
            // This hit is registered after the toggle, and its width stops short of the toggle. A
            // click on ON/OFF therefore never also selects the row.
            hits.add(Hit(px + 12, y, pw - 76, 20) { selectKey(k) })
            y += 22
        }
        TUi.t(ctx, field_22793, "§7แก้: §f${labelOf(selKey)} §8· ว่าง=ค่าเริ่มต้น", px + 14, py + ph - 64, 0xAAAAAA)
        editField.render(ctx, field_22793)
    }

    private fun selectKey(k: String) {
        // The text being edited is stored before the key changes. Without this step, switching
        // rows would drop the typing.
        annText[selKey] = editField.text // เก็บของอันเก่า
        selKey = k
        editField.text = annText[k] ?: ""
        editField.focused = true
    }

    /**
     * Falls back to the raw key for keys missing from `ANNOUNCE`, such as the two schedule keys.
     */
    private fun labelOf(k: String) = ANNOUNCE.firstOrNull { it.first == k }?.second ?: k

    private fun arenaTab(ctx: class_332, mouseX: Int, mouseY: Int) {
        button(ctx, mouseX, mouseY, px + pw - 108, py + 46, 96, 16, "§f+ New Arena", 0xBB11AA33.toInt(), 0xFF55FF77.toInt()) {
            // The command is sent at once. The new row appears only when `globals` contains it.
            GardaRenClient.send("adminAddArena", """{"id":""}""")
        }
        TUi.t(ctx, field_22793, "§7ยืนตรงจุด แล้วกด Set (สนามใช้ร่วมทุกทัวร์)", px + 14, py + 50, 0xAAAAAA)

        val arenas = globals()?.getAsJsonArray("arenas")
        val listTop = py + 66
        val listBot = py + ph - 52
        // Clips drawing to the list band. `method_44380` below ends the clipping, so the points
        // buttons are not clipped.
        ctx.method_44379(px + 6, listTop, px + pw - 6, listBot)
        var y = listTop - arenaScroll
        // Marks where this list's hits begin, so only they get clamped. The New Arena hit above is
        // left alone.
        val firstHit = hits.size
        arenas?.forEach { el ->
            val a = el.asJsonObject
            val aid = a.get("id").asInt
            val p1s = a.getAsJsonObject("pos1")?.get("set")?.asBoolean ?: false
            val p2s = a.getAsJsonObject("pos2")?.get("set")?.asBoolean ?: false
            // Rows more than 2 px outside the band are neither drawn nor registered, so
            // scrolled-away buttons cannot be clicked.
            if (y + 22 > listTop - 2 && y < listBot + 2) {
                ctx.method_25296(px + 12, y, px + pw - 12, y + 20, 0xCC26264A.toInt(), 0xCC15152C.toInt())
                TUi.t(ctx, field_22793, "§fArena $aid", px + 18, y + 6, 0xFFFFFF)
                button(ctx, mouseX, mouseY, px + 72, y + 2, 74, 16, if (p1s) "§aP1 ✓" else "§7Set P1",
                    if (p1s) 0xBB2E7D3A.toInt() else 0xBB886622.toInt(), 0xFFDDAA44.toInt()) {
                    GardaRenClient.send("adminSetArena", """{"id":"","arena":$aid,"slot":1}""")
                }
                button(ctx, mouseX, mouseY, px + 150, y + 2, 74, 16, if (p2s) "§aP2 ✓" else "§7Set P2",
                    if (p2s) 0xBB2E7D3A.toInt() else 0xBB886622.toInt(), 0xFFDDAA44.toInt()) {
                    GardaRenClient.send("adminSetArena", """{"id":"","arena":$aid,"slot":2}""")
                }
                button(ctx, mouseX, mouseY, px + pw - 54, y + 2, 40, 16, "§cDel",
                    0xBBCC1111.toInt(), 0xFFFF6666.toInt()) {
                    GardaRenClient.send("adminDelArena", """{"id":"","arena":$aid}""")
                }
            }
            // The 24 px stride must match the arithmetic in `method_25401`.
            y += 24
        }
        ctx.method_44380()
        // Clipping only affects the drawing. Each hit is cut to the visible band here too, e.g. a
        // button at listTop-10 with height 16 keeps only its lower 6 px. A button wholly outside
        // the band ends up with height 0 and never matches.
        for (i in firstHit until hits.size) {
            val h = hits[i]
            val top = maxOf(h.y, listTop)
            val bot = minOf(h.y + h.h, listBot)
            hits[i] = Hit(h.x, top, h.w, (bot - top).coerceAtLeast(0), h.action)
        }

        // ห้องรอ / ห้องดู
        val rr = globals()
        // Read fresh each frame, so the tick appears once the server's copy marks the point as
        // set.
        val readySet = rr?.getAsJsonObject("readyRoom")?.get("set")?.asBoolean ?: false
        val specSet = rr?.getAsJsonObject("spectatorPoint")?.get("set")?.asBoolean ?: false
        val by = py + ph - 46
        button(ctx, mouseX, mouseY, px + 14, by, 116, 16, if (readySet) "§aReady Room ✓" else "§7Set Ready Room",
            if (readySet) 0xBB2E7D3A.toInt() else 0xBB226688.toInt(), 0xFF44AADD.toInt()) {
            GardaRenClient.send("adminSetPoint", """{"id":"","point":"ready"}""")
        }
        button(ctx, mouseX, mouseY, px + 136, by, 116, 16, if (specSet) "§aSpectator ✓" else "§7Set Spectator",
            if (specSet) 0xBB2E7D3A.toInt() else 0xBB226688.toInt(), 0xFF44AADD.toInt()) {
            GardaRenClient.send("adminSetPoint", """{"id":"","point":"spectator"}""")
        }
    }

    private fun soundTab(ctx: class_332, mouseX: Int, mouseY: Int) {
        TUi.t(ctx, field_22793, "§7ใส่ sound id ที่มีในเกม/มอด (ว่าง = ปิดเสียง event นั้น)", px + 14, py + 47, 0xAAAAAA)
        val labels = listOf("§aชนะ (Win)", "§cแพ้ (Lose)", "§eถึงคิว (Your turn)", "§bเริ่มแมตช์ (Start)")
        var ly = py + 58
        for (l in labels) { TUi.t(ctx, field_22793, l, px + 14, ly, 0xFFFFFF); ly += 30 }
        // Fields are drawn after the labels. They receive input only while this tab is active,
        // through `activeFields`.
        soundFields.forEach { it.render(ctx, field_22793) }
    }

    private fun scheduleTab(ctx: class_332, mouseX: Int, mouseY: Int) {
        // --- เปิดรับสมัคร ---
        val openOn = annEnabled["registerOpen"] ?: true
        TUi.t(ctx, field_22793, "§aเปิดรับสมัคร §7(ประกาศทั้งเซิร์ฟเป็นระยะ)", px + 14, py + 50, 0xFFFFFF)
        button(ctx, mouseX, mouseY, px + pw - 58, py + 48, 42, 16,
            if (openOn) "§aON" else "§7OFF",
            if (openOn) 0xBB2E7D3A.toInt() else 0xBB55555F.toInt(), 0xFF88BB88.toInt()) { annEnabled["registerOpen"] = !openOn }
        TUi.t(ctx, field_22793, "§7ทุก", px + 14, py + 68, 0xAAAAAA)
        openIntervalF.render(ctx, field_22793)
        TUi.t(ctx, field_22793, "§7นาที §8(เวลาจริง xx:00 / xx:30)", px + 124, py + 68, 0xAAAAAA)
        openTextF.render(ctx, field_22793)

        // --- เตือนผู้สมัคร ---
        val remindOn = annEnabled["registerReminder"] ?: true
        TUi.t(ctx, field_22793, "§bเตือนผู้สมัคร §7(เฉพาะคนที่สมัคร)", px + 14, py + 134, 0xFFFFFF)
        button(ctx, mouseX, mouseY, px + pw - 58, py + 132, 42, 16,
            if (remindOn) "§aON" else "§7OFF",
            if (remindOn) 0xBB2E7D3A.toInt() else 0xBB55555F.toInt(), 0xFF88BB88.toInt()) { annEnabled["registerReminder"] = !remindOn }
        TUi.t(ctx, field_22793, "§7ทุก", px + 14, py + 152, 0xAAAAAA)
        remindIntervalF.render(ctx, field_22793)
        TUi.t(ctx, field_22793, "§7นาที §8(เวลาจริง xx:00)", px + 124, py + 152, 0xAAAAAA)
        remindTextF.render(ctx, field_22793)

        // This line lists the placeholder names for the two schedule texts. The names are passed
        // through unchanged and are not expanded here.
        TUi.t(ctx, field_22793, "ตัวแปร: {name} {start} {end} · ว่าง = ข้อความค่าเริ่มต้น", px + 14, py + 196, 0x888888)
    }

    private fun save() {
        // Flushes the three live text fields first. Otherwise the last edits to the selected
        // announcement and to the schedule texts would be missing.
        annText[selKey] = editField.text
        annText["registerOpen"] = openTextF.text
        annText["registerReminder"] = remindTextF.text
        val ann = JsonObject()
        // Writes all ten keys, including untouched ones, so the payload is always complete.
        for (k in ANNOUNCE.map { it.first } + listOf("registerOpen", "registerReminder")) {
            ann.add(k, JsonObject().apply {
                addProperty("enabled", annEnabled[k] ?: true)
                addProperty("text", annText[k] ?: "")
            })
        }
        val snd = JsonObject().apply {
            // Sound ids are trimmed, but announcement texts are sent exactly as typed.
            addProperty("win", winF.text.trim()); addProperty("lose", loseF.text.trim())
            addProperty("yourTurn", turnF.text.trim()); addProperty("start", startF.text.trim())
        }
        val obj = JsonObject().apply {
            add("announcements", ann); add("sounds", snd)
            // Input that is not a number, or is empty, falls back to the default, e.g. "abc" gives
            // 30 while " 15 " gives 15.
            addProperty("registerOpenInterval", openIntervalF.text.trim().toIntOrNull() ?: 30)
            addProperty("registerReminderInterval", remindIntervalF.text.trim().toIntOrNull() ?: 60)
        }
        GardaRenClient.send("adminSaveSettings", obj.toString())
        // The `true` flag sends the confirmation to the action bar rather than to chat. It is
        // shown right after sending, without waiting for any reply.
        class_310.method_1551().field_1724?.method_7353(class_2561.method_43470("§6[Tournament] §aบันทึกตั้งค่าแล้ว"), true)
    }

    // ---- helpers ----
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
    /**
     * Registration order decides priority, because a click runs only the first hit that matches.
     */
    private val hits = ArrayList<Hit>()

    private fun tabBtn(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, w: Int, label: String, id: Int) {
        val active = tab == id
        TUi.btn(ctx, field_22793, x, y, w, 15, mx, my,
            if (active) 0xCC2E5DAA.toInt() else 0x88303050.toInt(),
            if (active) 0xFF7FB2FF.toInt() else 0xFF556699.toInt(),
            (if (active) "§f" else "§7") + label)
        hits.add(Hit(x, y, w, 15) { tab = id })
    }

    private fun button(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, w: Int, h: Int,
                       label: String, base: Int, bright: Int, act: () -> Unit) {
        TUi.btn(ctx, field_22793, x, y, w, h, mx, my, base, bright, label)
        hits.add(Hit(x, y, w, h, act))
    }

    private fun trim(s: String, maxW: Int): String {
        if (field_22793.method_1727(s) <= maxW) return s
        var t = s
        // Drops characters until the text plus "…" fits `maxW` font pixels. If nothing fits, it
        // returns just "…".
        while (t.isNotEmpty() && field_22793.method_1727("$t…") > maxW) t = t.dropLast(1)
        return "$t…"
    }

    /**
     * Only the current tab's fields get clicks and keys, and the arena tab has none. This stops
     * hidden fields from taking focus or typed text.
     */
    private fun activeFields(): List<TField> = when (tab) {
        0 -> listOf(editField); 2 -> soundFields
        3 -> listOf(openIntervalF, remindIntervalF, openTextF, remindTextF)
        else -> emptyList()
    }

    /**
     * Only the left button is handled. Every active field sees the click first, for focusing, even
     * when a hit then fires its action.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            activeFields().forEach { it.click(mouseX, mouseY) }
            // Bounds are half-open, so adjacent controls never both match on a shared edge.
            for (h in hits) {
                if (mouseX >= h.x && mouseX < h.x + h.w && mouseY >= h.y && mouseY < h.y + h.h) {
                    TournamentSounds.click(); h.action(); return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        if (tab == 1) {
            val n = globals()?.getAsJsonArray("arenas")?.size() ?: 0
            // The maximum is content height minus the visible band (ph-118 = 174 px), e.g. 10
            // arenas give 240 - 174 = 66. It is 0 when everything fits.
            val max = (n * 24 - (ph - 118)).coerceAtLeast(0)
            // One wheel notch of 1.0 moves 20 px. The remainder stays in `scrollAcc`, e.g. 0.03
            // gives 0.6 and no step yet. A positive `v` lowers `arenaScroll` toward the top.
            scrollAcc += v * 20
            val step = scrollAcc.toInt()
            scrollAcc -= step
            arenaScroll = (arenaScroll - step).coerceIn(0, max)
            // On the arena tab the wheel is always consumed, wherever the pointer is.
            return true
        }
        return super.method_25401(mouseX, mouseY, h, v)
    }

    override fun method_25400(c: Char, modifiers: Int): Boolean {
        // `any` stops at the first field that consumes the character, so one key never types into
        // two fields.
        if (activeFields().any { it.charTyped(c) }) return true
        return super.method_25400(c, modifiers)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // 256 is GLFW's Escape. It is checked before the fields, so Escape always leaves without
        // saving, even while a field is focused.
        if (keyCode == 256) { class_310.method_1551().method_1507(TournamentEditScreen()); return true }
        if (activeFields().any { it.keyPressed(keyCode) }) return true
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Closing returns to `TournamentEditScreen` rather than dismissing all screens.
     */
    override fun method_25419() { class_310.method_1551().method_1507(TournamentEditScreen()) }
}
