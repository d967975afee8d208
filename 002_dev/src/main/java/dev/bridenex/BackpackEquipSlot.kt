/*
 * Slot that accepts only stacks passing BackpackApi.isBackpack, with method_7675 reporting a limit
 * of 1.
 */
package dev.bridenex

import net.minecraft.class_1263
import net.minecraft.class_1735
import net.minecraft.class_1799

class BackpackEquipSlot(inv: class_1263, index: Int, x: Int, y: Int) :
    class_1735(inv, index, x, y) {
    override fun method_7680(stack: class_1799): Boolean = BackpackApi.isBackpack(stack)

    override fun method_7675(): Int = 1
}
