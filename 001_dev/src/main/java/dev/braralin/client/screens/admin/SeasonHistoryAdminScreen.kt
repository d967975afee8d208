/*
 * Shows an admin panel that lists past seasons newest first, with the final standings of the
 * selected season beside the list. On open it centers the panel and sends a season-history
 * request. Every frame, rendering re-reads `ClientRankState.adminSeasonHistory`, so a reply shows
 * up without extra handling. The click handler rebuilds the same sorted, scrolled slice as
 * `renderList` to map a click to a row. It stores that snapshot's position in the unsorted list as
 * `selectedIndex`, and wheel input moves `scrollOffset`, which both the drawing and the hit test
 * skip past.
 */
package dev.braralin.client.screens.admin

import dev.braralin.client.ClientRankState
import dev.braralin.client.ClientSeasonSnapshot
import dev.braralin.client.screens.RankScreen
import dev.braralin.network.AdminRequestPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class SeasonHistoryAdminScreen(private val parent: class_437?) : class_437(class_2561.method_43470("Season History")), RankScreen {

    private val panelW = 420
    private val panelH = 320
    private var panelX = 0
    private var panelY = 0
    /**
     * An index into the unsorted history, not the sorted display order. The value -1 means nothing
     * is selected, so `getOrNull` yields null and the detail pane shows its prompt.
     */
    private var selectedIndex = -1
    private var scrollOffset = 0
    /**
     * Holds the fractional wheel movement left over between scroll events.
     */
    private var scrollAcc = 0.0

    override fun method_25426() {
        super.method_25426()
        // The panel is centered in the current screen size. It is recomputed each time this
        // override runs, so the position follows a resize.
        panelX = (this.field_22789 - panelW) / 2
        panelY = (this.field_22790 - panelH) / 2
        ClientPlayNetworking.send(AdminRequestPayload("request_season_history", ""))
    }

    // render อ่านข้อมูลจาก ClientRankState ทุกเฟรมอยู่แล้ว
    override fun onDataSync() {}

    override fun method_25419() { this.field_22787?.method_1507(parent) }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        ctx.method_25294(panelX-2,panelY-2,panelX+panelW+2,panelY+panelH+2,0x33FFFFFF)
        // The `toInt()` is required because this hex literal exceeds `Int.MAX_VALUE`, so Kotlin
        // types it as `Long`. The other colors fit in `Int` as written.
        ctx.method_25294(panelX,panelY,panelX+panelW,panelY+panelH,0xCC1A1A2E.toInt())
        ctx.method_25294(panelX,panelY,panelX+panelW,panelY+1,0x55FFFFFF)
        ctx.method_25300(field_22793,"§e📜 Season History",panelX+panelW/2,panelY+10,0xFFD700)
        ctx.method_25294(panelX+16,panelY+24,panelX+panelW-16,panelY+25,0x44FFFFFF)

        val history = ClientRankState.adminSeasonHistory
        if (history.isEmpty()){
            ctx.method_25300(field_22793,"§7ยังไม่มีประวัติ Season",panelX+panelW/2,panelY+panelH/2,0x888888)
        } else {
            renderList(ctx, mouseX, mouseY, history)
            val sel = history.getOrNull(selectedIndex)
            renderDetail(ctx, sel)
        }
        ctx.method_25300(field_22793,"§7[ESC] กลับ",panelX+panelW/2,panelY+panelH-12,0x888888)
    }

    private fun renderList(ctx: class_332, mx: Int, my: Int, history: List<ClientSeasonSnapshot>) {
        val listW = 120
        val listX = panelX + 8
        val listY = panelY + 32
        val rowH = 22
        // With `panelH` 320 this is (320 - 56) / 22 = 12 rows. `method_25401` repeats the same
        // formula.
        val visibleRows = (panelH - 56) / rowH
        ctx.method_25294(listX, listY, listX+listW, panelY+panelH-24, 0x22FFFFFF)

        // แสดงจาก season ล่าสุดก่อน
        val sorted = history.sortedByDescending { it.seasonNumber }
        sorted.drop(scrollOffset).take(visibleRows).forEachIndexed { i, snap ->
            val realIdx = history.indexOf(snap)
            val ry = listY + i * rowH
            val hovered = mx in listX..(listX+listW) && my in ry..(ry+rowH-2)
            val isSel = realIdx == selectedIndex
            val bg = when {
                isSel -> 0x66336699
                hovered -> 0x44444466
                else -> 0x33222244
            }
            ctx.method_25294(listX+2, ry, listX+listW-2, ry+rowH-2, bg)
            ctx.method_25303(field_22793, "§eSeason §f${snap.seasonNumber}", listX+6, ry+3, 0xFFDD44)
            val date = snap.endedAt.take(10) // ตัดเอาแค่ yyyy-MM-dd
            ctx.method_25303(field_22793, "§7$date", listX+6, ry+12, 0x888888)
        }
    }

    private fun renderDetail(ctx: class_332, snap: ClientSeasonSnapshot?) {
        val detailX = panelX + 136
        val detailW = panelW - 144
        val detailY = panelY + 32
        if (snap == null) {
            ctx.method_25300(field_22793,"§7เลือก Season จากรายการ", detailX+detailW/2, detailY+60, 0x888888)
            return
        }

        ctx.method_25303(field_22793,"§eอันดับ Season ${snap.seasonNumber}", detailX, detailY, 0xFFDD44)
        ctx.method_25303(field_22793,"§7จบเมื่อ: "+snap.endedAt.take(19).replace('T',' '),detailX,detailY+12,0x888888)
        ctx.method_25294(detailX,detailY+24,detailX+detailW,detailY+25,0x33FFFFFF)

        var ry = detailY + 30
        val rowH = 14
        // (320 - 80) / 14 = 17, so at most the first 17 entries are drawn.
        val maxRows = (panelH - 80) / rowH
        snap.entries.take(maxRows).forEachIndexed { i, entry ->
            val rank = i+1
            val rankColor = when(rank){ 1->0xFFD700; 2->0xC0C0C0; 3->0xCD7F32; else->0x888888 }
            ctx.method_25294(detailX,ry,detailX+detailW,ry+rowH-2,0x22FFFFFF)
            ctx.method_25303(field_22793,"§f#$rank",detailX+2,ry+3,rankColor)
            val name = if (entry.playerName.length > 16) entry.playerName.take(16) else entry.playerName
            ctx.method_25303(field_22793,"§f$name",detailX+26,ry+3,0xFFFFFF)
            // แสดงชื่อ tier
            val tierName = ClientRankState.TIER_NAMES.getOrElse(entry.tier){"?"}
            ctx.method_25303(field_22793,"§7$tierName §8(${entry.totalRating})",detailX+detailW-90,ry+3,0xAAAAAA)
            ry += rowH
        }
    }

    override fun method_25402(mx: Double, my: Double, btn: Int): Boolean {
        if (btn != 0) return super.method_25402(mx, my, btn)
        val history = ClientRankState.adminSeasonHistory
        val sorted = history.sortedByDescending { it.seasonNumber }
        // These values must match the geometry in `renderList`, or clicks will select a different
        // row than the one drawn under the cursor.
        val listW = 120; val listX = panelX+8; val listY = panelY+32; val rowH = 22
        val visibleRows = (panelH - 56) / rowH
        sorted.drop(scrollOffset).take(visibleRows).forEachIndexed { i, snap ->
            val ry = listY + i * rowH
            // The hit box leaves out the bottom 2 pixels of each row, matching the gap drawn
            // between rows.
            if (mx in listX.toDouble()..(listX+listW).toDouble() && my in ry.toDouble()..(ry+rowH-2).toDouble()){
                selectedIndex = history.indexOf(snap)
                return true
            }
        }
        return super.method_25402(mx, my, btn)
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val history = ClientRankState.adminSeasonHistory
        val visibleRows = (panelH - 56) / 22
        // This is the largest offset that still fills the view. For 15 seasons it is 15 - 12 = 3,
        // and for 12 or fewer it is 0.
        val max = (history.size - visibleRows).coerceAtLeast(0)
        scrollAcc += v
        // `toInt()` truncates toward zero, so a partial notch such as 0.4 scrolls nothing until
        // the accumulated total reaches a whole step. With two 0.6 events, the second brings the
        // total to 1.2, which scrolls one row and leaves 0.2.
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // A positive wheel value lowers the offset, moving toward the newest seasons at the top of
        // the list.
        scrollOffset = (scrollOffset - step).coerceIn(0, max)
        return true
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 is the Escape key in GLFW, matching the "[ESC]" hint drawn at the bottom of
        // the panel.
        if (keyCode == 256) { method_25419(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false
}
