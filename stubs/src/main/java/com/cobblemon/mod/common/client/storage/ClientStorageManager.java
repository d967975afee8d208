// Stand-in for Cobblemon's ClientStorageManager (client.storage.ClientStorageManager): the client's copy of
// the player's party.
package com.cobblemon.mod.common.client.storage;

public class ClientStorageManager {
    private final ClientParty myParty = new ClientParty();

    public ClientParty getMyParty() {
        return myParty;
    }
}
