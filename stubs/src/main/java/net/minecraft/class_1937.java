// Stand-in for Minecraft's World (world.World).
package net.minecraft;

public abstract class class_1937 implements class_4538 {
}
