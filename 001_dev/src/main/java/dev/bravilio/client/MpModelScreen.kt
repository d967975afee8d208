/*
 * Edits the settings of marketplace stall models: one default model, plus a permission text and a
 * priority for each model. Changes stay on this screen until Save sends all of them as one JSON
 * message through MpClientState. Each time the screen initialises, reload() rebuilds the rows from
 * MpClientState. Every frame the screen clears and rebuilds the hits list of clickable rectangles,
 * so mouse handling always uses the layout drawn last. drawRow places each row's permission field,
 * and render and click handling then read that position.
 */
package dev.bravilio.client

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Set up the stall models: the default model and each model's permission node and priority.
 * Models come from config/bravilio/models.
 */
@Environment(EnvType.CLIENT)
class MpModelScreen(private val parent: class_437?) : class_437(class_2561.method_43470("Marketplace Models")) {

    private class Row(val model: String) {
        val perm = MpField(0, 0, 10, 14, "permission node (ว่าง = ทุกคนได้)", 96)
        var priority = 0
    }

    /**
     * A clickable rectangle and its action; the click test counts pixels on its edges as inside.
     */
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    private val hits = ArrayList<Hit>()
    private val rows = ArrayList<Row>()
    private var defaultModel = ""
    private var scroll = 0
    private var status = ""
    private var statusOk = true

    private var px = 0
    private var py = 0
    private var pw = 0
    private var ph = 0
    private val rowH = 36
    private val headH = 30
    private val footH = 26

    override fun method_25426() {
        pw = minOf(370, this.field_22789 - 12)
        ph = minOf(238, this.field_22790 - 12)
        px = (this.field_22789 - pw) / 2
        py = (this.field_22790 - ph) / 2
        reload()
    }

    private fun reload() {
        // Existing Row objects are kept by model name, so re-running init (for example after a
        // resize) keeps unsaved permission and priority edits. Only models not seen before are
        // filled from modelPerms, using an empty permission and priority 0 when there is no entry.
        // Models no longer listed are dropped.
        val keep = rows.associateBy { it.model }
        rows.clear()
        // The default is read from state again on every reload, so an unsaved default choice is
        // replaced here.
        defaultModel = MpClientState.defaultModel
        for (name in MpClientState.modelNames) {
            val row = keep[name] ?: Row(name).also { row ->
                val cur = MpClientState.modelPerms[name]
                row.perm.text = cur?.first ?: ""
                row.priority = cur?.second ?: 0
            }
            rows.add(row)
        }
        // The row count may have shrunk, so the old offset could be past the new end.
        scroll = scroll.coerceIn(0, maxScroll())
    }

    private fun listH() = ph - headH - footH
    /**
     * With the largest panel, listH is 238-30-26=182. Five rows take 180, so maxScroll is 0; six
     * rows take 216, so maxScroll is 34.
     */
    private fun maxScroll() = maxOf(0, rows.size * rowH - listH())

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        hits.clear()

        MpUi.drawPanel(ctx, px, py, pw, ph)

        // title bar
        ctx.method_51433(field_22793, "§7‹ Back", px + 8, py + 7, 0xFFFFFF, false)
        hits.add(Hit(px + 6, py + 5, 40, 12) { back() })
        ctx.method_25300(field_22793, "§6Stall Models", px + pw / 2, py + 7, 0xFFFFFF)

        // per-model rows
        val lx = px + 8
        val lw = pw - 16
        val ly = py + headH
        val lh = listH()
        if (rows.isEmpty()) {
            ctx.method_25300(field_22793, "§7ยังไม่มีไฟล์ .bbmodel ใน config", px + pw / 2, ly + lh / 2 - 12, 0xFFFFFF)
            ctx.method_25300(field_22793, "§8config/bravilio/models", px + pw / 2, ly + lh / 2, 0xFFFFFF)
        }
        ctx.method_44379(lx, ly, lx + lw, ly + lh)
        // Hits added from this index on belong to rows, and they are clipped once the rows are
        // drawn.
        val rowHitsFrom = hits.size
        var y = ly - scroll
        rows.forEachIndexed { i, row ->
            if (y + rowH < ly || y > ly + lh) { row.perm.y = -999 } else drawRow(ctx, row, i, lx, y, lw, mouseX, mouseY)
            y += rowH
        }
        ctx.method_44380()
        // The scissor only clips drawing, so row hit boxes are cut to the list bounds too. For
        // example, a button at ly-10 with height 14 becomes top=ly with height 4.
        for (k in rowHitsFrom until hits.size) {
            val h = hits[k]
            val top = maxOf(h.y, ly)
            hits[k] = Hit(h.x, top, h.w, minOf(h.y + h.h, ly + lh) - top, h.action)
        }
        if (maxScroll() > 0) {
            val trackX = px + pw - 6
            ctx.method_25294(trackX, ly, trackX + 3, ly + lh, 0x33000000)
            // The thumb is sized in proportion to the visible part, with a minimum of 16. For
            // lh=182 and 8 rows (288px), 182*182/288 gives 115.
            val thumbH = maxOf(16, lh * lh / (rows.size * rowH))
            val thumbY = ly + (lh - thumbH) * scroll / maxScroll()
            ctx.method_25296(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xAA66C0FF.toInt(), 0xAA1E6FB0.toInt())
        }

        // footer: status + save
        val fy = py + ph - footH + 5
        ctx.method_25294(px + 8, fy - 4, px + pw - 8, fy - 3, 0x22FFFFFF)
        if (status.isNotEmpty()) {
            ctx.method_51433(field_22793, (if (statusOk) "§a" else "§c") + status, px + 10, fy + 4, 0xFFFFFF, false)
        }
        val sw = 90
        val sx = px + pw - 10 - sw
        MpUi.button(ctx, sx, fy, sw, 18, mouseX, mouseY, MpUi.GREEN, "Save")
        hits.add(Hit(sx, fy, sw, 18) { save() })

        // Fields are drawn after the scissor ends, on top of the rows.
        for (row in rows) if (row.perm.y > 0) row.perm.render(ctx, field_22793)
    }

    private fun drawRow(ctx: class_332, row: Row, i: Int, x: Int, y: Int, w: Int, mouseX: Int, mouseY: Int) {
        ctx.method_25294(x, y, x + w, y + rowH - 2, if (i % 2 == 0) 0x33000000 else 0x22000000)
        // line 1: model name + default radio
        val isDefault = row.model == defaultModel
        val tagW = 66
        ctx.method_51433(field_22793, "§f" + MpUi.trimW(row.model, w - tagW - 14), x + 5, y + 5, 0xFFFFFF, false)
        MpUi.button(ctx, x + w - tagW - 4, y + 2, tagW, 14, mouseX, mouseY,
            if (isDefault) MpUi.GREEN else MpUi.STEEL, if (isDefault) "Default" else "Set Default")
        // Clicking the current default clears it, so it is possible to have no default at all.
        hits.add(Hit(x + w - tagW - 4, y + 2, tagW, 14) { defaultModel = if (isDefault) "" else row.model })
        // line 2: permission field + priority −/+
        val py = y + 19
        val priW = 64
        row.perm.x = x + 5; row.perm.y = py; row.perm.w = w - priW - 18
        val prx = x + w - priW - 4
        MpUi.button(ctx, prx, py, 14, 14, mouseX, mouseY, MpUi.RED, "-")
        // Priority never goes below 0.
        hits.add(Hit(prx, py, 14, 14) { row.priority = maxOf(0, row.priority - 1) })
        ctx.method_25300(field_22793, "§f" + row.priority, prx + 32, py + 3, 0xFFFFFF)
        MpUi.button(ctx, prx + priW - 14, py, 14, 14, mouseX, mouseY, MpUi.GREEN, "+")
        hits.add(Hit(prx + priW - 14, py, 14, 14) { row.priority += 1 })
    }

    private fun save() {
        val arr = JsonArray()
        for (r in rows) {
            val o = JsonObject()
            o.addProperty("model", r.model)
            o.addProperty("permission", r.perm.text.trim())
            o.addProperty("priority", r.priority)
            arr.add(o)
        }
        val body = JsonObject()
        body.addProperty("default", defaultModel)
        body.add("list", arr)
        // The success status is set right after sending, without waiting for any reply.
        MpClientState.send("set_models", body.toString())
        status = "บันทึกแล้ว"
        statusOk = true
    }

    private fun back() { MpUi.close(); field_22787?.method_1507(parent) }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            var focusedAny = false
            // Field clicks count only inside the list area, and every visible field receives the
            // click, not just the first one hit.
            for (row in rows) if (row.perm.y > 0 && mouseY >= py + headH && mouseY <= py + headH + listH() && row.perm.click(mouseX, mouseY)) { focusedAny = true }
            if (focusedAny) return true
            // The first matching hit wins, in draw order: Back, then the row buttons, then Save.
            for (h in hits) {
                if (mouseX in h.x.toDouble()..(h.x + h.w).toDouble()
                    && mouseY in h.y.toDouble()..(h.y + h.h).toDouble()) { MpUi.click(); h.action(); return true }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, hAmount: Double, vAmount: Double): Boolean {
        // Each wheel unit moves 12px; a positive vAmount scrolls toward the top.
        scroll = (scroll - (vAmount * 12).toInt()).coerceIn(0, maxScroll())
        return true
    }

    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        // A typed character goes to the first field that accepts it.
        for (row in rows) if (row.perm.charTyped(chr)) return true
        return super.method_25400(chr, modifiers)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape is left to the screen, which closes via method_25419
        if (keyCode != 256) {
            for (row in rows) if (row.perm.keyPressed(keyCode)) return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Closing the screen follows the same path as the Back button.
     */
    override fun method_25419() { back() }

    override fun method_25421() = false
}
