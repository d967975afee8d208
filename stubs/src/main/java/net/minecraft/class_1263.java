// Stand-in for Minecraft's Inventory (inventory.Inventory).
package net.minecraft;

public interface class_1263 {
}
