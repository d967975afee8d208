// Stand-in for Minecraft's CraftingResultInventory (inventory.CraftingResultInventory).
package net.minecraft;

public class class_1731 implements class_1263 {
}
