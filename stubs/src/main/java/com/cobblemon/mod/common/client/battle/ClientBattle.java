// Stand-in for Cobblemon's ClientBattle (client.battle.ClientBattle): a battle the client shows, by its id.
package com.cobblemon.mod.common.client.battle;

import java.util.UUID;

public class ClientBattle {
    private final UUID battleId;

    public ClientBattle(UUID battleId) {
        this.battleId = battleId;
    }

    public UUID getBattleId() {
        return battleId;
    }
}
