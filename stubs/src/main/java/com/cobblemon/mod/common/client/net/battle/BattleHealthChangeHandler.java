// Stand-in for Cobblemon's BattleHealthChangeHandler (client.net.battle): applies a health change to the
// battle the client is in; the health it applies is printed.
package com.cobblemon.mod.common.client.net.battle;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.net.messages.client.battle.BattleHealthChangePacket;
import net.minecraft.class_310;
import standin.Out;

public final class BattleHealthChangeHandler {
    public static final BattleHealthChangeHandler INSTANCE = new BattleHealthChangeHandler();

    private BattleHealthChangeHandler() {
    }

    public void handle(BattleHealthChangePacket packet, class_310 client) {
        if (CobblemonClient.INSTANCE.getBattle() == null) return;
        Out.line("<< battle health " + packet.getPnx() + " " + packet.getNewHealth());
    }
}
