// Stand-in for Minecraft's Registry (registry.Registry): ids to values and back.
package net.minecraft;

import java.util.Set;

public interface class_2378<T> extends Iterable<T> {
    /** The id of {@code value}, or null when it is not registered (a defaulted registry gives its default id). */
    class_2960 method_10221(T value);

    /** The value under {@code id}, or null (a defaulted registry gives its default value). */
    T method_10223(class_2960 id);

    Set<class_2960> method_10235();

    boolean method_10250(class_2960 id);

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        ((class_2370<V>) registry).add(id, entry);
        return entry;
    }
}
