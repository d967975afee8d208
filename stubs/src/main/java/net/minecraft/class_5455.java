// Stand-in for Minecraft's DynamicRegistryManager (registry.DynamicRegistryManager): the one set of
// registries of the stand-in world (the static ones in Registries).
package net.minecraft;

public interface class_5455 extends class_7225.class_7874 {
    class_5455 STANDIN = new class_5455() {
        @Override
        public String toString() {
            return "DynamicRegistryManager[standin]";
        }
    };
}
