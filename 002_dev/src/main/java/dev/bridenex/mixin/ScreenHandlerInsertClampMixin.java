/*
 * Unless BackpackMover.insertIntoBackpackAllowed() is true, it rewrites the end index of
 * method_7616 on entry. A ranged insert then stops before the first BackpackStorage slot in its
 * range.
 */
package dev.bridenex.mixin;

import dev.bridenex.BackpackMover;
import dev.bridenex.BackpackStorage;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2371;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * 限制 insertItem 放入背包存储槽。
 *
 * 未被允许时，把 insertItem 的结束下标截到区间内第一个背包存储槽，
 * 使物品只能放进其之前的槽。
 * 只改 end，起点保持不变。
 */
@Mixin(class_1703.class)
public abstract class ScreenHandlerInsertClampMixin {

    /**
     * ordinal = 1 selects the second int parameter, the end index; the start index is only read.
     */
    @ModifyVariable(method = "method_7616(Lnet/minecraft/class_1799;IIZ)Z", at = @At("HEAD"), ordinal = 1, argsOnly = true)
    private int bridenex$clampInsertEnd(int endIndex, class_1799 stack, int startIndex, int endIndexArg, boolean fromLast) {
        if (BackpackMover.insertIntoBackpackAllowed()) return endIndex;

        // 截到第一个背包存储槽
        class_2371<class_1735> slots = ((class_1703) (Object) this).field_7761;
        int start = Math.max(startIndex, 0);
        // The scan is bounded by the slot list size, so an end past the list cannot throw.
        int real = Math.min(endIndex, slots.size());
        // Example: with range 9 to 99 and storage slots starting at 46, this returns 46, so only
        // slots 9 to 45 can be filled.
        for (int i = start; i < real; i++) {
            if (slots.get(i).field_7871 instanceof BackpackStorage) {
                return i;
            }
        }
        return endIndex;
    }
}
