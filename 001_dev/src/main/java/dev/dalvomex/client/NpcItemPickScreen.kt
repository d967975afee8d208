/*
 * Shows a panel of the player's 36 hotbar and main-inventory slots in a 9-column grid, with a
 * count box and preset count buttons underneath. Clicking a non-empty slot passes its slot index
 * and the count (clamped to 1..6400) to onPick, then returns to the parent screen. Each render
 * pass rebuilds the list of clickable rectangles, and the click handler tests against whatever the
 * last frame built. Typed digits and the erase key edit the count only while the box has focus.
 */
package dev.dalvomex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_746

/** เลือกไอเท็มจากช่อง inventory ตัวเอง (hotbar+main) + จำนวน แล้ว parent จะนำ slot ไปใช้ต่อ */
@Environment(EnvType.CLIENT)
class NpcItemPickScreen(
    private val parent: class_437,
    private val forOutput: Boolean,
    private val onPick: (slot: Int, count: Int) -> Unit
) : class_437(class_2561.method_43470("Pick Item")) {
    /**
     * A clickable rectangle plus its action; instances live only until the next frame clears the
     * list.
     */
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    private val hits = mutableListOf<Hit>()
    private var px = 0
    private var py = 0
    private var pw = 0
    private var ph = 0

    /**
     * count always stays in 1..6400, while countText may be empty, in which case count falls back
     * to 1.
     */
    private var count = 1
    private var countText = "1"
    private var countFocused = false

    // ไอเท็มที่เมาส์ชี้อยู่ — ตั้งระหว่าง render แล้ววาด tooltip ตอนท้าย
    private var hoverStack: class_1799? = null
    private var hoverX = 0
    private var hoverY = 0

    private val cols = 9
    private val cell = 20
    private val headH = 26
    private val footH = 26

    override fun method_25426() {
        // Example: 9 columns of 20 gives 200, raised to 280, then capped so the panel keeps 6
        // pixels of margin on each side; the height is 26+80+26+8 = 140 before the same cap.
        pw = minOf(maxOf(cols * cell + 20, 280), field_22789 - 12)
        ph = minOf(headH + 4 * cell + footH + 8, field_22790 - 12)
        px = (field_22789 - pw) / 2
        py = (field_22790 - ph) / 2
    }

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.method_25394(g, mouseX, mouseY, partialTick)
        // Rectangles from the previous frame must go, or clicks could hit stale positions after a
        // resize.
        hits.clear()
        hoverStack = null   // เคลียร์ทุกเฟรมก่อน — ชี้ช่องไหนค่อยตั้งทีหลัง
        npcPanel(g, px, py, pw, ph)
        g.method_25303(field_22793, "§7‹ Back", px + 10, py + 8, 0xFFFFFF)
        hits.add(Hit(px + 8, py + 5, 44, 14) { back() })
        val head = if (forOutput) "§6เลือกไอเทม §8— ฝั่ง ได้" else "§6เลือกไอเทม §8— ฝั่ง ให้"
        g.method_25300(field_22793, head, px + pw / 2, py + 8, 0xFFFFFF)

        val player: class_746? = class_310.method_1551().field_1724
        if (player == null) {
            return
        }
        // The grid is centred horizontally: with pw 280, the 180-wide grid starts 50 pixels in.
        val gridX = px + (pw - cols * cell) / 2
        val gridY = py + headH
        // แถว hotbar (0..8) ต่อด้วย main inventory (9..35)
        val slots = (0..8) + (9..35)
        // Because the list is 0..35 in order, the grid index equals the slot index; slot 10 lands
        // in column 1, row 1.
        for ((i, slot) in slots.withIndex()) {
            val stack = player.method_31548().method_5438(slot)
            val cx = gridX + (i % cols) * cell
            val cy = gridY + (i / cols) * cell
            val hov = mouseX in cx..(cx + cell - 2) && mouseY in cy..(cy + cell - 2)
            g.method_25294(cx, cy, cx + cell - 2, cy + cell - 2, if (hov) 0x55253040 else 0x33_000000)
            if (!stack.method_7960()) {
                g.method_51427(stack, cx + 2, cy + 2)
                g.method_51431(field_22793, stack, cx + 2, cy + 2)
                if (hov) { hoverStack = stack; hoverX = mouseX; hoverY = mouseY }
                // Empty slots get no hit, so they cannot be picked; the count is read when the
                // click happens, not when the frame is drawn.
                hits.add(Hit(cx, cy, cell - 2, cell - 2) { onPick(slot, count.coerceIn(1, 6400)); back() })
            }
        }

        // footer: จำนวน
        val fy = py + ph - footH + 4
        g.method_25294(px + 8, fy - 4, px + pw - 8, fy - 3, 0x22FFFFFF)
        g.method_25303(field_22793, "§7จำนวน", px + 10, fy + 5, 0xFFFFFF)
        val boxX = px + 52; val boxW = 46
        g.method_25294(boxX - 1, fy - 1, boxX + boxW + 1, fy + 15, if (countFocused) -0x222223 else -0x959580)
        g.method_25294(boxX, fy, boxX + boxW, fy + 14, -0xF1F1E8)
        g.method_25303(field_22793, "§f$countText", boxX + 4, fy + 3, 0xFFFFFF)
        hits.add(Hit(boxX, fy, boxW, 14) { countFocused = true })
        var bx = boxX + boxW + 6
        for ((label, v) in listOf("1" to 1, "8" to 8, "16" to 16, "64" to 64)) {
            // A preset button is dropped once it would cross the panel's right padding, and every
            // later button is dropped with it.
            if (bx + 26 > px + pw - 12) break
            npcBtn(g, bx, fy, 24, 14, label, -0x66EECCAB, -0x33DDBB56, mouseX, mouseY)
            hits.add(Hit(bx, fy, 24, 14) { count = v; countText = v.toString() }); bx += 26
        }

        // วาด tooltip ของไอเท็มที่ชี้อยู่
        hoverStack?.let {
            g.method_51446(field_22793, it, hoverX, hoverY)
        }
    }

    private fun back() { NpcSounds.close(); class_310.method_1551().method_1507(parent) }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            countFocused = false
            // Focus is cleared before the test, so clicking anywhere except the box unfocuses it.
            // Edges count as inside, and the first matching rectangle wins.
            for (h in hits) if (mouseX in h.x.toDouble()..(h.x + h.w).toDouble() && mouseY in h.y.toDouble()..(h.y + h.h).toDouble()) {
                NpcSounds.click(); h.action(); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        // Four digits at most, so typing 9999 stores 6400 and typing 0 stores 1.
        if (countFocused && chr.isDigit() && countText.length < 4) {
            countText += chr; count = countText.toIntOrNull()?.coerceIn(1, 6400) ?: 1; return true
        }
        return super.method_25400(chr, modifiers)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Removes the last digit; erasing every digit leaves the text empty and the count at 1.
        if (countFocused && keyCode == 259 && countText.isNotEmpty()) {
            countText = countText.dropLast(1); count = countText.toIntOrNull()?.coerceIn(1, 6400) ?: 1; return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Closing routes through back, so it plays the close sound and reopens the parent.
     */
    override fun method_25419() = back()
    override fun method_25421() = false
}
