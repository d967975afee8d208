// Stand-in for Minecraft's NbtComponent (component.type.NbtComponent).
package net.minecraft;

public final class class_9279 {
}
