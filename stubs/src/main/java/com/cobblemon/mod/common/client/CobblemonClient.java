// Stand-in for Cobblemon's CobblemonClient (client.CobblemonClient): the battle this client is in, or null,
// and the client's storage (the player's party).
package com.cobblemon.mod.common.client;

import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.storage.ClientStorageManager;

public final class CobblemonClient {
    public static final CobblemonClient INSTANCE = new CobblemonClient();

    private ClientBattle battle;
    private final ClientStorageManager storage = new ClientStorageManager();

    private CobblemonClient() {
    }

    public ClientBattle getBattle() {
        return battle;
    }

    public ClientStorageManager getStorage() {
        return storage;
    }

    public void setBattle(ClientBattle battle) {
        this.battle = battle;
    }
}
