/*
 * Lays a backpack's stored stacks out as a grid in its tooltip, nine 18 px cells per row: the size
 * getters report the grid's extent, and the draw pass fills each cell with a dark box, then the
 * item, then its count.
 */
package dev.bridenex.client

import dev.bridenex.BackpackTooltipData
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_5684

/** A backpack's stored stacks in its tooltip, rows of 9 cells with their counts, like the bundle's. */
@Environment(EnvType.CLIENT)
class BackpackTooltipComponent(private val data: BackpackTooltipData) : class_5684 {
    private val cols get() = data.stacks.size.coerceIn(0, 9)
    /**
     * Rounds up, so 10 stacks give 2 rows.
     */
    private val rows get() = (data.stacks.size + 8) / 9

    override fun method_32661(): Int = if (rows == 0) 0 else rows * 18 + 4

    override fun method_32664(textRenderer: class_327): Int = cols * 18 + 2

    override fun method_32666(textRenderer: class_327, x: Int, y: Int, context: class_332) {
        data.stacks.forEachIndexed { i, stack ->
            val sx = x + 1 + (i % 9) * 18
            val sy = y + 1 + (i / 9) * 18
            context.method_25294(sx, sy, sx + 18, sy + 18, 0x55000000)
            context.method_51427(stack, sx + 1, sy + 1)
            context.method_51431(textRenderer, stack, sx + 1, sy + 1)
        }
    }
}
