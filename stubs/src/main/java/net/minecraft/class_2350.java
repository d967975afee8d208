// Stand-in for Minecraft's Direction (util.math.Direction).
package net.minecraft;

public enum class_2350 {
    ;
    // util.math.Direction$Axis
    public enum class_2351 {
    }
}
