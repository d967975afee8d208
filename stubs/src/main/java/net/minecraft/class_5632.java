// Stand-in for Minecraft's TooltipData (item.tooltip.TooltipData).
package net.minecraft;

public interface class_5632 {
}
