/*
 * Collects a pack name of up to 40 characters and sends a create EditAction, then reopens the
 * parent. The action's type is ITEMS or RANDOM, depending on which of two buttons is clicked.
 * method_25426 centers the panel and focuses the name field so typing works at once. method_25394
 * draws both buttons and stores their hover state, which method_25402 reads when a click arrives.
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

/**
 * Client GUI for “Create Pack”: enter a name and pick a pack type (Items / Random).
 * Creating sends an [EditAction] and returns to the parent screen.
 */
@Environment(EnvType.CLIENT)
class CreateChoiceScreen(private val parent: class_437) : class_437(class_2561.method_43470("Create Pack")) {

    private var nameField: class_342? = null
    private var px = 0; private var py = 0

    companion object {
        const val W = 280
        const val H = 150
        const val PAD = 16
    }

    override fun method_25426() {
        super.method_25426()
        px = (field_22789 - W) / 2; py = (field_22790 - H) / 2
        // The field sits below the label line: its y is py + PAD + the font's line height + PAD.
        val f = class_342(field_22793, px + PAD, py + PAD + field_22793.field_2000 + PAD, W - PAD * 2, 18, class_2561.method_43470(""))
        f.method_47404(class_2561.method_43470("§7ชื่อแพ็ค..."))
        // Caps the name at 40 characters as it is typed.
        f.method_1880(40)
        f.method_25365(true)
        nameField = f
        method_37063(f)
        method_48265(f)
    }

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(ctx, mouseX, mouseY, delta)
        PackUi.drawPanel(ctx, px, py, W, H)
        ctx.method_25300(field_22793, "§b+ Create Pack", px + W / 2, py + PAD - 4, 0xFFFFFF)
        ctx.method_25303(field_22793, "§7ตั้งชื่อ (ไอคอน = ไอเทมที่ถืออยู่):", px + PAD, py + PAD + 8, 0xAAAAAA)

        val by = py + H - PAD - 26
        // Two buttons share the inner width with an 8-pixel gap: (280 - 32 - 8) / 2 = 120 each.
        val w = (W - PAD * 2 - 8) / 2
        hovItems = PackUi.button(ctx, px + PAD, by, w, 26, mouseX, mouseY,
            0xBB2060CC.toInt(), 0xFF66AAFF.toInt(), "§fItems Pack")
        hovRandom = PackUi.button(ctx, px + PAD + w + 8, by, w, 26, mouseX, mouseY,
            0xBB9020CC.toInt(), 0xFFDD66FF.toInt(), "§fRandom Pack")
        super.method_25394(ctx, mouseX, mouseY, delta)
    }

    private var hovItems = false; private var hovRandom = false

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // The name is trimmed, so a name made only of spaces counts as blank and the click
            // falls through to super.
            val name = nameField?.method_1882()?.trim().orEmpty()
            if ((hovItems || hovRandom) && name.isNotBlank()) {
                // hovItems is checked first, so any click that is not on the Items button while
                // the name is valid creates a RANDOM pack.
                val type = if (hovItems) "ITEMS" else "RANDOM"
                ItemsPackClientNet.sendEdit(
                    EditAction(action = "create", type = type, name = name))
                class_310.method_1551().method_1507(parent)
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 returns to the parent without creating anything.
        if (keyCode == 256) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false
}
