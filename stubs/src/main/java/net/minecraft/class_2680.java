// Stand-in for Minecraft's BlockState (block.BlockState).
package net.minecraft;

public class class_2680 {
}
