/*
 * Edits the effect settings of one EquipSet and writes every change straight into that set. The
 * three text fields are created once in method_25426, and each keystroke updates sound, particle
 * or glowColor. The ON/OFF toggles and the Back button are drawn in method_25394, which also
 * registers them in zones; method_25402 then checks clicks against the zones from the most recent
 * frame. Back or key code 256 reopens the parent screen.
 */
package dev.dravozo.client.screens

import dev.dravozo.config.EquipSet

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * Set-wide effects: แจ้งเตือนเมื่อใส่ครบเซ็ต, เสียง, ออร่า, พาร์ติเคิล และสีเรืองแสง.
 */
@Environment(EnvType.CLIENT)
class SetFxScreen(private val parent: class_437, private val set: EquipSet) : class_437(class_2561.method_43470("Set FX")) {

    /**
     * Each entry pairs an {x, y, width, height} rectangle with its click action. The list is
     * rebuilt on every frame, so clicks only match buttons drawn in the latest frame.
     */
    private val zones = mutableListOf<Pair<IntArray, () -> Unit>>()

    private val panelW = 320
    private val panelH = 196
    /**
     * Both offsets are recomputed from the current window size on each read, which keeps the panel
     * centred after a resize.
     */
    private val px get() = (field_22789 - panelW) / 2
    private val py get() = (field_22790 - panelH) / 2

    override fun method_25421() = false

    override fun method_25426() {
        val x = px; val y = py
        // Each field sits 2 px above its label's row (56 vs 58). Its change listener assigns
        // straight to the set, so no separate apply step is needed.
        method_37063(class_342(field_22793, x + 110, y + 56, panelW - 122, 16, class_2561.method_43470("")).apply {
            method_1880(64); method_1852(set.sound); method_1863 { set.sound = it }
        })
        method_37063(class_342(field_22793, x + 110, y + 110, panelW - 122, 16, class_2561.method_43470("")).apply {
            method_1880(64); method_1852(set.particle); method_1863 { set.particle = it }
        })
        method_37063(class_342(field_22793, x + 110, y + 136, panelW - 122, 16, class_2561.method_43470("")).apply {
            // A limit of 7 characters fits a '#' plus six hex digits.
            method_1880(7); method_1852(set.glowColor); method_1863 { set.glowColor = it }
        })
    }

    override fun method_25420(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // zones must be cleared before any zoneBtn call, or rectangles from earlier frames would
        // keep piling up.
        super.method_25420(c, mouseX, mouseY, delta); zones.clear()
        val x = px; val y = py
        Ui.panel(c, x, y, panelW, panelH)
        c.method_27534(field_22793, Ui.colorize("Set FX  —  " + Ui.trimEllipsis(field_22793, set.display, 140)), x + panelW / 2, y + 7, 0xFFFFFF)
        c.method_27535(field_22793, Ui.colorize("§7Esc"), x + 8, y + 7, 0xAAAAAA)

        c.method_27535(field_22793, Ui.colorize("§fแจ้งเตือนครบเซ็ต"), x + 12, y + 32, 0xFFFFFF)
        // The label and colour read set.notify at draw time, so after a click the new state shows
        // on the next frame.
        zoneBtn(c, intArrayOf(x + panelW - 70, y + 28, 58, 14), if (set.notify) "ON" else "OFF", mouseX, mouseY,
            if (set.notify) 0xDD27A85B.toInt() else 0xDD4A4A7E.toInt()) { set.notify = !set.notify }

        c.method_27535(field_22793, Ui.colorize("§7Sound"), x + 12, y + 58, 0xAAAAAA)
        c.method_27535(field_22793, Ui.colorize("§fออร่า (เรืองแสง+พาร์ติเคิล)"), x + 12, y + 86, 0xFFFFFF)
        zoneBtn(c, intArrayOf(x + panelW - 70, y + 82, 58, 14), if (set.aura) "ON" else "OFF", mouseX, mouseY,
            if (set.aura) 0xDD27A85B.toInt() else 0xDD4A4A7E.toInt()) { set.aura = !set.aura }

        c.method_27535(field_22793, Ui.colorize("§7Particle"), x + 12, y + 112, 0xAAAAAA)
        c.method_27535(field_22793, Ui.colorize("§7Glow #hex"), x + 12, y + 138, 0xAAAAAA)

        // The base render runs after the panel and labels, so the text fields are painted on top
        // of the panel.
        super.method_25394(c, mouseX, mouseY, delta)

        c.method_27535(field_22793, Ui.colorize("§8เว้น Sound=ไม่มีเสียง · เว้น Particle=เรืองแสงเฉยๆ · เว้น Glow=ขาว"),
            x + 12, y + panelH - 38, 0x888888)
        // y + 172 with a height of 18 ends at 190, inside the 196 px panel.
        zoneBtn(c, intArrayOf(x + panelW - 66, y + panelH - 24, 56, 18), "Back", mouseX, mouseY, 0xDD4A4A7E.toInt()) {
            field_22787?.method_1507(parent)
        }
    }

    /**
     * Drawing and registering in a single call keeps the visible buttons and the clickable zones
     * in step.
     */
    private fun zoneBtn(c: class_332, b: IntArray, label: String, mx: Int, my: Int, color: Int, action: () -> Unit) {
        Ui.button(c, field_22793, b, label, mx, my, color); zones.add(b to action)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled. The first zone in draw order that contains the point runs, and
        // the event is consumed.
        if (button == 0) for ((b, a) in zones) if (Ui.hit(b, mouseX, mouseY)) { a(); return true }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape returns to the parent instead of closing, and the client reference is
        // null-checked.
        if (keyCode == 256) { field_22787?.method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
}
