/*
 * Holds an item id, optional custom model data and SNBT text; of() fills the first two from a live
 * stack and leaves snbt empty.
 */
package dev.dravozo.config

import net.minecraft.class_1799
import net.minecraft.class_7923
import net.minecraft.class_9334

class ItemMatcher {
    var item: String = ""; var customModelData: Int? = null; var snbt: String = ""

    companion object {
        /** Config matcher from a real stack. */
        fun of(stack: class_1799) = ItemMatcher().apply {
            item = class_7923.field_41178.method_10221(stack.method_7909()).toString()
            // Stays null when the stack lacks this component.
            customModelData = (stack.method_57824(class_9334.field_49637))?.comp_2382()
        }
    }
}
