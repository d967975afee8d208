// Stand-in for Minecraft's RaycastContext (world.RaycastContext).
package net.minecraft;

public class class_3959 {
    // world.RaycastContext$FluidHandling
    public enum class_242 {
    }

    // world.RaycastContext$ShapeType
    public enum class_3960 {
    }
}
