// Stand-in for Minecraft's ItemPlacementContext (item.ItemPlacementContext).
package net.minecraft;

public class class_1750 {
}
