/*
 * Edits backpack tiers on the client and sends admin requests to the server. The panel shows a
 * scrollable tier list on the left, an editor for the selected tier on the right, global settings,
 * and player-targeted buttons; when backupsFor is set, a backup list replaces all of these. Each
 * render pass clears hits and refills it with rectangles and callbacks, and a left click runs the
 * first matching one. Server replies arrive through onSync, which replaces tiers and settings or
 * fills the backup view. Before another screen opens, stashFields writes the text fields back into
 * the selected tier and the working state is parked in BackpackAdminState.snapshot, which
 * method_25426 restores instead of requesting a new sync.
 */
package dev.bridenex.client

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dev.bridenex.network.BpAdminActionPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3414
import net.minecraft.class_342
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class BackpackAdminScreen(private val parent: class_437?) :
    class_437(class_2561.method_43470("Backpack Admin")) {

    /**
     * Plays the click sound on field_1724 when it is present; any exception is swallowed so a
     * missing sound never stops the action that follows.
     */
    private fun click() {
        try {
            field_22787?.field_1724?.method_5783(
                class_3414.method_47908(class_2960.method_60655("cobblemon", "item.pokedex.click")), 0.8f, 0.6f)
        } catch (_: Exception) {}
    }

    /**
     * A clickable rectangle with its top-left corner at x,y and size w by h; method_25402 tests it
     * with the right and bottom edges excluded.
     */
    private data class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    private val gson = Gson()
    /**
     * Replaced as a whole on each "state" sync; otherwise edited in place by the row, stepper,
     * swatch and delete handlers.
     */
    private var tiers = ArrayList<AdminTier>()
    private var settings = AdminSettings()
    private var models = emptyList<String>()
    /**
     * Index into tiers, or -1 when nothing is selected; onSync and the delete handler pull it back
     * into range after the list changes.
     */
    private var selected = -1
    /**
     * Ids whose id field stays editable; stashFields swaps the old id for the typed one so this
     * set keeps matching the tier.
     */
    private var newIds = hashSetOf<String>()

    private lateinit var idField: class_342
    private lateinit var nameField: class_342

    /**
     * Index of the first visible tier row. scrollAcc keeps the fractional part of wheel input
     * between events.
     */
    private var scroll = 0
    private var scrollAcc = 0.0
    private var status = ""
    /**
     * When non-null, the backup view for this player replaces the main editor, and key 256 closes
     * that view before closing the screen.
     */
    private var backupsFor: String? = null
    private var backupEntries = emptyList<Triple<Int, String, String>>() // index, time, detail

    /**
     * Cleared and refilled on every render, so clicks act on the layout from the last frame drawn.
     */
    private val hits = ArrayList<Hit>()

    /**
     * RGB values without alpha; drawing ORs in 0xFF000000, and a new tier takes
     * swatches[tiers.size % 10].
     */
    private val swatches = intArrayOf(
        0xC9A227, 0x3478D8, 0x7A38C6, 0x1EA64C, 0xC0303E,
        0xE07B39, 0x18B8B0, 0xD8DDE6, 0x8B5A2B, 0x2E3A57
    )

    private val panelW = 358
    private val panelH = 252
    /**
     * Centres the panel, e.g. a width of 480 gives (480 - 358) / 2 = 61.
     */
    private val px get() = (field_22789 - panelW) / 2
    private val py get() = (field_22790 - panelH) / 2
    private val ex get() = px + 166   // editor panel x

    override fun method_25421() = false

    /**
     * Both text fields are rebuilt every time this runs, so a saved snapshot is needed to carry
     * edits across a trip to another screen.
     */
    override fun method_25426() {
        idField = class_342(field_22793, ex + 24, py + 36, 148, 14, class_2561.method_43470("id")).apply { method_1880(24) }
        nameField = class_342(field_22793, ex + 34, py + 56, 138, 14, class_2561.method_43470("name")).apply { method_1880(40) }
        method_25429(idField)
        method_25429(nameField)

        val snap = BackpackAdminState.snapshot
        if (snap != null) {
            tiers = snap.tiers
            settings = snap.settings
            models = snap.models
            newIds = snap.newIds
            selected = snap.selectedTier
            // Cleared here so the snapshot is used only once; a later fresh open asks the server
            // again.
            BackpackAdminState.snapshot = null
            loadFields()
        } else {
            // With no snapshot the lists stay empty until the "state" reply reaches onSync.
            ClientPlayNetworking.send(BpAdminActionPayload("sync", "{}"))
        }
    }

    /**
     * Handles server replies by kind; kinds other than these four are ignored.
     */
    fun onSync(kind: String, json: String) {
        when (kind) {
            "msg" -> status = json
            "party" -> {
                // Stashes the fields before leaving so typed text is kept, and parks the state so
                // method_25426 can restore it when the party screen returns here.
                stashFields(); BackpackAdminState.snapshot = BackpackAdminState.AdminSnapshot(tiers, settings, models, newIds, selected)
                class_310.method_1551().method_1507(BackpackPartyScreen(this, json))
            }
            "backups" -> try {
                val o = JsonParser.parseString(json).asJsonObject
                backupsFor = o.get("player").asString
                backupEntries = o.getAsJsonArray("entries").map {
                    val e = it.asJsonObject
                    Triple(e.get("index").asInt, e.get("time").asString,
                        e.get("tier").asString + " §7(" + e.get("count").asInt + " ชิ้น)")
                }
            } catch (_: Exception) { }

            "state" -> try {
                val o = JsonParser.parseString(json).asJsonObject
                // Tiers and settings are parsed into locals and assigned only after the players
                // list has parsed, so a failure partway through leaves them untouched.
                val freshTiers = ArrayList(o.getAsJsonArray("tiers").map { gson.fromJson(it, AdminTier::class.java) })
                val freshSettings = gson.fromJson(o.get("settings"), AdminSettings::class.java) ?: AdminSettings()
                models = o.getAsJsonArray("models")?.map { it.asString } ?: emptyList()
                BackpackAdminState.players = o.getAsJsonArray("players")?.map {
                    val e = it.asJsonObject
                    BackpackAdminState.BpPlayer(e.get("n").asString, e.get("o").asBoolean)
                } ?: emptyList()
                tiers = freshTiers
                settings = freshSettings
                // Keeps selected in range, e.g. 5 with 3 tiers becomes 2; an empty list gives -1,
                // and -1 with tiers present becomes 0.
                if (selected >= tiers.size) selected = tiers.size - 1
                if (selected < 0 && tiers.isNotEmpty()) selected = 0
                loadFields()
            } catch (e: Exception) { status = "§cข้อมูลผิดรูปแบบ: ${e.message}" }
        }
    }

    /**
     * Copies the selected tier into the fields, blank when none is selected; the id field is
     * editable only for a tier with a blank id or one listed in newIds.
     */
    private fun loadFields() {
        val t = tiers.getOrNull(selected)
        idField.method_1852(t?.id ?: "")
        nameField.method_1852(t?.name ?: "")
        idField.method_1888(t != null && (t.id.isBlank() || t.id in newIds))
    }

    /**
     * Writes the fields back into the selected tier. The id is accepted only for a new tier and is
     * cleaned to lowercase a-z, 0-9 and underscore, e.g. " My Bag!" becomes "mybag". An id that is
     * blank after cleaning, or a blank name, leaves the old value.
     */
    private fun stashFields() {
        val t = tiers.getOrNull(selected) ?: return
        if (t.id.isBlank() || t.id in newIds) {
            val newId = idField.method_1882().trim().lowercase().replace(Regex("[^a-z0-9_]"), "")
            if (newId.isNotBlank()) {
                newIds.remove(t.id); t.id = newId; newIds.add(newId)
            }
        }
        if (nameField.method_1882().isNotBlank()) t.name = nameField.method_1882()
    }

    /**
     * Stashes and snapshots before switching so the picker can return to this screen without
     * losing edits.
     */
    private fun openPicker() {
        stashFields()
        BackpackAdminState.snapshot =
            BackpackAdminState.AdminSnapshot(tiers, settings, models, newIds, selected)
        field_22787?.method_1507(BackpackPlayerPickerScreen(this))
    }

    /**
     * Drawing order matters: hits come from the top bar, then the active view, then Save. Because
     * clicks take the first match, earlier rectangles win where they overlap, and the text fields
     * are drawn last so they sit above everything else.
     */
    override fun method_25394(gfx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(gfx, mouseX, mouseY, delta)
        hits.clear()
        val x = px; val y = py
        gfx.method_25294(x - 3, y - 3, x + panelW + 3, y + panelH + 3, 0x55000000)
        gfx.method_25294(x - 2, y - 2, x + panelW + 2, y + panelH + 2, 0x33FFFFFF)
        gfx.method_25296(x, y, x + panelW, y + panelH, 0xE6222240.toInt(), 0xE6101022.toInt())
        gfx.method_25296(x, y, x + panelW, y + 22, 0x3A4DA8E1, 0x004DA8E1)
        gfx.method_25294(x, y, x + panelW, y + 1, 0x66FFFFFF)
        gfx.method_25294(x, y, x + 1, y + panelH, 0x66FFFFFF)
        gfx.method_25294(x, y + panelH - 1, x + panelW, y + panelH, 0x2EFFFFFF)
        gfx.method_25294(x + panelW - 1, y, x + panelW, y + panelH, 0x2EFFFFFF)

        // Top bar: Back + title
        gfx.method_25303(field_22793, "§7‹ ESC", x + 6, y + 7, 0xFFFFFF)
        // The ESC label's hit area closes the screen the same way as key 256 outside the backup
        // view.
        hits.add(Hit(x + 2, y + 2, 40, 16) { method_25419() })
        gfx.method_25300(field_22793, "§6ตั้งค่ากระเป๋า (Backpack)", x + panelW / 2, y + 7, 0xFFFFFF)

        if (backupsFor != null) renderBackups(gfx, mouseX, mouseY)
        else renderMain(gfx, mouseX, mouseY)

        // bottom status + save
        gfx.method_25303(field_22793, trimW(status, panelW - 130), x + 8, y + panelH - 13, 0xFFFFFF)
        // Save appears only in the main view and refuses while any tier still has a blank id;
        // tiers and settings go together as one JSON body.
        if (backupsFor == null)
            button(gfx, mouseX, mouseY, x + panelW - 116, y + panelH - 22, 108, 16, "Save", 0xCC1EA64C.toInt()) {
                stashFields()
                if (tiers.any { it.id.isBlank() }) { status = "§cตั้ง id ให้กระเป๋าใหม่ก่อน (a-z, 0-9)"; return@button }
                val body = JsonObject().apply {
                    add("tiers", gson.toJsonTree(tiers)); add("settings", gson.toJsonTree(settings))
                }
                ClientPlayNetworking.send(BpAdminActionPayload("save", gson.toJson(body)))
                status = "§7กำลังบันทึก..."
            }

        // field widgets sit on top of drawn elements
        val showFields = backupsFor == null && tiers.getOrNull(selected) != null
        // Both fields get the same flag, and are drawn only when the main view is shown and a tier
        // is selected.
        idField.field_22764 = showFields; nameField.field_22764 = showFields
        if (showFields) {
            idField.method_25394(gfx, mouseX, mouseY, delta)
            nameField.method_25394(gfx, mouseX, mouseY, delta)
        }
    }

    private fun renderMain(gfx: class_332, mouseX: Int, mouseY: Int) {
        val x = px; val y = py

        // ---- tier list (left) ----
        gfx.method_25303(field_22793, "§eกระเป๋าทั้งหมด", x + 8, y + 26, 0xFFFFFF)
        // Eight rows of 18 pixels each; scrolling through the method_25401 handler uses the same
        // count of 8.
        val listX = x + 6; val listY = y + 37; val listW = 150; val rowH = 18; val visRows = 8
        // Re-clamped every frame because tiers can shrink, e.g. 11 tiers allow a scroll of at most
        // 3.
        scroll = scroll.coerceIn(0, (tiers.size - visRows).coerceAtLeast(0))
        for (i in 0 until visRows) {
            val idx = i + scroll; if (idx >= tiers.size) break
            val t = tiers[idx]
            val ry = listY + i * rowH
            val hov = mouseX in listX..(listX + listW) && mouseY in ry..(ry + rowH - 1)
            // The selected row's colour wins over hover, and hover wins over the alternating
            // stripes.
            val bg = when {
                idx == selected -> 0x5522324E
                hov -> 0x55253040; idx % 2 == 0 -> 0x33000000
                else -> 0x22000000
            }
            gfx.method_25294(listX, ry, listX + listW, ry + rowH - 1, bg)
            gfx.method_25294(listX + 3, ry + 4, listX + 12, ry + 13, 0xFF000000.toInt() or t.color)
            gfx.method_25294(listX + 3, ry + 4, listX + 12, ry + 5, 0x66FFFFFF)
            val label = if (t.id.isBlank()) "§7(ใหม่ — ตั้ง id)" else t.name.ifBlank { t.id }
            gfx.method_25303(field_22793, trimW(label, 96), listX + 16, ry + 5, 0xFFFFFF)
            // Slot count is rows * 9, e.g. 3 rows shows 27.
            gfx.method_25303(field_22793, "§7${t.rows * 9}", listX + 122, ry + 5, 0xFFFFFF)
            // delete X
            gfx.method_25303(field_22793, "§c✖", listX + listW - 12, ry + 5, 0xFFFFFF)
            // The delete area covers the 14 pixels the row hit below leaves out. Deleting a row
            // above the selection shifts selected down, e.g. 4 becomes 3 after row 2 is removed;
            // removing the last remaining tier leaves -1.
            hits.add(Hit(listX + listW - 14, ry, 14, rowH) {
                click()
                stashFields()
                newIds.remove(t.id); tiers.removeAt(idx)
                if (idx < selected) selected--
                if (selected >= tiers.size) selected = tiers.size - 1
                loadFields()
            })
            // Stashes the current tier before switching so its typed id and name are not lost.
            hits.add(Hit(listX, ry, listW - 16, rowH) { click(); stashFields(); selected = idx; loadFields() })
        }
        button(gfx, mouseX, mouseY, listX, listY + visRows * rowH + 3, 120, 16, "+ เพิ่มกระเป๋า", 0xEE3478D8.toInt()) {
            stashFields()
            // New tiers start with a blank id, so loadFields makes the id field editable and Save
            // is blocked until an id is typed.
            tiers.add(AdminTier("", "กระเป๋าใหม่", 1, swatches[tiers.size % swatches.size]))
            selected = tiers.size - 1
            loadFields()
        }

        // settings block
        val sy = listY + visRows * rowH + 26
        // The backup interval moves in steps of 30 seconds within 30..3600.
        toggle(gfx, mouseX, mouseY, listX, sy, "Sort hotbar", settings.sortHotbar) { settings.sortHotbar = it }
        stepper(gfx, mouseX, mouseY, listX, sy + 20, "Backup", "${settings.backupIntervalSec}s",
            { settings.backupIntervalSec = (settings.backupIntervalSec - 30).coerceAtLeast(30) },
            { settings.backupIntervalSec = (settings.backupIntervalSec + 30).coerceAtMost(3600) })

        // ---- editor panel (right) ----
        gfx.method_25294(ex - 8, y + 24, ex - 7, y + panelH - 26, 0x2EFFFFFF)
        val t = tiers.getOrNull(selected)
        if (t == null) {
            gfx.method_25303(field_22793, "§7เลือกกระเป๋า หรือกด + เพิ่ม", ex, y + 40, 0xFFFFFF)
        } else {
            gfx.method_25303(field_22793, "§eแก้ไขกระเป๋า", ex, y + 24, 0xFFFFFF)
            gfx.method_25303(field_22793, "§7id", ex, y + 39, 0xFFFFFF)
            gfx.method_25303(field_22793, "§7ชื่อ", ex, y + 59, 0xFFFFFF)
            gfx.method_25303(field_22793, "§7ขนาด", ex, y + 80, 0xFFFFFF)
            // Rows are kept within 1..6.
            stepper(gfx, mouseX, mouseY, ex + 40, y + 77, "", "${t.rows} แถว §7(${t.rows * 9})",
                { t.rows = (t.rows - 1).coerceAtLeast(1) },
                { t.rows = (t.rows + 1).coerceAtMost(6) })
            gfx.method_25303(field_22793, "§7สี", ex, y + 99, 0xFFFFFF)
            swatches.forEachIndexed { i, c ->
                val sx = ex + 22 + i * 13; val sy2 = y + 96
                gfx.method_25294(sx - 1, sy2 - 1, sx + 12, sy2 + 12, if (t.color == c) 0xEEFFFFFF.toInt() else 0x55000000)
                gfx.method_25294(sx, sy2, sx + 11, sy2 + 11, 0xFF000000.toInt() or c)
                // A click sets the colour directly; the border drawn above highlights whichever
                // swatch equals t.color.
                hits.add(Hit(sx, sy2, 11, 11) { click(); t.color = c })
            }
            gfx.method_25303(field_22793, "§7โมเดล", ex, y + 117, 0xFFFFFF)
            val modelLabel = if (t.model.isBlank()) "(กระดาษ)" else t.model
            button(gfx, mouseX, mouseY, ex + 42, y + 114, 130, 15, trimW(modelLabel, 118), 0xAA22324E.toInt()) {
                // Cycles through "" followed by models; an unknown model counts as index 0. For
                // example, with models [a, b] and model b, the index is 2 and (2 + 1) % 3 gives
                // "".
                val all = listOf("") + models
                val cur = all.indexOf(t.model).coerceAtLeast(0)
                t.model = all[(cur + 1) % all.size]
            }
            // Stashes first so a freshly typed id is used; a tier with a blank id sends nothing
            // and shows a status message instead.
            button(gfx, mouseX, mouseY, ex, y + 134, 120, 15, "Give ให้ฉัน", 0xCC1EA64C.toInt()) {
                stashFields()
                if (t.id.isBlank()) { status = "§cตั้ง id แล้วกด Save ก่อนแจก"; return@button }
                ClientPlayNetworking.send(BpAdminActionPayload("give",
                    gson.toJson(JsonObject().apply { addProperty("tier", t.id) })))
            }
        }

        // ---- player section ----
        gfx.method_25294(ex, y + 154, ex + 180, y + 155, 0x2EFFFFFF)
        gfx.method_25303(field_22793, "§eส่งข้อมูลผู้เล่น", ex, y + 159, 0xFFFFFF)
        val sel = BackpackAdminState.selectedName
        val plLabel = sel ?: "▼ เลือกผู้เล่น"
        button(gfx, mouseX, mouseY, ex, y + 170, 180, 15, trimW("§f$plLabel", 168), 0xAA22324E.toInt()) { openPicker() }

        // The buttons stay clickable with no player selected, but in that case they only show the
        // needPlayer status.
        val hasSel = sel != null
        val c = if (hasSel) 0xEE3478D8.toInt() else 0x66223244
        button(gfx, mouseX, mouseY, ex, y + 188, 58, 15, "Invsee", c) { if (hasSel) sendPlayerAction("invsee") else needPlayer() }
        button(gfx, mouseX, mouseY, ex + 61, y + 188, 58, 15, "Ender", c) { if (hasSel) sendPlayerAction("endersee") else needPlayer() }
        button(gfx, mouseX, mouseY, ex + 122, y + 188, 58, 15, "PC", c) { if (hasSel) sendPlayerAction("pcsee") else needPlayer() }
        button(gfx, mouseX, mouseY, ex, y + 206, 84, 15, "Backups", if (hasSel) 0xCC7A38C6.toInt() else 0x66223244) { if (hasSel) sendPlayerAction("backups") else needPlayer() }
        button(gfx, mouseX, mouseY, ex + 88, y + 206, 92, 15, "Party (Pokémon)", if (hasSel) 0xCC1EA64C.toInt() else 0x66223244) { if (hasSel) sendPlayerAction("partyOpen") else needPlayer() }
    }

    private fun needPlayer() { status = "§eเลือกผู้เล่นจากรายการก่อน" }

    /**
     * Re-reads the selected name at click time instead of relying on the hasSel value captured
     * during drawing.
     */
    private fun sendPlayerAction(action: String) {
        val name = BackpackAdminState.selectedName ?: return needPlayer()
        ClientPlayNetworking.send(BpAdminActionPayload(action,
            gson.toJson(JsonObject().apply { addProperty("player", name) })))
    }

    /**
     * Rows are 19 pixels apart from y + 46 and stop once ry passes y + 212, so at most 9 entries
     * appear (ry 46 to 198) and later ones are unreachable.
     */
    private fun renderBackups(gfx: class_332, mouseX: Int, mouseY: Int) {
        val x = px; val y = py
        gfx.method_25303(field_22793, "§eข้อมูลสำรอง — §f$backupsFor", x + 8, y + 28, 0xFFFFFF)
        button(gfx, mouseX, mouseY, x + panelW - 70, y + 24, 62, 16, "‹ Back", 0xAA22324E.toInt()) {
            backupsFor = null; backupEntries = emptyList()
        }
        if (backupEntries.isEmpty()) {
            gfx.method_25303(field_22793, "§7ยังไม่มีข้อมูลสำรอง (เก็บอัตโนมัติเมื่อมีของ)", x + 8, y + 50, 0xFFFFFF)
            return
        }
        var ry = y + 46
        backupEntries.forEachIndexed { i, e ->
            if (ry > y + panelH - 40) return@forEachIndexed
            gfx.method_25294(x + 6, ry, x + panelW - 6, ry + 17, if (i % 2 == 0) 0x33000000 else 0x22000000)
            gfx.method_25303(field_22793, "§f${e.second}  §e${e.third}", x + 12, ry + 5, 0xFFFFFF)
            // Sends the player name together with the entry's index from the first element of the
            // triple.
            button(gfx, mouseX, mouseY, x + panelW - 74, ry + 1, 64, 15, "Restore", 0xCCC0303E.toInt()) {
                ClientPlayNetworking.send(BpAdminActionPayload("restore",
                    gson.toJson(JsonObject().apply { addProperty("player", backupsFor); addProperty("index", e.first) })))
            }
            ry += 19
        }
    }

    // ---- small widget helpers ----
    private fun button(gfx: class_332, mx: Int, my: Int, x: Int, y: Int, w: Int, h: Int, label: String, base: Int, action: () -> Unit) {
        // Hover tints the gradient and top line; the label is centred, with (h - 8) / 2 as the
        // vertical offset. Each button adds its own hit, which also plays the click sound.
        val hov = mx in x..(x + w) && my in y..(y + h)
        gfx.method_25296(x, y, x + w, y + h, if (hov) base else darker(base, 0.8f), darker(base, 0.55f))
        gfx.method_25294(x, y, x + w, y + 1, if (hov) 0x88FFFFFF.toInt() else 0x44FFFFFF)
        val tw = field_22793.method_1727(label)
        gfx.method_25303(field_22793, label, x + (w - tw) / 2, y + (h - 8) / 2, 0xFFFFFF)
        hits.add(Hit(x, y, w, h) { click(); action() })
    }

    /**
     * The callback gets the negation of the value shown in this frame.
     */
    private fun toggle(gfx: class_332, mx: Int, my: Int, x: Int, y: Int, label: String, value: Boolean, set: (Boolean) -> Unit) {
        gfx.method_25303(field_22793, "§7$label", x, y + 3, 0xFFFFFF)
        button(gfx, mx, my, x + 96, y, 42, 14, if (value) "ON" else "OFF", if (value) 0xCC1EA64C.toInt() else 0xAA22324E.toInt()) { set(!value) }
    }

    /**
     * The + button is placed after the value text, so it moves as the text width changes.
     */
    private fun stepper(gfx: class_332, mx: Int, my: Int, x: Int, y: Int, label: String, value: String, dec: () -> Unit, inc: () -> Unit) {
        var cx = x
        if (label.isNotBlank()) { gfx.method_25303(field_22793, "§7$label", cx, y + 3, 0xFFFFFF); cx += field_22793.method_1727(label) + 6 }
        button(gfx, mx, my, cx, y, 14, 14, "-", 0xAA22324E.toInt()) { dec() }
        gfx.method_25303(field_22793, "§f$value", cx + 20, y + 3, 0xFFFFFF)
        button(gfx, mx, my, cx + 24 + field_22793.method_1727(value), y, 14, 14, "+", 0xAA22324E.toInt()) { inc() }
    }

    /**
     * Drops characters one at a time until the text plus an ellipsis fits; if nothing fits, the
     * result is the ellipsis alone.
     */
    private fun trimW(s: String, w: Int): String {
        if (field_22793.method_1727(s) <= w) return s
        var out = s
        while (out.isNotEmpty() && field_22793.method_1727("$out…") > w) out = out.dropLast(1)
        return "$out…"
    }

    /**
     * Scales each colour channel by f and keeps alpha, e.g. 0xCC1EA64C at 0.8 gives red 24, green
     * 132 and blue 60 with alpha 0xCC.
     */
    private fun darker(c: Int, f: Float): Int {
        val a = c ushr 24 and 0xFF
        val r = ((c shr 16 and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = ((c shr 8 and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((c and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    /**
     * Only button 0 is matched against hits; the first hit containing the point runs and consumes
     * the click.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            for (h in hits) if (mouseX >= h.x && mouseX < h.x + h.w && mouseY >= h.y && mouseY < h.y + h.h) {
                h.action(); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Only wheel input over the list area counts. Fractions add up until they make a whole step,
     * e.g. 0.4 three times gives a step of 1 with 0.2 left over; positive amounts move the list
     * up.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        if (backupsFor == null && mouseX < px + 160) {
            scrollAcc += verticalAmount
            val step = scrollAcc.toInt()
            scrollAcc -= step
            scroll = (scroll - step).coerceIn(0, (tiers.size - 8).coerceAtLeast(0))
            return true
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // An open backup view is closed first; otherwise the screen closes.
        if (keyCode == 256) { if (backupsFor != null) backupsFor = null else method_25419(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Clearing the snapshot means the next fresh open syncs from the server; control then returns
     * to parent.
     */
    override fun method_25419() {
        BackpackAdminState.snapshot = null
        field_22787?.method_1507(parent)
    }
}
