// Stand-in for Minecraft's BlockEntity (block.entity.BlockEntity).
package net.minecraft;

public abstract class class_2586 {
}
