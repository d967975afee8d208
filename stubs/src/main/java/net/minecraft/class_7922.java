// Stand-in for Minecraft's DefaultedRegistry (registry.DefaultedRegistry): a registry with a default entry.
package net.minecraft;

public interface class_7922<T> extends class_2378<T> {
    /** The default entry's id. */
    class_2960 method_10137();
}
