// Stand-in for Minecraft's ItemConvertible (item.ItemConvertible).
package net.minecraft;

public interface class_1935 {
}
