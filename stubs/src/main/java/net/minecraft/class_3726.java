// Stand-in for Minecraft's ShapeContext (block.ShapeContext).
package net.minecraft;

public interface class_3726 {
}
