// Stand-in for Minecraft's BlockEntityType (block.entity.BlockEntityType).
package net.minecraft;

public final class class_2591<T extends class_2586> {
    // block.entity.BlockEntityType$Builder
    public static class class_2592<T extends class_2586> {
    }
}
