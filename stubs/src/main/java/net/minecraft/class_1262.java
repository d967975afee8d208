// Stand-in for Minecraft's Inventories (inventory.Inventories).
package net.minecraft;

public class class_1262 {
}
