package dev.bridenex

import net.minecraft.class_1657
import net.minecraft.class_1735
import net.minecraft.class_1799

/**
 * Shows and handles only the storage slots below the backpack's active size. With a size of 27,
 * slots 27 to 53 are hidden and neither accept nor give items.
 */
class BackpackStorageSlot(
    private val storage: BackpackStorage,
    index: Int,
    x: Int,
    y: Int
) : class_1735(storage, index, x, y) {

    override fun method_7682(): Boolean = method_34266() < storage.activeSize() && !storage.hiddenOnClient()

    /**
     * Also rejects backpacks themselves and any stack that BackpackRestrictions does not allow.
     */
    override fun method_7680(stack: class_1799): Boolean =
        method_34266() < storage.activeSize() && !BackpackApi.isBackpack(stack) && BackpackRestrictions.allowed(stack)

    override fun method_7674(playerEntity: class_1657): Boolean = method_34266() < storage.activeSize()
}
