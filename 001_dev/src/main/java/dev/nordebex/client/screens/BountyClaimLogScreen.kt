/*
 * Shows a claim log screen: it lays out a fixed-width panel around a player-name filter field, a
 * Refresh button, a scrollable list of claim rows and a Back button. Setup computes all geometry
 * from the screen size and sends a claim log request. Every frame re-reads
 * ClientBountyStateHolder.claimLog through the filter, so the rows and the scroll limit follow
 * whatever the holder contains at that moment. Wheel input moves the shared scroll index, clicks
 * test the stored button rectangles, and closing sends CloseBountyPayload.
 */
package dev.nordebex.client.screens

import dev.nordebex.client.ClientBountyStateHolder
import dev.nordebex.network.ClientClaimEntry
import dev.nordebex.network.CloseBountyPayload
import dev.nordebex.network.RequestClaimLogPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * Recent claims feed. Filterable by player name; scrollable.
 * Rows are info only.
 */
@Environment(EnvType.CLIENT)
class BountyClaimLogScreen(private val parent: class_437) : class_437(class_2561.method_43470("Claim Log")) {

    /**
     * Width is fixed; height and both origins are recomputed on every setup call from the current
     * screen size.
     */
    private val panelW = 440
    private var panelH = 280
    private var panelX = 0
    private var panelY = 0
    private var sx = 0

    private lateinit var filterF: class_342
    /**
     * Rectangles are stored as x, y, width, height; both drawing and isHit read them in that
     * order.
     */
    private var refreshBtn = IntArray(4)
    private var backBtn = IntArray(4)
    private var scroll = 0
    /**
     * Holds fractional wheel movement left over between events, so small deltas add up to whole
     * rows.
     */
    private var scrollAcc = 0.0
    private var listTop = 0
    private var listH = 0
    private val rowH = 11

    /**
     * Case-insensitive substring match on player after trimming the field, so a filter of "Ab "
     * matches "xabc" and a blank field keeps every entry.
     */
    private fun filtered(): List<ClientClaimEntry> {
        val f = filterF.method_1882().trim().lowercase()
        return ClientBountyStateHolder.claimLog.filter {
            f.isEmpty() || it.player.lowercase().contains(f)
        }
    }

    override fun method_25426() {
        // Height is the screen height minus 16, kept within 180 to 320: 250 gives 234, 150 gives
        // 180 and 400 gives 320.
        panelH = (field_22790 - 16).coerceIn(180, 320)
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
        sx = panelX + 14
        val rowY = panelY + 28
        filterF = class_342(field_22793, sx + 56, rowY, 150, 14, class_2561.method_43470("")).apply { method_1880(32) }
        filterF.method_47404(class_2561.method_43470("ชื่อผู้เล่น…"))
        method_37063(filterF)
        refreshBtn = intArrayOf(sx + 220, rowY - 1, 64, 16)
        backBtn = intArrayOf(panelX + panelW - 14 - 56, panelY + panelH - 24, 56, 18)
        listTop = panelY + 52
        // This works out to panelH minus 82, so a 280 panel gives 198 pixels, which is 18 rows of
        // 11.
        listH = panelY + panelH - 30 - listTop
        ClientPlayNetworking.send(RequestClaimLogPayload())
    }

    /**
     * Never below 1, so a very short list area still shows one row.
     */
    private fun visibleRows(): Int = (listH / rowH).coerceAtLeast(1)
    /**
     * For example, 25 matching rows with 18 visible allow scrolling up to 7.
     */
    private fun maxScroll(): Int = (filtered().size - visibleRows()).coerceAtLeast(0)

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        Ui.panel(context, panelX, panelY, panelW, panelH)
        val tr = field_22793
        val rows = filtered()
        // Clamped again each frame because the list can shrink when the filter text or the log
        // data changes.
        scroll = scroll.coerceIn(0, maxScroll())

        context.method_27535(tr, Ui.colorize("§e§lClaim Log §7(${rows.size})"), sx, panelY + 12, 0xFFFFFF)

        // filter label
        context.method_27535(tr, Ui.colorize("§7Filter"), sx, panelY + 31, 0xFFFFFF)

        Ui.button(context, tr, refreshBtn[0], refreshBtn[1], refreshBtn[2], refreshBtn[3],
            "§bRefresh", mouseX, mouseY)

        Ui.sep(context, sx, panelY + 46, panelX + panelW - 14)

        if (rows.isEmpty()) {
            context.method_27535(tr, Ui.colorize("§8ไม่มีข้อมูล"), sx, listTop + 4, 0xFFFFFF)
        } else {
            val from = scroll.coerceIn(0, maxScroll())
            val to = (from + visibleRows()).coerceAtMost(rows.size)
            var y = listTop
            for (i in from until to) {
                val e = rows[i]
                val line = "§8${ago(e.time)} §f${e.player}§8: §r${e.quest} §8» §a${e.reward}"
                // Each row is cut to panelW - 30, which is 410 pixels.
                context.method_27535(tr, Ui.colorize(Ui.trimEllipsis(tr, line, panelW - 30)), sx, y, 0xFFFFFF)
                y += rowH
            }
            if (rows.size > visibleRows()) {
                val trackX = panelX + panelW - 8
                context.method_25294(trackX, listTop, trackX + 3, listTop + listH, 0x55000000)
                // With 198 pixels, 18 visible rows and 36 total rows, the thumb is 99 pixels tall;
                // it never drops below 12.
                val thumbH = (listH * visibleRows() / rows.size).coerceAtLeast(12)
                // Scroll 9 of a maximum 18 places the thumb (198 - 99) * 9 / 18 = 49 pixels below
                // listTop.
                val thumbY = listTop + (listH - thumbH) * scroll / maxScroll().coerceAtLeast(1)
                context.method_25294(trackX, thumbY, trackX + 3, thumbY + thumbH, 0x66FFFFFF)
            }
        }

        Ui.button(context, tr, backBtn[0], backBtn[1], backBtn[2], backBtn[3], "§7Back", mouseX, mouseY)
        super.method_25394(context, mouseX, mouseY, delta)
    }

    private fun ago(t: Long): String {
        // Negative ages are clamped to 0, and the largest unit wins: 7,300 seconds shows as "2h".
        val s = ((System.currentTimeMillis() - t) / 1000).coerceAtLeast(0)
        return when {
            s >= 86_400 -> "${s / 86_400}d"
            s >= 3_600 -> "${s / 3_600}h"
            s >= 60 -> "${s / 60}m"
            else -> "${s}s"
        }
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        if (v != 0.0) {
            scrollAcc += v
            // toInt truncates toward zero, so 0.4 then 0.8 gives steps of 0 and 1, leaving 0.2
            // behind.
            val step = scrollAcc.toInt()
            scrollAcc -= step
            // Moves at most one row per event; positive v lowers scroll. Any nonzero v is consumed
            // even when the step is 0.
            scroll = (scroll - step.coerceIn(-1, 1)).coerceIn(0, maxScroll()); return true
        }
        return super.method_25401(mouseX, mouseY, h, v)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled. Refresh resends the request, and Back passes parent to
        // method_1507 when field_22787 is non-null.
        if (button == 0) {
            if (isHit(mouseX, mouseY, refreshBtn)) {
                ClientPlayNetworking.send(RequestClaimLogPayload()); return true
            }
            if (isHit(mouseX, mouseY, backBtn)) { field_22787?.method_1507(parent); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() {
        // The close payload is sent before the superclass close runs.
        ClientPlayNetworking.send(CloseBountyPayload())
        super.method_25419()
    }

    override fun method_25421(): Boolean = false

    /**
     * Bounds are inclusive on every side, so a 64-wide button reacts across 65 x positions.
     */
    private fun isHit(mouseX: Double, mouseY: Double, b: IntArray): Boolean =
        mouseX >= b[0] && mouseX <= b[0] + b[2] && mouseY >= b[1] && mouseY <= b[1] + b[3]
}
