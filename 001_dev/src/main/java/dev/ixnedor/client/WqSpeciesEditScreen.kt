/*
 * Edits the speciesFilter array of the parent's quest JSON. It loads that array into a lowercase
 * list, lets the user add entries from prefix-matched suggestions and remove them from a
 * scrollable list, and writes a fresh array back on leaving. Each render rebuilds the
 * hit-rectangle list while drawing, and clicks are tested against the rectangles from the latest
 * frame, so click targets always match what was last drawn. The mouse wheel scrolls one list or
 * the other depending on vertical position, and both scroll offsets are clamped during drawing
 * rather than when they change.
 */
package dev.ixnedor.client

import com.google.gson.JsonArray
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/** Species-filter picker with prefix autocomplete. Empty = any species. */
@Environment(EnvType.CLIENT)
class WqSpeciesEditScreen(private val parent: WqQuestEditScreen) : class_437(class_2561.method_43470("Species Filter")) {

    private val pw = 360; private val ph = 268
    /**
     * px and py are getters, so the centred 360 by 268 panel follows the current screen size after
     * a resize.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    private var searchF: class_342? = null
    private var sugScroll = 0
    private var selScroll = 0
    /**
     * Holds the fractional part of wheel input between events, so small deltas add up to whole-row
     * steps.
     */
    private var scrollAcc = 0.0
    private val sugRows = 7; private val sugRowH = 11
    private val sugY get() = py + 48
    private val selRows = 4; private val selRowH = 13
    /**
     * Works out to py + 141 (py + 48 + 7 * 11 + 16), which leaves room for the divider and heading
     * drawn 12 and 9 pixels above it.
     */
    private val selY get() = sugY + sugRows * sugRowH + 16

    private val hits = mutableListOf<Hit>()
    /**
     * Non-string elements are skipped through runCatching, blanks are dropped and the rest are
     * lowercased; a missing array gives an empty list, and duplicates are kept.
     */
    private val selected: MutableList<String> = run {
        val out = mutableListOf<String>()
        parent.q.getAsJsonArray("speciesFilter")?.forEach {
            runCatching { it.asString }.getOrNull()?.takeIf { it.isNotBlank() }
                ?.lowercase()?.let(out::add)
        }
        out
    }

    /** Fishing quest → offer only the fishable species; everything else keeps the global list. */
    private val fishingOnly = (parent.q.get("type")?.takeIf { it.isJsonPrimitive }?.asString ?: "") == "FISHING"

    override fun method_25421() = false

    override fun method_25426() {
        super.method_25426()
        // The apply block runs before searchF is reassigned, so inside it searchF still refers to
        // the previous widget (null on first init) and its text can be copied over.
        searchF = class_342(field_22793, px + 14, py + 26, pw - 28, 14, class_2561.method_43470("")).apply {
            method_1880(40)
            // keep the typed text across re-inits (e.g. window resize)
            method_1852(searchF?.method_1882() ?: "")
            method_47404(class_2561.method_43470("\u00a78พิมพ์ค้นหา เช่น gre → greninja"))
            // Any text change resets the suggestion scroll to the top, and the field takes focus
            // on open.
            method_1863 { sugScroll = 0 }; method_25365(true)
            method_37063(this); method_48265(this)
        }
    }

    /** Fishable species when it's a fishing quest and that list isn't empty, else all. */
    private fun source(): List<String> =
        if (fishingOnly && ClientWqState.view.fishableSpecies.isNotEmpty())
            ClientWqState.view.fishableSpecies else WqSpecies.all()

    /** Prefix matches against the picker source, minus already selected, capped at 300. */
    private fun matches(): List<String> {
        // Selected entries are stored lowercase, so the query is trimmed and lowercased to match
        // them.
        val q = searchF?.method_1882()?.trim()?.lowercase() ?: ""
        // An empty query lists the whole source; "gre" keeps only names starting with "gre".
        // Already-selected names are then removed and at most 300 are kept.
        return source().let { src -> if (q.isEmpty()) src else src.filter { it.startsWith(q) } }
            .filter { it !in selected }.take(300)
    }

    /**
     * Scales each RGB channel by f and keeps alpha; 0xFF806040 with f = 0.5 gives 0xFF403020.
     */
    private fun darker(c: Int, f: Float = 0.66f): Int {
        val a = (c ushr 24) and 0xFF
        val r = (((c ushr 16) and 0xFF) * f).toInt()
        val g = (((c ushr 8) and 0xFF) * f).toInt()
        val b = ((c and 0xFF) * f).toInt()
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    private fun btn(c: class_332, x: Int, y: Int, w: Int, h: Int, mx: Int, my: Int, base: Int, label: String) {
        // Hover bounds are inclusive on both edges; a non-hovered button is first dimmed to 0.8
        // and then shaded down to 0.66 of that.
        val hov = mx in x..(x + w) && my in y..(y + h)
        val b = if (hov) base else darker(base, 0.8f)
        c.method_25296(x, y, x + w, y + h, b, darker(b))
        c.method_25294(x, y, x + w, y + 1, if (hov) 0x88FFFFFF.toInt() else 0x44FFFFFF)
        c.method_25300(field_22793, label, x + w / 2, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
    }

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Hit rectangles come from this frame only; clicks use what the last render registered.
        hits.clear()
        // The class's own background override is empty, so the superclass version is called here,
        // before the panel.
        super.method_25420(ctx, mouseX, mouseY, delta)
        val x = px; val y = py
        ctx.method_25294(x - 3, y - 3, x + pw + 3, y + ph + 3, 0x55000000)
        ctx.method_25294(x - 2, y - 2, x + pw + 2, y + ph + 2, 0x33FFFFFF)
        ctx.method_25296(x, y, x + pw, y + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        ctx.method_25296(x, y, x + pw, y + 22, 0x3A4DA8E1, 0x004DA8E1)
        ctx.method_25294(x, y, x + pw, y + 1, 0x66FFFFFF); ctx.method_25294(x, y, x + 1, y + ph, 0x66FFFFFF)
        val tr = field_22793
        ctx.method_25303(tr, "§7‹ Back", x + 8, y + 7, 0xAAAAAA)
        hits += Hit(x + 8, y + 4, 40, 12) { back() }
        ctx.method_25300(tr,
            if (fishingOnly) "§6เลือก Species §7(เฉพาะตัวที่ตกได้ · ว่าง = ทุกตัวที่ตกได้)"
            else "§6เลือก Species §7(ว่าง = ทุกตัว)",
            x + pw / 2, y + 7, 0xFFFFFF)

        // suggestions (computed once per frame)
        val sug = matches()
        // With 10 suggestions and 7 rows the offset is clamped to 0..3; with 7 or fewer it is
        // pinned to 0.
        val maxSug = (sug.size - sugRows).coerceAtLeast(0); sugScroll = sugScroll.coerceIn(0, maxSug)
        for (i in 0 until sugRows) {
            val idx = i + sugScroll; if (idx >= sug.size) break
            val ry = sugY + i * sugRowH
            val hov = mouseX in (x + 14)..(x + pw - 14) && mouseY in ry..(ry + sugRowH - 1)
            if (hov) ctx.method_25294(x + 14, ry, x + pw - 14, ry + sugRowH - 1, 0x55304060)
            ctx.method_25303(tr, "§7+ §f" + sug[idx], x + 18, ry + 1, 0xFFFFFF)
            val name = sug[idx]
            // The name is captured per row; once added, the next frame's matches() no longer
            // offers it.
            hits += Hit(x + 14, ry, pw - 28, sugRowH - 1) { selected += name; sugScroll = 0 }
        }
        if (sug.isEmpty())
            ctx.method_25303(tr, "§8ไม่พบ — ลองคำอื่น", x + 18, sugY + 1, 0x777777)

        // selected chaplets
        ctx.method_25294(x + 12, selY - 12, x + pw - 12, selY - 11, 0x33FFFFFF)
        ctx.method_25303(tr,
            "§eที่เลือก (${selected.size}) §8(✖ ลบ)", x + 14, selY - 9, 0xFFFFFF)
        val maxSel = (selected.size - selRows).coerceAtLeast(0); selScroll = selScroll.coerceIn(0, maxSel)
        for (i in 0 until selRows) {
            val idx = i + selScroll; if (idx >= selected.size) break
            val ry = selY + 3 + i * selRowH
            ctx.method_25294(x + 14, ry, x + pw - 14, ry + selRowH - 2, if (idx % 2 == 0) 0x33000000 else 0x22000000)
            ctx.method_25303(tr, "§f" + selected[idx], x + 18, ry + 2, 0xFFFFFF)
            ctx.method_25303(tr, "§c✖", x + pw - 28, ry + 2, 0xFFFFFF)
            // Removing shifts later entries up; the next frame rebuilds the rows and clamps
            // selScroll to the shorter list.
            hits += Hit(x + pw - 32, ry, 18, selRowH - 2) { selected.removeAt(idx) }
        }
        if (selected.isEmpty())
            ctx.method_25303(tr, "§8ยังไม่เลือก = นับทุก species", x + 18, selY + 5, 0x777777)
        if (selected.size > selRows)
            // Shows the visible range, e.g. selScroll 2 with 6 selected gives "(3-6/6)".
            ctx.method_25303(tr, "§8(${selScroll + 1}-${minOf(selScroll + selRows, selected.size)}/${selected.size})",
                x + pw - 110, selY - 9, 0x777777)

        btn(ctx, x + pw - 110, y + ph - 24, 96, 16, mouseX, mouseY, 0xEE3478D8.toInt(), "§fDone")
        hits += Hit(x + pw - 110, y + ph - 24, 96, 16) { back() }

        // Drawn last so the search field sits on top of the panel.
        super.method_25394(ctx, mouseX, mouseY, delta) // search box
    }

    /**
     * Replaces the quest's speciesFilter with a new array, so an empty selection stores an empty
     * array.
     */
    private fun back() {
        val arr = JsonArray(); selected.forEach { arr.add(it) }
        parent.q.add("speciesFilter", arr)
        WqSounds.click(); class_310.method_1551().method_1507(parent)
    }

    override fun method_25402(mx: Double, my: Double, button: Int): Boolean {
        // Only the left button is handled; the first registered rectangle containing the point
        // wins, with inclusive edges.
        if (button == 0) for (h in hits.toList()) if (mx >= h.x && mx <= h.x + h.w && my >= h.y && my <= h.y + h.h) {
            WqSounds.click(); h.action(); return true
        }
        return super.method_25402(mx, my, button)
    }
    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        // Example: deltas 0.4, 0.4, 0.4 give steps 0, 0, 1 with 0.2 left over; a negative delta
        // moves the offset down the list. The pointer being above the selected-list divider
        // decides which list scrolls.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        if (my < selY - 12) sugScroll -= step else selScroll -= step; return true
    }
    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // Key 256 leaves through back(), so the selection is saved as with Done.
        if (k == 256) { back(); return true }
        return super.method_25404(k, s, m)
    }

    @Environment(EnvType.CLIENT)
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
}
