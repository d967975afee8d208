/*
 * Shows a centred admin form with text fields for a Pokémon name, a minimum perfect IV and a buy
 * price, plus confirm and cancel buttons. method_25426 sets panelX/panelY and places the widgets
 * at offsets from them, and method_25394 reuses the same origin to draw the panel and labels.
 * submit checks the input, sends one AdminAddPokemonPayload for categoryId and returns to parent.
 * On bad input it keeps the screen open and stores a notice that the render method shows. Cancel
 * and Escape return to parent without sending anything.
 */
package dev.lanvenix.client

import dev.lanvenix.network.AdminAddPokemonPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437

/**
 * Admin screen: add a Pokémon to a category (name + min perfect IV + buy price).
 */
@Environment(EnvType.CLIENT)
class AddPokemonScreen(
    private val categoryId: String,
    private val parent: class_437
) : class_437(class_2561.method_43470("§aเพิ่มโปเกม่อน")) {

    companion object {
        const val PANEL_W = 260
        const val PANEL_H = 184
        const val PAD = 16
    }

    private var panelX = 0
    private var panelY = 0
    private lateinit var nameField: class_342
    private lateinit var ivField: class_342
    private lateinit var priceField: class_342
    private var notice: String = ""

    override fun method_25426() {
        super.method_25426()
        // The panel is recomputed from the screen size on every init, so it stays centred. For
        // example, a width of 800 gives panelX = (800 - 260) / 2 = 270.
        panelX = (field_22789 - PANEL_W) / 2
        panelY = (field_22790 - PANEL_H) / 2

        val fx = panelX + PAD
        val fw = PANEL_W - PAD * 2

        nameField = class_342(field_22793, fx, panelY + 34, fw, 16, class_2561.method_43470("name")).apply {
            method_1880(64)
            method_47404(class_2561.method_43470("§8เช่น greninja"))
        }
        method_37063(nameField)

        ivField = class_342(field_22793, fx, panelY + 74, fw, 16, class_2561.method_43470("iv")).apply {
            // A maximum length of 1 with a default of "0" limits the field to a single character.
            method_1880(1)
            method_1852("0")
            method_47404(class_2561.method_43470("§80-6"))
        }
        method_37063(ivField)

        priceField = class_342(field_22793, fx, panelY + 114, fw, 16, class_2561.method_43470("price")).apply {
            method_1880(12)
            method_47404(class_2561.method_43470("§8ราคาซื้อ"))
        }
        method_37063(priceField)

        // 184 - 16 - 20 = 148, so the 20-high buttons end 16 above the panel bottom. With fw =
        // 228, each button is 110 wide with an 8-pixel gap between them.
        val buttonY = panelY + PANEL_H - PAD - 20
        method_37063(
            class_4185.method_46430(class_2561.method_43470("§a✔ เพิ่ม")) { submit() }
                .method_46434(fx, buttonY, fw / 2 - 4, 20).method_46431()
        )
        method_37063(
            class_4185.method_46430(class_2561.method_43470("§c✖ ยกเลิก")) {
                class_310.method_1551().method_1507(parent)
            }.method_46434(fx + fw / 2 + 4, buttonY, fw / 2 - 4, 20).method_46431()
        )
    }

    private fun submit() {
        val name = nameField.method_1882().trim()
        if (name.isBlank()) {
            notice = "§cใส่ชื่อโปเกม่อนก่อน"
            return
        }
        // Text that does not parse, such as "-" or an empty field, becomes 0. A digit above 6,
        // such as "9", is clamped to 6.
        val iv = ivField.method_1882().trim().toIntOrNull()?.coerceIn(0, 6) ?: 0
        val price = priceField.method_1882().trim().toDoubleOrNull()
        // A price of "0", "-5" or "abc" sets the notice and stops here, so the screen stays open.
        if (price == null || price <= 0.0) {
            notice = "§cใส่ราคาซื้อให้ถูกต้อง"
            return
        }
        // The screen switches to parent right after sending and does not wait for any reply.
        ClientPlayNetworking.send(AdminAddPokemonPayload(categoryId, name, iv, price))
        class_310.method_1551().method_1507(parent)
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The background is drawn through super directly, because this class's own method_25420
        // override does nothing.
        super.method_25420(context, mouseX, mouseY, delta)
        context.method_25294(panelX - 2, panelY - 2, panelX + PANEL_W + 2, panelY + PANEL_H + 2, 0x33FFFFFF)
        context.method_25294(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xDD1A1A2E.toInt())
        context.method_25294(panelX, panelY, panelX + PANEL_W, panelY + 1, 0x55FFFFFF)

        context.method_25300(field_22793, "§aเพิ่มโปเกม่อน §7(ซื้ออย่างเดียว)", panelX + PANEL_W / 2, panelY + 8, 0xFFFFFF)

        val x = panelX + PAD
        context.method_25303(field_22793, "§7ชื่อโปเกม่อน:", x, panelY + 24, 0xAAAAAA)
        context.method_25303(field_22793, "§7Min Perfect IV (0-6):", x, panelY + 64, 0xAAAAAA)
        context.method_25303(field_22793, "§7ราคาซื้อ:", x, panelY + 104, 0xAAAAAA)

        // Widgets are drawn after the panel and labels, so the fields and buttons appear on top of
        // them.
        super.method_25394(context, mouseX, mouseY, delta)

        if (notice.isNotBlank()) {
            // The notice is drawn last, horizontally centred on the panel at 148 below panelY.
            context.method_25300(field_22793, notice, panelX + PAD + (PANEL_W - PAD * 2) / 2, panelY + PANEL_H - 36, 0xFFFFFF)
        }
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // 256 is GLFW's Escape key code. It returns to parent instead of simply closing the
        // screen.
        if (keyCode == 256) {
            class_310.method_1551().method_1507(parent)
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Returning false means opening this screen does not pause the game.
     */
    override fun method_25421(): Boolean = false
}
