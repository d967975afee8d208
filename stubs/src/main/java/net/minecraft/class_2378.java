// Stand-in for Minecraft's Registry (registry.Registry).
package net.minecraft;

public interface class_2378<T> extends Iterable<T> {
}
