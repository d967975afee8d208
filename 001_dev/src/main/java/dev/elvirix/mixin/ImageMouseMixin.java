package dev.elvirix.mixin;

import dev.elvirix.client.ImageEditController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public class ImageMouseMixin {

    // Offers clicks to placing and edit mode (the controller ignores them while a screen is open)
    // and cancels vanilla handling when it consumes them.
    @Inject(method = "method_1601(JIII)V", at = @At("HEAD"), cancellable = true)
    private void elvirix$onButton(final long window, final int button, final int action, final int mods,
                                  final CallbackInfo ci) {
        if (ImageEditController.onMouseButton(button, action)) ci.cancel();
    }

    // Scroll: ghost scale/roll while placing, scale/rotate/tilt of the aimed placement in edit mode.
    @Inject(method = "method_1598(JDD)V", at = @At("HEAD"), cancellable = true)
    private void elvirix$onScroll(final long window, final double horizontal, final double vertical,
                                  final CallbackInfo ci) {
        if (ImageEditController.onMouseScroll(vertical)) ci.cancel();
    }
}
