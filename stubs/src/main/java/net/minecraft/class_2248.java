// Stand-in for Minecraft's Block (block.Block).
package net.minecraft;

public class class_2248 extends class_4970 implements class_1935 {
}
