// Stand-in for Minecraft's Formatting (util.Formatting).
package net.minecraft;

public enum class_124 {
}
