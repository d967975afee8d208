/*
 * Edits a tree of EGroup folders and EButton entries in place, then sends it to the server as
 * JSON. Each frame the draw override paints the panel, the top buttons and a four-column card grid
 * for the level named by path, and while doing so it rebuilds a list of clickable rectangles. The
 * click handler then runs the first rectangle under the cursor. Card order comes only from each
 * entry's sortOrder, which normalizeTree renumbers when the screen is built and again before
 * saving; move swaps it between neighbours. Editing one card opens MenuCardEditScreen with this
 * screen and a reference to the entry.
 */
package dev.melrito.client

import dev.melrito.network.MenuSavePayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7923
import net.minecraft.class_9280
import net.minecraft.class_9334
import kotlin.math.max
import kotlin.math.min

/**
 * ★ WYSIWYG Menu Editor
 *
 * แสดงโฟลเดอร์และปุ่มเป็นการ์ด 4 คอลัมน์ พร้อมไอคอน/รูป
 * และแถบควบคุม ✎แก้ ✗ลบ ◀▶ย้าย บนแต่ละการ์ด
 */
@Environment(EnvType.CLIENT)
class MenuEditScreen(private val roots: MutableList<EGroup>) : class_437(class_2561.method_43470("Menu Editor")) {

    /**
     * Rebuilt from scratch on every draw, so it always describes the layout of the last frame;
     * insertion order decides which rectangle wins where they overlap.
     */
    private val hits = ArrayList<Hit>()
    /** โฟลเดอร์ที่กำลังอยู่ (ลำดับจาก root) — ว่าง = ระดับบนสุด */
    private val path = ArrayList<EGroup>()
    /**
     * Index of the first visible grid row; the wheel handler only bounds it below, and drawGrid
     * clamps the upper end on the next frame.
     */
    private var scroll = 0
    /**
     * Holds the fractional part of wheel input so small deltas add up to whole rows.
     */
    private var scrollAcc = 0.0

    // ขนาดแผงและการ์ด
    private val pw = 384
    private val ph = 260
    private val cardSize = 74
    private val pad = 8
    private val perRow = 4

    /**
     * Centres the panel: with field_22789 = 854, px = (854 - 384) / 2 = 235.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    init {
        // Renumbers sortOrder so each level starts with distinct values 0..n-1, which move relies
        // on to swap positions. The top level is passed an empty button list because it has no
        // buttons.
        normalizeTree(roots, mutableListOf())
    }

    private fun groups(): MutableList<EGroup> = if (path.isEmpty()) roots else path.last().subGroups
    /**
     * At the top level this returns a new empty list on each call, so anything added to it is
     * lost; that is why "+ Button" appears only inside a folder.
     */
    private fun buttons(): MutableList<EButton> = if (path.isEmpty()) mutableListOf() else path.last().buttons

    /** การ์ดทั้งหมดในระดับนี้ เรียงตาม sortOrder (โฟลเดอร์+ปุ่ม ปนกัน) */
    private fun cards(): List<Card> {
        val all = groups().map { Card.G(it) } + buttons().map { Card.B(it) }
        // Folders and buttons share one order, so a button can sit between two folders.
        return all.sortedBy { sortOf(it) }
    }

    private fun sortOf(c: Card) = when (c) { is Card.G -> c.g.sortOrder; is Card.B -> c.b.sortOrder }
    private fun setSort(c: Card, v: Int) { when (c) { is Card.G -> c.g.sortOrder = v; is Card.B -> c.b.sortOrder = v } }
    private fun sameCard(a: Card, b: Card) = when {
        a is Card.G && b is Card.G -> a.g === b.g
        a is Card.B && b is Card.B -> a.b === b.b
        else -> false
    }
    /**
     * One past the highest sortOrder at this level, or 0 when it is empty, so a new entry lands
     * last.
     */
    private fun nextSort(): Int = (groups().map { it.sortOrder } + buttons().map { it.sortOrder }).maxOrNull()?.plus(1) ?: 0

    private fun normalizeTree(gs: MutableList<EGroup>, bs: MutableList<EButton>) {
        // เรียงโฟลเดอร์และปุ่มรวมกัน แล้วให้เลขลำดับใหม่ 0..n-1
        val combined: List<Pair<EGroup?, EButton?>> = (gs.map { Pair<EGroup?, EButton?>(it, null) } + bs.map { Pair<EGroup?, EButton?>(null, it) })
            .sortedWith(MenuEntrySortOrderComparator())
        // Each pair holds exactly one non-null side, so the !! applies only to button entries.
        combined.forEachIndexed { i, (g, b) -> if (g != null) { g.sortOrder = i } else { b!!.sortOrder = i } }
        gs.forEach { normalizeTree(it.subGroups, it.buttons) }
    }

    override fun method_25421(): Boolean = false

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Must run before anything is drawn, or clicks would hit rectangles left over from earlier
        // frames.
        hits.clear()
        drawPanel(ctx)

        // หัว: breadcrumb
        val crumb = if (path.isEmpty()) "§7ราก"
                    else path.joinToString(" §8/ §7") { "§7" + it.label.ifBlank { it.id } }
        ctx.method_25300(field_22793, "§bMenu Editor §8· $crumb", px + pw / 2, py + 8, 0xFFFFFF)

        // แถบปุ่มบน: Back/Esc, + กลุ่ม, + ปุ่ม และ ✎ กลุ่ม (เฉพาะข้างในโฟลเดอร์), บันทึก
        var bx = px + 8
        // At the top level this closes the screen; inside a folder it pops one level and resets
        // scrolling, since the new level has its own rows.
        bx = topBtn(ctx, bx, py + 22, if (path.isEmpty()) "§7Esc" else "§f← Back", mouseX, mouseY) {
            if (path.isEmpty()) method_25419() else path.removeAt(path.size - 1).also { scroll = 0 }
        }
        bx = topBtn(ctx, bx, py + 22, "§a+ Group", mouseX, mouseY) {
            val g = EGroup().apply {
                // The id is the current milliseconds modulo 100000, so it has at most five digits.
                id = "group_${System.currentTimeMillis() % 100000}"; label = "New Group"; type = "group"
                sortOrder = nextSort()
            }
            groups().add(g)
            // Opens the editor as soon as the entry is created. The group has already been added,
            // so it stays even if the editor is left unchanged.
            openCard(GroupRef(g))
        }
        if (path.isNotEmpty()) {
            bx = topBtn(ctx, bx, py + 22, "§a+ Button", mouseX, mouseY) {
                val b = EButton().apply { id = "btn_${System.currentTimeMillis() % 100000}"; label = "New Button"; sortOrder = nextSort() }
                buttons().add(b)
                openCard(ButtonRef(b))
            }
            bx = topBtn(ctx, bx, py + 22, "§e✎ Group", mouseX, mouseY) { openCard(GroupRef(path.last())) }
        }
        topBtnAt(ctx, px + pw - 66, py + 22, 58, "§aSave", mouseX, mouseY) { save() }

        // กริดการ์ดของระดับปัจจุบัน
        drawGrid(ctx, mouseX, mouseY)
    }

    private fun drawGrid(ctx: class_332, mouseX: Int, mouseY: Int) {
        val list = cards()
        val gridY = py + 44
        val gridBottom = py + ph - 8
        // With ph = 260, there is room for (260 - 52) / 82 = 2 rows; max(1, …) keeps at least one
        // row.
        val rowsFit = max(1, (gridBottom - gridY) / (cardSize + pad))
        // Ceiling division: 10 cards give (10 + 3) / 4 = 3 rows, so maxScroll = 1.
        val totalRows = (list.size + perRow - 1) / perRow
        val maxScroll = max(0, totalRows - rowsFit)
        scroll = scroll.coerceIn(0, maxScroll)

        // Centres the grid: 4 * 82 - 8 = 320 pixels wide, which leaves (384 - 320) / 2 = 32 pixels
        // on each side.
        val startX = px + (pw - (perRow * (cardSize + pad) - pad)) / 2
        for (i in list.indices) {
            val rel = i / perRow - scroll
            val col = i % perRow
            // Skips rows scrolled above or below the visible window; no hit rectangle is added for
            // them.
            if (rel < 0 || rel >= rowsFit) continue
            drawCard(ctx, list[i], startX + col * (cardSize + pad), gridY + rel * (cardSize + pad), mouseX, mouseY)
        }
        if (maxScroll > 0) {
            ctx.method_25303(field_22793, "§8▲▼ เลื่อนล้อ", px + 8, py + ph - 12, 0x888888)
        }
    }

    private fun drawCard(ctx: class_332, card: Card, x: Int, y: Int, mouseX: Int, mouseY: Int) {
        val isGroup = card is Card.G
        val label: String
        val icon: String?
        val iconCmd: Int
        val imageUrl: String?
        val image: String?
        when (card) {
            is Card.G -> { label = card.g.label.ifBlank { card.g.id }; icon = card.g.icon; iconCmd = card.g.iconCustomModelData; imageUrl = card.g.imageUrl; image = card.g.image }
            is Card.B -> { label = card.b.label.ifBlank { card.b.id };  icon = card.b.icon; iconCmd = card.b.iconCustomModelData; imageUrl = card.b.imageUrl; image = card.b.image }
        }
        // Folders and buttons get different tints; the same colour darkened by 0.66 forms the
        // bottom of the gradient.
        val bg = if (isGroup) 0x884D2D75.toInt() else 0x882D4D75.toInt()
        ctx.method_25296(x, y, x + cardSize, y + cardSize, bg, darker(bg))
        ctx.method_25294(x, y, x + cardSize, y + 1, 0x55FFFFFF)
        ctx.method_25294(x, y, x + 1, y + cardSize, 0x55FFFFFF)

        // The label strip is the font height plus 5; the image area above it is shortened by a
        // further 6 pixels of margin.
        val labelH = field_22793.field_2000 + 5
        val isSkin = card is Card.G && card.g.type.equals("skin", true) &&
            SkinAvatar.useLiveFace(image, imageUrl, icon)
        // A live face is tried only for groups of type "skin" that SkinAvatar accepts; if
        // drawLocalFace returns false, the normal image path below runs instead.
        val drawnOnline = isSkin && SkinAvatar.drawLocalFace(ctx, x, y + 4, cardSize, cardSize - labelH - 6)
        if (!drawnOnline) {
            MenuCardImage.draw(ctx, image, imageUrl, resolveItem(icon, iconCmd), x, y + 4, cardSize, cardSize - labelH - 6)
        }
        ctx.method_25294(x, y + cardSize - labelH, x + cardSize, y + cardSize, 0x88000000.toInt())
        ctx.method_25300(field_22793, trim(label, cardSize - 4), x + cardSize / 2, y + cardSize - labelH + 1, 0xFFFFFF)
        if (isGroup) {
            ctx.method_25303(field_22793, "§d▶", x + 3, y + cardSize - labelH - 9, 0xFFFFFF)
        }

        // แถบควบคุม (มุมบัตร)
        ctrl(ctx, x + cardSize - 13, y + 2, "§f✎", 0xAA2E6DAA.toInt(), mouseX, mouseY) {
            when (card) { is Card.G -> openCard(GroupRef(card.g)); is Card.B -> openCard(ButtonRef(card.b)) }
        }
        // Removing a folder removes its whole subtree. No confirmation is shown.
        ctrl(ctx, x + cardSize - 13, y + 14, "§c✗", 0xAAAA2E2E.toInt(), mouseX, mouseY) {
            when (card) { is Card.G -> groups().remove(card.g); is Card.B -> buttons().remove(card.b) }
        }
        ctrl(ctx, x + 2, y + cardSize / 2 - 6, "§f◀", 0x88333355.toInt(), mouseX, mouseY) { move(card, -1) }
        ctrl(ctx, x + cardSize - 13, y + cardSize / 2 - 6, "§f▶", 0x88333355.toInt(), mouseX, mouseY) { move(card, +1) }

        // กดพื้นที่การ์ด = เปิดโฟลเดอร์ / แก้ปุ่ม
        hits.add(Hit(x, y, cardSize, cardSize - labelH) {
            when (card) {
                is Card.G -> { path.add(card.g); scroll = 0 }
                is Card.B -> openCard(ButtonRef(card.b))
            }
        })
    }

    private fun move(card: Card, dir: Int) {
        val list = cards()
        val i = list.indexOfFirst { sameCard(it, card) }
        val j = i + dir
        // A no-op for the first card moving left, the last card moving right, or a card no longer
        // at this level.
        if (i < 0 || j !in list.indices) return
        val a = list[i]; val b = list[j]
        val sa = sortOf(a)
        // Swaps sortOrder values instead of moving list items, because the displayed order is
        // derived from sortOrder on every frame.
        setSort(a, sortOf(b))
        setSort(b, sa)
    }

    private fun openCard(ref: CardRef) {
        class_310.method_1551().method_1507(MenuCardEditScreen(this, ref))
    }

    private fun save() {
        // ตัดโฟลเดอร์/ปุ่มที่ไม่มี id ออกทั้งต้นไม้
        fun clean(list: MutableList<EGroup>) {
            // Removes groups with a blank id before recursing, so their children are dropped with
            // them.
            list.removeAll { it.id.isBlank() }
            list.forEach { g -> g.buttons.removeAll { it.id.isBlank() }; clean(g.subGroups) }
        }
        clean(roots)
        // Renumbers after removal, so the saved tree has no gaps in sortOrder.
        normalizeTree(roots, mutableListOf())
        ClientPlayNetworking.send(MenuSavePayload(EditorModel.toJson(roots)))
        // Confirms to the local player; field_1724 can be null, so no message appears in that
        // case.
        class_310.method_1551().field_1724?.method_7353(class_2561.method_43470("§6[Menu] §aส่งบันทึกแล้ว"), true)
        MenuSounds.click()
    }

    // ── widgets ──────────────────────────────────────────────────────────────

    private fun topBtn(ctx: class_332, x: Int, y: Int, label: String, mx: Int, my: Int, act: () -> Unit): Int {
        // Measures the text without the "§x" formatting pairs, adds 12 pixels of padding, and
        // returns the x position for the next button with a 4-pixel gap.
        val w = field_22793.method_1727(label.replace(Regex("§."), "")) + 12
        topBtnAt(ctx, x, y, w, label, mx, my, act)
        return x + w + 4
    }

    private fun topBtnAt(ctx: class_332, x: Int, y: Int, w: Int, label: String, mx: Int, my: Int, act: () -> Unit) {
        val h = 15
        val hov = mx in x..(x + w) && my in y..(y + h)
        ctx.method_25296(x, y, x + w, y + h, if (hov) 0xCC333355.toInt() else 0x99222244.toInt(), 0x66101022)
        ctx.method_25294(x, y, x + w, y + 1, 0x55FFFFFF)
        ctx.method_25300(field_22793, label, x + w / 2, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
        hits.add(Hit(x, y, w, h, act))
    }

    private fun ctrl(ctx: class_332, x: Int, y: Int, glyph: String, color: Int, mx: Int, my: Int, act: () -> Unit) {
        val s = 11
        val hov = mx in x..(x + s) && my in y..(y + s)
        ctx.method_25294(x, y, x + s, y + s, if (hov) brighter(color) else color)
        ctx.method_25300(field_22793, glyph, x + s / 2, y + 2, 0xFFFFFF)
        hits.add(Hit(x, y, s, s, act))
    }

    // ── utils ────────────────────────────────────────────────────────────────

    private fun trim(s: String, maxW: Int): String {
        if (field_22793.method_1727(s) <= maxW) return s
        var t = s
        // Drops characters until the text plus "…" fits; if nothing fits, only "…" is returned.
        while (t.isNotEmpty() && field_22793.method_1727("$t…") > maxW) t = t.dropLast(1)
        return "$t…"
    }

    private fun resolveItem(itemId: String?, cmd: Int): class_1799 {
        return try {
            // A null id or one that fails to parse returns the same fallback stack as the other
            // failure paths.
            val id = class_2960.method_12829(itemId ?: return class_1799(class_1802.field_8407))
                ?: return class_1799(class_1802.field_8407)
            val st = class_1799(class_7923.field_41178.method_10223(id))
            // A value of 0 or below attaches no custom model data component.
            if (cmd > 0) st.method_57379(class_9334.field_49637, class_9280(cmd))
            // An empty result from the registry lookup also falls back, so a card always shows
            // some item.
            if (st.method_7960()) class_1799(class_1802.field_8407) else st
        } catch (e: Exception) { class_1799(class_1802.field_8407) }
    }

    /**
     * Scales each colour channel and keeps alpha: 0x884D2D75 becomes alpha 0x88 with channels 50,
     * 29, 77.
     */
    private fun darker(c: Int, f: Float = 0.66f): Int {
        val a = (c ushr 24) and 0xFF
        return (a shl 24) or (((((c ushr 16) and 0xFF) * f).toInt()) shl 16) or
            (((((c ushr 8) and 0xFF) * f).toInt()) shl 8) or (((c and 0xFF) * f).toInt())
    }
    private fun brighter(c: Int): Int {
        val a = (c ushr 24) and 0xFF
        // Adds 40 per channel, capped at 255: 0xAA2E6DAA gives 86, 149, 210 with alpha unchanged.
        val r = min(255, ((c ushr 16) and 0xFF) + 40)
        val g = min(255, ((c ushr 8) and 0xFF) + 40)
        val b = min(255, (c and 0xFF) + 40)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    private fun drawPanel(ctx: class_332) {
        ctx.method_25294(px - 3, py - 3, px + pw + 3, py + ph + 3, 0x55000000)
        ctx.method_25294(px - 2, py - 2, px + pw + 2, py + ph + 2, 0x33FFFFFF)
        ctx.method_25296(px, py, px + pw, py + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        ctx.method_25296(px, py, px + pw, py + 20, 0x3A4DA8E1, 0x004DA8E1)
        ctx.method_25294(px, py, px + pw, py + 1, 0x66FFFFFF)
        ctx.method_25294(px, py, px + 1, py + ph, 0x66FFFFFF)
        ctx.method_25294(px + pw - 1, py, px + pw, py + ph, 0x2EFFFFFF)
        ctx.method_25294(px, py + ph - 1, px + pw, py + ph, 0x2EFFFFFF)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            for (h in hits) {
                if (mouseX >= h.x && mouseX < h.x + h.w && mouseY >= h.y && mouseY < h.y + h.h) {
                    // Returns right after the first action, because that action may change the
                    // tree, the path or the screen, which leaves the rest of the hit list stale.
                    h.action(); return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        // A wheel delta of 0.4 three times gives 1.2, which steps one row and keeps about 0.2;
        // positive deltas move toward the top.
        scrollAcc += verticalAmount
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceAtLeast(0)
        return true
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 does the same as the Back button.
        if (keyCode == 256) { if (path.isEmpty()) method_25419() else { path.removeAt(path.size - 1); scroll = 0 }; return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Closing does not return to the previous screen; it always opens a new QuickMenuScreen.
     */
    override fun method_25419() { class_310.method_1551().method_1507(QuickMenuScreen()) }

    /** เซลล์ของกริด = โฟลเดอร์ หรือ ปุ่ม */
    private sealed class Card { class G(val g: EGroup) : Card(); class B(val b: EButton) : Card() }

    /** พื้นที่คลิกบนหน้าจอ และสิ่งที่ทำเมื่อคลิก */
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
}
