/*
 * Lets the user choose one currency from MailClientState.admin and type an amount, then appends a
 * CURRENCY ComposeReward to ComposeDraft.rewards and reopens parent. method_25426 lays out the
 * panel and creates the amount field. Each method_25394 pass draws the scrollable list and the Add
 * button, and records which row and whether Add is under the mouse. method_25402 acts on those
 * recorded values, so a click is judged against the most recent frame rather than its own
 * coordinates.
 */
package dev.melrito.mail.client

import dev.melrito.mail.ComposeReward
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/** Pick a currency and amount → adds a CURRENCY reward. */
@Environment(EnvType.CLIENT)
class ComposeAddCurrencyScreen(private val parent: class_437) : class_437(class_2561.method_43470("Add Money")) {
    /**
     * The list is LIST_W wide and shows ROWS rows of RH pixels each, so 6 × 14 = 84 pixels of
     * list.
     */
    companion object { const val W = 300; const val H = 180; const val PAD = 14; const val LIST_W = 150; const val ROWS = 6; const val RH = 14 }

    private var amountField: class_342? = null
    private var px = 0; private var py = 0
    /**
     * Index of the first visible currency; render clamps it to 0..size-ROWS, so 10 currencies
     * allow offsets 0..4.
     */
    private var scroll = 0
    /**
     * Holds the fractional part of scroll input so that small deltas add up to whole-row steps.
     */
    private var scrollAcc = 0.0
    private var selectedId = ""
    private var hovAdd = false
    /**
     * Index into currencies of the row under the mouse on the last render, or -1; method_25402
     * reads it.
     */
    private var hoveredCur = -1

    /**
     * Recomputed on every access, so an empty list is used while MailClientState.admin is null.
     */
    private val currencies get() = MailClientState.admin?.currencies ?: emptyList()

    override fun method_25426() {
        super.method_25426()
        px = (field_22789 - W) / 2; py = (field_22790 - H) / 2
        // Keeps an existing choice when this runs again; with no currencies the id stays blank.
        if (selectedId.isBlank()) selectedId = currencies.firstOrNull()?.id ?: ""
        val rx = px + PAD + LIST_W + PAD
        // The field sits right of the list at rx = px + 178, with width 300 - 14 - 178 = 108 and
        // starting text 0.
        amountField = class_342(field_22793, rx, py + PAD + 30, W - PAD - (rx - px), 16, class_2561.method_43470(""))
            .apply { method_1852("0"); method_37063(this) }
    }

    override fun method_25420(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The background is drawn explicitly through super, since the local method_25420 override
        // draws nothing.
        super.method_25420(g, mouseX, mouseY, delta)
        MailUi.drawPanel(g, px, py, W, H, 0x3AC040FF, 0xC040FF)
        g.method_25300(field_22793, "§dAdd Money", px + W / 2, py + PAD - 8, 0xFFFFFF)

        // LEFT: currency list.
        g.method_25303(field_22793, "§7Currency:", px + PAD, py + PAD + 12, 0xAAAAAA)
        hoveredCur = -1
        val listY = py + PAD + 26
        if (currencies.isEmpty()) g.method_25303(field_22793, "§c(no Impactor)", px + PAD, listY, 0xFF5555)
        scroll = scroll.coerceIn(0, (currencies.size - ROWS).coerceAtLeast(0))
        for (i in 0 until ROWS) {
            val idx = i + scroll
            if (idx >= currencies.size) break
            val c = currencies[idx]
            val ry = listY + i * RH
            // Bounds are inclusive, so the pixel line shared by two adjacent rows hovers both, and
            // the later row wins hoveredCur.
            val hov = mouseX in (px + PAD)..(px + PAD + LIST_W) && mouseY in ry..(ry + RH)
            if (hov) hoveredCur = idx
            val sel = c.id == selectedId
            if (sel || hov) g.method_25294(px + PAD, ry, px + PAD + LIST_W, ry + RH, if (sel) 0x66FFFFFF else 0x33FFFFFF)
            // Shows the part of the id after the first colon, or the whole id if it has none.
            g.method_25303(field_22793, (if (sel) "§a" else "§f") + c.symbol + " §7" + c.id.substringAfter(':'),
                px + PAD + 2, ry + 3, 0xFFFFFF)
        }

        // RIGHT: amount + Add.
        val rx = px + PAD + LIST_W + PAD
        g.method_25303(field_22793, "§7Amount:", rx, py + PAD + 16, 0xAAAAAA)
        hovAdd = MailUi.button(g, px + PAD, py + H - PAD - 22, W - PAD * 2, 22, mouseX, mouseY,
            0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§fAdd")

        // Called last so that child widgets such as the amount field draw over the panel.
        super.method_25394(g, mouseX, mouseY, delta)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val max = (currencies.size - ROWS).coerceAtLeast(0)
        scrollAcc += v
        // Two deltas of 0.6 give 0.6 and then 1.2, so the second yields step 1 and leaves 0.2;
        // negative deltas truncate toward zero the same way.
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // A positive step moves toward the top of the list. When nothing can scroll, the event
        // goes to super and the accumulator keeps its remainder.
        if (max > 0) { scroll = (scroll - step).coerceIn(0, max); return true }
        return super.method_25401(mouseX, mouseY, h, v)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            if (hoveredCur in currencies.indices || hovAdd) MailSounds.click()
            if (hoveredCur in currencies.indices) { selectedId = currencies[hoveredCur].id; return true }
            if (hovAdd) {
                // Non-numeric text becomes 0.0, which the check below rejects; the click is still
                // consumed.
                val amt = amountField?.method_1882()?.toDoubleOrNull() ?: 0.0
                if (amt > 0) {
                    // selectedId is stored as it stands, and the screen then returns to parent.
                    ComposeDraft.rewards.add(ComposeReward("CURRENCY", currencyId = selectedId, amount = amt))
                    class_310.method_1551().method_1507(parent)
                }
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
