// Stand-in for Minecraft's BlockView (world.BlockView).
package net.minecraft;

public interface class_1922 {
}
