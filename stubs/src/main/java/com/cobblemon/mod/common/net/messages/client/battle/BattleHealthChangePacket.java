// Stand-in for Cobblemon's BattleHealthChangePacket (net.messages.client.battle): the server's new health
// of the battler at position pnx ("p1a", "p2a" ...).
package com.cobblemon.mod.common.net.messages.client.battle;

public class BattleHealthChangePacket {
    private final String pnx;
    private final float newHealth;

    public BattleHealthChangePacket(String pnx, float newHealth) {
        this.pnx = pnx;
        this.newHealth = newHealth;
    }

    public String getPnx() {
        return pnx;
    }

    public float getNewHealth() {
        return newHealth;
    }
}
