/*
 * Provides a screen for editing data.config.protectedItems, a list of item ids. Rendering draws a
 * centred panel with up to seven rows, each showing an icon, a name, the id and a remove button,
 * plus Add and Done buttons. The click handler hit-tests the same rectangles, so geometry changed
 * in one place must be changed in the other. Removing and adding change the list in place, and
 * nothing is saved here; the footer reminds the user to save on the main page. Add opens an item
 * picker whose callback appends ids and then reopens this screen, while Done and Escape return to
 * parent.
 */
package dev.veltanix.client

import dev.veltanix.config.ClearlagMenuData
import dev.elvirix.client.ImageUi
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7923

/** ไอเทมที่ห้ามลบ — รายการ item id ที่จัดการได้ใน GUI */
@Environment(EnvType.CLIENT)
class WhitelistScreen(private val parent: class_437?, private val data: ClearlagMenuData) :
    class_437(class_2561.method_43470("Item Whitelist")) {

    /**
     * The index of the first visible row, kept within 0..(size - maxVisible).
     */
    private var scrollOffset = 0
    /**
     * Holds the fractional part of wheel deltas until it adds up to a whole row.
     */
    private var scrollAcc = 0.0
    private val pw = 420
    private val ph = 260
    private val rowH = 22
    private val maxVisible = 7
    /**
     * Recomputed from the current screen size on every access, so the panel stays centred after a
     * resize.
     */
    private val px get() = (this.field_22789 - pw) / 2
    private val py get() = (this.field_22790 - ph) / 2
    private val listY get() = py + 30
    private val botY get() = py + ph - 28

    override fun method_25421(): Boolean = false

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        val px = px; val py = py
        ImageUi.panel(context, px, py, pw, ph)

        context.method_25303(this.field_22793, "§7← Esc", px + 10, py + 7, 0xAAAAAA)
        context.method_25300(this.field_22793,
            "§b🛡 ไอเทมที่ระบบล้างห้ามแตะ", px + pw / 2, py + 7, 0xFFFFFF)

        val list = data.config.protectedItems
        if (list.isEmpty()) {
            context.method_25300(this.field_22793,
                "§7ยังไม่มี — กด Add เพื่อเพิ่มไอเทมสำคัญ", px + pw / 2, listY + 40, 0xFFFFFF)
        }
        // Clamped again on every frame because removals can shrink the list, for example 10 items
        // give max 3 and 6 items give 0.
        val max = (list.size - maxVisible).coerceAtLeast(0)
        scrollOffset = scrollOffset.coerceIn(0, max)
        for (i in 0 until maxVisible) {
            val idx = i + scrollOffset
            if (idx >= list.size) break
            // Rows sit 24 px apart (rowH + 2), so seven rows span 166 px down from listY.
            val id = list[idx]; val ry = listY + i * (rowH + 2)
            context.method_25296(px + 12, ry, px + pw - 12, ry + rowH, 0x55151820, ImageUi.darker(0x55151820))
            // Each row turns the stored id into an identifier and looks it up in the registry each
            // frame, and the resulting stack supplies the icon and display name.
            val stack = class_7923.field_41178.method_10223(class_2960.method_60654(id)).method_7854()
            context.method_51427(stack, px + 16, ry + 3)
            context.method_25303(this.field_22793, "§f${stack.method_7964().string}", px + 38, ry + 3, 0xFFFFFF)
            context.method_25303(this.field_22793, "§8$id", px + 38, ry + 13, 0xFFFFFF)
            ImageUi.btn(context, this.field_22793, px + pw - 50, ry + 3, 34, 16, "§cX",
                0x99551111.toInt(), 0xCCAA2222.toInt(), mouseX, mouseY)
        }

        ImageUi.btn(context, this.field_22793, px + 16, botY, 90, 18, "§a+ Add",
            0x99225522.toInt(), 0xCC44AA44.toInt(), mouseX, mouseY)
        ImageUi.btn(context, this.field_22793, px + pw - 106, botY, 90, 18, "§fDone",
            0x99333344.toInt(), 0xCC555577.toInt(), mouseX, mouseY)

        context.method_25300(this.field_22793,
            "§8อย่าลืมกด Save ที่หน้าหลักหลังแก้เสร็จ", px + pw / 2, py + ph - 44, 0xFFFFFF)
    }

    /**
     * For example, deltas of 0.4, 0.4 and 0.4 accumulate to 1.2, which gives a step of 1 and
     * leaves 0.2. A positive delta lowers the offset, and toInt truncates toward zero, so negative
     * scrolling works the same way.
     */
    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val max = (data.config.protectedItems.size - maxVisible).coerceAtLeast(0)
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scrollOffset = (scrollOffset - step).coerceIn(0, max); return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Clicks with any button other than the left one go straight to the base class.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt(); val client = class_310.method_1551()
        val list = data.config.protectedItems

        for (i in 0 until maxVisible) {
            val idx = i + scrollOffset; if (idx >= list.size) break
            val ry = listY + i * (rowH + 2)
            // Returns right after one removal, because the indices of later rows shift once an
            // item is removed.
            if (ImageUi.hit(px + pw - 50, ry + 3, 34, 16, mx, my)) { list.removeAt(idx); return true }
        }
        if (ImageUi.hit(px + 16, botY, 90, 18, mx, my)) {
            // The callback adds only ids not already present, keeping the list free of duplicates,
            // then reopens this same instance, so the scroll position survives.
            client.method_1507(ItemPickerScreen(this, "เพิ่มไอเทมกันลบ", false, true) { ids ->
                for (id in ids) if (id !in list) list.add(id)
                client.method_1507(this)
            }); return true
        }
        if (ImageUi.hit(px + pw - 106, botY, 90, 18, mx, my)) { client.method_1507(parent); return true }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // Key 256 is the GLFW Escape key, which matches the "Esc" label drawn in the corner.
        if (k == 256) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(k, s, m)
    }
}
