/*
 * Shows a small centered dialog for setting the drop percent of one reward, with an input
 * prefilled from the current value and two buttons. Each render pass records which button the
 * mouse is over, and the click handler reads those flags, so a click acts on the hover state of
 * the last drawn frame. Set parses the input and Auto sends -1; either way one setpercent
 * EditAction goes through ItemsPackClientNet and the parent screen is shown again, while Escape
 * returns without sending anything.
 */
package dev.melrito.itemspack.client

import dev.melrito.itemspack.EditAction

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/** Client-only: set the drop percent of one reward, or auto (-1). Opened from EditScreen. */
@Environment(EnvType.CLIENT)
class EditPercentScreen(
    private val parent: class_437,
    private val packId: String,
    private val index: Int,
    private val current: Double,
    private val entryLabel: String,
) : class_437(class_2561.method_43470("Set Percent")) {

    /**
     * Stays null until method_25426 runs, so every read goes through ?.
     */
    private var field: class_342? = null
    private var px = 0
    private var py = 0
    /**
     * Both flags are rewritten on every render and only read by method_25402.
     */
    private var hovSet = false
    private var hovAuto = false

    override fun method_25426() {
        super.method_25426()
        // The position is recomputed on each init, so the panel stays centered when the window
        // size changes.
        px = (field_22789 - W) / 2
        py = (field_22790 - H) / 2

        val f = class_342(field_22793, px + PAD, py + PAD + 30, W - PAD * 2, 18, class_2561.method_43470(""))
        f.method_47404(class_2561.method_43470("§7auto (แบ่งส่วนที่เหลือให้เต็ม 100%)"))
        // A negative current value means auto, so the input is left empty. Whole values drop the
        // decimal part: 25.0 shows as "25", while 12.5 stays "12.5".
        if (current >= 0) f.method_1852(if (current == current.toLong().toDouble()) current.toLong().toString() else current.toString())
        f.method_25365(true)
        field = f
        method_37063(f)
        method_48265(f)
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        PackUi.drawPanel(context, px, py, W, H, 0x3AC040FF, 0x00000000)
        context.method_25300(field_22793, "§dตั้ง % การออก", px + W / 2, py + PAD - 6, 0xFFFFFF)
        context.method_25303(field_22793, "§7${trim(entryLabel, W - PAD * 2)}", px + PAD, py + PAD + 12, 0xCCCCCC)

        // The two buttons share one row 24 px above the bottom padding: w = (280 - 32 - 8) / 2 =
        // 120 each, with an 8 px gap between them.
        val by = py + H - PAD - 24
        val w = (W - PAD * 2 - 8) / 2
        hovSet = PackUi.button(context, px + PAD, by, w, 24, mouseX, mouseY, 0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§fSet")
        hovAuto = PackUi.button(context, px + PAD + w + 8, by, w, 24, mouseX, mouseY, 0xBB2060CC.toInt(), 0xFF66AAFF.toInt(), "§fAuto")
        super.method_25394(context, mouseX, mouseY, delta)
    }

    /**
     * Removes one character at a time until the text plus "…" fits maxW. If nothing fits, it
     * returns "…" alone.
     */
    private fun trim(t: String, maxW: Int): String {
        if (field_22793.method_1727(t) <= maxW) return t
        var s = t
        while (s.isNotEmpty() && field_22793.method_1727(s + "…") > maxW) s = s.dropLast(1)
        return s + "…"
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            if (hovAuto) {
                send(-1.0)
                return true
            }
            if (hovSet) {
                val v = field?.method_1882()?.toDoubleOrNull()
                // Empty or non-numeric input falls back to -1 (auto). Numbers are clamped to
                // 0.01..100, so "150" becomes 100.0 and "0" or "-5" becomes 0.01.
                send(v?.coerceIn(0.01, 100.0) ?: -1.0)
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * The new percent shows in the parent only after the client's copy of the pack changes,
     * because EditScreen reads the pack from PackClientState on every frame.
     */
    private fun send(percent: Double) {
        ItemsPackClientNet.sendEdit(EditAction(action = "setpercent", packId = packId, index = index, percent = percent))
        class_310.method_1551().method_1507(parent)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // GLFW key 256 is Escape; it closes the dialog without sending.
        if (keyCode == 256) {
            class_310.method_1551().method_1507(parent)
            return true
        }
        return when (keyCode) {
            // GLFW keys 257 and 335 are Enter and keypad Enter. They apply the same parsing and
            // clamping as the Set button.
            257, 335 -> {
                val v = field?.method_1882()?.toDoubleOrNull()
                send(v?.coerceIn(0.01, 100.0) ?: -1.0)
                true
            }
            else -> super.method_25404(keyCode, scanCode, modifiers)
        }
    }

    override fun method_25421(): Boolean = false

    companion object {
        const val W = 280
        const val H = 132
        const val PAD = 16
    }
}
