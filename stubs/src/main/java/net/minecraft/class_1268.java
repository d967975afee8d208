// Stand-in for Minecraft's Hand (util.Hand).
package net.minecraft;

public enum class_1268 {
}
