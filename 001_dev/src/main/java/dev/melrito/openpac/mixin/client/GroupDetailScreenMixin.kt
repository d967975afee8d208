/*
 * Runs at the start of GroupDetailScreen's drawButtonCard on the client, so buttons whose id has
 * the party-claim prefix are drawn by OpenPacCardRenderer instead of the screen's own code.
 */
package dev.melrito.openpac.mixin.client

import dev.melrito.client.GroupDetailScreen
import dev.melrito.config.MenuButton
import dev.melrito.openpac.client.OpenPacCardRenderer

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332

import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

@Environment(EnvType.CLIENT)
@Mixin(value = [GroupDetailScreen::class], remap = false)
class GroupDetailScreenMixin {

    // Party claim buttons are drawn with the group card renderer instead
    @Inject(
        method = ["drawButtonCard"],
        at = [At("HEAD")],
        cancellable = true,
        require = 0
    )
    /**
     * With require = 0, a missing drawButtonCard target does not fail loading; the hook just never
     * runs.
     */
    private fun huataewmonopenpac_redrawAsGroupCard(
        context: class_332,
        btn: MenuButton,
        x: Int,
        y: Int,
        hovered: Boolean,
        ci: CallbackInfo
    ) {
        // Other buttons return here and get the normal drawing.
        if (!btn.id.startsWith("__openpac_party_claim__")) return
        OpenPacCardRenderer.drawAsGroupCard(context, btn, x, y, hovered)
        // Cancelling skips the original method, so the button is not drawn twice.
        ci.cancel()
    }
}
