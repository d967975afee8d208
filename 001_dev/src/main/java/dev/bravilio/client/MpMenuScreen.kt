/*
 * Draws a centred, scrollable marketplace panel whose rows are rebuilt from MpClientState by
 * blocks(): admin action buttons for operators, then a separator and stat rows. The layout pass
 * sizes the panel from those row heights and hides hint lines when they would not fit the window.
 * Each draw walks the same rows inside a clipped region and records clickable rectangles in hits.
 * Clicks test those rectangles, so a click acts on what the previous frame drew, and the wheel
 * moves scroll within the range the last layout computed.
 */
package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import kotlin.math.max
import kotlin.math.min

/**
 * Marketplace main menu: admin actions at the top, then a few stats. When the
 * panel doesn't fit the window, the hint lines under each button are hidden and
 * the rest can be scrolled with the mouse wheel.
 */
@Environment(EnvType.CLIENT)
class MpMenuScreen : class_437(class_2561.method_43470("Marketplace")) {

    /**
     * Cleared and refilled on every draw, so it only holds rectangles that were visible in the
     * last frame.
     */
    private val hits = ArrayList<Hit>()
    private var px = 0; private var py = 0; private var pw = 0; private var ph = 0
    /**
     * When true, Action rows lose their hint line, which changes both the layout total and the
     * drawing loop.
     */
    private var compact = false

    private val headH = 42
    private val btnH = 18
    /**
     * An action row is 20 px, a little taller than its 18 px button, which leaves a gap before the
     * next row.
     */
    private val actionH = 20
    private val hintH = 14
    private val sepH = 7
    private val statH = 12
    private val padH = 10

    @Environment(EnvType.CLIENT)
    private sealed class Block
    @Environment(EnvType.CLIENT)
    private class Action(val label: String, val tone: Int, val hint: String,
                         val enabled: Boolean = true, val onClick: () -> Unit) : Block()
    @Environment(EnvType.CLIENT) private object Sep : Block()
    @Environment(EnvType.CLIENT) private class Stat(val label: String, val value: String) : Block()

    /**
     * Rebuilt on every call and read live from shared state, so layout and drawing can see
     * different rows if the state changes between them.
     */
    private fun blocks(): List<Block> {
        val st = MpClientState
        val out = ArrayList<Block>()

        if (st.isOp) {
            val on = st.adminMode
            out.add(Action(if (on) "Admin Mode: ON" else "Admin Mode: OFF",
                if (on) MpUi.GREEN else MpUi.STEEL,
                "§8คลิกขวาบล็อกเพื่อเพิ่ม/ลบช่องตั้งร้าน (กล่องเขียว)"
            ) {
                // The local flag flips before the message is sent, so the label changes on the
                // next frame.
                st.adminMode = !on
                st.send("admin_mode", """{"on":${!on}}""")
            })
            out.add(Action("Models", MpUi.VIOLET,
                "§8เลือกโมเดลเริ่มต้น + ผูก permission ให้แต่ละไฟล์"
            ) { field_22787?.method_1507(MpModelScreen(this)) })
            out.add(Action("Rescan Models", MpUi.AZURE,
                "§8อ่านไฟล์ .bbmodel ใน config ใหม่"
            ) { st.send("rescan_models") })
            out.add(Action("Settings", MpUi.GOLD,
                "§8ค่าธรรมเนียม · จำนวนรายการ · ระยะ · อายุร้าน · บัตร"
            ) { field_22787?.method_1507(MpSettingsScreen(this)) })
            out.add(Action("History", MpUi.STEEL,
                "§8ประวัติซื้อ/ขาย/เก็บของ/ปิดร้าน/หมดอายุ — ค้นหาชื่อได้ บอกด้วยว่าของไปที่ไหน"
            ) { field_22787?.method_1507(MpHistoryScreen(this)) })
        }
        // Switch for the Add Pokemon button in every stall.
        if (st.isOp) {
            val on = st.allowPokemon
            out.add(Action(if (on) "Pokemon Selling: ON" else "Pokemon Selling: OFF",
                if (on) MpUi.GREEN else MpUi.RED,
                "§8ปิดแล้วปุ่ม Add Pokemon จะหายไปจากทุกร้าน"
            ) {
                st.allowPokemon = !on
                st.send("set_config", """{"allowPokemon":${!on}}""")
            })
        }

        out.add(Sep)
        out.add(Stat("ช่องที่เปิดไว้", st.slots.size.toString()))
        out.add(Stat("ร้านทั้งหมด", st.stalls.size.toString()))
        // Model counts on one row; the failed count is only shown when nonzero.
        val bad = st.failedCount()
        out.add(Stat("โมเดล",
            if (st.modelNames.isEmpty()) "§cยังไม่มีไฟล์"
            else "${st.modelNames.size} ไฟล์ §7· §aโหลดแล้ว ${st.readyCount()}" +
                 if (bad > 0) " §7· §cเสีย $bad" else ""))
        out.add(Stat("โมเดลเริ่มต้น", st.defaultModel.ifBlank { "§7(ใช้ไฟล์แรก)" }))
        out.add(Stat("อายุร้าน", "${st.lifetimeDays} วัน"))

        // This player's own stall, matched by its key.
        val mine = st.stalls.firstOrNull { it.key == st.myStall }
        out.add(Stat("ร้านของฉัน",
            mine?.let { "${it.model} §7(${st.modelStatus(it.model)})" } ?: "§7ยังไม่มี"))
        return out
    }

    private fun heightOf(b: Block) = when (b) {
        is Action -> actionH + (if (compact) 0 else hintH)
        is Sep -> sepH
        is Stat -> statH
    }

    /**
     * Example for an operator: six actions at 34, one separator at 7 and six stats at 12 make 283,
     * so ideal is 42+283+10=335. With a window height of 300 that is over 288, so compact mode
     * drops it to 42+199+10=251.
     */
    override fun method_25426() {
        // Caps the width at 320 and keeps 6 px free on each side of narrow windows.
        pw = min(320, field_22789 - 12)
        val list = blocks()
        compact = false
        var ideal = headH + list.sumOf(::heightOf) + padH
        if (ideal > field_22790 - 12) {
            compact = true
            // The height is summed again because heightOf reads compact.
            ideal = headH + list.sumOf(::heightOf) + padH
        }
        contentH = ideal - headH - padH
        ph = min(ideal, field_22790 - 12)
        px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2
        // Keeps the scroll position in range after a resize shrinks the content or grows the view.
        scroll = scroll.coerceIn(0, maxScroll())
    }

    private fun viewH() = ph - headH - padH
    /**
     * Zero when everything fits, which disables both the scrollbar and wheel handling.
     */
    private fun maxScroll() = max(0, contentH - viewH())
    private var scroll = 0
    private var contentH = 0

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        hits.clear()
        MpUi.drawPanel(ctx, px, py, pw, ph)

        val close = "§7‹ ESC"
        ctx.method_51433(field_22793, close, px + 8, py + 7, 0xFFFFFF, false)
        // The hit box starts 2 px left of and above the text and is 4 px wider than it.
        hits.add(Hit(px + 6, py + 5, field_22793.method_1727(close) + 4, 12) { method_25419() })
        ctx.method_25300(field_22793, "§6Marketplace", px + pw / 2, py + 7, 0xFFFFFF)
        ctx.method_25300(field_22793, "§7ร้านค้าผู้เล่น", px + pw / 2, py + 26, 0xFFFFFF)

        val bx = px + 12; val bw = pw - 24
        // Clip the scrolling list to the area under the header.
        val viewTop = py + headH
        val viewBot = viewTop + viewH()
        // Clips drawing to the list area, so rows that are partly visible are cut at the header
        // and bottom edges.
        ctx.method_44379(px + 1, viewTop, px + pw - 1, viewBot)
        var y = viewTop - scroll
        for (b in blocks()) {
            when (b) {
                is Action -> {
                    // A button is drawn and made clickable if any part of it overlaps the view.
                    // Hint, separator and stat rows are drawn only when their top edge lies inside
                    // it.
                    if (y + btnH >= viewTop && y <= viewBot) {
                        MpUi.button(ctx, bx, y, bw, btnH, mouseX, mouseY,
                            b.tone, b.label, b.enabled)
                        if (b.enabled) hits.add(Hit(bx, y, bw, btnH, b.onClick))
                    }
                    y += actionH
                    if (!compact) {
                        if (y >= viewTop && y <= viewBot)
                            ctx.method_51433(field_22793, MpUi.trimW(b.hint, bw - 4), bx + 2, y, 0xFFFFFF, false)
                        y += hintH
                    }
                }
                is Sep -> {
                    if (y >= viewTop && y <= viewBot)
                        ctx.method_25294(bx, y, bx + bw, y + 1, 0x22FFFFFF)
                    y += sepH
                }
                is Stat -> {
                    if (y >= viewTop && y <= viewBot) stat(ctx, bx, bw, y, b.label, b.value)
                    y += statH
                }
            }
        }

        ctx.method_44380()
        if (maxScroll() > 0) {
            val sx = px + pw - 5
            ctx.method_25294(sx, viewTop, sx + 3, viewBot, 0x33000000)
            // The thumb height is proportional to the visible fraction, with a 14 px minimum. For
            // example, a view of 100 and content of 250 give 40. At scroll 75 of a maximum of 150,
            // ty is viewTop+30.
            val th = max(14, viewH() * viewH() / contentH)
            val ty = viewTop + (viewH() - th) * scroll / maxScroll()
            ctx.method_25296(sx, ty, sx + 3, ty + th, 0xAA66C0FF.toInt(), 0xAA1E6FB0.toInt())
        }
    }

    private fun stat(ctx: class_332, bx: Int, bw: Int, y: Int, label: String, value: String) {
        ctx.method_51433(field_22793, "§7$label", bx + 2, y, 0xFFFFFF, false)
        // Measures the label without its colour prefix. The value gets the remaining width less 12
        // px, but never less than 20 px, and is then right-aligned.
        val valW = bw - field_22793.method_1727(label) - 12
        val v = MpUi.trimW(value, max(20, valW))
        ctx.method_51433(field_22793, v, bx + bw - 2 - field_22793.method_1727(v), y, 0xFFFFFF, false)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled. The first matching rectangle in draw order wins, and the click
        // is consumed.
        if (button == 0) for (h in hits)
            if (mouseX >= h.x && mouseX <= h.x + h.w && mouseY >= h.y && mouseY <= h.y + h.h) {
                MpUi.click(); h.action(); return true
            }
        return super.method_25402(mouseX, mouseY, button)
    }

    // Wheel scrolling is how you read a list that runs past the panel.
    override fun method_25401(mouseX: Double, mouseY: Double, hAmount: Double, vAmount: Double): Boolean {
        if (maxScroll() <= 0) return false
        // Each wheel notch moves 10 px. A positive vAmount lowers scroll, which moves back toward
        // the top.
        scroll = (scroll - (vAmount * 10).toInt()).coerceIn(0, maxScroll())
        return true
    }

    override fun method_25421() = false
    /**
     * The ESC label's hit box also closes through here, so MpUi.close runs on both paths.
     */
    override fun method_25419() { MpUi.close(); super.method_25419() }

    @Environment(EnvType.CLIENT)
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
}
