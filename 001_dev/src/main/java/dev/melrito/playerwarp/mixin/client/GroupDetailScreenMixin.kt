package dev.melrito.playerwarp.mixin.client

import dev.melrito.client.GroupDetailScreen
import dev.melrito.config.MenuButton
import dev.melrito.playerwarp.client.WarpCardRenderer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

/**
 * Buttons whose id starts with "__playerwarp__" are drawn by
 * [WarpCardRenderer.drawAsGroupCard] instead of the screen's own card drawing,
 * which is then cancelled. All other buttons keep the default drawing.
 */
@Environment(EnvType.CLIENT)
@Mixin(value = [GroupDetailScreen::class], remap = false)
class GroupDetailScreenMixin {

    @Inject(
        method = ["drawButtonCard"],
        at = [At("HEAD")],
        cancellable = true,
        require = 0,
    )
    private fun huataewmonplayerwarp_redrawAsGroupCard(
        context: class_332,
        btn: MenuButton,
        x: Int,
        y: Int,
        hovered: Boolean,
        ci: CallbackInfo
    ) {
        if (!btn.id.startsWith("__playerwarp__")) return
        WarpCardRenderer.drawAsGroupCard(context, btn, x, y, hovered)
        ci.cancel()
    }
}
