// Stand-in for Minecraft's Slot (screen.slot.Slot).
package net.minecraft;

public class class_1735 {
}
