/*
 * Draws a centred confirmation panel with a title, grey text lines and a pair of Confirm/Cancel
 * buttons, and returns to parent once either button or Escape is used. method_25426 works out the
 * panel height and top-left corner, and rendering uses those values. Rendering also records which
 * button the mouse is over, and the mouse handler acts on those recorded flags, so each click
 * depends on the last frame drawn.
 */
package dev.melrito.mail.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/** Small centered "are you sure" prompt. Esc cancels and returns to [parent]. */
@Environment(EnvType.CLIENT)
class MailConfirmScreen(
    private val parent: class_437,
    private val titleText: String,
    private val lines: List<String>,
    private val confirmLabel: String,
    private val onConfirm: () -> Unit,
) : class_437(class_2561.method_43470("Confirm")) {

    companion object {
        const val W = 290
        const val BTN_W = 116
        const val BTN_H = 22
        const val PAD = 16
    }

    /**
     * Panel top-left corner and height are zero until method_25426 runs, and it recomputes them on
     * every call so the panel stays centred.
     */
    private var px = 0
    private var py = 0
    private var h = 0
    /**
     * MailUi.button sets these on every render and the click handler reads them; both stay false
     * until the first frame is drawn.
     */
    private var hovConfirm = false
    private var hovCancel = false

    override fun method_25426() {
        super.method_25426()
        // Height stacks padding, title, a 10px gap, each line plus 3px, a 14px gap, the buttons
        // and padding; with field_2000 of 9 and two lines this is 16+9+10+24+14+22+16 = 111.
        h = PAD + field_22793.field_2000 + 10 +
            lines.size * (field_22793.field_2000 + 3) + 14 + BTN_H + PAD
        px = (field_22789 - W) / 2
        py = (field_22790 - h) / 2
    }

    override fun method_25421(): Boolean = false

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        MailUi.drawPanel(context, px, py, W, h, 0x3AE14D4D, 0)
        context.method_25300(field_22793, titleText, px + W / 2, py + PAD, 0xFFFFFF)

        var ty = py + PAD + field_22793.field_2000 + 10
        for (ln in lines) {
            context.method_25300(field_22793, ln, px + W / 2, ty, 0xCCCCCC)
            ty += field_22793.field_2000 + 3
        }

        val btnY = py + h - PAD - BTN_H
        // Two buttons centred as a pair with a 12px gap between them
        val confirmX = px + (W - BTN_W * 2 - 12) / 2
        // With W 290 and BTN_W 116, confirmX is px + (290 - 232 - 12) / 2 = px + 23, so Confirm
        // ends at px + 139 and Cancel starts at px + 151, leaving a 23px margin on each side.
        val cancelX = px + W / 2 + 6
        hovConfirm = MailUi.button(context, confirmX, btnY, BTN_W, BTN_H, mouseX, mouseY,
            0xBBCC1111.toInt(), 0xFFFF6666.toInt(), "§f$confirmLabel")
        hovCancel = MailUi.button(context, cancelX, btnY, BTN_W, BTN_H, mouseX, mouseY,
            0x99333355.toInt(), 0xAA8888BB.toInt(), "§7Cancel")
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            if (hovConfirm || hovCancel) MailSounds.click()
            // onConfirm runs before the parent is shown again, and both branches return true so
            // the base handler never receives the click.
            if (hovConfirm) { onConfirm(); class_310.method_1551().method_1507(parent); return true }
            if (hovCancel) { class_310.method_1551().method_1507(parent); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape plays the close sound, not the click sound, and then goes back to parent without
        // calling onConfirm.
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) {
            MailSounds.closeMenu()
            class_310.method_1551().method_1507(parent)
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
}
