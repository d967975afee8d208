/*
 * Replaces the int returned by class_1297's method_22861 at its start. EquipClientGlow.colorFor is
 * asked with the entity's method_5667 value, and a non-null answer becomes the return value. A
 * null answer lets the original method run unchanged.
 */
package dev.dravozo.mixin;

import dev.dravozo.client.EquipClientGlow;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1297.class)
public class EntityGlowColorMixin {

    /**
     * The descriptor pins the no-argument, int-returning target.
     */
    @Inject(method = "method_22861()I", at = @At("HEAD"), cancellable = true)
    private void dravozo$glowColor(final CallbackInfoReturnable<Integer> cir) {
        final Integer c = EquipClientGlow.INSTANCE.colorFor(((class_1297) (Object) this).method_5667());
        if (c != null) cir.setReturnValue(c);
    }
}
