/*
 * Shows a centred, scrollable panel that lists the item stacks a quest accepts as donations, each
 * with its points per item, read once from the quest JSON by WqDonate.items. Each draw first
 * clamps the scroll offset, then paints the visible rows, a scrollbar when the list overflows, and
 * the hovered item's tooltip last. Wheel input only moves the offset; the clamp catches up on the
 * next draw. Escape or a left click on the top-left label plays a click sound and reopens the
 * parent screen.
 */
package dev.ixnedor.client

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class WqDonateInfoScreen(private val parent: class_437, questJson: String) : class_437(class_2561.method_43470("Donate Info")) {
    /**
     * Parsed once when the screen is built, so the list does not change while it is open.
     */
    private val entries: List<Pair<class_1799, Long>> = WqDonate.items(questJson)
    private val pw = 320; private val ph = 220
    /**
     * These are getters, so they are recomputed on every read and the panel follows the current
     * screen size fields.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    private val rowH = 20
    private var scroll = 0
    /**
     * Keeps the fractional part of wheel deltas between events, so small deltas can add up to a
     * whole row.
     */
    private var scrollAcc = 0.0

    override fun method_25421() = false

    override fun method_25394(gfx: class_332, mx: Int, my: Int, d: Float) {
        super.method_25394(gfx, mx, my, d)
        val x = px; val y = py
        gfx.method_25294(x - 3, y - 3, x + pw + 3, y + ph + 3, 0x55000000)
        gfx.method_25294(x - 2, y - 2, x + pw + 2, y + ph + 2, 0x33FFFFFF)
        gfx.method_25296(x, y, x + pw, y + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        gfx.method_25296(x, y, x + pw, y + 22, 0x3A4DA8E1, 0x004DA8E1)
        gfx.method_25294(x, y, x + pw, y + 1, 0x66FFFFFF)
        gfx.method_25294(x, y, x + 1, y + ph, 0x66FFFFFF)
        val tr = field_22793
        gfx.method_25303(tr, "§7‹ ESC", x + 8, y + 7, 0xAAAAAA)
        gfx.method_25300(tr, "§6ของรับบริจาค · แต้มต่อชิ้น", x + pw / 2, y + 7, 0xFFFFFF)

        val listTop = y + 26
        val listBottom = y + ph - 24
        // With ph 220 the list area is 170 px, giving 170 / 20 = 8 whole rows; it never goes below
        // one.
        val vis = ((listBottom - listTop) / rowH).coerceAtLeast(1)
        // The clamp happens here because the wheel handler does not bound scroll. For example, 12
        // entries with 8 rows allow 0..4, and 5 entries allow only 0.
        scroll = scroll.coerceIn(0, (entries.size - vis).coerceAtLeast(0))

        var hovered: class_1799? = null
        for (i in 0 until vis) {
            val idx = i + scroll
            if (idx >= entries.size) break
            val (stack, pts) = entries[idx]
            val ry = listTop + i * rowH
            gfx.method_25294(x + 10, ry, x + pw - 10, ry + rowH - 2, if (idx % 2 == 0) 0x33000000 else 0x22000000)
            gfx.method_51427(stack, x + 14, ry + 1)
            // The hover box covers only the 16 px item icon drawn at x + 14, ry + 1.
            if (mx in (x + 14)..(x + 30) && my in (ry + 1)..(ry + 17)) hovered = stack
            gfx.method_27535(tr, stack.method_7964(), x + 36, ry + 5, 0xFFFFFF)
            val ptsTxt = "§a+$pts แต้ม/ชิ้น"
            // Right-aligns the points text by subtracting its measured width from the right
            // margin.
            gfx.method_25303(tr, ptsTxt, x + pw - 14 - tr.method_1727(ptsTxt), ry + 5, 0xFFFFFF)
        }
        if (entries.isEmpty()) {
            gfx.method_25300(tr, "§8เควสนี้ยังไม่ได้ตั้งรายการรับบริจาค", x + pw / 2, listTop + 8, 0xFFFFFF)
        }
        // basic scrollbar if overflowing
        if (entries.size > vis) {
            val h = listBottom - listTop
            val sbx = x + pw - 7
            gfx.method_25294(sbx, listTop, sbx + 3, listBottom, 0x33000000)
            // Example: h 170, vis 8 and 12 entries give a thumb of 170 * 8 / 12 = 113 px, never
            // less than 12.
            val thumbH = (h * vis / entries.size).coerceAtLeast(12)
            // The division is safe because this block runs only when entries.size > vis. At scroll
            // 4 of 4, the thumb starts 57 px below listTop.
            val thumbY = listTop + (h - thumbH) * scroll / (entries.size - vis)
            gfx.method_25296(sbx, thumbY, sbx + 3, thumbY + thumbH, 0xAA66C0FF.toInt(), 0xAA1E6FB0.toInt())
        }
        gfx.method_25300(tr, "§8กด Donate แล้วใส่ของลงกล่อง — ของนอกรายการคืนให้เสมอ", x + pw / 2, y + ph - 14, 0xFFFFFF)
        // Drawn after everything else so the tooltip sits on top of the panel.
        if (hovered != null) gfx.method_51446(tr, hovered, mx, my)
    }

    /**
     * Example: three deltas of 0.4 leave step 0, then 0 again, then 1 with 0.2 carried over. toInt
     * truncates toward zero, so negative deltas work the same way. Subtracting means a positive
     * delta moves toward the top of the list.
     */
    override fun method_25401(mx: Double, my: Double, hx: Double, vy: Double): Boolean {
        scrollAcc += vy
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll -= step; return true
    }

    override fun method_25402(mx: Double, my: Double, button: Int): Boolean {
        // This hit box matches the "‹ ESC" label drawn at x + 8, y + 7.
        if (button == 0 && mx >= px + 8 && mx <= px + 48 && my >= py + 4 && my <= py + 16) { back(); return true }
        return super.method_25402(mx, my, button)
    }

    private fun back() { WqSounds.click(); class_310.method_1551().method_1507(parent) }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // 256 is the GLFW Escape key code.
        if (k == 256) { back(); return true }
        return super.method_25404(k, s, m)
    }
}
