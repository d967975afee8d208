// Stand-in for Minecraft's StateManager (state.StateManager): every state of an owner, one per
// combination of its properties' values.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class class_2689<O, S extends class_2688<O, S>> {
    private final O owner;
    private final List<class_2769<?>> properties;
    private final List<S> states;

    private class_2689(O owner, List<class_2769<?>> properties, BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (class_2769<?> p : properties) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.method_11898()) {
                    Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        Map<Map<class_2769<?>, Comparable<?>>, S> byValues = new LinkedHashMap<>();
        for (Map<class_2769<?>, Comparable<?>> c : combos) byValues.put(c, factory.apply(owner, c));
        Map<Map<class_2769<?>, Comparable<?>>, S> lookup = Collections.unmodifiableMap(byValues);
        for (S s : byValues.values()) s.setSiblings(lookup);
        this.states = List.copyOf(byValues.values());
    }

    public List<S> method_11662() {
        return states;
    }

    public S method_11664() {
        return states.get(0);
    }

    // state.StateManager$Builder
    public static class class_2690<O, S extends class_2688<O, S>> {
        private final O owner;
        private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        public class_2690<O, S> method_11667(class_2769<?>... properties) {
            for (class_2769<?> p : properties) {
                // Only duplicate names are rejected here; the game's builder also rejects a
                // property whose name or value names break its lower-case pattern, or which has
                // fewer than two values.
                if (this.properties.containsKey(p.method_11899())) throw new IllegalArgumentException(owner + " has duplicate property: " + p.method_11899());
                this.properties.put(p.method_11899(), p);
            }
            return this;
        }

        public class_2689<O, S> build(BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
            return new class_2689<>(owner, new ArrayList<>(properties.values()), factory);
        }
    }
}
