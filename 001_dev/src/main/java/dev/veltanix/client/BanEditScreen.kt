/*
 * Edits ban settings for one or more item ids and writes them into data.config.itemBans. State
 * starts from an existing rule or from defaults (both flags on, no dimensions). Rendering draws
 * two flag toggles, a scrolling window of at most six dimension rows and Cancel/Save buttons, and
 * the click handler tests the very same rectangles, so any layout change must be made in both
 * places. Saving writes only when at least one dimension and one flag are chosen; Cancel, Save and
 * key 256 all return to the parent screen.
 */
package dev.veltanix.client

import dev.veltanix.config.ClearlagMenuData
import dev.veltanix.config.ItemBanRule
import dev.elvirix.client.ImageUi
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1792
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7923

/**
 * Ban-edit screen.
 *
 * Lets the player choose:
 *   • Which dimensions to block in (multi-select checkboxes)
 *   • blockPlace / blockUse toggles
 * Then saves to config.itemBans via the menu data.
 */
@Environment(EnvType.CLIENT)
class BanEditScreen(
    private val parent: class_437?,
    private val data: ClearlagMenuData,
    /** One or more item IDs to ban; apply the same settings to all of them on save. */
    private val itemIds: List<String>,
    /** Existing rule used to pre-populate dimensions and toggles (null = new). */
    existing: ItemBanRule?,
) : class_437(class_2561.method_43470("Ban Edit")) {

    // ── State ────────────────────────────────────────────────────────────────
    private val selectedDims: MutableSet<String> = existing?.dimensions?.toMutableSet() ?: mutableSetOf()
    /**
     * Both flags default to on when there is no existing rule.
     */
    private var blockPlace = existing?.blockPlace ?: true
    private var blockUse   = existing?.blockUse   ?: true
    /**
     * Index of the first visible dimension row; clamped both during render and on scroll.
     */
    private var scrollOffset = 0
    /**
     * Carries fractional wheel amounts between scroll events.
     */
    private var scrollAcc = 0.0

    // ── Layout ────────────────────────────────────────────────────────────────
    private val pw = 400; private val ph = 250
    /**
     * Recomputed on every access from the current screen size fields, so the panel stays centered
     * after a resize.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    /**
     * Rows are 18 px with a 2 px gap, so row n starts at listY + 20n; six rows end at py + 182,
     * above the buttons at py + 222.
     */
    private val rowH = 18; private val maxVisible = 6
    private val listY get() = py + 64

    // Save / Cancel button Y
    private val botY get() = py + ph - 28

    private fun title(): String {
        // A single id is resolved through the registry for its display name; itemIds must not be
        // empty or first() throws.
        return if (itemIds.size > 1) "ตั้งกฎแบน ${itemIds.size} ไอเทม"
        else {
            val item: class_1792 = class_7923.field_41178.method_10223(class_2960.method_60654(itemIds.first()))
            "ตั้งกฎแบน: ${item.method_7854().method_7964().string}"
        }
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)

        // Panel
        ImageUi.panel(context, px, py, pw, ph)

        // ── Header ────────────────────────────────────────────────────────────
        context.method_25303(field_22793, "§7← Esc", px + 10, py + 7, 0xAAAAAA)
        context.method_25300(field_22793, "§b🚫 ${title()}", px + pw / 2, py + 7, 0xFFFFFF)

        // ── Action flags ──────────────────────────────────────────────────────
        context.method_25303(field_22793, "§fห้าม:", px + 16, py + 32, 0xFFFFFF)

        // Fill is green-tinted when the flag is on and grey when off; the last color is the hover
        // color.
        ImageUi.btn(context, field_22793, px + 60, py + 28, 110, 16,
            if (blockPlace) "§aPlace: ON" else "§7Place: OFF",
            if (blockPlace) 0x99225522.toInt() else 0x88333344.toInt(),
            0xCC44AA44.toInt(), mouseX, mouseY)

        ImageUi.btn(context, field_22793, px + 176, py + 28, 110, 16,
            if (blockUse) "§aUse: ON" else "§7Use: OFF",
            if (blockUse) 0x99225522.toInt() else 0x88333344.toInt(),
            0xCC44AA44.toInt(), mouseX, mouseY)

        // ── Dimension list ────────────────────────────────────────────────────
        context.method_25303(field_22793, "§fเลือกโลกที่ห้าม §7(คลิกเพื่อติ๊ก — เลือกได้หลายโลก):", px + 16, py + 50, 0xFFFFFF)

        val dims = data.dimensions
        // With 9 dimensions maxScroll is 3; clamping here also covers a dimension list that has
        // shrunk.
        val maxScroll = (dims.size - maxVisible).coerceAtLeast(0)
        scrollOffset = scrollOffset.coerceIn(0, maxScroll)

        for (row in 0 until maxVisible) {
            val idx = row + scrollOffset
            if (idx >= dims.size) break
            val dim = dims[idx]
            val ry = listY + row * (rowH + 2)
            val isSelected = dim in selectedDims
            val hovered    = ImageUi.hit(px + 16, ry, pw - 32, rowH, mouseX, mouseY)

            // Selection wins over hover, so a selected row keeps its green fill under the cursor.
            val bg = when {
                isSelected -> 0x88225522.toInt()
                hovered    -> 0x88253040.toInt()
                else       -> 0x55151820
            }
            context.method_25296(px + 16, ry, px + pw - 16, ry + rowH, bg, ImageUi.darker(bg))

            val mark = if (isSelected) "§a✔" else "§8✘"
            // Shows the prettified name with the raw id after it in grey.
            context.method_25303(field_22793, "$mark §f${prettyDim(dim)} §8($dim)", px + 22, ry + 5, 0xFFFFFF)
        }

        // ── Save / Cancel ─────────────────────────────────────────────────────
        ImageUi.btn(context, field_22793, px + 16, botY, 90, 18, "§7Cancel",
            0x99333344.toInt(), 0xCC555577.toInt(), mouseX, mouseY)
        ImageUi.btn(context, field_22793, px + pw - 106, botY, 90, 18, "§aSave",
            0x99225522.toInt(), 0xCC44AA44.toInt(), mouseX, mouseY)
    }

    /**
     * "minecraft:the_nether" becomes "The Nether"; an id without a colon is used whole.
     */
    private fun prettyDim(dim: String): String =
        dim.substringAfterLast(':').split('_').joinToString(" ") { it.replaceFirstChar { c -> c.uppercaseChar() } }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val maxScroll = (data.dimensions.size - maxVisible).coerceAtLeast(0)
        // Wheel steps of 0.4 give step 0 twice, then an accumulator of 1.2 gives step 1 with 0.2
        // carried over; positive v lowers the offset. The event is always consumed.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scrollOffset = (scrollOffset - step).coerceIn(0, maxScroll)
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button is handled here; checks run flags, rows, Cancel, Save, and the
        // first hit returns.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt()
        val client = class_310.method_1551()

        // Toggle place/use
        if (ImageUi.hit(px + 60, py + 28, 110, 16, mx, my)) { blockPlace = !blockPlace; return true }
        if (ImageUi.hit(px + 176, py + 28, 110, 16, mx, my)) { blockUse = !blockUse; return true }

        // Dimension rows — click to toggle
        val dims = data.dimensions
        // Same row geometry and scrollOffset as the render pass, so a click lands on the row drawn
        // under it.
        for (row in 0 until maxVisible) {
            val idx = row + scrollOffset
            if (idx >= dims.size) break
            val ry = listY + row * (rowH + 2)
            if (ImageUi.hit(px + 16, ry, pw - 32, rowH, mx, my)) {
                val dim = dims[idx]
                if (dim in selectedDims) selectedDims.remove(dim) else selectedDims.add(dim)
                return true
            }
        }

        // Cancel
        if (ImageUi.hit(px + 16, botY, 90, 18, mx, my)) { client.method_1507(parent); return true }

        // Save
        if (ImageUi.hit(px + pw - 106, botY, 90, 18, mx, my)) {
            // Apply settings to every selected item's ban rule.
            if (selectedDims.isNotEmpty() && (blockPlace || blockUse)) {
                // Reuses the first rule with this id or creates and appends one; each gets its own
                // copy of the selected dimensions, and a repeated id just updates the same rule
                // again.
                itemIds.forEach { itemId ->
                    val rule = data.config.itemBans.firstOrNull { it.itemId == itemId }
                        ?: ItemBanRule().also { it.itemId = itemId; data.config.itemBans.add(it) }
                    rule.dimensions  = selectedDims.toMutableList()
                    rule.blockPlace  = blockPlace
                    rule.blockUse    = blockUse
                }
            }
            // The screen closes even when nothing was written, leaving existing rules untouched.
            client.method_1507(parent)
            return true
        }

        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 returns to the parent exactly like Cancel, without saving.
        if (keyCode == 256) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false
}
