/*
 * Mixin into class_490 that draws the backpack panel after method_2389 finishes. It hands
 * BackpackHud.drawPanel the screen's field_2776 and field_2800 origin, the pointer position and
 * whether the recipe widget reports method_2605.
 */
package dev.bridenex.mixin;

import dev.bridenex.client.BackpackHud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_485;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_490.class)
public abstract class InventoryScreenMixin extends class_485<class_1723> {

    /**
     * Present only to satisfy the class_485 superclass constructor, which the mixin's extends
     * clause requires.
     */
    public InventoryScreenMixin(final class_1723 screenHandler, final class_1661 playerInventory, final class_2561 text) {
        super(screenHandler, playerInventory, text);
    }

    @Inject(method = "method_2389", at = @At("TAIL"))
    private void bridenex$panel(final class_332 context, final float delta, final int mouseX, final int mouseY,
                                          final CallbackInfo ci) {
        // Casting through Object lets mixin code reach class_490's own method_2659.
        final boolean recipeBookOpen = ((class_490) (Object) this).method_2659().method_2605();
        BackpackHud.INSTANCE.drawPanel(context, field_2776, field_2800, mouseX, mouseY, recipeBookOpen);
    }
}
