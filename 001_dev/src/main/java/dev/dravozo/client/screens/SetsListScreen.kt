/*
 * Lists the sets in EquipClientState.editCopy, showing six rows at a time, each with Edit, Copy
 * and Delete buttons. New Set, Copy and Delete change editCopy.sets in place. Only Save sends the
 * result, as EquipClientState.editJson() inside an EquipConfigSavePayload, and then closes the
 * screen. As in the other screens, buttons are registered into zones during render and matched on
 * click, so a click acts on the last drawn frame.
 */
package dev.dravozo.client.screens

import com.google.gson.Gson

import dev.dravozo.client.EquipClientState
import dev.dravozo.config.EquipSet
import dev.dravozo.network.EquipConfigSavePayload

import java.util.UUID

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Sets manager: สร้าง/คัดลอก/ลบ ชุดสำเร็จรูป (equip-set) + เปิด SetEditScreen.
 */
@Environment(EnvType.CLIENT)
class SetsListScreen : class_437(class_2561.method_43470("Equipment Sets")) {

    private val zones = mutableListOf<Pair<IntArray, () -> Unit>>()
    /**
     * scroll is the index of the first visible set. scrollAcc carries the fractional part of wheel
     * movement between events.
     */
    private var scroll = 0
    private var scrollAcc = 0.0
    private val panelW = 300
    private val panelH = 216
    /**
     * Rows are 26 px apart: 28 + 6 × 26 = 184, which is just above the button bar at panelH − 26 =
     * 190.
     */
    private val maxRows = 6
    private val px get() = (field_22789 - panelW) / 2
    private val py get() = (field_22790 - panelH) / 2

    override fun method_25421() = false

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(c, mouseX, mouseY, delta); zones.clear()
        val x = px; val y = py
        Ui.panel(c, x, y, panelW, panelH)
        c.method_27534(field_22793, Ui.colorize("Equipment Sets"), x + panelW / 2, y + 7, 0xFFFFFF)
        c.method_27535(field_22793, Ui.colorize("§7Esc"), x + 8, y + 7, 0xAAAAAA)

        val sets = EquipClientState.editCopy.sets
        // The clamp runs every frame because deletes and the wheel handler can push scroll out of
        // range. With 8 sets the maximum is 2; with 4 sets it is 0.
        scroll = scroll.coerceIn(0, maxOf(0, sets.size - maxRows))
        val listTop = y + 28
        if (sets.isEmpty()) c.method_27534(field_22793, Ui.colorize("§7ยังไม่มีชุด — กด New Set เพื่อเพิ่ม"), x + panelW / 2, listTop + 20, 0x999999)
        // With 8 sets and scroll = 2, this draws 6 rows for indices 2 through 7.
        for (i in 0 until minOf(maxRows, sets.size - scroll)) {
            drawSetRow(c, x + 10, listTop + i * 26, panelW - 20, sets[i + scroll], mouseX, mouseY)
        }

        val by = y + panelH - 26
        zoneBtn(c, intArrayOf(x + 10, by, 76, 18), "New Set", mouseX, mouseY, 0xDD27A85B.toInt()) {
            // sets.size is read before the add, so a list of 3 sets gets "Set 4". The id is the
            // first eight characters of a random UUID.
            sets.add(EquipSet().also { it.id = UUID.randomUUID().toString().take(8); it.display = "Set ${sets.size + 1}" })
        }
        zoneBtn(c, intArrayOf(x + 92, by, 86, 18), "Item Editor", mouseX, mouseY, 0xDD2E74D8.toInt()) {
            field_22787?.method_1507(ItemEditorScreen(this))
        }
        zoneBtn(c, intArrayOf(x + panelW - 66, by, 56, 18), "Save", mouseX, mouseY, 0xDD27A85B.toInt()) { save() }
    }

    private fun drawSetRow(c: class_332, x: Int, y: Int, w: Int, set: EquipSet, mx: Int, my: Int) {
        val h = 22
        val hover = mx in x..(x + w) && my in y..(y + h)
        Ui.row(c, x, y, w, h, hover)
        // Width w − 160 leaves room for the 148 px of action buttons. With w = 280, the name is
        // trimmed to 120 px.
        val label = Ui.trimEllipsis(field_22793, set.display, w - 160) + "  §8(${set.pieces.size}/4)"
        c.method_27535(field_22793, Ui.colorize(label), x + 6, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
        // actions: Edit / Copy / Delete
        zoneBtn(c, intArrayOf(x + w - 148, y + 2, 46, h - 4), "Edit", mx, my, 0xDD2E74D8.toInt()) {
            // The same set object is passed, so edits made there change editCopy directly.
            field_22787?.method_1507(SetEditScreen(this, set))
        }
        zoneBtn(c, intArrayOf(x + w - 98, y + 2, 46, h - 4), "Copy", mx, my, 0xDDD79A2B.toInt()) {
            // A JSON round trip gives the copy its own nested objects. It then gets a new id and
            // is added to the end of the list.
            val copy = Gson().fromJson(Gson().toJson(set), EquipSet::class.java)
            copy.id = UUID.randomUUID().toString().take(8)
            copy.display = set.display + " (copy)"
            EquipClientState.editCopy.sets.add(copy)
        }
        zoneBtn(c, intArrayOf(x + w - 48, y + 2, 46, h - 4), "Delete", mx, my, 0xDDCB4A41.toInt()) {
            // Removing the last visible row is handled by the clamp on the next frame.
            EquipClientState.editCopy.sets.remove(set)
        }
    }

    private fun zoneBtn(c: class_332, b: IntArray, label: String, mx: Int, my: Int, color: Int, action: () -> Unit) {
        Ui.button(c, field_22793, b, label, mx, my, color); zones.add(b to action)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) for ((b, a) in zones) if (Ui.hit(b, mouseX, mouseY)) { a(); return true }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * toInt truncates toward zero. For example, 0.4 + 0.4 = 0.8 gives no step, and adding another
     * 0.4 gives 1.2, so the list moves one row and keeps 0.2. A positive v lowers scroll, and
     * range checking is left to render.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll -= step; return true
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape closes the screen without sending anything.
        if (keyCode == 256) { method_25419(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    private fun save() {
        // The payload carries the whole edit copy as JSON, not just the changed sets.
        ClientPlayNetworking.send(EquipConfigSavePayload(EquipClientState.editJson()))
        method_25419()
    }
}
