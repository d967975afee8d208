/*
 * Shows a centered confirmation panel with a title, trimmed message lines and two buttons.
 * method_25426 sizes the panel, each render redraws it and rebuilds the click areas, and left
 * clicks are matched against them. Cancel and method_25419 return to the parent; confirm runs
 * onConfirm, then passes null to method_1507.
 */
package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/** Lightweight confirmation modal with a Cancel and a confirm button. */
@Environment(EnvType.CLIENT)
class MpConfirmScreen(
    private val parent: class_437?,
    private val title: String,
    private val lines: List<String>,
    private val confirmLabel: String,
    private val onConfirm: () -> Unit
) : class_437(class_2561.method_43470("Confirm")) {

    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
    private val hits = ArrayList<Hit>()
    /**
     * Panel position and size are set in method_25426 and read by render; all four stay zero until
     * it runs.
     */
    private var px = 0; private var py = 0; private var pw = 0; private var ph = 0
    private val lineH = 12

    override fun method_25426() {
        pw = minOf(280, field_22789 - 12)
        // The height covers the header, one 12-pixel row per line and the button strip, so three
        // lines give 56 + 36 + 26 = 118, capped at 12 below the screen height.
        ph = minOf(56 + lines.size * lineH + 26, field_22790 - 12)
        px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Cleared each frame so the click areas always match the latest layout.
        hits.clear()
        MpUi.drawPanel(ctx, px, py, pw, ph, 0x55C0303E, 0xC0303E)
        ctx.method_25300(field_22793, "§c" + MpUi.trimW(title, pw - 20), px + pw / 2, py + 8, 0xFFFFFF)
        var y = py + 28
        for (l in lines) { ctx.method_51433(field_22793, MpUi.trimW(l, pw - 20), px + 10, y, 0xFFFFFF, false); y += lineH }
        val by = py + ph - 24
        val bw = (pw - 24) / 2
        MpUi.button(ctx, px + 10, by, bw, 18, mouseX, mouseY, MpUi.STEEL, "Cancel")
        hits.add(Hit(px + 10, by, bw, 18) { back() })
        MpUi.button(ctx, px + pw - 10 - bw, by, bw, 18, mouseX, mouseY, MpUi.RED, confirmLabel)
        // Passes null rather than the parent, so confirming does not return to the parent screen.
        hits.add(Hit(px + pw - 10 - bw, by, bw, 18) { onConfirm(); field_22787?.method_1507(null) })
    }

    private fun back() { MpUi.close(); field_22787?.method_1507(parent) }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 counts, and the first matching area handles the click and ends the check.
        if (button == 0) for (h in hits) if (mouseX >= h.x && mouseX <= h.x + h.w && mouseY >= h.y && mouseY <= h.y + h.h) { MpUi.click(); h.action(); return true }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() { back() }
    override fun method_25421() = false
}
