// Stand-in for Cobblemon's Species (pokemon.Species): a species of the registry, by its name, and its name as
// the English language file gives it (the id with a capital first letter: the stand-in has no language files).
package com.cobblemon.mod.common.pokemon;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class Species {
    private final String name;

    public Species(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public class_5250 getTranslatedName() {
        return class_2561.method_43470(name.substring(0, 1).toUpperCase() + name.substring(1));
    }
}
