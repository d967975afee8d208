// Stand-in for Minecraft's TooltipComponent (client.gui.tooltip.TooltipComponent): one part of a tooltip
// that draws itself; the tree only hands these out through TooltipComponentCallback.
package net.minecraft;

public interface class_5684 {
}
