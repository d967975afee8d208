/*
 * Edits one warp: it switches the warp's visibility between PUBLIC and PARTY, or deletes it after
 * a confirmation screen. The type shown is looked up in WarpClientState.warps on each frame,
 * falling back to the WarpEntry passed in, so updates to the client state appear while the screen
 * is open. Rendering computes hover flags that the click handler acts on. A type click sends a
 * settype action and returns to the parent at once, while delete opens WarpConfirmScreen, whose
 * callback sends the delete action. ESC also returns to the parent.
 */
package dev.melrito.playerwarp.client

import dev.melrito.playerwarp.WarpActionPayload
import dev.melrito.playerwarp.WarpEntry

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class WarpSettingsScreen(
    private val parent: class_437,
    private val warp: WarpEntry
) : class_437(class_2561.method_43470("Warp Settings")) {

    /**
     * Pixel sizes: each of the two toggles is BTN_W wide, and the delete button spans the full
     * inner width.
     */
    companion object {
        const val PANEL_W = 280
        const val PANEL_H = 168
        const val BTN_W   = 116
        const val BTN_H   = 24
        const val PAD_X   = 18
        const val PAD_Y   = 16
    }

    private var panelX  = 0
    private var panelY  = 0
    /**
     * Written while rendering and read by the click handler, so clicks act on the last drawn
     * layout.
     */
    private var hoveredPublic = false
    private var hoveredParty  = false
    private var hoveredDelete = false

    // ใช้ type ล่าสุดจาก ClientState ถ้ามี ไม่งั้นใช้ของ warp เดิม
    private val currentType: String
        get() = WarpClientState.warps.find { it.id == warp.id }?.type ?: warp.type

    override fun method_25426() {
        super.method_25426()
        // Integer-centered panel origin, recomputed on each init.
        panelX = (field_22789  - PANEL_W) / 2
        panelY = (field_22790 - PANEL_H) / 2
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Unlike WarpCreateScreen, super runs first here, so anything it draws ends up beneath the
        // panel.
        super.method_25394(context, mouseX, mouseY, delta)  // blur bg + dim overlay
        WarpUi.drawPanel(context, panelX, panelY, PANEL_W, PANEL_H)

        // Title
        context.method_25300(field_22793, "§b⚙ ${warp.name}", panelX + PANEL_W / 2, panelY + PAD_Y, 0xFFFFFF)

        // Subtitle
        context.method_25300(field_22793,
            "§7เลือกประเภทการมองเห็นของวาร์ป",
            panelX + PANEL_W / 2, panelY + PAD_Y + field_22793.field_2000 + 6, 0xAAAAAA)

        // Read once, so the toggles and the description below agree within one frame.
        val type = currentType
        // Sits below the title and subtitle: two text lines plus 16 pixels of gaps under the top
        // padding.
        val rowY = panelY + PAD_Y + field_22793.field_2000 * 2 + 16

        // Public / Party toggle row
        val publicX = panelX + PAD_X
        // With PANEL_W 280, the toggles span panelX+18..134 and panelX+146..262.
        val partyX  = panelX + PANEL_W / 2 + 6

        hoveredPublic = mouseX in publicX..(publicX + BTN_W) && mouseY in rowY..(rowY + BTN_H)
        hoveredParty  = mouseX in partyX..(partyX + BTN_W)  && mouseY in rowY..(rowY + BTN_H)

        // A toggle is active only on an exact match; any other type, including an unexpected one,
        // gets the Party description.
        drawToggle(context, publicX, rowY, "Public", 0x2FB257, type == "PUBLIC", hoveredPublic)
        drawToggle(context, partyX,  rowY, "Party",  0x2D6DC0, type == "PARTY",  hoveredParty)

        // Description text
        val desc = when (type) {
            "PUBLIC" -> "§aPublic: §7ผู้เล่นทุกคนเห็นวาร์ปนี้"
            else     -> "§bParty: §7เฉพาะสมาชิกปาร์ตี้ของคุณเท่านั้น"
        }
        context.method_25300(field_22793, desc, panelX + PANEL_W / 2, rowY + BTN_H + 12, 0xCCCCCC)

        // Delete button (danger red)
        val delY = panelY + PANEL_H - PAD_Y - BTN_H
        val delX = panelX + PAD_X
        // Full inner width: 280 - 2 * 18 = 244 pixels.
        val delW = PANEL_W - PAD_X * 2
        hoveredDelete = mouseX in delX..(delX + delW) && mouseY in delY..(delY + BTN_H)
        val dbg = if (hoveredDelete) 0xDDFF3333.toInt() else 0xBBCC1111.toInt()
        context.method_25296(delX, delY, delX + delW, delY + BTN_H, dbg, WarpUi.darker(dbg))
        context.method_25294(delX, delY, delX + delW, delY + 1, if (hoveredDelete) 0xFFFF6666.toInt() else 0x77FF3333)
        context.method_25300(field_22793, "§f✗ Delete Warp", delX + delW / 2, delY + (BTN_H - field_22793.field_2000) / 2, 0xFFFFFF)
    }

    private fun drawToggle(
        context: class_332, x: Int, y: Int,
        label: String, baseColor: Int, active: Boolean, hovered: Boolean
    ) {
        // baseColor holds RGB only. OR-ing in an alpha byte sets the opacity by state, so an
        // active Public toggle becomes 0xEE2FB257.
        val alpha = if (active) 0xEE_000000.toInt() else if (hovered) 0xCC_000000.toInt() else 0x88_000000.toInt()
        val bg = alpha or baseColor
        context.method_25296(x, y, x + BTN_W, y + BTN_H, bg, WarpUi.darker(bg))
        val border = if (active) 0xFFFFFFFF.toInt() else 0x55FFFFFF
        // Four 1-pixel strips form the outline, which is solid white only on the active toggle.
        context.method_25294(x, y,         x + BTN_W, y + 1,     border)
        context.method_25294(x, y + BTN_H - 1, x + BTN_W, y + BTN_H, border)
        context.method_25294(x, y,         x + 1,     y + BTN_H, border)
        context.method_25294(x + BTN_W - 1, y, x + BTN_W, y + BTN_H, border)
        val prefix = if (active) "§f✔ " else "§f"
        context.method_25300(field_22793, "$prefix$label", x + BTN_W / 2, y + (BTN_H - field_22793.field_2000) / 2, 0xFFFFFF)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // Checked in the order Public, Party, Delete; the first match returns.
            if (hoveredPublic || hoveredParty || hoveredDelete) WarpSounds.click()
            if (hoveredPublic) {
                // Returns to the parent at once; the shown type changes only when
                // WarpClientState.warps is updated.
                ClientPlayNetworking.send(WarpActionPayload("settype", warp.id, "PUBLIC"))
                class_310.method_1551().method_1507(parent)
                return true
            }
            if (hoveredParty) {
                ClientPlayNetworking.send(WarpActionPayload("settype", warp.id, "PARTY"))
                class_310.method_1551().method_1507(parent)
                return true
            }
            if (hoveredDelete) {
                // Nothing is deleted here; the delete action is sent only from the callback given
                // to WarpConfirmScreen as its last argument.
                class_310.method_1551().method_1507(
                    WarpConfirmScreen(
                        parent,
                        "§c✗ Delete Warp",
                        listOf("§7ต้องการลบวาร์ป §e${warp.name} §7ใช่หรือไม่?",
                               "§cการลบไม่สามารถย้อนกลับได้"),
                        -1.0,
                        WarpClientState.balance,
                        WarpClientState.currencySymbol,
                        "Delete",
                        0x3AE14D4D
                    ) {
                        ClientPlayNetworking.send(WarpActionPayload("delete", warp.id))
                        class_310.method_1551().method_1507(parent)
                    }
                )
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * ESC returns to the parent with a close sound; other keys go to super.
     */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int) = if (keyCode == 256) { WarpSounds.closeMenu(); class_310.method_1551().method_1507(parent); true } else super.method_25404(keyCode, scanCode, modifiers)
    override fun method_25421() = false
}
