// Stand-in for Cobblemon's Pokemon (pokemon.Pokemon): a Pokémon of a species, with a nickname or none.
package com.cobblemon.mod.common.pokemon;

import net.minecraft.class_5250;

public class Pokemon {
    private final Species species;
    private class_5250 nickname;

    public Pokemon(Species species) {
        this.species = species;
    }

    public Species getSpecies() {
        return species;
    }

    public class_5250 getNickname() {
        return nickname;
    }

    public void setNickname(class_5250 nickname) {
        this.nickname = nickname;
    }
}
