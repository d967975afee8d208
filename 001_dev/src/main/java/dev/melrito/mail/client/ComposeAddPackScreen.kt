/*
 * Lists the packs from MailClientState.admin with an icon and a trimmed name, lets the user select
 * one and enter a count, and appends a PACK ComposeReward to ComposeDraft.rewards before reopening
 * parent. method_25426 places the count field. Each method_25394 pass draws up to ROWS rows from
 * the scroll offset and records the hovered row and the Add button, which method_25402 then reads.
 * Icons are rebuilt from each pack's iconSnbt on every frame using the world's registry access.
 */
package dev.melrito.mail.client

import dev.melrito.mail.ComposeReward
import dev.melrito.mail.ItemNbt
import dev.melrito.mail.MailPackInfo
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/** Pick a pack (plus a count) → adds a PACK reward. */
@Environment(EnvType.CLIENT)
class ComposeAddPackScreen(private val parent: class_437) : class_437(class_2561.method_43470("Add Pack")) {
    /**
     * Seven rows of 16 pixels make a 112-pixel list, tall enough for the item icon drawn at each
     * row's left edge.
     */
    companion object { const val W = 300; const val H = 196; const val PAD = 14; const val LIST_W = 160; const val ROWS = 7; const val RH = 16 }

    private var countField: class_342? = null
    private var px = 0; private var py = 0
    private var scroll = 0
    /**
     * Holds the fractional part of scroll input so that small deltas add up to whole-row steps.
     */
    private var scrollAcc = 0.0
    /**
     * Blank until a row is clicked, and Add is ignored while it stays blank; re-running
     * method_25426 does not reset it.
     */
    private var selectedId = ""
    private var hovAdd = false
    /**
     * Index into packs of the row under the mouse on the last render, or -1; method_25402 reads
     * it.
     */
    private var hoveredPack = -1

    /**
     * Recomputed on every access, so an empty list is used while MailClientState.admin is null.
     */
    private val packs get() = MailClientState.admin?.packs ?: emptyList()

    override fun method_25426() {
        super.method_25426()
        px = (field_22789 - W) / 2; py = (field_22790 - H) / 2
        val rx = px + PAD + LIST_W + PAD
        // The field starts at rx = px + 188, with width 300 - 14 - 188 = 98 and default text 1.
        countField = class_342(field_22793, rx, py + PAD + 30, W - PAD - (rx - px), 16, class_2561.method_43470(""))
            .apply { method_1852("1"); method_37063(this) }
    }

    /** Item rendered from the pack's stored icon SNBT, falling back to a chest. */
    private fun iconFor(p: MailPackInfo): class_1799 {
        // Falls back to a class_1802.field_8106 stack when field_1687 is null or the deserialized
        // stack is empty; nothing is cached, so each visible row is deserialized again every
        // frame.
        val reg = class_310.method_1551().field_1687?.method_30349() ?: return class_1799(class_1802.field_8106)
        return ItemNbt.deserialize(p.iconSnbt, reg)
            .takeIf { !it.method_7960() } ?: class_1799(class_1802.field_8106)
    }

    override fun method_25420(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The background is drawn explicitly through super, since the local method_25420 override
        // draws nothing.
        super.method_25420(g, mouseX, mouseY, delta)
        MailUi.drawPanel(g, px, py, W, H, 0x3AC040FF, 0xC040FF)
        g.method_25300(field_22793, "§dAdd Pack", px + W / 2, py + PAD - 8, 0xFFFFFF)

        // Drawn at listY, where no rows render when the list is empty.
        if (packs.isEmpty()) g.method_25303(field_22793, "§c(no ItemsPack)", px + PAD, py + PAD + 14, 0xFF5555)

        // LEFT: pack list with item icon.
        hoveredPack = -1
        val listY = py + PAD + 14
        // Keeps the offset inside 0..size-ROWS, so 12 packs allow offsets 0..5 and 7 or fewer pin
        // it to 0.
        scroll = scroll.coerceIn(0, (packs.size - ROWS).coerceAtLeast(0))
        for (i in 0 until ROWS) {
            val idx = i + scroll
            if (idx >= packs.size) break
            val p = packs[idx]
            val ry = listY + i * RH
            // Bounds are inclusive, so the pixel line shared by two adjacent rows hovers both, and
            // the later row wins hoveredPack.
            val hov = mouseX in (px + PAD)..(px + PAD + LIST_W) && mouseY in ry..(ry + RH)
            if (hov) hoveredPack = idx
            val sel = p.id == selectedId
            if (sel || hov) g.method_25294(px + PAD, ry, px + PAD + LIST_W, ry + RH, if (sel) 0x66FFFFFF else 0x33FFFFFF)
            g.method_51427(iconFor(p), px + PAD, ry)
            // The name gets LIST_W - 22 = 138 pixels, the row width minus the icon and the text
            // inset.
            g.method_25303(field_22793, (if (sel) "§a" else "§f") + trim(p.name, LIST_W - 22),
                px + PAD + 20, ry + 4, 0xFFFFFF)
        }

        // RIGHT: count + Add.
        val rx = px + PAD + LIST_W + PAD
        g.method_25303(field_22793, "§7Count:", rx, py + PAD + 16, 0xAAAAAA)
        hovAdd = MailUi.button(g, px + PAD, py + H - PAD - 22, W - PAD * 2, 22, mouseX, mouseY,
            0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§fAdd")

        // Called last so that the count field draws over the panel.
        super.method_25394(g, mouseX, mouseY, delta)
    }

    /**
     * Returns t unchanged if it fits; otherwise it drops trailing characters until the rest plus
     * an ellipsis fits maxW. If even the ellipsis alone is too wide, s empties and only the
     * ellipsis is returned.
     */
    private fun trim(t: String, maxW: Int): String {
        if (field_22793.method_1727(t) <= maxW) return t
        var s = t
        while (s.isNotEmpty() && field_22793.method_1727(s + "…") > maxW) s = s.dropLast(1)
        return s + "…"
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val max = (packs.size - ROWS).coerceAtLeast(0)
        scrollAcc += v
        // Two deltas of 0.6 give 0.6 and then 1.2, so the second yields step 1 and leaves 0.2.
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // A positive step moves toward the top of the list. When nothing can scroll, the event
        // goes to super and the remainder stays in the accumulator.
        if (max > 0) { scroll = (scroll - step).coerceIn(0, max); return true }
        return super.method_25401(mouseX, mouseY, h, v)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // Selecting a row plays no sound; only Add does.
            if (hoveredPack in packs.indices) { selectedId = packs[hoveredPack].id; return true }
            if (hovAdd && selectedId.isNotBlank()) {
                MailSounds.click()
                // Unparseable text becomes 1 and the result is clamped, so 0 gives 1 and 100 gives
                // 64.
                val count = (countField?.method_1882()?.toIntOrNull() ?: 1).coerceIn(1, 64)
                ComposeDraft.rewards.add(ComposeReward("PACK", packId = selectedId, count = count))
                class_310.method_1551().method_1507(parent)
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 plays the close sound and returns to parent without adding anything.
        if (keyCode == 256) { MailSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false
}
