/*
 * Lists the scheduled announcements from the shared config, with one row each for status, interval
 * and a countdown to the next firing. Each row's Edit opens EssScheduleEditScreen on that same
 * entry object, so edits there change the config list directly. Test sends an "announce:<id>"
 * action packet, and Del removes the entry. The footer Add creates an entry, appends it and opens
 * the editor on it. Scrolling clamps the view to the list and draws a thumb when rows overflow.
 */
package dev.zaltavia.client

import dev.zaltavia.client.net.EssPackets
import dev.gardaren.client.TUi
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/** หน้า Schedules: รายการประกาศอัตโนมัติ — Edit · Test (ส่งให้ตัวเองดู) · Del · Add */
@Environment(EnvType.CLIENT)
class EssScheduleListScreen(parent: class_437?) : EssScreen("Schedules", parent) {

    /**
     * The getter reads EssModel.config.announce again on every access rather than holding one
     * snapshot.
     */
    private val cfg: MAnnounce get() = EssModel.config.announce

    override val ph = 250
    private val rowH = 22
    private val visibleRows = 7
    private var scroll = 0
    private var scrollAcc = 0.0

    override fun content(ctx: class_332, mouseX: Int, mouseY: Int) {
        val list = cfg.schedules
        val maxScroll = (list.size - visibleRows).coerceAtLeast(0)
        // Re-clamped every frame so that deletions never leave the view scrolled past the end.
        scroll = scroll.coerceIn(0, maxScroll)

        if (list.isEmpty()) hint(ctx, py + 34, "ยังไม่มีรายการ — กด Add เพื่อสร้างอันแรก")

        for (i in 0 until visibleRows) {
            val idx = scroll + i
            if (idx >= list.size) break
            val e = list[idx]
            val y = py + 28 + i * rowH
            ctx.method_25294(px + 14, y, px + pw - 14, y + 18, if (idx % 2 == 0) 0x22FFFFFF else 0x11FFFFFF)
            val dot = if (e.enabled) "§a●" else "§8●"
            val left = EssModel.secondsUntilNextFire(e.intervalMinutes)
            // Seconds are shown as minutes:seconds padded to two digits; for example, 125 becomes
            // "2:05".
            val eta = if (e.enabled) "§7อีก §f${left / 60}:" + (left % 60).toString().padStart(2, '0') else "§8ปิดอยู่"
            val line = "$dot §f${e.id} §8· §7ทุก §f${e.intervalMinutes}m §8· $eta"
            TUi.t(ctx, field_22793, clip(line, 168), px + 14 + 4, y + 5, 0xFFFFFF)
            button(ctx, px + 192, y, 44, 18, "Edit", 0xCC2E6DAA.toInt(), mouseX, mouseY) {
                class_310.method_1551().method_1507(EssScheduleEditScreen(this, e))
            }
            button(ctx, px + 240, y, 44, 18, "Test", 0xCC3A3A52.toInt(), mouseX, mouseY) {
                EssPackets.action("announce:${e.id}")
            }
            button(ctx, px + 288, y, 44, 18, "Del", 0xCC9A3030.toInt(), mouseX, mouseY) {
                // Removes by object reference, so the entry goes out of the shared config list
                // itself.
                list.remove(e)
            }
        }
        if (maxScroll > 0) {
            val trackX = px + pw - 18
            val trackH = visibleRows * rowH
            ctx.method_25294(trackX, py + 28, trackX + 4, py + 28 + trackH, 0x33FFFFFF)
            // For example, 10 schedules give trackH 154 and a thumb of 154*7/10 = 107, at least
            // 12. With scroll 3 of maxScroll 3, thumbY is py+28+47, at the track bottom.
            val thumbH = (trackH * visibleRows / list.size).coerceAtLeast(12)
            val thumbY = py + 28 + (trackH - thumbH) * scroll / maxScroll
            ctx.method_25294(trackX, thumbY, trackX + 4, thumbY + thumbH, 0xAA6FD3F5.toInt())
        }
        hint(ctx, py + ph - 34, "Test = ส่งให้ตัวเองดูคนเดียว ไม่กวนคนอื่น")
    }

    override fun footerExtras(ctx: class_332, x: Int, y: Int, mouseX: Int, mouseY: Int): Int {
        button(ctx, x, y, 54, 16, "Add", 0xCC1F7A3D.toInt(), mouseX, mouseY) {
            val e = MSchedule()
            // The id comes from the count, so with 3 schedules the new one is "entry4".
            e.id = "entry" + (cfg.schedules.size + 1)
            e.messages = mutableListOf("§b[Mossfield] §fข้อความใหม่")
            cfg.schedules.add(e)
            class_310.method_1551().method_1507(EssScheduleEditScreen(this, e))
        }
        // Returns the x after this 54-wide button plus a 4-pixel gap, for any further footer
        // controls.
        return x + 58
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        val maxScroll = (cfg.schedules.size - visibleRows).coerceAtLeast(0)
        if (maxScroll > 0) {
            // Same accumulation as the editor: whole wheel units scroll one row, and positive
            // deltas move up.
            scrollAcc += verticalAmount
            val step = scrollAcc.toInt()
            scrollAcc -= step
            scroll = (scroll - step).coerceIn(0, maxScroll)
            return true
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }
}
