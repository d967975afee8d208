// Stand-in for Minecraft's PlayerInventory (entity.player.PlayerInventory).
package net.minecraft;

public class class_1661 implements class_1263 {
}
