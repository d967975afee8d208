/*
 * Shows tournament history as a scrolling list with one row per object in the first array found in
 * TournamentClientState.historyJson, parsed again on every frame. Mouse-wheel input builds up a
 * pixel offset that drawing clamps to the content height. The list is clipped to the band between
 * the title and the Back button. Back or closing opens a new TournamentMenuScreen.
 */
package dev.gardaren.client.screens

import dev.gardaren.client.TUi
import dev.gardaren.client.TournamentClientState
import dev.gardaren.client.TournamentSounds

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/** ประวัติทัวร์นาเมนต์ — หนึ่งแถวต่อรายการในอาร์เรย์แรกของ historyJson, ค่าคั่นด้วย " · " */
@Environment(EnvType.CLIENT)
class TournamentHistoryScreen : class_437(class_2561.method_43470("History")) {
    private val pw = 380
    private val ph = 240
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    private val rowH = 16
    private var scroll = 0
    private var scrollAcc = 0.0

    override fun method_25421() = false

    /** Rows from the first array in historyJson; each row joins the object's plain values. */
    private fun rows(): List<String> {
        // Takes the first top-level member that holds an array. With no JSON or no array, the list
        // is empty.
        val arr = TournamentClientState.historyJson?.entrySet()?.firstOrNull { it.value.isJsonArray }?.value?.asJsonArray
            ?: return emptyList()
        // Only primitive values join a row, so {"name":"Cup","winner":"Ann","teams":[…]} becomes
        // "Cup · Ann". Non-object elements are skipped.
        return arr.filter { it.isJsonObject }.map { el ->
            el.asJsonObject.entrySet().filter { it.value.isJsonPrimitive }.joinToString(" · ") { it.value.asString }
        }
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        TUi.panel(ctx, px, py, pw, ph)
        TUi.c(ctx, field_22793, "§b★ History", px + pw / 2, py + 9, 0xFFFFFF)

        val rows = rows()
        val top = py + 30
        val bottom = py + ph - 28
        if (rows.isEmpty()) TUi.c(ctx, field_22793, "§7ยังไม่มีประวัติ", px + pw / 2, py + ph / 2, 0xAAAAAA)
        // The largest offset is the content height minus the visible band of ph-58 = 182 px.
        // Twenty rows (320 px) allow 138; rows that fit allow 0.
        scroll = scroll.coerceIn(0, (rows.size * rowH - (bottom - top)).coerceAtLeast(0))
        ctx.method_44379(px + 4, top, px + pw - 4, bottom)
        var y = top - scroll
        for (r in rows) {
            // Skips rows wholly outside the band; the scissor cuts rows that are partly outside.
            if (y + rowH > top && y < bottom) {
                ctx.method_25294(px + 10, y, px + pw - 10, y + rowH - 2, 0x33FFFFFF)
                TUi.t(ctx, field_22793, "§f$r", px + 16, y + 3, 0xFFFFFF)
            }
            y += rowH
        }
        ctx.method_44380()

        TUi.gbtn(ctx, field_22793, px + pw / 2 - 40, py + ph - 22, 80, 16, mouseX, mouseY, 0xCC22324E.toInt(), "§fBack")
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        // Fractions of a wheel step add up. A v of 0.25 moves 4 px, and 0.05 moves nothing until
        // the total reaches a pixel. Positive v lowers the offset.
        scrollAcc += v * rowH
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll -= step; return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Same rectangle as the 80×16 Back button drawn above.
        if (button == 0 && mouseX >= px + pw / 2 - 40 && mouseX < px + pw / 2 + 40 && mouseY >= py + ph - 22 && mouseY < py + ph - 6) {
            TournamentSounds.click(); method_25419(); return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() {
        // Closing always opens the menu again and never leaves the player without a screen.
        class_310.method_1551().method_1507(TournamentMenuScreen())
    }
}
