/*
 * Lets code cast a screen handler to this interface and call class_1703's method_7621 and
 * method_7616 directly.
 */
package dev.bridenex.mixin;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * 公开 ScreenHandler 的 protected addSlot/insertItem。
 */
@Mixin(class_1703.class)
public interface ScreenHandlerInvoker {

    @Invoker("method_7621")
    class_1735 bridenex$invokeAddSlot(class_1735 slot);

    /**
     * This goes through the same method the clamp mixin hooks, so its end index is clamped too.
     */
    @Invoker("method_7616")
    boolean bridenex$invokeInsertItem(class_1799 stack, int startIndex, int endIndex, boolean fromLast);
}
