/*
 * Edits one announcement schedule entry (its id, on/off flag, interval, random flag and message
 * list) by writing straight into the passed entry. Each frame, content first copies the id and
 * message text fields back into the entry, then draws the controls and a four-row message list.
 * Clicking a row, Add and Del change selected and reload fMsg in the same handler, so the next
 * frame's write-back lands on the right message. The mouse wheel scrolls the list only when there
 * are more messages than rows.
 */
package dev.zaltavia.client

import dev.gardaren.client.TField
import dev.gardaren.client.TUi
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437

/** แก้รายการประกาศหนึ่งอัน: id · เปิด/ปิด · ทุกกี่นาที · สุ่ม · เลือก/แก้/เพิ่ม/ลบข้อความ (แบ่งหน้า) */
@Environment(EnvType.CLIENT)
class EssScheduleEditScreen(parent: class_437?, private val entry: MSchedule) :
    EssScreen("Schedule", parent) {

    override val ph = 278
    private lateinit var fId: TField
    private lateinit var fMsg: TField
    /**
     * Index into entry.messages of the message shown in fMsg; it stays 0 while the list is empty.
     */
    private var selected = 0
    private val rowH = 15
    private val visibleRows = 4
    private var scroll = 0
    /**
     * Holds the fractional wheel amount left over, so small wheel deltas add up to whole-row
     * steps.
     */
    private var scrollAcc = 0.0

    override fun method_25426() {
        super.method_25426()
        fields.clear()
        fId = field(px + 150, py + 28, 150, entry.id, "id", 32)
        // Keeps a stale selection inside the current list. With an empty list the range is 0..0,
        // so fMsg starts empty through getOrElse.
        selected = selected.coerceIn(0, (entry.messages.size - 1).coerceAtLeast(0))
        fMsg = field(px + 14, py + 204, pw - 28, entry.messages.getOrElse(selected) { "" }, "ข้อความที่จะประกาศ")
    }

    override fun content(ctx: class_332, mouseX: Int, mouseY: Int) {
        // A blank id is never stored: it is written back as "entry".
        entry.id = fId.text.ifBlank { "entry" }
        // The write-back runs every frame, so any handler that changes selected must also set
        // fMsg.text first. Otherwise the old text would overwrite the newly selected message.
        if (selected in entry.messages.indices) entry.messages[selected] = fMsg.text

        var y = py + 28
        label(ctx, y, "ID"); y += 22
        label(ctx, y, "Enabled"); toggle(ctx, y, entry.enabled, mouseX, mouseY) { entry.enabled = it }; y += 22
        label(ctx, y, "Every"); stepper(ctx, y, "${entry.intervalMinutes}m", mouseX, mouseY,
            { entry.intervalMinutes = stepInt(entry.intervalMinutes, -1, 1, 720) },
            { entry.intervalMinutes = stepInt(entry.intervalMinutes, 1, 1, 720) }); y += 22
        label(ctx, y, "Random order"); toggle(ctx, y, entry.random, mouseX, mouseY) { entry.random = it }

        hint(ctx, py + 116, "ข้อความ / messages (${entry.messages.size}) — คลิกเพื่อเลือกมาแก้ด้านล่าง")
        button(ctx, px + pw - 78, py + 112, 30, 14, "Add", 0xCC1F7A3D.toInt(), mouseX, mouseY) {
            // The new message is appended and selected at once, so the field below edits it
            // straight away.
            entry.messages.add("§fข้อความใหม่"); selected = entry.messages.size - 1
            fMsg.text = entry.messages[selected]
        }
        button(ctx, px + pw - 44, py + 112, 30, 14, "Del", 0xCC9A3030.toInt(), mouseX, mouseY) {
            if (selected in entry.messages.indices) {
                // Selection moves to the previous message. Deleting index 0 of a one-item list
                // leaves selected at 0, the list empty and fMsg empty.
                entry.messages.removeAt(selected); selected = (selected - 1).coerceAtLeast(0)
                fMsg.text = entry.messages.getOrElse(selected) { "" }
            }
        }

        // For example, 6 messages with 4 visible rows gives a maxScroll of 2.
        val maxScroll = (entry.messages.size - visibleRows).coerceAtLeast(0)
        scroll = scroll.coerceIn(0, maxScroll)
        for (i in 0 until visibleRows) {
            val idx = scroll + i
            if (idx >= entry.messages.size) break
            val ry = py + 130 + i * rowH
            val over = mouseX in (px + 14)..(px + pw - 14) && mouseY in ry..(ry + rowH)
            if (idx == selected) ctx.method_25294(px + 14, ry, px + pw - 14, ry + rowH, 0x336FD3F5)
            else if (over) ctx.method_25294(px + 14, ry, px + pw - 14, ry + rowH, 0x22FFFFFF)
            TUi.t(ctx, field_22793, "§8${idx + 1}. §r" + clip(entry.messages[idx], pw - 46), px + 14 + 4, ry + 3, 0xFFFFFF)
            // Click areas are registered again each frame, and each lambda captures its own idx.
            hits.add(EssScreen.Hit(px + 14, ry, pw - 28, rowH) { selected = idx; fMsg.text = entry.messages[idx] })
        }
        hint(ctx, py + 194, "แก้ข้อความที่เลือก / edit selected")
        colorBar(ctx, py + 238, mouseX, mouseY)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        val maxScroll = (entry.messages.size - visibleRows).coerceAtLeast(0)
        if (maxScroll > 0) {
            // For example, deltas of 0.4 twice give 0.8 and no step. A third gives 1.2, so the
            // step is 1, 0.2 is kept and the list scrolls up one row.
            scrollAcc += verticalAmount
            val step = scrollAcc.toInt()
            scrollAcc -= step
            scroll = (scroll - step).coerceIn(0, maxScroll)
            return true
        }
        // When every message fits, the wheel event goes to the base screen.
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }
}
