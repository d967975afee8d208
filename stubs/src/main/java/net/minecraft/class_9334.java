// Stand-in for Minecraft's DataComponentTypes (component.DataComponentTypes).
package net.minecraft;

public class class_9334 {
}
