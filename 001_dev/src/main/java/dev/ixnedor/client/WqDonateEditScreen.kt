/*
 * Lets an admin edit a quest's donate list, a set of item ids each worth a points value per item,
 * and writes it back into parent.q under "donatePoints" when leaving. Entries live in an ordered
 * list that is loaded from the parent's JSON at construction and drawn as up to seven rows, each
 * with an inline text field for its points. Typed values only reach the list through commitFields,
 * so every path that adds, removes, scrolls or exits calls it first and refreshFields afterwards.
 * Clickable areas are rebuilt on every frame, and mouse clicks are matched against whatever the
 * last frame drew.
 */
package dev.ixnedor.client

import com.google.gson.JsonObject

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import net.minecraft.class_7923

/**
 * Donate-items editor for the admin quest editor. Lists the required items
 * (namespaced id + points per item each). Picking happens from the player's
 * own inventory through the shared [WqInvPickScreen] picker. Points default
 * to 1 on pick and are edited inline. Commits into parent.q "donatePoints"
 * when leaving the screen.
 */
@Environment(EnvType.CLIENT)
class WqDonateEditScreen(private val parent: WqQuestEditScreen) : class_437(class_2561.method_43470("Donate List")) {

    /**
     * Loads existing entries in JSON order; a value that can't be read as a long becomes 1, and
     * anything below 1 is raised to 1, so 0 or -5 both load as 1.
     */
    private val list = ArrayList<Pair<String, Long>>().also { out ->
        parent.q.getAsJsonObject("donatePoints")?.entrySet()?.forEach { (id, v) ->
            out.add(id to (runCatching { v.asLong }.getOrDefault(1L)).coerceAtLeast(1L))
        }
    }

    private val pw = 380
    private val ph = 250
    /**
     * Recomputed on each read so the panel stays centred after the window is resized.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    private val listY get() = py + 40
    private val rowH = 22
    private val maxVisible = 7
    private var scroll = 0
    /**
     * Holds the fractional part of wheel input between events, so small deltas add up to whole row
     * steps.
     */
    private var scrollAcc = 0.0
    private var status = ""

    /** Inline points editors, one per visible row. */
    private val ptsFields = ArrayList<class_342>()

    /** id → rendered icon, so visible rows don't look the registry up every
     *  frame. Unknown ids are not cached. */
    private val stackCache = HashMap<String, class_1799>()

    override fun method_25421() = false

    override fun method_25426() {
        super.method_25426()
        ptsFields.clear()
        // The fields are bound to screen slots, not to entries; refreshFields decides which entry
        // each slot shows from the scroll offset.
        repeat(maxVisible) { i ->
            val f = class_342(field_22793, px + pw - 96, listY + i * rowH + 3, 52, 14, class_2561.method_43470(""))
            f.method_1880(9)
            method_37063(f); ptsFields.add(f)
        }
        refreshFields()
    }

    /**
     * Slot i shows entry i + scroll; slots past the end of the list are hidden and emptied, so
     * with 3 entries slots 3 to 6 are hidden.
     */
    private fun refreshFields() {
        repeat(maxVisible) { i ->
            val idx = i + scroll
            ptsFields.getOrNull(i)?.let { f ->
                if (idx < list.size) { f.field_22764 = true; f.method_1852(list[idx].second.toString()) }
                else { f.field_22764 = false; f.method_1852("") }
            }
        }
    }

    /** Commit typed points into [list] (clamped to 1..1,000,000). Called before any
     *  list add/remove/scroll so nothing typed is lost. */
    private fun commitFields() {
        repeat(maxVisible) { i ->
            val idx = i + scroll
            // Slots beyond the list hold no entry, so there is nothing to write back.
            if (idx >= list.size) return@repeat
            ptsFields.getOrNull(i)?.let { f ->
                f.method_1882()?.trim()?.toLongOrNull()?.let { s -> list[idx] = list[idx].first to s.coerceIn(1, 1_000_000) }
            }
        }
    }

    /**
     * A non-local return inside the getOrPut lambda leaves the function before the cache is
     * written, so failed lookups are tried again on every frame.
     */
    private fun stackFor(id: String): class_1799? = stackCache.getOrPut(id) {
        // misses return null without being cached
        try {
            val rid = class_2960.method_12829(id) ?: return null
            val item = class_7923.field_41178.method_10223(rid)
            // The registry's id for the returned item is compared with the parsed id, and the
            // lookup only counts when they match.
            if (class_7923.field_41178.method_10221(item).toString() != rid.toString()) return null
            class_1799(item)
        } catch (e: Exception) {
            null
        } ?: return null
    }

    /**
     * Scales each colour channel by f and keeps alpha; with f = 0.8, a red channel of 0x7A (122)
     * becomes 97.
     */
    private fun darker(col: Int, f: Float = 0.66f): Int {
        val a = (col ushr 24) and 0xFF; val r = (((col ushr 16) and 0xFF) * f).toInt()
        val g = (((col ushr 8) and 0xFF) * f).toInt(); val b = ((col and 0xFF) * f).toInt(); return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    override fun method_25420(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Hit areas are collected again while drawing, so only what this frame shows can be
        // clicked.
        hits.clear()
        super.method_25420(c, mouseX, mouseY, delta)
        val x = px; val y = py
        c.method_25294(x - 3, y - 3, x + pw + 3, y + ph + 3, 0x55000000)
        c.method_25294(x - 2, y - 2, x + pw + 2, y + ph + 2, 0x33FFFFFF)
        c.method_25296(x, y, x + pw, y + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        c.method_25296(x, y, x + pw, y + 22, 0x3A4DA8E1, 0x004DA8E1)
        c.method_25294(x, y, x + pw, y + 1, 0x66FFFFFF); c.method_25294(x, y, x + 1, y + ph, 0x66FFFFFF)

        c.method_25303(field_22793, "§7‹ Back", x + 8, y + 7, 0xAAAAAA)
        hits.add(Hit(x + 8, y + 4, 40, 12) { back() })
        c.method_25300(field_22793, "§6ของรับบริจาค + แต้มต่อชิ้น", x + pw / 2, y + 7, 0xFFFFFF)
        c.method_25303(field_22793, "§7ไอเทม §8([1] [2] ในชื่อเควส = ลำดับแถว)", x + 14, y + 27, 0xFFFFFF)
        c.method_25303(field_22793, "§7แต้ม/ชิ้น", x + pw - 96, y + 27, 0xFFFFFF)

        val max = (list.size - maxVisible).coerceAtLeast(0)
        // Clamps the offset after a removal shrinks the list; with 8 entries at scroll 1, removing
        // one gives max 0, and the fields move back to the top.
        if (scroll > max) { commitFields(); scroll = max; refreshFields() }
        var hovered: class_1799? = null
        for (i in 0 until maxVisible) {
            val idx = i + scroll
            if (idx >= list.size) break
            val id = list[idx].first
            val ry = listY + i * rowH
            c.method_25294(x + 10, ry, x + pw - 10, ry + rowH - 2, if (idx % 2 == 0) 0x33000000 else 0x22000000)
            c.method_25303(field_22793, "§8[${idx + 1}]", x + 13, ry + 6, 0xFFFFFF)
            val st = stackFor(id)
            if (st != null) {
                c.method_51427(st, x + 34, ry + 2)
                // Remembers the icon under the cursor so its tooltip can be drawn after
                // super.method_25394, above the text fields.
                if (mouseX in (x + 34)..(x + 50) && mouseY in (ry + 2)..(ry + 18)) hovered = st
                c.method_27535(field_22793, st.method_7964(), x + 54, ry + 6, 0xFFFFFF)
            } else {
                c.method_25303(field_22793, "§c$id", x + 54, ry + 6, 0xFFFFFF)
            }
            c.method_25303(field_22793, "§c✖", x + pw - 28, ry + 6, 0xFFFFFF)
            // The lambda captures this row's idx; typed values are committed before the removal so
            // later entries keep their edits as they shift up one slot.
            hits.add(Hit(x + pw - 32, ry, 18, rowH - 2) {
                commitFields()
                list.removeAt(idx); refreshFields(); status = "§aลบแล้ว"
            })
        }
        if (list.isEmpty()) c.method_25303(field_22793, "§8ยังไม่มีของ — กด + Pick from bag", x + 16, listY + 6, 0x777777)
        if (list.size > maxVisible) c.method_25303(field_22793, "§8(${scroll + 1}-${(scroll + maxVisible).coerceAtMost(list.size)}/${list.size} เลื่อนล้อ)", x + pw - 190, y + 27, 0x777777)

        // footer: +Pick from bag --- Done
        btn(c, x + 14, y + ph - 26, 130, 18, mouseX, mouseY, 0xCC7A38C6.toInt(), "§f+ Pick from bag") {
            // Commits first because the picker replaces this screen, and edits still sitting in
            // the fields would otherwise be dropped when they are reset.
            commitFields()
            // shared inventory picker → add the chosen stack's registry id
            class_310.method_1551().method_1507(WqInvPickScreen(this, "§bเลือกของรับบริจาคจากกระเป๋า") { given ->
                val id = class_7923.field_41178.method_10221(given.method_7909()).toString()
                // An id already in the list isn't added again, and new entries start at 1 point.
                if (list.none { it.first == id }) list.add(id to 1L)
                status = "§aเพิ่ม ${given.method_7964().string} แล้ว — ตั้งแต้มในช่องท้ายแถว"
            })
        }
        btn(c, x + pw - 110, y + ph - 26, 96, 18, mouseX, mouseY, 0xEE3478D8.toInt(), "§fDone") { back() }
        if (status.isNotBlank()) c.method_25303(field_22793, status, x + 150, y + ph - 21, 0xFFFFFF)

        super.method_25394(c, mouseX, mouseY, delta)
        hovered?.let { c.method_51446(field_22793, it, mouseX, mouseY) }
    }

    private fun btn(c: class_332, x: Int, y: Int, w: Int, h: Int, mx: Int, my: Int, base: Int, label: String, on: () -> Unit) {
        val hover = mx in x..(x + w) && my in y..(y + h)
        // When not hovered, the button is dimmed to 80% of its base colour; the gradient then runs
        // from that colour to a further 66% shade.
        val b = if (hover) base else darker(base, 0.80f)
        c.method_25296(x, y, x + w, y + h, b, darker(b))
        c.method_25294(x, y, x + w, y + 1, if (hover) 0x88FFFFFF.toInt() else 0x44FFFFFF)
        c.method_25300(field_22793, label, x + w / 2, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
        hits.add(Hit(x, y, w, h, on))
    }
    @Environment(EnvType.CLIENT)
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
    private val hits = ArrayList<Hit>()

    override fun method_25402(mx: Double, my: Double, button: Int): Boolean {
        if (button == 0) {
            // Iterates over a copy so that an action changing hits can't disturb the loop; the
            // first matching area wins, in the order it was drawn.
            for (h in hits.toList()) if (mx >= h.x && mx <= h.x + h.w && my >= h.y && my <= h.y + h.h) { WqSounds.click(); h.action(); return true }
        }
        return super.method_25402(mx, my, button)
    }
    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        // Upward wheel movement (positive v) lowers the offset. Two deltas of 0.5 add up to 1.0,
        // which gives a step of 1, and the fraction left over is kept.
        val max = (list.size - maxVisible).coerceAtLeast(0)
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        val next = (scroll - step).coerceIn(0, max)
        // Commits the fields before the offset changes, because the same slots are about to show
        // different entries.
        if (next != scroll) { commitFields(); scroll = next; refreshFields() }
        return true
    }

    private fun back() {
        commitFields()
        // Replaces the whole object, so removed entries disappear from the JSON and entry order
        // follows the row numbers shown.
        val obj = JsonObject(); for ((id, p) in list) obj.addProperty(id, p)
        parent.q.add("donatePoints", obj)
        WqSounds.click()
        class_310.method_1551().method_1507(parent)
    }
    /**
     * Key code 256 is the GLFW Escape key; it saves and returns to the parent through back(), just
     * like the Back and Done buttons.
     */
    override fun method_25404(k: Int, s: Int, m: Int): Boolean { if (k == 256) { back(); return true }; return super.method_25404(k, s, m) }
}
