// Stand-in for Minecraft's RegistryEntry (registry.entry.RegistryEntry): a holder of a registered value.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    /** A holder of a value made directly, not looked up in a registry. */
    static <T> class_6880<T> of(T value) {
        return () -> value;
    }
}
