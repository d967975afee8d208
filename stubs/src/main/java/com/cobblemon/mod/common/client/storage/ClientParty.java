// Stand-in for Cobblemon's ClientParty (client.storage.ClientParty): the party's six slots, empty ones null.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClientParty {
    private final List<Pokemon> slots = new ArrayList<>(Arrays.asList(new Pokemon[6]));

    public List<Pokemon> getSlots() {
        return slots;
    }

    /** The server syncs the party: the given Pokémon fill the slots in order, the rest are empty. */
    public void set(List<Pokemon> party) {
        for (int i = 0; i < slots.size(); i++) slots.set(i, i < party.size() ? party.get(i) : null);
    }
}
