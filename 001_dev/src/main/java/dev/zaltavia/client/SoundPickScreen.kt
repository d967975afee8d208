/*
 * A client screen that lists every registered sound id, filters it by a substring typed into the
 * search field, and lets the user pick one by clicking. Each frame, content refilters only when
 * the trimmed, lowercased query has changed, clamps the shared scroll offset and draws up to ten
 * rows. Each row registers a click hit that plays the sound, reports it through onPick and then
 * calls method_25419. Wheel input moves the list a whole row at a time, and the footer Test button
 * replays the selected id.
 */
package dev.zaltavia.client

import dev.gardaren.client.TField
import dev.gardaren.client.TUi
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7923

/** Searchable picker over all registered sound ids with test-play. */
@Environment(EnvType.CLIENT)
class SoundPickScreen(
    parent: class_437?,
    private val current: String,
    private val volume: Float,
    private val pitch: Float,
    private val onPick: (String) -> Unit,
) : EssScreen("Pick Sound", parent) {
    override val ph = 250
    override val showSave = false
    private lateinit var search: TField
    private var lastQuery = "\u0000"
    private var filtered: List<String> = emptyList()
    private var scroll = 0
    private var scrollAcc = 0.0
    private var selected = current
    private val rowH = 14
    private val visibleRows = 10
    private val listTop get() = py + 52

    override fun method_25426() {
        super.method_25426()
        fields.clear()
        search = field(px + 14, py + 28, pw - 28, "", "พิมพ์เพื่อค้นหา เช่น horn, bell, pling", 48)
        search.focused = true
        // Resetting the value makes refilter run again after re-init, even if the query text is
        // unchanged.
        lastQuery = "\u0000"
    }

    private fun refilter() {
        val q = search.text.trim().lowercase()
        // Skips re-filtering the full id list on frames where the query has not changed.
        if (q == lastQuery) return
        lastQuery = q
        filtered = if (q.isEmpty()) ALL else ALL.filter { it.contains(q) }
        // A new result list starts at its top row.
        scroll = 0
    }

    override fun content(ctx: class_332, mouseX: Int, mouseY: Int) {
        refilter()
        // For example, 25 results give maxScroll 15, and 4 results give 0.
        val maxScroll = (filtered.size - visibleRows).coerceAtLeast(0)
        scroll = scroll.coerceIn(0, maxScroll)
        for (i in 0 until visibleRows) {
            val idx = scroll + i
            if (idx >= filtered.size) break
            val id = filtered[idx]
            val ry = listTop + i * rowH
            val hov = mouseX in (px + 14)..(px + pw - 24) && mouseY in ry..(ry + rowH)
            if (hov) ctx.method_25294(px + 14, ry, px + pw - 24, ry + rowH, 0x336FD3F5)
            if (id == selected) ctx.method_25294(px + 14, ry, px + 14 + 2, ry + rowH, 0xFF6FD3F5.toInt())
            TUi.t(
                ctx, field_22793, (if (hov) "§f" else "§7") + clip(id.removePrefix("minecraft:"), pw - 60),
                px + 14 + 6, ry + 3, 0xFFFFFF,
            )
            // The hit spans the same horizontal range used for the hover highlight.
            hits.add(Hit(px + 14, ry, pw - 24 - 14, rowH) {
                selected = id
                playSound(id, volume, pitch)
                onPick(id)
                method_25419()
            })
        }
        if (maxScroll > 0) { // scrollbar track + thumb
            val trackX = px + pw - 18
            val trackH = visibleRows * rowH
            ctx.method_25294(trackX, listTop, trackX + 4, listTop + trackH, 0x33FFFFFF)
            // The thumb height follows the visible fraction: 10 * 140 / 25 = 56 px, never under
            // 12.
            val thumbH = (visibleRows * trackH / filtered.size).coerceAtLeast(12)
            // At scroll 15 of 15, the thumb sits at listTop + 84, flush with the track bottom.
            val thumbY = listTop + (trackH - thumbH) * scroll / maxScroll
            ctx.method_25294(trackX, thumbY, trackX + 4, thumbY + thumbH, 0xAA6FD3F5.toInt())
        }
        hint(ctx, py + ph - 46, "ผลลัพธ์ ${filtered.size} เสียง · เลื่อนล้อเพื่อดูต่อ · คลิกเพื่อเลือก")
        TUi.t(
            ctx, field_22793, "§7ตอนนี้: §f" + clip(selected.removePrefix("minecraft:"), pw - 40),
            px + 14, py + ph - 34, 0xFFFFFF,
        )
    }

    override fun footerExtras(ctx: class_332, x: Int, y: Int, mouseX: Int, mouseY: Int): Int {
        button(ctx, x, y, 54, 16, "Test", 0xCC2E6DAA.toInt(), mouseX, mouseY) { playSound(selected, volume, pitch) }
        // Returns the x for the next footer element: the 54 px button plus a 4 px gap.
        return x + 58
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        val maxScroll = (filtered.size - visibleRows).coerceAtLeast(0)
        if (maxScroll > 0) {
            // Fractional wheel amounts accumulate, so 0.4 three times gives a step of 1 and leaves
            // 0.2.
            scrollAcc += verticalAmount
            val step = scrollAcc.toInt()
            scrollAcc -= step
            // A positive amount lowers scroll and moves the list toward its start.
            scroll = (scroll - step).coerceIn(0, maxScroll)
            return true
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    companion object {
        /**
         * Built once on first use and shared by every instance, sorted by the full id including
         * its namespace.
         */
        private val ALL: List<String> by lazy {
            class_7923.field_41172.method_10235().map { it.toString() }.sorted()
        }
    }
}
