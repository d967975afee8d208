/*
 * Draws the editing panel for one pack, looking it up by id in PackClientState on every frame, so
 * it always reflects the latest client copy and returns to the parent once that pack is gone. Each
 * render pass records which button, toggle or row control is under the mouse, and method_25402
 * acts on those flags. Most actions only send an EditAction through ItemsPackClientNet and leave
 * local state alone. The add buttons and the percent button open child screens that take this
 * screen as their parent. The entry list shows at most six rows, offset by a scroll value that is
 * clamped against the entry count both when scrolling and when drawing.
 */
package dev.melrito.itemspack.client

import dev.melrito.itemspack.EditAction
import dev.melrito.itemspack.Pack
import dev.melrito.itemspack.PackType

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * Edit a pack (client-only): rename, set icon, toggle Items/Random, remove/add rewards, delete the pack.
 * Random packs show computed percentages + per-entry manual-% override.
 */
@Environment(EnvType.CLIENT)
class EditScreen(
    private val parent: class_437,
    private val packId: String,
) : class_437(class_2561.method_43470("Edit Pack")) {

    /**
     * Created in method_25426 and prefilled with the pack name, or left empty if the pack is
     * missing at that moment.
     */
    private var nameField: class_342? = null
    private var px = 0
    private var py = 0
    /**
     * scroll is the index of the first visible entry. scrollAcc keeps the fractional part of wheel
     * input between events.
     */
    private var scroll = 0
    private var scrollAcc = 0.0

    private var hovRename = false
    private var hovIcon = false
    private var hovDelete = false
    private var hovItems = false
    private var hovRandom = false
    private var hovAddItem = false
    private var hovAddPoke = false
    private var hovAddCur = false
    /**
     * Both hold an entry index, or -1 when no row control is hovered.
     */
    private var hoveredRemove = -1
    private var hoveredPercent = -1

    /**
     * The getter re-reads the client state on every access, so the result can become null between
     * frames.
     */
    private val pack: Pack? get() = PackClientState.pack(packId)

    override fun method_25426() {
        super.method_25426()
        px = (field_22789 - PANEL_W) / 2
        py = (field_22790 - PANEL_H) / 2

        val nf = class_342(field_22793, px + PAD, py + PAD + 16, 180, 16, class_2561.method_43470(""))
        nf.method_1880(40)
        nf.method_1852(pack?.name ?: "")
        nameField = nf
        method_37063(nf)
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        // Once the pack no longer exists, for example after a delete, the screen switches back to
        // the parent and skips the rest of the frame.
        val p = pack ?: run {
            class_310.method_1551().method_1507(parent)
            return
        }
        val random = p.typeEnum() == PackType.RANDOM
        PackUi.drawPanel(context, px, py, PANEL_W, PANEL_H, if (random) 0x3AC040FF else 0x3A4DA8E1, 0x00000000)
        context.method_25303(field_22793, "§7← Esc", px + PANEL_W - PAD - 34, py + PAD - 6, 0xAAAAAA)

        // --- Header: name + rename + icon ---
        context.method_25303(field_22793, "§fEdit: ", px + PAD, py + PAD - 6, 0xFFFFFF)
        hovRename = PackUi.button(context, px + PAD + 184, py + PAD + 16, 50, 16, mouseX, mouseY, 0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§fRename")
        hovIcon = PackUi.button(context, px + PAD + 238, py + PAD + 16, 94, 16, mouseX, mouseY, 0xBB2060CC.toInt(), 0xFF66AAFF.toInt(), "§fSet Icon(held)")

        // --- Type toggle ---
        val tY = py + PAD + 40
        context.method_25303(field_22793, "§7Type:", px + PAD, tY + 4, 0xAAAAAA)
        hovItems = drawToggle(context, px + PAD + 40, tY, 70, "Items", active = !random, mouseX, mouseY, 0x2060CC)
        hovRandom = drawToggle(context, px + PAD + 116, tY, 70, "Random", active = random, mouseX, mouseY, 0x9020CC)

        // --- Add buttons ---
        val aY = tY + 22
        // The three add buttons split the width: (360 - 28 - 8) / 3 = 108 px each, at offsets 0,
        // 112 and 224 with 4 px gaps.
        val aw = (PANEL_W - PAD * 2 - 8) / 3
        hovAddItem = PackUi.button(context, px + PAD, aY, aw, 18, mouseX, mouseY, 0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§f+ Item")
        hovAddPoke = PackUi.button(context, px + PAD + aw + 4, aY, aw, 18, mouseX, mouseY, 0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§f+ Pokemon")
        hovAddCur = PackUi.button(context, px + PAD + (aw + 4) * 2, aY, aw, 18, mouseX, mouseY, 0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§f+ Currency")

        // --- Entry list ---
        hoveredRemove = -1
        // The row hover indices are cleared before the rows are drawn, so an index from a row that
        // is no longer visible cannot survive into the click handler.
        hoveredPercent = -1
        val listY = aY + 26
        val listX = px + PAD
        val listW = PANEL_W - PAD * 2
        // Percentages are computed only for random packs. Item packs get an empty array, and
        // drawEntryRow never reads it for them.
        val percents = if (random) PackRender.effectivePercents(p.entries) else DoubleArray(0)
        // For example, 10 entries give maxScroll 4, so the view runs from rows 0–5 up to rows 4–9.
        // The clamp on the next line also covers a list that shrank since the last scroll.
        val maxScroll = (p.entries.size - MAX_ROWS).coerceAtLeast(0)
        scroll = scroll.coerceIn(0, maxScroll)

        if (p.entries.isEmpty()) {
            context.method_25300(field_22793, "§7ยังไม่มีของ — กดปุ่ม + ด้านบน", px + PANEL_W / 2, listY + 16, 0xAAAAAA)
        }

        for (i in 0 until MAX_ROWS) {
            val idx = i + scroll
            if (idx >= p.entries.size) break
            drawEntryRow(context, p, idx, listX, listY + i * ROW_H, listW, percents, mouseX, mouseY)
        }

        if (maxScroll > 0) {
            val sbX = px + PANEL_W - 6
            val gh = MAX_ROWS * ROW_H
            // The thumb height is proportional to the visible share, with a minimum of 12 px. With
            // 10 entries, gh = 144 and th = 144 * 6 / 10 = 86. At scroll 2 of 4 the thumb sits 0.5
            // * (144 - 86) = 29 px below listY.
            val th = (gh * MAX_ROWS / p.entries.size).coerceAtLeast(12)
            val ty = listY + ((scroll.toFloat() / maxScroll) * (gh - th)).toInt()
            context.method_25294(sbX, listY, sbX + 3, listY + gh, 0x33FFFFFF)
            context.method_25296(sbX, ty, sbX + 3, ty + th, 0xCCBBE0FF.toInt(), 0xAA88AADD.toInt())
        }

        hovDelete = PackUi.button(context, px + PAD, py + PANEL_H - PAD - 20, PANEL_W - PAD * 2, 20, mouseX, mouseY, 0xBBCC1111.toInt(), 0xFFFF6666.toInt(), "§fDelete Pack")
        // Called last, so the widget added in method_25426 is drawn over the panel.
        super.method_25394(context, mouseX, mouseY, delta)
    }

    /**
     * The hover box includes its edges. The alpha byte is 0xEE when active, 0xCC when hovered and
     * 0x88 otherwise, and it is OR'd into color, so color must carry RGB only. Hover is reported
     * even on the active toggle, so clicking it sends settype again.
     */
    private fun drawToggle(context: class_332, x: Int, y: Int, w: Int, label: String, active: Boolean, mouseX: Int, mouseY: Int, color: Int): Boolean {
        val hov = mouseX in x..(x + w) && mouseY in y..(y + 16)
        val alpha = when {
            active -> 0xEE000000.toInt()
            hov -> 0xCC000000.toInt()
            else -> 0x88000000.toInt()
        }
        val bg = alpha or color
        context.method_25296(x, y, x + w, y + 16, bg, PackUi.darker(bg))
        if (active) context.method_25294(x, y, x + w, y + 1, -1)
        context.method_25300(field_22793, (if (active) "§f✔ " else "§f") + label, x + w / 2, y + 4, 0xFFFFFF)
        return hov
    }

    private fun drawEntryRow(context: class_332, p: Pack, idx: Int, x: Int, y: Int, w: Int, percents: DoubleArray, mouseX: Int, mouseY: Int) {
        val e = p.entries[idx]
        val random = p.typeEnum() == PackType.RANDOM
        context.method_25294(x, y, x + w, y + ROW_H - 2, 0x55000000)
        PackRender.drawRewardIcon(context, e, x + 3, y + 3, 16)

        // Random packs reserve 150 px on the right for the percent and Delete buttons, other packs
        // reserve 90 px.
        val label = trim(PackRender.label(e), w - if (random) 150 else 90)
        context.method_25303(field_22793, "§f$label", x + 24, y + 2, 0xFFFFFF)
        val am = PackRender.amountText(p, e)
        // getOrElse shows 0.00 if the percent array is shorter than the entry list.
        val pct = if (random) "  §a${"%.2f".format(percents.getOrElse(idx) { 0.0 })}%" else ""
        context.method_25303(field_22793, "§7$am$pct", x + 24, y + 2 + field_22793.field_2000, 0xCCCCCC)

        // Delete sits 58 px in from the right edge, and the percent button 50 px further left.
        val rmX = x + w - 58
        if (PackUi.button(context, rmX, y + 3, 54, 16, mouseX, mouseY, 0xBBCC1111.toInt(), 0xFFFF6666.toInt(), "§fDelete"))
            hoveredRemove = idx

        if (random) {
            val pctX = rmX - 50
            // A negative stored percent is shown as "auto", the same convention EditPercentScreen
            // uses.
            val lbl = if (e.percent < 0) "§fauto" else "§f${PackUi.fmt(e.percent)}%"
            if (PackUi.button(context, pctX, y + 3, 46, 16, mouseX, mouseY, 0xBB9020CC.toInt(), 0xFFDD66FF.toInt(), lbl))
                hoveredPercent = idx
        }
    }

    private fun trim(text: String, maxW: Int): String {
        if (field_22793.method_1727(text) <= maxW) return text
        var s = text
        while (s.isNotEmpty() && field_22793.method_1727(s + "…") > maxW) s = s.dropLast(1)
        return s + "…"
    }

    /**
     * Wheel deltas accumulate, the integer part is applied and the remainder is kept. For example,
     * three events of 0.4 give 0.4, 0.8, then 1.2, which moves scroll up by 1 and leaves 0.2 in
     * scrollAcc.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val size = pack?.entries?.size ?: 0
        val maxScroll = (size - MAX_ROWS).coerceAtLeast(0)
        // When every entry fits, the event is not consumed and passes to super.
        if (maxScroll > 0) {
            scrollAcc += v
            val step = scrollAcc.toInt()
            scrollAcc -= step
            scroll = (scroll - step).coerceIn(0, maxScroll)
            return true
        }
        return super.method_25401(mouseX, mouseY, h, v)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // A click with the pack missing is consumed and does nothing.
            val p = pack ?: return true
            if (hovDelete) {
                ItemsPackClientNet.sendEdit(EditAction(action = "delete", packId = packId))
                class_310.method_1551().method_1507(parent)
                return true
            }
            if (hovRename) {
                // Blank or whitespace-only names are not sent, but the click is still consumed.
                val n = nameField?.method_1882()?.trim().orEmpty()
                if (n.isNotBlank()) ItemsPackClientNet.sendEdit(EditAction(action = "rename", packId = packId, name = n))
                return true
            }
            if (hovIcon) {
                ItemsPackClientNet.sendEdit(EditAction(action = "seticon", packId = packId))
                return true
            }
            if (hovItems) {
                ItemsPackClientNet.sendEdit(EditAction(action = "settype", packId = packId, type = "ITEMS"))
                return true
            }
            if (hovRandom) {
                ItemsPackClientNet.sendEdit(EditAction(action = "settype", packId = packId, type = "RANDOM"))
                return true
            }
            if (hovAddItem) {
                // Each add screen is told whether the pack is random.
                class_310.method_1551().method_1507(AddItemScreen(this, packId, p.typeEnum() == PackType.RANDOM))
                return true
            }
            if (hovAddPoke) {
                class_310.method_1551().method_1507(AddPokemonScreen(this, packId, p.typeEnum() == PackType.RANDOM))
                return true
            }
            if (hovAddCur) {
                class_310.method_1551().method_1507(AddCurrencyScreen(this, packId, p.typeEnum() == PackType.RANDOM))
                return true
            }
            // The index comes from the last render pass, and getOrNull guards against the list
            // having shrunk since then.
            if (hoveredPercent >= 0) {
                val ent = p.entries.getOrNull(hoveredPercent) ?: return true
                class_310.method_1551().method_1507(EditPercentScreen(this, packId, hoveredPercent, ent.percent, PackRender.label(ent)))
                return true
            }
            if (hoveredRemove >= 0) {
                // Only the index is sent; the row disappears once the client state is updated.
                ItemsPackClientNet.sendEdit(EditAction(action = "remove", packId = packId, index = hoveredRemove))
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // GLFW key 256 (Escape) returns to the parent.
        if (keyCode == 256) {
            class_310.method_1551().method_1507(parent)
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421(): Boolean = false

    companion object {
        const val PANEL_W = 360
        const val PANEL_H = 302
        const val PAD = 14
        const val ROW_H = 24
        /**
         * MAX_ROWS * ROW_H = 144 px is the height of the list area and of the scrollbar track.
         */
        const val MAX_ROWS = 6
    }
}
