// Stand-in for Minecraft's LightType (world.LightType).
package net.minecraft;

public enum class_1944 {
}
