package dev.ixnedor.mixin;

import dev.ixnedor.client.WqBoardController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public class WqMouseMixin {

    // With no screen open, offers the vertical scroll to the quest board
    // controller and cancels vanilla handling when the controller consumes it.
    @Inject(method = "method_1598(JDD)V", at = @At("HEAD"), cancellable = true)
    private void ixnedor$onScroll(final long window, final double horizontal, final double vertical,
                                               final CallbackInfo ci) {
        final class_310 client = class_310.method_1551();
        if (client == null || client.field_1755 != null) return;
        if (window != client.method_22683().method_4490()) return;
        if (WqBoardController.INSTANCE.onScroll(vertical)) ci.cancel();
    }
}
