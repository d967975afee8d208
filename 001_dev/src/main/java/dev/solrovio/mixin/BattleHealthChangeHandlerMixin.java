/*
 * Client mixin that runs at the start of Cobblemon's battle health-change handler. It asks
 * BossClientBattle.suppress about the current battle's id, the packet's pnx and its new health,
 * and cancels the handler when suppress returns true.
 */
package dev.solrovio.mixin;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.net.battle.BattleHealthChangeHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleHealthChangePacket;

import dev.solrovio.BossClientBattle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hides the boss's HP rising in a marked boss battle (BossClientBattle.suppress). */
@Environment(EnvType.CLIENT)
@Mixin(value = BattleHealthChangeHandler.class, remap = false)
public class BattleHealthChangeHandlerMixin {

    @Inject(method = "handle(Lcom/cobblemon/mod/common/net/messages/client/battle/BattleHealthChangePacket;Lnet/minecraft/class_310;)V",
            at = @At("HEAD"), cancellable = true)
    private void solrovio$suppress(final BattleHealthChangePacket packet, final class_310 client, final CallbackInfo ci) {
        // Outside a battle the id passed on is null; suppress decides what that means.
        final ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        // Cancelling at HEAD skips the whole handler body, so the change is never applied; when
        // suppress returns false, the handler runs unchanged.
        if (BossClientBattle.INSTANCE.suppress(battle == null ? null : battle.getBattleId(), packet.getPnx(), packet.getNewHealth()))
            ci.cancel();
    }
}
