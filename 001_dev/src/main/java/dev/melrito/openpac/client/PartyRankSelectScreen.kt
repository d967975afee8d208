/*
 * A client-only screen where the player picks a party rank for one member. Each render centres a
 * panel, draws three rank buttons and stores the index of the button under the mouse in
 * hoveredBtn. A left click reads that stored index, not the click coordinates, so it depends on
 * the most recent render. Escape goes back to the parent screen, while choosing a rank sends a
 * "rank" action to the server and closes the screen entirely.
 */
package dev.melrito.openpac.client

import dev.melrito.openpac.PartyActionPayload
import dev.melrito.openpac.PartyMemberInfo

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class PartyRankSelectScreen(
    private val parent: class_437,
    private val target: PartyMemberInfo
) : class_437(class_2561.method_43470("Set Rank — ${target.name}")) {

    /**
     * Each pair holds the button label, which also selects its colours, and the argument sent to
     * the server. The two values are identical here.
     */
    private val ranks = listOf(
        "Admin"     to "Admin",
        "Moderator" to "Moderator",
        "Member"    to "Member"
    )

    private var panelX = 0; private var panelY = 0
    /**
     * A value of -1 means no button is under the mouse. It is reset at the start of every render.
     */
    private var hoveredBtn = -1

    companion object {
        const val PANEL_W = 240; const val PANEL_H = 180
        const val BTN_W = 160; const val BTN_H = 30; const val BTN_GAP = 14
        const val PAD_X = 16; const val PAD_Y = 18; const val TITLE_H = 26
    }

    override fun method_25426() {
        super.method_25426()
        // Centres the panel using the screen size known at this point.
        panelX = (field_22789 - PANEL_W) / 2
        panelY = (field_22790 - PANEL_H) / 2
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)

        context.method_25294(panelX - 3, panelY - 3, panelX + PANEL_W + 3, panelY + PANEL_H + 3, 0x55000000)
        context.method_25294(panelX - 2, panelY - 2, panelX + PANEL_W + 2, panelY + PANEL_H + 2, 0x33FFFFFF)
        context.method_25296(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xE6222240.toInt(), 0xE6101022.toInt())
        // The header gradient fades from partly opaque to fully transparent over the top 22
        // pixels.
        context.method_25296(panelX, panelY, panelX + PANEL_W, panelY + 22, 0x3A4DA8E1, 0x004DA8E1)
        context.method_25294(panelX, panelY, panelX + PANEL_W, panelY + 1, 0x66FFFFFF)
        context.method_25294(panelX, panelY, panelX + 1, panelY + PANEL_H, 0x66FFFFFF)

        val hintY = panelY + PAD_Y
        // The Esc hint and the title share one y position: the hint is drawn at the left and the
        // title is centred.
        context.method_25303(field_22793, "§7← Esc", panelX + PAD_X, hintY, 0xAAAAAA)

        val titleY = panelY + PAD_Y
        context.method_25300(field_22793, "§eSet Rank", panelX + PANEL_W / 2, titleY, 0xFFFFFF)
        context.method_25300(
            field_22793, "§7for §f${target.name}",
            panelX + PANEL_W / 2, titleY + field_22793.field_2000 + 4, 0xFFFFFF
        )

        // Draws a one-pixel separator from titleY + 26 to titleY + 27.
        context.method_25294(panelX + PAD_X, titleY + TITLE_H, panelX + PANEL_W - PAD_X, titleY + 27, 0x44FFFFFF)

        val btnX = panelX + (PANEL_W - BTN_W) / 2
        // The buttons begin 40 pixels below titleY and each step is 44 pixels, giving offsets 40,
        // 84 and 128. The last button ends at panelY + 18 + 158 = 176, which is inside the
        // 180-pixel panel.
        val firstBtnY = titleY + TITLE_H + 14

        hoveredBtn = -1
        ranks.forEachIndexed { i, (label, _) ->
            val by = firstBtnY + i * (BTN_H + BTN_GAP)
            // Both ranges are inclusive. The 14-pixel gaps keep neighbouring buttons from matching
            // the same point.
            val hov = mouseX in btnX..(btnX + BTN_W) && mouseY in by..(by + BTN_H)
            if (hov) hoveredBtn = i

            val (btnBg, btnBorder, textColor) = rankButtonStyle(label, hov)

            context.method_25296(btnX, by, btnX + BTN_W, by + BTN_H, btnBg, btnBg.darker())
            context.method_25294(btnX, by, btnX + BTN_W, by + 1, btnBorder)
            if (hov) context.method_25294(btnX + 1, by + BTN_H - 1, btnX + BTN_W - 1, by + BTN_H, 0x44FFFFFF)

            context.method_25300(field_22793, label, btnX + BTN_W / 2, by + (BTN_H - field_22793.field_2000) / 2, textColor)
        }
    }

    /**
     * Any label other than Admin or Moderator, including Member, gets the neutral style.
     */
    private fun rankButtonStyle(id: String, hov: Boolean): Triple<Int, Int, Int> = when (id) {
        "Admin" -> Triple(
            if (hov) 0xCCAA3311.toInt() else 0x99881100.toInt(),
            if (hov) 0xAAFF6633.toInt() else 0x55AA3311,
            0xFF9977
        )
        "Moderator" -> Triple(
            if (hov) 0xCC1155BB.toInt() else 0x990033AA.toInt(),
            if (hov) 0xAA44AAFF.toInt() else 0x552255BB,
            0x88CCFF
        )
        else -> Triple(
            if (hov) 0xCC333355.toInt() else 0x99222244.toInt(),
            if (hov) 0xAA8888BB.toInt() else 0x55555577,
            0xCCCCCC
        )
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 counts, and only when the last render found a hovered button.
        if (button == 0 && hoveredBtn in ranks.indices) {
            PacSounds.click()
            val rankArg = ranks[hoveredBtn].second
            ClientPlayNetworking.send(PartyActionPayload("rank", rankArg, target.name))
            class_310.method_1551().method_1507(null)
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // 256 = Escape: go back to the parent screen
        if (keyCode == 256) {
            PacSounds.closeMenu()
            class_310.method_1551().method_1507(parent)
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421(): Boolean = false

    /**
     * Keeps alpha and scales each colour channel. For example, 0x99881100 becomes 0x99590B00,
     * because 136 × 0.66 truncates to 89 and 17 × 0.66 truncates to 11.
     */
    private fun Int.darker(factor: Float = 0.66F): Int {
        val a = (this ushr 24) and 0xFF
        val r = (((this ushr 16) and 0xFF) * factor).toInt().coerceIn(0, 255)
        val g = (((this ushr 8) and 0xFF) * factor).toInt().coerceIn(0, 255)
        val b = ((this and 0xFF) * factor).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }
}
