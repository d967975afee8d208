/*
 * Appends 54 backpack slots to a handler, all sharing one new BackpackStorage for the player, and
 * does nothing when there is no player.
 */
package dev.bridenex

import dev.bridenex.mixin.ScreenHandlerInvoker
import net.minecraft.class_1657
import net.minecraft.class_1703

object BackpackSlotInjector {
    @JvmStatic
    fun add(handler: class_1703, player: class_1657?) {
        if (player == null) return
        val storage = BackpackStorage(player)
        val invoker = handler as ScreenHandlerInvoker
        // 6 rows of 9 slots, placed to the left of the inventory screen
        for (r in 0 until 6) {
            for (c in 0 until 9) {
                // Slots are 18 pixels apart: column 8 lands at x -29, row 5 at y 98, and row 2
                // column 3 gets slot index 21.
                val x = -173 + c * 18
                val y = 8 + r * 18
                invoker.`bridenex$invokeAddSlot`(BackpackStorageSlot(storage, r * 9 + c, x, y))
            }
        }
    }
}
