/*
 * Draws the announce categories from EssModel's config as seven visible rows with Edit and Del
 * buttons, plus a scrollbar when rows overflow. The wheel handler moves the scroll offset, and
 * each draw clamps it again. Add appends a new category, then opens its edit screen.
 */
package dev.zaltavia.client

import dev.gardaren.client.TUi
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/** รายการ shiny announce — รองรับ scroll */
@Environment(EnvType.CLIENT)
class EssCategoryListScreen(parent: class_437?) : EssScreen("Spawn Alerts", parent) {

    override val ph = 250
    /**
     * The getter rereads EssModel.config.announce on each use.
     */
    private val cfg get() = EssModel.config.announce

    private var scroll = 0
    /**
     * Holds fractional wheel movement until it adds up to a whole row.
     */
    private var scrollAcc = 0.0
    private val rowH = 22
    private val visibleRows = 7

    override fun content(ctx: class_332, mouseX: Int, mouseY: Int) {
        val list = cfg.categories
        val maxScroll = (list.size - visibleRows).coerceAtLeast(0)
        // Clamping here keeps scroll in range after deletions shrink the list.
        scroll = scroll.coerceIn(0, maxScroll)

        if (list.isEmpty()) hint(ctx, py + 34, "ยังไม่มีหมวด — กด Add เพื่อสร้าง")

        for (i in 0 until visibleRows) {
            val idx = scroll + i
            if (idx >= list.size) break
            val c = list[idx]
            val y = py + 28 + i * rowH
            // Stripes follow the list index, not the screen row, so they stay with their items
            // while scrolling.
            ctx.method_25294(px + 14, y, px + pw - 14, y + 18, if (idx % 2 == 0) 0x22FFFFFF else 0x11FFFFFF)
            val state = if (c.enabled) "§a●" else "§8●"
            val what = c.label.ifBlank { "shiny" }
            val info = "$state §f${c.id} §8· §7$what §8· §7${c.throttleSeconds}s"
            TUi.t(ctx, field_22793, clip(info, 216), px + 14 + 4, y + 5, 0xFFFFFF)

            button(ctx, px + 240, y, 44, 18, "Edit", 0xCC2E6DAA.toInt(), mouseX, mouseY) {
                class_310.method_1551().method_1507(EssCategoryEditScreen(this, c))
            }
            button(ctx, px + 288, y, 44, 18, "Del", 0xCC9A3030.toInt(), mouseX, mouseY) {
                list.remove(c)
            }
        }

        if (maxScroll > 0) {
            val trackX = px + pw - 18
            val trackH = visibleRows * rowH
            ctx.method_25294(trackX, py + 28, trackX + 4, py + 28 + trackH, 0x33FFFFFF)
            // With 10 categories the track is 154 pixels, so the thumb is 154*7/10 = 107 pixels,
            // and never less than 12.
            val thumbH = (trackH * visibleRows / list.size).coerceAtLeast(12)
            // With maxScroll 3 and scroll 3, the thumb sits 154-107 = 47 pixels down, at the
            // bottom of the track.
            val thumbY = py + 28 + (trackH - thumbH) * scroll / maxScroll
            ctx.method_25294(trackX, thumbY, trackX + 4, thumbY + thumbH, 0xAA6FD3F5.toInt())
        }

        hint(ctx, py + ph - 34, "throttle = เว้นอย่างน้อยกี่วินาทีก่อนประกาศหมวดเดิมซ้ำ")
    }

    override fun footerExtras(ctx: class_332, x: Int, y: Int, mouseX: Int, mouseY: Int): Int {
        button(ctx, x, y, 54, 16, "Add", 0xCC1F7A3D.toInt(), mouseX, mouseY) {
            val c = MCategory().apply {
                // The id comes from the current count, e.g. "cat4" when three exist.
                id = "cat${cfg.categories.size + 1}"
                message = "§f{species} §7โผล่ที่ §f{x} {y} {z} §7({dimension})"
            }
            cfg.categories.add(c)
            class_310.method_1551().method_1507(EssCategoryEditScreen(this, c))
        }
        return x + 58
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontal: Double, vertical: Double): Boolean {
        val maxScroll = (cfg.categories.size - visibleRows).coerceAtLeast(0)
        if (maxScroll > 0) {
            scrollAcc += vertical
            // toInt truncates toward zero, so inputs of 0.4 and then 0.7 give one step and keep
            // 0.1.
            val step = scrollAcc.toInt()
            scrollAcc -= step
            // Positive vertical input moves toward the start of the list.
            scroll = (scroll - step).coerceIn(0, maxScroll)
            return true
        }
        return super.method_25401(mouseX, mouseY, horizontal, vertical)
    }
}
