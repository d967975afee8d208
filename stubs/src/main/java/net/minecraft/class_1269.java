// Stand-in for Minecraft's ActionResult (util.ActionResult).
package net.minecraft;

public enum class_1269 {
}
