/*
 * Shows a centered panel with one text field, prefilled with initial and capped at maxLen
 * characters, plus Save and Cancel buttons. method_25426 sets the panel origin and the button
 * rectangles that drawing and click handling read, so it must run before them. Save, by left click
 * or key code 257 or 335, passes the trimmed text to onSave and then switches to parent. Cancel
 * switches back without calling onSave.
 */
package dev.solrovio.client.screens

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/** Single-field text input modal. [initial] is prefilled; [onSave] gets the trimmed result. */
@Environment(EnvType.CLIENT)
class TextInputScreen(
    private val parent: class_437,
    private val title: String,
    private val initial: String,
    private val maxLen: Int,
    private val onSave: (String) -> Unit,
) : class_437(class_2561.method_43470(title)) {

    private val panelW = 300
    private val panelH = 120
    private var px = 0
    private var py = 0
    /**
     * Rectangles as left, top, width, height, filled in by method_25426 and read by Ui.button and
     * Ui.hit.
     */
    private var bSave = IntArray(4); private var bCancel = IntArray(4)
    private lateinit var field: class_342
    override fun method_25421(): Boolean = false

    override fun method_25426() {
        val pw = panelW; val ph = panelH
        // Centers the panel, e.g. a width of 854 gives px = (854 - 300) / 2 = 277.
        px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2
        field = class_342(field_22793, px + 16, py + 46, pw - 32, 18, class_2561.method_43470("")).apply {
            method_1880(maxLen); method_1852(initial); method_25365(true)
        }
        method_37063(field)
        method_48265(field)

        val y = py + ph - 26
        bSave = intArrayOf(px + 16, y, (pw - 32) / 2 - 3, 18)
        // Each button is (300 - 32) / 2 - 3 = 131 wide, and Cancel starts 134 past Save's left
        // edge, leaving a 6px gap.
        bCancel = intArrayOf(px + 16 + (pw - 32) / 2 + 3, y, (pw - 32) / 2 - 3, 18)
    }

    override fun method_25420(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The background goes down first so the panel and buttons paint over it.
        super.method_25420(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        c.method_27534(field_22793, Ui.colorize("§6§l$title"), px + panelW / 2, py + 14, 0xFFFFFF)
        Ui.sep(c, px + 16, py + 30, px + (panelW - 16))

        Ui.button(c, field_22793, bSave, "§aSave", mouseX, mouseY, Ui.GREEN_BG)
        Ui.button(c, field_22793, bCancel, "§7Cancel", mouseX, mouseY)

        // The superclass draws the added text field last, on top of the panel.
        super.method_25394(c, mouseX, mouseY, delta)
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            if (Ui.hit(bSave, mx, my)) { onSave(field.method_1882().trim()); field_22787?.method_1507(parent); return true }
            if (Ui.hit(bCancel, mx, my)) { field_22787?.method_1507(parent); return true }
        }
        return super.method_25402(mx, my, b)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == 257 || keyCode == 335) { onSave(field.method_1882().trim()); field_22787?.method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
}
