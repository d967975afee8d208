// Stand-in for Minecraft's FurnaceOutputSlot (screen.slot.FurnaceOutputSlot).
package net.minecraft;

public class class_1719 extends class_1735 {
}
