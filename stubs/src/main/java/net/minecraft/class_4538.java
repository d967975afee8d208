// Stand-in for Minecraft's WorldView (world.WorldView): a block view with its world's registries.
package net.minecraft;

public interface class_4538 extends class_1920 {
    class_5455 method_30349();
}
