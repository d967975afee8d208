/*
 * Shows the tournament rules from TournamentClientState.rulesJson in a centred panel. The panel
 * holds a scrollable, clipped list of wrapped rule lines, an optional row of banned Pokémon icons
 * with hover names, a scrollbar when the text overflows, and a Back button. Rendering stores
 * contentH and stripH, which the scroll handler then reads to clamp the offset. Scrolling is
 * therefore bounded by what the last frame measured.
 */
package dev.gardaren.client.screens

import com.google.gson.reflect.TypeToken

import dev.braralin.client.ClientCobblemonBridge
import dev.gardaren.client.TColor
import dev.gardaren.client.TUi
import dev.gardaren.client.TournamentClientState
import dev.gardaren.client.TournamentSounds

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/** หน้าจอรายละเอียดกติกา — เมนูอ่านฝั่ง client */
@Environment(EnvType.CLIENT)
class TournamentRulesScreen : class_437(class_2561.method_43470("Rules")) {
    private val hits = ArrayList<Hit>()
    @Environment(EnvType.CLIENT)
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    private val pw = 420
    private val ph = 250
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    /**
     * Pixel offset of the text, kept within 0..(contentH minus the visible height) by the scroll
     * handler.
     */
    private var scroll = 0
    /**
     * Carries fractional wheel movement between events, so small deltas add up instead of being
     * truncated away.
     */
    private var scrollAcc = 0.0
    /**
     * Height of every wrapped row measured in the last render, including the 2 px gap after each
     * rule.
     */
    private var contentH = 0
    /**
     * The icon strip height from the last render, either 0 or 34. The scroll handler reads it.
     */
    private var stripH = 0

    override fun method_25421(): Boolean = false

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Draws the background directly rather than calling the parent render.
        method_25420(ctx, mouseX, mouseY, delta)
        hits.clear()
        TUi.panel(ctx, px, py, pw, ph)

        val o = TournamentClientState.rulesJson
        val name = o?.get("name")?.asString ?: "Tournament"
        val title = class_2561.method_43470("§6กติกา §7— §r").method_10852(TColor.toText(name))
        TUi.cT(ctx, field_22793, title, px + pw / 2, py + 7, 0xFFFFFF)

        // A malformed or missing array yields an empty list instead of failing the frame.
        val lines: List<String> = try {
            val t = object : TypeToken<List<String>>() {}.type
            TournamentClientState.gson.fromJson<List<String>>(o?.get("lines"), t) ?: emptyList()
        } catch (_: Exception) { emptyList() }

        val banned: List<String> = try {
            val t = object : TypeToken<List<String>>() {}.type
            TournamentClientState.gson.fromJson<List<String>>(o?.get("banned"), t) ?: emptyList()
        } catch (_: Exception) { emptyList() }
        // Reserves 34 px only when banned entries exist, which shrinks the text area by that
        // amount.
        val iconStrip = if (banned.isEmpty()) 0 else 34
        stripH = iconStrip

        // กติกาเลื่อนได้ + พับบรรทัดยาวเป็นหลายแถว
        val cx0 = px + 12
        val top = py + 34
        val bottom = py + ph - 26 - iconStrip
        // Clips the text to the band between the title and the footer. The matching disable call
        // comes after the loop.
        ctx.method_44379(px + 4, top, px + pw - 4, bottom)
        var y = top - scroll
        for (ln in lines) {
            val isBan = ln.contains("ห้าม")
            // บรรทัดที่มีคำว่า "ห้าม": ลบสีเดิมแล้วใช้สีแดงทุกท่อน รวมท่อนที่ตัดข้ามบรรทัด
            val base = if (isBan) TColor.strip(ln) else ln
            // Ordinary lines prefix each row with the last colour code of the row before it, so
            // colours survive wrapping. Lines containing ห้าม restart every row with §c.
            var carry = if (isBan) "§c" else ""
            for (w in wrap(base, pw - 28)) {
                val shown = carry + w
                // Draws only rows that overlap the visible band with a 2 px margin. y still
                // advances for every row, so contentH counts all rows.
                if (y + 12 > top - 2 && y < bottom + 2) {
                    TUi.t(ctx, field_22793, shown, cx0, y, 0xFFFFFF)
                }
                carry = if (isBan) "§c" else TColor.trailingColor(shown)
                y += 12
            }
            y += 2
        }
        // Adding the scroll back makes the height independent of the offset. For example, top=100,
        // scroll=30 and a final y of 250 give 250+30-100=180.
        contentH = y + scroll - top
        ctx.method_44380()

        if (banned.isNotEmpty()) {
            val sy = bottom + 4
            TUi.t(ctx, field_22793, "§cโปเกม่อนที่แบน", cx0, sy, 0xFFFFFF)
            var ix = px + 12
            val iy = sy + 12
            // Takes at most 20 entries, each 18 px apart. At this panel width the 20-entry limit
            // is reached before the edge check, which would break only after 22 slots. An empty
            // stack still uses a slot.
            for (sp in banned.take(20)) {
                val stack = ClientCobblemonBridge.pokemonItem(sp)
                if (!stack.method_7960()) {
                    ctx.method_51427(stack, ix, iy)
                    if (mouseX in ix until (ix + 16) && mouseY in iy until (iy + 16)) {
                        ctx.method_51438(field_22793, class_2561.method_43470("§f$sp"), mouseX, mouseY)
                    }
                }
                ix += 18
                if (ix > px + pw - 20) break
            }
        }

        // แถบเลื่อน
        val avail = (ph - 34 - 26 - iconStrip)
        if (contentH > avail) {
            val bx = px + pw - 8
            ctx.method_25294(bx, top, bx + 3, top + avail, 0x55000000)
            // The thumb is proportional to the visible fraction, with a minimum of 12 px. For
            // example, avail 190 and contentH 380 give a 95 px thumb.
            val ph2 = (avail * avail / contentH).coerceAtLeast(12)
            // Kept at least 1 so the division below never divides by zero.
            val maxOff = (contentH - avail).coerceAtLeast(1)
            // Scales scroll over the free track length. The clamp keeps the thumb inside the
            // track.
            val py2 = top + ((avail - ph2) * scroll / maxOff).coerceIn(0, avail - ph2)
            ctx.method_25294(bx, py2, bx + 3, py2 + ph2, 0xFFAAAAAA.toInt())
        }

        TUi.gbtn(ctx, field_22793, px + pw / 2 - 40, py + ph - 22, 80, 16, mouseX, mouseY, 0xCC22324E.toInt(), "§fBack")
        hits.add(Hit(px + pw / 2 - 40, py + ph - 22, 80, 16) { method_25419() })
    }

    /** พับบรรทัดตามความกว้าง pixel (ไทยไม่มีช่องว่าง) โดยไม่ตัดรหัสสี §x ออกจากกัน */
    private fun wrap(s: String, maxW: Int): List<String> {
        if (field_22793.method_1727(s) <= maxW) return listOf(s)
        val out = ArrayList<String>()
        val cur = StringBuilder()
        // Emits a row only if it is non-empty, so back-to-back flushes never add blank rows.
        fun flush() { if (cur.isNotEmpty()) { out.add(cur.toString()); cur.setLength(0) } }
        for (w in s.split(" ")) {
            val cand = if (cur.isEmpty()) w else "$cur $w"
            if (field_22793.method_1727(cand) <= maxW) { cur.setLength(0); cur.append(cand); continue }
            flush()
            if (field_22793.method_1727(w) > maxW) {
                var i = 0
                while (i < w.length) {
                    val seg = if (w[i] == '§' && i + 1 < w.length) w.substring(i, i + 2) else w[i].toString()
                    // Breaks before a segment that would overflow but never leaves a row empty. A
                    // single character wider than maxW therefore gets its own row.
                    if (cur.isNotEmpty() && field_22793.method_1727(cur.toString() + seg) > maxW) flush()
                    cur.append(seg)
                    i += seg.length
                }
            } else cur.append(w)
        }
        flush()
        return if (out.isEmpty()) listOf(s) else out
    }

    /**
     * Each wheel unit moves 18 px, and a positive v scrolls up. For example, v=0.3 gives 5.4, so
     * the text moves 5 px and 0.4 is kept. maxOff is 0 when the content fits.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val avail = (ph - 34 - 26 - stripH)
        val maxOff = (contentH - avail).coerceAtLeast(0)
        scrollAcc += v * 18
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxOff)
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Handles only the left button and uses half-open bounds. The first matching rectangle
        // plays the click sound and runs its action.
        if (button == 0) for (h in hits) {
            if (mouseX >= h.x && mouseX < h.x + h.w && mouseY >= h.y && mouseY < h.y + h.h) {
                TournamentSounds.click()
                h.action(); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Back and close both return to TournamentMenuScreen instead of clearing the screen.
     */
    override fun method_25419() {
        class_310.method_1551().method_1507(TournamentMenuScreen())
    }
}
