// Stand-in for Cobblemon's PokemonSpecies (api.pokemon.PokemonSpecies): the species registry, loaded from the
// plain list of species ids in the resource cobblemon/species.txt, each registered as cobblemon:<id>.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_2960;

public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();

    private final Map<class_2960, Species> speciesByIdentifier = new LinkedHashMap<>();

    private PokemonSpecies() {
        InputStream in = PokemonSpecies.class.getResourceAsStream("/cobblemon/species.txt");
        if (in == null) throw new IllegalStateException("resource cobblemon/species.txt is missing");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.strip();
                if (!line.isEmpty() && !line.startsWith("#"))
                    speciesByIdentifier.put(class_2960.method_60655("cobblemon", line), new Species(line));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The species with this id (cobblemon:<name>), or null. */
    public Species getByName(String name) {
        return speciesByIdentifier.get(class_2960.method_60655("cobblemon", name.toLowerCase()));
    }

    /** Every registered species, in the list's order. */
    public Collection<Species> getSpecies() {
        return speciesByIdentifier.values();
    }
}
