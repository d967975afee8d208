// Stand-in for Minecraft's PistonBehavior (block.piston.PistonBehavior).
package net.minecraft;

public enum class_3619 {
    field_15972 // BLOCK: pistons cannot move the block
}
