// Stand-in for Minecraft's VoxelShape (util.shape.VoxelShape).
package net.minecraft;

public abstract class class_265 {
}
