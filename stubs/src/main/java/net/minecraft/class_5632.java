// Stand-in for Minecraft's TooltipData (item.tooltip.TooltipData): extra data an item hands its tooltip.
package net.minecraft;

public interface class_5632 {
}
