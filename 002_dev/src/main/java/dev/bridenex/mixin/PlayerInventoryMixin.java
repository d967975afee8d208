/*
 * After the player inventory's method_7394 returns, any part of the stack that is still left is
 * handed to BackpackApi.addOverflow. The call then reports success when that accepts it.
 */
package dev.bridenex.mixin;

import dev.bridenex.BackpackApi;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 玩家主背包装不下后溢出到背包。
 *
 * 在 insertStack(ItemStack) 返回后检测：若 stack 仍有剩余，
 * 尝试把剩余部分放进背包；放入成功则返回 true。
 */
@Mixin(class_1661.class)
public abstract class PlayerInventoryMixin {

    @Shadow
    @Final
    public class_1657 field_7546;

    @Inject(method = "method_7394(Lnet/minecraft/class_1799;)Z", at = @At("RETURN"), cancellable = true)
    private void bridenex$overflowToBackpack(class_1799 stack, CallbackInfoReturnable<Boolean> cir) {
        // An empty stack at return means nothing is left to overflow.
        if (stack.method_7960()) return;

        if (BackpackApi.INSTANCE.addOverflow(field_7546, stack)) {
            // Only acceptance overrides the result, so a failed overflow keeps the original return
            // value, possibly false.
            cir.setReturnValue(true);
        }
    }
}
