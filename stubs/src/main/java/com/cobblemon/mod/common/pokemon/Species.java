// Stand-in for Cobblemon's Species (pokemon.Species): a species of the registry, by its name.
package com.cobblemon.mod.common.pokemon;

public class Species {
    private final String name;

    public Species(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
