/*
 * Draws one warp button as a 64-pixel square card: a hover-dependent background and edge frame, an
 * image area filled by MenuCardImage with an item stack as its fallback, a small arrow badge at
 * the top right, and a darkened label strip along the bottom. resolveItem builds that fallback
 * stack from the button's icon id and model number.
 */
package dev.melrito.playerwarp.client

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
 * Renders a single warp entry as a grid card. The card image fills the area
 * above the label strip, with the warp's icon item (ender pearl by default)
 * handed to the image drawer as its fallback.
 */
@Environment(EnvType.CLIENT)
object WarpCardRenderer {
    /**
     * Side length of the square card; every rectangle and the label midpoint below are offset from
     * x and y by this value.
     */
    private const val ITEM_SIZE = 64

    fun drawAsGroupCard(
        context: class_332, btn: MenuButton,
        x: Int, y: Int, hovered: Boolean
    ) {
        val tr = class_310.method_1551().field_1772

        val bg = if (hovered) 0xBB1F8B7A.toInt() else 0x88176B5E.toInt()
        context.method_25294(x, y, x + ITEM_SIZE, y + ITEM_SIZE, bg)

        // Hovered cards get a one-pixel frame on all four edges, while idle cards draw only the
        // top and left edges.
        if (hovered) {
            context.method_25294(x, y, x + ITEM_SIZE, y + 1, 0xAABBFFEE.toInt())
            context.method_25294(x, y + ITEM_SIZE - 1, x + ITEM_SIZE, y + ITEM_SIZE, 0x55BBFFEE)
            context.method_25294(x, y, x + 1, y + ITEM_SIZE, 0xAABBFFEE.toInt())
            context.method_25294(x + ITEM_SIZE - 1, y, x + ITEM_SIZE, y + ITEM_SIZE, 0x55BBFFEE)
        } else {
            context.method_25294(x, y, x + ITEM_SIZE, y + 1, 0x44FFFFFF)
            context.method_25294(x, y, x + 1, y + ITEM_SIZE, 0x44FFFFFF)
        }

        // Reserve a label strip at the bottom.
        val labelH = tr.field_2000 + 6
        // For example, if field_2000 is 9, then labelH is 15 and imageH is 49, so the image is
        // drawn from y+2 with height 47 and ends where the label strip begins.
        val imageH = ITEM_SIZE - labelH

        val iconId = btn.icon.ifBlank { "minecraft:ender_pearl" }
        MenuCardImage.draw(
            context, btn.image, btn.imageUrl,
            resolveItem(iconId, btn.iconCustomModelData),
            x, y + 2, ITEM_SIZE, imageH - 2
        )

        // Warp arrow indicator at top-right.
        context.method_25294(x + ITEM_SIZE - 14, y + 2, x + ITEM_SIZE - 2, y + 12, 0xAA22AA88.toInt())
        context.method_25300(tr, "▶", x + ITEM_SIZE - 8, y + 3, 0xCCFFEE)

        // A blank label shows the button id instead, and the text is passed the card's midpoint
        // x+32.
        val label = btn.label.ifBlank { btn.id }
        context.method_25294(x, y + ITEM_SIZE - labelH, x + ITEM_SIZE, y + ITEM_SIZE, 0x88000000.toInt())
        context.method_25300(tr, label, x + ITEM_SIZE / 2, y + ITEM_SIZE - labelH + 2,
            if (hovered) 0xFFFFFF else 0xCCCCCC)
    }

    /**
     * An id that method_12829 rejects with null and any exception during lookup both yield the
     * same field_8634 stack. A model number of zero or less leaves the stack without the
     * class_9280 component.
     */
    private fun resolveItem(itemId: String, cmd: Int): class_1799 {
        return try {
            val id = class_2960.method_12829(itemId) ?: return class_1799(class_1802.field_8634)
            val stack = class_1799(class_7923.field_41178.method_10223(id))
            if (cmd > 0) stack.method_57379(class_9334.field_49637, class_9280(cmd))
            stack
        } catch (e: Exception) {
            class_1799(class_1802.field_8634)
        }
    }
}
