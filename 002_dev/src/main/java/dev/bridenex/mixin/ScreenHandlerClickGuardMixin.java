/*
 * At the head of every screen handler's method_7593, a click of type field_7795 on a slot whose
 * inventory is a BackpackStorage is sent again as field_7790 with the same index and button. The
 * original click is then cancelled; every other click passes through untouched.
 */
package dev.bridenex.mixin;

import dev.bridenex.BackpackStorage;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 背包存储槽上的丢出（THROW）点击改为拿起（PICKUP），物品不会被直接丢到世界。
 * 在 onSlotClick 最前拦截 THROW 点击：
 * - 目标为背包存储槽 → 改走 PICKUP 并取消原点击
 * - 其他槽 → 交回原版
 * - 下标越界 → 交回原版
 */
@Mixin(class_1703.class)
public abstract class ScreenHandlerClickGuardMixin {

    @Inject(method = "method_7593", at = @At("HEAD"), cancellable = true)
    private void bridenex$blockThrow(int slotIndex, int button, class_1713 actionType, class_1657 player, CallbackInfo ci) {
        if (actionType != class_1713.field_7795) return;
        // A negative or out-of-range index is left to the original handling, so the list lookup
        // below cannot throw.
        if (slotIndex < 0 || slotIndex >= ((class_1703) (Object) this).field_7761.size()) return;

        class_1735 slot = ((class_1703) (Object) this).field_7761.get(slotIndex);

        // 只在背包存储槽拦截；其他槽都交原版
        if (!(slot.field_7871 instanceof BackpackStorage)) return;

        // 用 PICKUP 代替丢出
        ((class_1703) (Object) this).method_7593(slotIndex, button, class_1713.field_7790, player);
        // The re-sent click re-enters this hook but no longer matches the action type and returns
        // at once; cancelling stops the original throw from running afterwards.
        ci.cancel();
    }
}
