/*
 * Draws one menu button as a 64-pixel square card: a background and edge lines that change with
 * hover, an image area above a label strip, and a small marker in the top right corner.
 * drawAsGroupCard does all of the drawing and calls resolveItem to turn the button's icon id and
 * number into an item stack for MenuCardImage.draw.
 */
package dev.melrito.openpac.client

import dev.melrito.client.MenuCardImage
import dev.melrito.config.MenuButton

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_7923
import net.minecraft.class_9280
import net.minecraft.class_9334

/**
 * Dibuja un botón del menú como tarjeta de grupo.
 */
@Environment(EnvType.CLIENT)
object OpenPacCardRenderer {

    // Tamaño de la tarjeta (64px)
    private const val ITEM_SIZE = 64

    fun drawAsGroupCard(ctx: class_332, btn: MenuButton, x: Int, y: Int, hovered: Boolean) {
        val tr = class_310.method_1551().field_1772
        // The hovered and idle backgrounds differ in both alpha and colour, so a hovered card
        // stands out from the rest.
        val bg = if (hovered) 0xBB5D3D8B.toInt() else 0x884D2D75.toInt()
        ctx.method_25294(x, y, x + ITEM_SIZE, y + ITEM_SIZE, bg)
        // A hovered card gets lines on all four edges, stronger on the top and left (alpha 0xAA)
        // than on the bottom and right (0x55). An idle card gets only faint top and left lines.
        if (hovered) {
            ctx.method_25294(x, y, x + ITEM_SIZE, y + 1, 0xAABBBBFF.toInt())
            ctx.method_25294(x, y + ITEM_SIZE - 1, x + ITEM_SIZE, y + ITEM_SIZE, 0x55BBBBFF)
            ctx.method_25294(x, y, x + 1, y + ITEM_SIZE, 0xAABBBBFF.toInt())
            ctx.method_25294(x + ITEM_SIZE - 1, y, x + ITEM_SIZE, y + ITEM_SIZE, 0x55BBBBFF)
        } else {
            ctx.method_25294(x, y, x + ITEM_SIZE, y + 1, 0x44FFFFFF)
            ctx.method_25294(x, y, x + 1, y + ITEM_SIZE, 0x44FFFFFF)
        }

        // The label strip is the text height plus 6. For a height of 9 it is 15 pixels, which
        // leaves 49 for the image area; the image is drawn from y+2 with a height of 47.
        val labelH = tr.field_2000 + 6
        val imageAreaH = ITEM_SIZE - labelH

        // ── Imagen de fondo ─────────
        MenuCardImage.draw(ctx, btn.image, btn.imageUrl, resolveItem(btn.icon, btn.iconCustomModelData), x, y + 2, ITEM_SIZE, imageAreaH - 2)

        // ── Indicador de acceso ──────────────────────────────────────────
        ctx.method_25294(x + ITEM_SIZE - 14, y + 2, x + ITEM_SIZE - 2, y + 12, 0xAA8844AA.toInt())
        // The marker box spans x+50 to x+62 and y+2 to y+12, and the glyph is placed at x+56.
        ctx.method_25300(tr, "▶", x + ITEM_SIZE - 8, y + 3, 0xFFDD88)

        // ── Label ────────────────────────────────────────────────────────
        val label = btn.label.ifBlank { btn.id }
        // The strip behind the label is darkened. The label falls back to the button id when it is
        // blank, and it is passed the card's midpoint, x+32.
        ctx.method_25294(x, y + ITEM_SIZE - labelH, x + ITEM_SIZE, y + ITEM_SIZE, 0x88000000.toInt())
        ctx.method_25300(tr, label, x + ITEM_SIZE / 2, y + ITEM_SIZE - labelH + 2,
            if (hovered) 0xFFFFFF else 0xCCCCCC)
    }

    /**
     * Returns the fallback stack class_1802.field_8255 when the id can't be parsed or when any
     * exception is thrown. A cmd of zero or below leaves the stack without the
     * class_9334.field_49637 component.
     */
    private fun resolveItem(itemId: String, cmd: Int): class_1799 {
        return try {
            val id = class_2960.method_12829(itemId) ?: return class_1799(class_1802.field_8255)
            val item = class_7923.field_41178.method_10223(id)
            val stack = class_1799(item)
            if (cmd > 0) stack.method_57379(class_9334.field_49637, class_9280(cmd))
            stack
        } catch (_: Exception) { class_1799(class_1802.field_8255) }
    }
}
