// Stand-in for Minecraft's RegistryWrapper (registry.RegistryWrapper).
package net.minecraft;

public interface class_7225<T> {
    // registry.RegistryWrapper$WrapperLookup: the registries handed to item and NBT codecs
    public interface class_7874 {
    }
}
