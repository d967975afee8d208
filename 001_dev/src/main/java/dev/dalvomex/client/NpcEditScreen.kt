/*
 * Edits one NpcDef in place through three tabs, with tab index 0, 1 and 2 choosing which text
 * fields and buttons are drawn and clicked. Text fields are built once in method_25426 and are
 * copied back into npc only by applyFields. The click handlers run applyFields before switching
 * tabs, saving, capturing or opening a child screen, while toggle and cycle buttons write npc
 * directly. Drawing and hit testing share the same position getters and row(), so each drawn box
 * matches its clickable box. NpcNav carries the edited npc id and tab across screens, and parent
 * receives save, kill and capture requests.
 */
package dev.dalvomex.client

import dev.dalvomex.config.NpcDef
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/** Per-NPC editor with Basic / Move / Social tabs. */
@Environment(EnvType.CLIENT)
class NpcEditScreen(private val parent: NpcAdminScreen, private val npc: NpcDef) :
    class_437(class_2561.method_43470("Edit NPC")) {

    /**
     * Starts from NpcNav.editTab, so the editor reopens on the last tab used. Every tab click
     * writes both this value and NpcNav.editTab.
     */
    private var tab = NpcNav.editTab
    /**
     * Text drawn above the footer, and hidden while blank. Only the Kill, Save, Rescan and Place
     * Here clicks change it.
     */
    private var status = ""

    // fields shown on the Basic tab
    private var nameField: class_342? = null
    /**
     * Sits at fieldX + 72 on row(1) to leave room for the mode button. Its field_22764 is true
     * only on the Basic tab while skinMode is PLAYER.
     */
    private var skinPlayerField: class_342? = null
    private var quitterField: class_342? = null
    // fields on Move / Social tabs
    private var pauseField: class_342? = null
    /**
     * Several of these fields share rows with Basic fields; greetMsgField and skinPlayerField both
     * sit on row(1). syncVisibility must keep the other tabs' fields off, or they would overlap.
     */
    private var greetMsgField: class_342? = null
    private var greetRangeField: class_342? = null
    private var greetCdField: class_342? = null
    private var schedStartField: class_342? = null
    private var schedEndField: class_342? = null

    private val panelWidth = 440
    private val panelHeight = 262
    /**
     * Centers the panel. With field_22789 = 640, px0 = (640 - 440) / 2 = 100. It is recomputed on
     * every read, so it follows size changes.
     */
    private val px0 get() = (field_22789 - panelWidth) / 2
    private val py0 get() = (field_22790 - panelHeight) / 2
    private val contentX get() = px0 + 16
    /**
     * Column where fields and buttons start, 102 pixels right of the labels at contentX.
     */
    private val fieldX get() = px0 + 118

    private val fH = 16
    private val fW = 250
    /**
     * Top of layout row n. Rows are 24 apart and start 48 below the panel top, leaving space for
     * the title and tab strip: row(0) = py0 + 48 and row(5) = py0 + 168.
     */
    private fun row(n: Int) = py0 + 48 + n * 24

    /**
     * Marks this npc as the one being edited and clears dialogueOpen. The Edit Dialogue click sets
     * dialogueOpen true again just before it opens NpcDialogueScreen.
     */
    init {
        NpcNav.npcId = npc.id
        NpcNav.dialogueOpen = false
    }

    /**
     * Builds the fields for all three tabs up front from npc's current values, then lets
     * syncVisibility pick the ones the active tab uses. Numbers are turned into text here and
     * parsed back in applyFields.
     */
    override fun method_25426() {
        super.method_25426()
        nameField = field(fieldX, row(0), fW, npc.name)
        // PLAYER-mode skin: name of the player whose skin is used
        skinPlayerField = field(fieldX + 72, row(1), 180, npc.skinPlayer, 16).apply {
            method_47404(class_2561.method_43470("\u00a77player name"))
        }
        // farewell line; shown only on the Basic tab
        quitterField = field(fieldX, row(4), fW, npc.quitterLine)

        // Move tab
        pauseField = field(fieldX, row(3), 60, npc.movement.pauseSeconds.toString(), 4)
        // Social tab
        greetMsgField = field(fieldX, row(1), fW, npc.greeting.message)
        greetRangeField = field(fieldX, row(2), 44, npc.greeting.rangeBlocks.toString(), 3)
        // The cooldown field and the schedule end field sit at px0 + 260, to the right of the
        // labels that renderSocial draws at px0 + 178.
        greetCdField = field(px0 + 260, row(2), 56, npc.greeting.cooldownSeconds.toString(), 5)
        schedStartField = field(fieldX, row(5), 44, npc.schedule.startHour.toString(), 2)
        schedEndField = field(px0 + 260, row(5), 44, npc.schedule.endHour.toString(), 2)

        syncVisibility()
    }

    /**
     * Sets field_22764 on each field to whether the field belongs to the active tab. It must run
     * after tab or skinMode changes, and both the tab click and the skin mode toggle call it.
     */
    private fun syncVisibility() {
        nameField?.field_22764 = tab == 0
        skinPlayerField?.field_22764 = tab == 0 && npc.skinMode == "PLAYER"
        quitterField?.field_22764 = tab == 0
        pauseField?.field_22764 = tab == 1
        greetMsgField?.field_22764 = tab == 2
        greetRangeField?.field_22764 = tab == 2
        greetCdField?.field_22764 = tab == 2
        schedStartField?.field_22764 = tab == 2
        schedEndField?.field_22764 = tab == 2
    }

    /**
     * Copies field text into npc. A blank name keeps the old name, and numeric text that doesn't
     * parse leaves the old value. Parsed numbers are clamped: a range of 50 becomes 32, and a
     * cooldown of 1 becomes 5. Every field is read null-safely, so a call before method_25426
     * changes nothing.
     */
    fun applyFields() {
        nameField?.method_1882()?.let { if (it.isNotBlank()) npc.name = it }
        skinPlayerField?.method_1882()?.let { npc.skinPlayer = it.trim() }
        quitterField?.method_1882()?.let { npc.quitterLine = it }
        // The field is created with max 4, so at most 9999 can reach this line, and it is clamped
        // to 300.
        pauseField?.method_1882()?.trim()?.toIntOrNull()?.let { npc.movement.pauseSeconds = it.coerceIn(0, 300) }
        greetMsgField?.method_1882()?.let { npc.greeting.message = it }
        greetRangeField?.method_1882()?.trim()?.toIntOrNull()?.let { npc.greeting.rangeBlocks = it.coerceIn(2, 32) }
        greetCdField?.method_1882()?.trim()?.toIntOrNull()?.let { npc.greeting.cooldownSeconds = it.coerceIn(5, 3600) }
        // Start and end hours are clamped separately to 0..24, so a pair such as 22 and 6 is
        // stored as typed.
        schedStartField?.method_1882()?.trim()?.toIntOrNull()?.let { npc.schedule.startHour = it.coerceIn(0, 24) }
        schedEndField?.method_1882()?.trim()?.toIntOrNull()?.let { npc.schedule.endHour = it.coerceIn(0, 24) }
    }

    // ===== rendering =====
    private fun label(ctx: class_332, text: String, rowN: Int) {
        ctx.method_25303(field_22793, text, contentX, row(rowN) + 4, 0xCCCCCC)
    }

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    /**
     * Draws the background once, then the panel, title, tab strip, the active tab's content, the
     * status text and the footer buttons. super.method_25394 is called last, after everything
     * drawn here.
     */
    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(ctx, mouseX, mouseY, delta)
        npcPanel(ctx, px0, py0, panelWidth, panelHeight)
        ctx.method_25303(field_22793, "§7< Back", px0 + 10, py0 + 7, 0xAAAAAA)
        // Replaces & with §, so names written with & color codes show in color in the title.
        ctx.method_25300(field_22793, npc.name.replace('&', '§'),
            px0 + panelWidth / 2, py0 + 7, 0xFFFFFF)

        // tab strip
        val tabs = listOf("Basic", "Move", "Social")
        // Tabs are 78 wide on an 82-pixel step, leaving a 4-pixel gap. method_25402 uses the same
        // formula and the same 78x16 box for hit testing.
        tabs.forEachIndexed { i, name ->
            val tx = px0 + 12 + i * 82
            val active = tab == i
            val bg = if (active) -868207318 else 0x55151820
            ctx.method_25296(tx, py0 + 24, tx + 78, py0 + 40, bg, npcDarker(bg))
            if (active) {
                ctx.method_25294(tx, py0 + 39, tx + 78, py0 + 40, -1142841267)
            }
            ctx.method_25300(field_22793, name, tx + 39, py0 + 28, 0xFFFFFF)
        }

        when (tab) {
            0 -> renderBasic(ctx, mouseX, mouseY)
            1 -> renderMove(ctx, mouseX, mouseY)
            2 -> renderSocial(ctx, mouseX, mouseY)
        }

        if (status.isNotBlank()) {
            ctx.method_25300(field_22793, status,
                px0 + panelWidth / 2, py0 + panelHeight - 42, 0xFFFFFF)
        }
        npcBtn(ctx, px0 + 12, py0 + panelHeight - 26, 110, 18, "§cKill in World",
            -1722478302, -861265340, mouseX, mouseY)
        npcBtn(ctx, px0 + panelWidth - 96, py0 + panelHeight - 26, 84, 18,
            "Save", -1726917325, -870143420, mouseX, mouseY)
        super.method_25394(ctx, mouseX, mouseY, delta)
    }

    // ----- Basic tab -----
    private val bModeW = 62
    /**
     * These getters are shared by the render methods and method_25402, so a control moves by
     * changing its getter alone. The skin controls chain off each other: prev at fieldX + 68, name
     * at fieldX + 86, next at fieldX + 160 and model at fieldX + 180.
     */
    private val bModeX get() = fieldX
    private val skinPrevX get() = fieldX + bModeW + 6
    private val skinNameX get() = skinPrevX + 18
    private val skinNextX get() = skinPrevX + 92
    private val skinModelX get() = skinNextX + 20
    private val nameTagX get() = fieldX
    private val placeY get() = row(5)
    private val dialogueY get() = row(6)
    private val tradeY get() = row(6) + 22
    // ----- Move tab -----
    private val moveModeX get() = fieldX
    private val waypointAddX get() = fieldX
    private val waypointClearX get() = fieldX + 124
    private val corner1X get() = fieldX
    private val corner2X get() = fieldX + 86
    /**
     * The tour row reuses row(5), just below the separator line drawn at moveTourY - 6.
     */
    private val moveTourY get() = row(5)
    private val moveTourStopAddX get() = fieldX
    private val moveTourStopClearX get() = fieldX + 124
    // ----- Social tab -----
    private val greetToggleY get() = row(0)
    private val schedToggleY get() = row(4)

    private fun renderBasic(ctx: class_332, mx: Int, my: Int) {
        label(ctx, "Name", 0)
        label(ctx, "Skin", 1)
        // In PLAYER mode only the mode button is drawn on row(1), and skinPlayerField fills the
        // rest of the row. In any other mode the file picker and the Slim/Wide toggle are drawn
        // instead.
        val isPlayer = npc.skinMode == "PLAYER"
        npcBtn(ctx, bModeX, row(1), bModeW, fH, if (isPlayer) "Player" else "File", -1722469615, -861247966, mx, my)
        if (!isPlayer) {
            npcBtn(ctx, skinPrevX, row(1), 16, fH, "<", -1726925995, -870169430, mx, my)
            val sk = npc.skin.ifBlank { "(none)" }
            ctx.method_25300(field_22793, "§e$sk", skinNameX + 37, row(1) + 4, 0xFFFFFF)
            npcBtn(ctx, skinNextX, row(1), 16, fH, ">", -1726925995, -870169430, mx, my)
            npcBtn(ctx, skinModelX, row(1), 60, fH, if (npc.slim) "Slim" else "Wide", -1722478251, -861265238, mx, my)
        }
        label(ctx, "Name Tag", 2)
        npcBtn(ctx, nameTagX, row(2), 90, fH, if (npc.hideNameTag) "OFF" else "ON", -1726925995, -870169430, mx, my)
        label(ctx, "Talk Sound", 3)
        npcBtn(ctx, fieldX, row(3), 16, fH, "<", -1726925995, -870169430, mx, my)
        // A blank talkSound shows as (none), which matches the empty entry that method_25402 puts
        // first in its sound list.
        val ts = npc.talkSound.ifBlank { "(none)" }
        ctx.method_25300(field_22793, "§e$ts", fieldX + 18 + 70, row(3) + 4, 0xFFFFFF)
        npcBtn(ctx, fieldX + 158, row(3), 16, fH, ">", -1726925995, -870169430, mx, my)
        npcBtn(ctx, fieldX + 178, row(3), 70, fH, "Rescan", -1722469615, -861247966, mx, my)
        label(ctx, "Farewell", 4)

        // --- Actions ---
        ctx.method_25294(contentX, row(5) - 6, px0 + panelWidth - 16, row(5) - 5, 0x33FFFFFF)
        npcBtn(ctx, contentX, placeY, 120, 18, "Place Here", -1722469615, -861247966, mx, my)
        val h = npc.home
        // Home coordinates are printed rounded to whole numbers, so 12.6 shows as 13. A null home
        // shows a grey note instead.
        val info = if (h != null) "§a%.0f, %.0f, %.0f".format(h.x, h.y, h.z) else "§8ยังไม่วางในโลก"
        ctx.method_25303(field_22793, info, contentX + 130, placeY + 5, 0xFFFFFF)

        npcBtn(ctx, contentX, dialogueY, 120, 18, "Edit Dialogue", -1726925995, -870169430, mx, my)
        val pages = npc.pages.size
        // Counts choices across all pages; pages with 2 and 3 choices give 5.
        val choices = npc.pages.sumOf { it.choices.size }
        ctx.method_25303(field_22793, "§7$pages หน้า, $choices ตัวเลือก",
            contentX + 130, dialogueY + 5, 0xFFFFFF)

        npcBtn(ctx, contentX, tradeY, 120, 18, "Edit Trades", -1722478251, -861265238, mx, my)
        ctx.method_25303(field_22793, "§7${npc.trades.size} รายการแลกของ",
            contentX + 130, tradeY + 5, 0xFFFFFF)
    }

    private fun renderMove(ctx: class_332, mx: Int, my: Int) {
        label(ctx, "Mode", 0)
        // Any mode other than PATROL or AREA, including unknown strings, is shown as STATIC. This
        // matches the click cycle, which also turns unknown modes into STATIC.
        val mode = when (npc.movement.mode) { "PATROL" -> "PATROL"; "AREA" -> "AREA"; else -> "STATIC" }
        npcBtn(ctx, moveModeX, row(0), 120, fH, mode, -1726925995, -870169430, mx, my)
        ctx.method_25303(field_22793, when (npc.movement.mode) {
            "PATROL" -> "§8เดินตามจุด"; "AREA" -> "§8สุ่มในพื้นที่"; else -> "§8ยืนเฉยๆ"
        }, moveModeX + 128, row(0) + 4, 0xFFFFFF)

        label(ctx, "Waypoints: §f${npc.movement.waypoints.size}", 1)
        npcBtn(ctx, waypointAddX, row(1), 118, fH, "+ Waypoint", -1722469615, -861247966, mx, my)
        npcBtn(ctx, waypointClearX, row(1), 60, fH, "Clear", -1722478302, -861265340, mx, my)

        label(ctx, "Area Box", 2)
        // The corner buttons show only whether corner1 or corner2 is set, not the stored position.
        npcBtn(ctx, corner1X, row(2), 80, fH,
            if (npc.movement.corner1 != null) "C1 OK" else "Set C1", -1722469615, -861247966, mx, my)
        npcBtn(ctx, corner2X, row(2), 80, fH,
            if (npc.movement.corner2 != null) "C2 OK" else "Set C2", -1722469615, -861247966, mx, my)

        label(ctx, "Pause (s)", 3)
        ctx.method_25303(field_22793, "§8ยืนที่มุมพื้นที่แล้วกด Set — NPC จะสุ่มเดินในกรอบ",
            contentX, row(4) + 4, 0xFFFFFF)

        ctx.method_25294(contentX, moveTourY - 6, px0 + panelWidth - 16, moveTourY - 5, 0x33FFFFFF)
        label(ctx, "Guide Tour", 5)
        npcBtn(ctx, fieldX, moveTourY, 130, fH, "Edit Tour...", -1726925995, -870169430, mx, my)
        // The tour stop count is shown only while the tour is enabled.
        ctx.method_25303(field_22793, if (npc.tour.enabled)
            "§a${npc.tour.stops.size} จุด" else "§8ปิดอยู่", fieldX + 138, moveTourY + 4, 0xFFFFFF)
        ctx.method_25303(field_22793, "§8ทัวร์พาเดิน + เมนูวาร์ปหลังจบ",
            contentX, row(6) + 4, 0xFFFFFF)
    }

    private fun renderSocial(ctx: class_332, mx: Int, my: Int) {
        label(ctx, "Greeting", 0)
        npcBtn(ctx, fieldX, greetToggleY, 90, fH, if (npc.greeting.enabled) "ON" else "OFF",
            -1726925995, -870169430, mx, my)
        label(ctx, "Message", 1)
        label(ctx, "Range", 2)
        // The Cooldown label sits at px0 + 178, to the left of greetCdField at px0 + 260.
        ctx.method_25303(field_22793, "Cooldown", px0 + 178, row(2) + 4, 0xCCCCCC)
        ctx.method_25303(field_22793, "§8%player% = ชื่อผู้เล่น", contentX, row(3) + 4, 0xFFFFFF)

        ctx.method_25294(contentX, schedToggleY - 6, px0 + panelWidth - 16, schedToggleY - 5, 0x33FFFFFF)
        label(ctx, "Schedule", 4)
        npcBtn(ctx, fieldX, schedToggleY, 90, fH, if (npc.schedule.enabled) "ON" else "OFF",
            -1726925995, -870169430, mx, my)
        label(ctx, "From (h)", 5)
        ctx.method_25303(field_22793, "To (h)", px0 + 178, row(5) + 4, 0xCCCCCC)
        ctx.method_25303(field_22793, "§8เวลาเซิร์ฟเวอร์ 0-24 (เช่น 18 ถึง 22)",
            contentX, row(6) + 4, 0xFFFFFF)
    }

    // ===== input =====
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled here, and other buttons go straight to super. Checks run in
        // order: tab strip, then footer, then the active tab's controls. The first hit returns
        // true, and a click that hits nothing falls through to super.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt()

        // tab strip
        for (i in 0..2) {
            val tx = px0 + 12 + i * 82
            if (hit(mx, my, tx, py0 + 24, 78, 16)) {
                // applyFields runs before the tab changes, so text typed on the old tab reaches
                // npc before its fields are turned off.
                NpcSounds.click(); applyFields(); tab = i; NpcNav.editTab = i; syncVisibility(); return true
            }
        }
        // footer
        if (hit(mx, my, px0 + 12, py0 + panelHeight - 26, 110, 18)) {
            // Kill does not call applyFields, so unapplied text edits stay only in the fields.
            NpcSounds.click(); parent.kill(npc.id)
            status = "§eเคลียร์ตัวนี้ในโลก + รีสปอวน์..."
            return true
        }
        if (hit(mx, my, px0 + panelWidth - 96, py0 + panelHeight - 26, 84, 18)) {
            // Fields are copied into npc first, so saveToServer is called with the latest text.
            NpcSounds.click(); applyFields(); parent.saveToServer(); status = "§aSaved"; return true
        }

        when (tab) {
            0 -> {
                if (hit(mx, my, bModeX, row(1), bModeW, fH)) {
                    NpcSounds.click()
                    // Flips between PLAYER and FILE, and any other value becomes PLAYER.
                    // syncVisibility then turns skinPlayerField on or off to match.
                    npc.skinMode = if (npc.skinMode == "PLAYER") "FILE" else "PLAYER"
                    syncVisibility(); return true
                }
                val skins = parent.data.skins
                if (npc.skinMode == "FILE") {
                    if (hit(mx, my, skinPrevX, row(1), 16, fH) && skins.isNotEmpty()) {
                        // A skin that isn't in the list gives indexOf -1, which is raised to 0, so
                        // prev moves to the last skin: with 3 skins, (0 - 1 + 3) % 3 = 2. Adding
                        // size before % keeps the index from going negative.
                        NpcSounds.click(); val i = skins.indexOf(npc.skin).coerceAtLeast(0)
                        npc.skin = skins[(i - 1 + skins.size) % skins.size]; return true
                    }
                    if (hit(mx, my, skinNextX, row(1), 16, fH) && skins.isNotEmpty()) {
                        // Here -1 is kept, so an unknown skin steps to index 0, the first skin.
                        // From the last of 3 skins, (2 + 1) % 3 wraps to 0.
                        NpcSounds.click(); val i = skins.indexOf(npc.skin).coerceAtLeast(-1)
                        npc.skin = skins[(i + 1) % skins.size]; return true
                    }
                    if (hit(mx, my, skinModelX, row(1), 60, fH)) {
                        NpcSounds.click(); npc.slim = !npc.slim; return true
                    }
                }
                if (hit(mx, my, nameTagX, row(2), 90, fH)) {
                    NpcSounds.click(); npc.hideNameTag = !npc.hideNameTag; return true
                }

                // The leading empty string makes no sound one step of the cycle. It also keeps the
                // list from being empty, so the modulo below never divides by zero, even with no
                // sounds in parent.data.
                val sounds = listOf("") + parent.data.sounds
                if (hit(mx, my, fieldX, row(3), 16, fH)) {
                    NpcSounds.click(); val i = sounds.indexOf(npc.talkSound).coerceAtLeast(0)
                    npc.talkSound = sounds[(i - 1 + sounds.size) % sounds.size]; return true
                }
                if (hit(mx, my, fieldX + 158, row(3), 16, fH)) {
                    // An unknown talkSound is raised to index 0, so next picks index 1, the first
                    // entry taken from parent.data.sounds.
                    NpcSounds.click(); val i = sounds.indexOf(npc.talkSound).coerceAtLeast(0)
                    npc.talkSound = sounds[(i + 1) % sounds.size]; return true
                }
                if (hit(mx, my, fieldX + 178, row(3), 70, fH)) {
                    // Does the same work as Save, with its own status text.
                    NpcSounds.click(); applyFields(); parent.saveToServer(); status = "§aRescan + Saved"; return true
                }
                if (hit(mx, my, contentX, placeY, 120, 18)) {
                    // Fields are applied before capture, so npc holds the current text when parent
                    // handles the PLACE request for npc.id.
                    NpcSounds.click(); applyFields(); parent.capture("PLACE", npc.id)
                    status = "§7capturing..."; return true
                }
                if (hit(mx, my, contentX, dialogueY, 120, 18)) {
                    NpcSounds.click(); applyFields(); NpcNav.dialogueOpen = true
                    // Child screens get this screen as their return target, and any typed text is
                    // applied to npc before leaving.
                    class_310.method_1551().method_1507(NpcDialogueScreen(this, npc)); return true
                }
                if (hit(mx, my, contentX, tradeY, 120, 18)) {
                    NpcSounds.click(); applyFields()
                    class_310.method_1551().method_1507(NpcTradeEditScreen(this, parent, npc)); return true
                }
            }
            1 -> {
                if (hit(mx, my, moveModeX, row(0), 120, fH)) {
                    NpcSounds.click()
                    // Cycles STATIC, PATROL, AREA and back to STATIC, and any unknown mode also
                    // becomes STATIC.
                    npc.movement.mode = when (npc.movement.mode) {
                        "STATIC" -> "PATROL"; "PATROL" -> "AREA"; else -> "STATIC"
                    }; return true
                }
                if (hit(mx, my, waypointAddX, row(1), 118, fH)) {
                    NpcSounds.click(); applyFields(); parent.capture("WAYPOINT_ADD", npc.id); return true
                }
                if (hit(mx, my, waypointClearX, row(1), 60, fH)) {
                    // Clears the waypoint list on npc directly, without calling applyFields or
                    // saveToServer.
                    NpcSounds.click(); npc.movement.waypoints.clear(); return true
                }
                if (hit(mx, my, corner1X, row(2), 80, fH)) {
                    NpcSounds.click(); applyFields(); parent.capture("CORNER1", npc.id); return true
                }
                if (hit(mx, my, corner2X, row(2), 80, fH)) {
                    NpcSounds.click(); applyFields(); parent.capture("CORNER2", npc.id); return true
                }
                if (hit(mx, my, fieldX, moveTourY, 130, fH)) {
                    NpcSounds.click(); applyFields()
                    class_310.method_1551().method_1507(NpcTourScreen(parent, this, npc)); return true
                }
            }
            2 -> {
                if (hit(mx, my, fieldX, greetToggleY, 90, fH)) {
                    NpcSounds.click(); npc.greeting.enabled = !npc.greeting.enabled; return true
                }
                if (hit(mx, my, fieldX, schedToggleY, 90, fH)) {
                    NpcSounds.click(); npc.schedule.enabled = !npc.schedule.enabled; return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, s: Int, m: Int): Boolean {
        // Key 256 applies the fields, clears NpcNav.npcId, which init had set, and returns to
        // parent. Any other key goes to super.
        if (keyCode == 256) {
            NpcSounds.click(); applyFields(); NpcNav.npcId = null
            class_310.method_1551().method_1507(parent); return true
        }
        return super.method_25404(keyCode, s, m)
    }

    /**
     * Makes an fH-high field at the given spot, passes max to method_1880 and text to method_1852,
     * then registers the field with method_37063. max defaults to 200, and callers pass small
     * values for numbers, such as 2 for hours.
     */
    private fun field(x: Int, y: Int, w: Int, text: String, max: Int = 200) =
        class_342(field_22793, x, y, w, fH, class_2561.method_43470("")).apply {
            method_1880(max); method_1852(text); method_37063(this)
        }

    override fun method_25421() = false
}
