// Stand-in for Minecraft's Items (item.Items).
package net.minecraft;

public class class_1802 {
}
