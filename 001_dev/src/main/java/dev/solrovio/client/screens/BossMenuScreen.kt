/*
 * Draws a centered panel listing the top-level bosses from ClientBoss.config (those with a blank
 * poolParentId), giving each row Edit, Rename and Delete buttons, with a create button, a
 * hand-drawn scale slider and Save/Cancel buttons around the list. Layout rectangles are computed
 * in method_25426 from the screen size. Each render pass rebuilds rowRects, so the click handler
 * tests against exactly the rows last drawn. The slider writes playerPokemonScale straight into
 * the shared config, and only Save & Close and Delete call ClientBoss.sendSave.
 */
package dev.solrovio.client.screens

import dev.solrovio.client.ClientBoss
import dev.solrovio.network.BossActionPayload
import kotlin.math.roundToInt
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Boss index: scrollable top-level bosses with [Edit] / rename / delete, "Create boss", and a
 * Player Pokemon size scale slider.
 */
@Environment(EnvType.CLIENT)
class BossMenuScreen : class_437(class_2561.method_43470("Boss")) {
    private var px = 0; private var py = 0
    private val panelW = 340; private val panelH = 252

    /**
     * Rectangles are stored as [x, y, width, height], the form passed to Ui.button and Ui.hit.
     */
    private var bCreate = IntArray(4); private var bSave = IntArray(4); private var bCancel = IntArray(4)
    private var listX = 0; private var listY = 0; private var listW = 0
    /**
     * scroll is the filtered-list index of the first row shown, and scrollAcc carries the
     * fractional remainder of wheel deltas between events.
     */
    private val rowH = 22; private var scroll = 0; private var scrollAcc = 0.0; private var visibleRows = 0

    // Size slider (player Pokemon render scale)
    private val minV = 0.2; private val maxV = 5.0
    private var trackX = 0; private val trackW = 120; private var trackY = 0
    private var dragging = false

    /**
     * index is the position in the full config.bosses list, not in the filtered list, so Edit,
     * Rename and Delete act on the right entry.
     */
    private data class RowRects(
        val index: Int, val bEdit: IntArray, val bRename: IntArray, val bDelete: IntArray,
    )
    private var rowRects = listOf<RowRects>()

    override fun method_25421() = false

    /**
     * Render and click handling read these fields, so layout must be recomputed here whenever the
     * screen size changes.
     */
    override fun method_25426() {
        px = (field_22789 - panelW) / 2; py = (field_22790 - panelH) / 2

        var y = py + 30
        bCreate = intArrayOf(px + 16, y, panelW - 32, 18)

        listX = px + 16; listY = py + 56; listW = panelW - 32 - 6
        // The rows that fit between the 56 px header and the 64 px footer: (252 - 56 - 64) / 22 =
        // 6 rows.
        visibleRows = (panelH - 56 - 64) / rowH

        trackX = px + 150
        trackY = py + panelH - 48

        val bw = (panelW - 32) / 2 - 3; val bh = 18
        bSave = intArrayOf(px + 16, py + panelH - 26, bw, bh)
        bCancel = intArrayOf(px + 16 + bw + 6, py + panelH - 26, bw, bh)
    }

    private fun track() = intArrayOf(trackX, trackY, trackW, 14)
    /**
     * Maps a value to a pixel linearly, so v = 1.0 gives (1.0 - 0.2) / 4.8 * 120 = 20 px right of
     * trackX.
     */
    private fun thumbX(v: Double) = trackX + ((v - minV) / (maxV - minV) * trackW).toInt()
    /**
     * Inverse of thumbX, clamped to the track ends and rounded to one decimal, so a press 60 px in
     * gives 0.2 + 0.5 * 4.8 = 2.6.
     */
    private fun valueFromX(mx: Double): Double {
        val t = ((mx - trackX) / trackW).coerceIn(0.0, 1.0)
        val v = minV + t * (maxV - minV)
        return ((v * 10).roundToInt() / 10.0)
    }
    private fun fmt(v: Double) = if (v == v.toLong().toDouble()) "${v.toLong()}.0" else "$v"

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        Ui.panel(ctx, px, py, panelW, panelH)
        // Top-level bosses only; random-pool members are not listed here.
        val top = ClientBoss.config.bosses.withIndex().filter { it.value.poolParentId.isBlank() }
        ctx.method_27534(field_22793, Ui.colorize("§6§lBoss §7(${top.size})"), px + panelW / 2, py + 12, 0xFFFFFF)

        Ui.button(ctx, field_22793, bCreate, "§a+ Create Boss", mouseX, mouseY, 0xCC1F4D1F.toInt())

        val rects = mutableListOf<RowRects>()
        // Scroll is clamped again here because the list can shrink between wheel events; with 8
        // bosses and 6 rows the largest offset is 2.
        var off = scroll.coerceAtMost((top.size - visibleRows).coerceAtLeast(0))
        // The clamped value is written back so later wheel steps start from it.
        scroll = off
        for (i in 0 until visibleRows) {
            val k = off + i
            if (k >= top.size) break
            val idx = top[k].index; val b = top[k].value
            val yy = listY + i * rowH
            ctx.method_25294(listX, yy, listX + listW, yy + rowH - 3, 0x882D2D55.toInt())
            Ui.border(ctx, listX, yy, listW, rowH - 3, 0x33FFFFFF)
            val desc = if (b.isPool) {
                // A pool's member count is the number of bosses whose poolParentId equals this
                // boss's id.
                val n = ClientBoss.config.bosses.count { it.poolParentId == b.id }
                "§d[Random] §e${Ui.trimEllipsis(field_22793, b.name, 80)} §7— $n mons"
            } else {
                val spName = if (b.species.isBlank()) "§8(no species)" else "§f${b.species}"
                val spawn = if (b.hasSpawn) "§8(${b.x},${b.y},${b.z})" else "§c(no spawn)"
                "§e${Ui.trimEllipsis(field_22793, b.name, 80)} §7— $spName $spawn"
            }
            ctx.method_27535(field_22793, Ui.colorize(desc), listX + 5, yy + 5, 0xFFFFFF)

            // Buttons are placed right to left from the row's right edge: X is 22 px, Rename 50 px
            // and Edit 44 px, with 2 px gaps.
            val bDel = intArrayOf(listX + listW - 22, yy + 1, 22, rowH - 5)
            val bRen = intArrayOf(bDel[0] - 52, yy + 1, 50, rowH - 5)
            val bEdit = intArrayOf(bRen[0] - 46, yy + 1, 44, rowH - 5)
            Ui.button(ctx, field_22793, bEdit, "§bEdit", mouseX, mouseY)
            Ui.button(ctx, field_22793, bRen, "§eRename", mouseX, mouseY, 0xCC6A5A1A.toInt())
            Ui.button(ctx, field_22793, bDel, "§cX", mouseX, mouseY, 0xCC5A1A1A.toInt())
            rects += RowRects(idx, bEdit, bRen, bDel)
        }
        // The list is replaced each frame, so clicks only match rows drawn in the latest pass.
        rowRects = rects
        if (top.isEmpty()) ctx.method_27535(field_22793, Ui.colorize("§8(no bosses — click Create Boss)"), listX + 4, listY + 4, 0xAAAAAA)

        scrollbar(ctx, listX + listW + 2, listY, visibleRows * rowH, top.size, visibleRows, off)

        // Slider drawn by hand; clicks and drags on the track set the value directly.
        val v = ClientBoss.config.playerPokemonScale.coerceIn(minV, maxV)
        ctx.method_27535(field_22793, Ui.colorize("§7Player Pokemon size:"), px + 16, trackY + 3, 0xAAAAAA)
        val ty = trackY + 7
        ctx.method_25294(trackX, ty - 1, trackX + trackW, ty + 1, 0x33FFFFFF)
        val tx = thumbX(v)
        ctx.method_25294(trackX, ty - 1, tx, ty + 1, 0xFF55AAFF.toInt())
        // The thumb is 5 px wide around tx and spans the full 14 px track height.
        ctx.method_25294(tx - 2, trackY, tx + 3, trackY + 14, -0x1)
        ctx.method_27535(field_22793, Ui.colorize("§b${fmt(v)}x"), trackX + trackW + 8, trackY + 3, 0xFFFFFF)

        Ui.button(ctx, field_22793, bSave, "§aSave & Close", mouseX, mouseY, 0xCC1F4D1F.toInt())
        Ui.button(ctx, field_22793, bCancel, "§7Cancel", mouseX, mouseY)
    }

    /**
     * Wheel deltas are summed so that fractional ones, such as 0.5 + 0.5, add up to one whole
     * step; a positive delta lowers scroll. The total uses the same blank-poolParentId filter as
     * render.
     */
    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val total = ClientBoss.config.bosses.count { it.poolParentId.isBlank() }
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, (total - visibleRows).coerceAtLeast(0)); return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // The track is tested first, and a press there starts a drag that method_25403
            // continues until method_25406 sees the left button released.
            if (Ui.hit(track(), mouseX, mouseY)) {
                ClientBoss.config.playerPokemonScale = valueFromX(mouseX); dragging = true; return true
            }
            if (Ui.hit(bCreate, mouseX, mouseY)) { field_22787?.method_1507(CreateBossChoiceScreen(this)); return true }
            for (r in rowRects) {
                if (Ui.hit(r.bEdit, mouseX, mouseY)) {
                    // getOrNull skips the action if the index no longer exists in the list, but
                    // the click is still consumed.
                    ClientBoss.config.bosses.getOrNull(r.index)?.let {
                        field_22787?.method_1507(if (it.isPool) PoolEditScreen(this, r.index) else BossEditScreen(this, r.index))
                    }; return true
                }
                if (Ui.hit(r.bRename, mouseX, mouseY)) {
                    // The callback looks the entry up again by index when text is submitted, and
                    // it only sets the name in the local config.
                    ClientBoss.config.bosses.getOrNull(r.index)?.let { b ->
                        field_22787?.method_1507(TextInputScreen(this, "Rename boss", b.name, 48) { v ->
                            ClientBoss.config.bosses.getOrNull(r.index)?.name = v
                        })
                    }; return true
                }
                if (Ui.hit(r.bDelete, mouseX, mouseY)) {
                    // Local edits are sent with sendSave before the delete action, so unsaved
                    // changes go out ahead of it.
                    val id = ClientBoss.config.bosses.getOrNull(r.index)?.id ?: return true
                    ClientBoss.sendSave()
                    ClientPlayNetworking.send(BossActionPayload("delete", id, ""))
                    return true
                }
            }
            if (Ui.hit(bSave, mouseX, mouseY)) { ClientBoss.sendSave(); method_25419(); return true }
            // Cancel closes without sending, and changes already written to ClientBoss.config are
            // not reverted here.
            if (Ui.hit(bCancel, mouseX, mouseY)) { method_25419(); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dX: Double, dY: Double): Boolean {
        // dragging is set only by a press on the track, so drags that start elsewhere fall through
        // to the superclass.
        if (dragging) {
            ClientBoss.config.playerPokemonScale = valueFromX(mouseX)
            return true
        }
        return super.method_25403(mouseX, mouseY, button, dX, dY)
    }

    override fun method_25406(mx: Double, my: Double, button: Int): Boolean {
        if (button == 0) dragging = false
        return super.method_25406(mx, my, button)
    }
}
