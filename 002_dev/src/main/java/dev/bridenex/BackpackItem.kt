/*
 * method_32346 builds BackpackTooltipData from method_7972 copies of the stacks in component
 * field_49622, plus BackpackApi.size. A stack without that component gives Optional.empty.
 */
package dev.bridenex

import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_5632
import net.minecraft.class_9334
import java.util.Optional

/**
 * Backpack item whose tooltip shows copies of its stored stacks.
 */
class BackpackItem(settings: class_1792.class_1793) : class_1792(settings) {
    override fun method_32346(stack: class_1799): Optional<class_5632> =
        stack.method_57824(class_9334.field_49622)?.let { component ->
            Optional.of<class_5632>(
                BackpackTooltipData(
                    component.method_59714().map { it.method_7972() },
                    BackpackApi.size(stack),
                )
            )
        } ?: Optional.empty()
}
