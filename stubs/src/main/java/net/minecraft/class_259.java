// Stand-in for Minecraft's VoxelShapes (util.shape.VoxelShapes).
package net.minecraft;

public final class class_259 {
}
